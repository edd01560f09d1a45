// Stands in for Hex of the net.talsaren.kab BLE library (no registry serves it).
package net.talsaren.kab.utility;

/**
 * Hex text of bytes, two upper-case digits a byte.
 */
public final class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private Hex() {
    }

    /**
     * @return e.g. "AA 06 00 00"
     */
    public static String toPrettyHexString(byte[] bytes) {
        return toPrettyHexString(bytes, ' ');
    }

    /**
     * @return e.g. "AA-06-00-00" for '-'
     */
    public static String toPrettyHexString(byte[] bytes, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0)
                sb.append(separator);
            appendByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    /**
     * @return e.g. "AA060000"; "" for null
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            appendByte(sb, b);
        return sb.toString();
    }

    /**
     * @param hex hex digits only, either case, two a byte
     * @return the bytes, or null when the text has an odd length or a non-hex character
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0)
            return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                return null;
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    private static void appendByte(StringBuilder sb, byte b) {
        sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
    }
}
