package com.dx.fmdd.http

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

// Falls back to 0 when the value is missing or not an int
class IntDefault0Adapter : JsonDeserializer<Int> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Int {
        return try {
            // A missing or JSON null value gives 0; a value that cannot be read as an int throws
            // and also gives 0.
            json?.asInt ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
