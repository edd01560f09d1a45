package ru.sylarix.ilock.util

import android.util.Base64
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Gson writes byte arrays, primitive (ByteArray) or boxed (Array<Byte>), as one Base64 string
 * and reads them back into the type asked for.
 */
class ByteArrayBase64Adapter : JsonSerializer<Any>, JsonDeserializer<Any> {

    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val bytes = when (src) {
            is ByteArray -> src
            is Array<*> -> ByteArray(src.size) { src[it] as Byte }
            else -> throw IllegalArgumentException("Not a byte array: ${src.javaClass}")
        }
        return JsonPrimitive(Base64.encodeToString(bytes, Base64.NO_WRAP))
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any {
        val bytes = Base64.decode(json.asString, Base64.NO_WRAP)
        // Gson hands an array type in a generic field (List<ByteArray>) over as a GenericArrayType,
        // so the raw type is compared.
        return if (TypeToken.get(typeOfT).rawType == ByteArray::class.java) bytes else bytes.toTypedArray()
    }
}
