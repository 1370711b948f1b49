/*
 * Serialises a value into a JSON Retrofit request body, using the given TypeAdapter and the Gson
 * instance's writer settings, with UTF-8 text.
 */
package com.dx.fmdd.http

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.StandardCharsets

class GsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer: Writer =
            OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter: JsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the UTF-8 writer into the buffer; without it bytes could stay unwritten
        // and the body would be cut short.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody("application/json".toMediaType())
    }

}
