/*
 * Reads and builds a key memory file made of an 8-byte header followed by data whose length is a
 * multiple of 8, one key per 8 bytes. modelFromIntent reads a picked file and checks its size,
 * header CRC8, version, type and data CRC32, throwing MemException through requireStructure on the
 * first failure. modelFromKeysArray builds the header for raw key bytes. Either MemModel can then
 * be written to a stream, a file or a fixed file in app storage. In the header, byte 0 is a CRC8
 * over bytes 1 to 7, byte 1 the version, byte 2 the type, and bytes 4 to 7 the data CRC32 in
 * little-endian order.
 */
package ru.sylarix.ilock.admin.device.memory

import android.content.Context
import android.content.Intent

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer

import ru.sylarix.ilock.device.firmware.FirmwareCRC32
import ru.sylarix.ilock.util.key.CRC8Dallas

class ILockMemory {

    /**
     * Holds the parsed fields together with the raw header and data bytes; equals and hashCode
     * compare the two arrays by content, because the data class defaults would compare them by
     * reference.
     */
    data class MemModel(
            val headerCRC8: Long,
            val fileVersion: Byte,
            val fileType: Byte,
            val dataLength: Int,
            val keysAmount: Int,
            val dataCRC: Long,
            val header: ByteArray,
            val data: ByteArray
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MemModel

            if (headerCRC8 != other.headerCRC8) return false
            if (fileVersion != other.fileVersion) return false
            if (fileType != other.fileType) return false
            if (dataLength != other.dataLength) return false
            if (keysAmount != other.keysAmount) return false
            if (dataCRC != other.dataCRC) return false
            if (!header.contentEquals(other.header)) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headerCRC8.hashCode()
            result = 31 * result + fileVersion
            result = 31 * result + fileType
            result = 31 * result + dataLength
            result = 31 * result + keysAmount
            result = 31 * result + dataCRC.hashCode()
            result = 31 * result + header.contentHashCode()
            result = 31 * result + data.contentHashCode()
            return result
        }
    }

    companion object {
        /**
         * Versions accepted when reading; modelFromKeysArray writes the first entry.
         */
        private val supportedFileVersion = intArrayOf(1)
        private const val FILE_TYPE: Byte = 0x5F.toByte()
        private const val TEMP_FILE_NAME = "memory.bin"

        /**
         * The path is fixed inside the app's files directory, so each writeModelToTempFile call
         * replaces the previous backup.
         */
        fun tempBackupFile(ctx: Context):File{
            return File(ctx.filesDir, TEMP_FILE_NAME)
        }

        fun modelFromIntent(dataIntent: Intent, context: Context): MemModel {
            // The file is read whole and its stream closed at once, whatever the checks below
            // find, so available() gives the whole size.
            val inputStream = context.contentResolver.openInputStream(dataIntent.data!!)!!.use { ByteArrayInputStream(it.readBytes()) }
            val bis = BufferedInputStream(inputStream)

            // On a byte-array stream that has not been read yet, this is the whole file length.
            val streamAmount = bis.available()
            // A 24-byte file passes both checks as a header plus two keys, while a 12-byte file
            // fails the second; an 8-byte file passes with empty data.
            requireStructure(streamAmount > 7, MemException.STREAM_HAS_NOT_ENOUGH_BYTES, "At least should be 8 bytes")
            requireStructure(streamAmount % 8 == 0, MemException.STREAM_HAS_WRONG_AMOUNT_OF_BYTES, "Size should be multiple of 8")

            //Reading header into 8 bytes array
            var header: ByteArray = ByteArray(8)
            bis.read(header)
            // The mask maps the signed byte into 0..255 so it can be compared with the CRC value.
            val headerCRC8 = header[0].toLong() and 255

            val crc8x8 = CRC8Dallas(true)
            crc8x8.reset()
            crc8x8.update(header.copyOfRange(1, 8))
            val calcHeaderCRC = crc8x8.value
            requireStructure(calcHeaderCRC == headerCRC8, MemException.HEADER_CRC_MISMATCH, "Provided header crc is $headerCRC8 but calculated is $calcHeaderCRC")

            val fileVersion:Byte = header[1]
            requireStructure(supportedFileVersion.contains(fileVersion.toInt()), MemException.FILE_VERSION_NOT_SUPPORTED, "File version not supported [${fileVersion.toInt()}]")

            val fileType = header[2]
            requireStructure(fileType == FILE_TYPE, MemException.FILE_TYPE_NOT_SUPPORTED, "File type not supported (expected 95 but found ${fileType.toInt()})")

            // Bytes 4 to 7 are stored low byte first; reversing them into the low half of a
            // big-endian long gives the unsigned 32-bit value, so header bytes 78 56 34 12 read as
            // 0x12345678.
            val crcBuff = ByteBuffer.wrap(byteArrayOf(0,0,0,0,header[7],header[6],header[5],header[4]))
            val dataCRC = crcBuff.getLong()

            // Whatever follows the header is data, already known to be a multiple of 8 long.
            val dataLength = bis.available()

            val data = ByteArray(dataLength)
            bis.read(data)

            //Data CRC
            val dataCRCCalc = FirmwareCRC32.calculateCRC(data)
            requireStructure(dataCRCCalc == dataCRC, MemException.DATA_CRC_MISMATCH, "Provided data crc is $dataCRC but calculated is $dataCRCCalc")

            // One key per 8 bytes, so 16 data bytes give 2 keys.
            val keysAmount = (data.size / 8)

            return MemModel(
                    headerCRC8,
                    fileVersion,
                    fileType,
                    dataLength,
                    keysAmount,
                    dataCRC,
                    header,
                    data
            )
        }

        fun modelFromKeysArray(keysArray:ByteArray):MemModel{

            //Check size requirements
            requireStructure(keysArray.size > 7, MemException.STREAM_HAS_NOT_ENOUGH_BYTES, "At least should be 8 bytes")
            requireStructure(keysArray.size % 8 == 0, MemException.STREAM_HAS_WRONG_AMOUNT_OF_BYTES, "Size should be multiple of 8")

            //CRC32
            val crc32 = FirmwareCRC32.calculateCRC(keysArray)
            // putLong writes big-endian, so indexes 4 to 7 hold the low 32 bits of the CRC; the
            // header takes them in reverse order, which modelFromIntent reverses back.
            val crcInBytes:ByteArray = ByteBuffer.allocate(8).putLong(crc32).array()

            //Create header
            val header = byteArrayOf(
                    0,
                    supportedFileVersion[0].toByte(),
                    FILE_TYPE,
                    0,
                    crcInBytes[7],
                    crcInBytes[6],
                    crcInBytes[5],
                    crcInBytes[4]
            )
            val crc8x8 = CRC8Dallas(true)
            crc8x8.reset()
            crc8x8.update(header.copyOfRange(1, 8))
            val headerCRC8 = crc8x8.value
            // The CRC8 is computed last because it covers bytes 1 to 7, which must be filled in
            // first.
            header[0] = headerCRC8.toByte()

            return MemModel(
                    headerCRC8,
                    supportedFileVersion[0].toByte(),
                    FILE_TYPE,
                    keysArray.size,
                    (keysArray.size / 8),
                    crc32,
                    header,
                    keysArray
            )
        }

        /**
         * The stream is closed here, so callers must not write to it afterwards.
         */
        fun writeModelToStream(model:MemModel, os:OutputStream){
            os.write(model.header)
            os.write(model.data)
            os.flush()
            os.close()
        }

        fun writeModelToFile(model:MemModel, f:File){
            writeModelToStream(model, FileOutputStream(f))
        }

        fun writeModelToTempFile(model: MemModel, context: Context):File{
            val tempFile = tempBackupFile(context)
            tempFile.delete()
            writeModelToFile(model, tempFile)
            return tempFile
        }
    }

    /**
     * The reason must be one of the six companion codes; init throws IllegalArgumentException for
     * any other value, so requireStructure has to be given one of them.
     */
    class MemException(val reason: Int, message: String) :
            RuntimeException("Wrong input [$reason]: $message!") {
        companion object {
            const val STREAM_HAS_NOT_ENOUGH_BYTES = 1
            const val STREAM_HAS_WRONG_AMOUNT_OF_BYTES = 2
            const val HEADER_CRC_MISMATCH = 3
            const val FILE_VERSION_NOT_SUPPORTED = 4
            const val FILE_TYPE_NOT_SUPPORTED = 5
            const val DATA_CRC_MISMATCH = 6
        }

        init {
            if (1 > reason || 6 < reason)
                throw IllegalArgumentException("Wrong reason provided...")
        }
    }
}
