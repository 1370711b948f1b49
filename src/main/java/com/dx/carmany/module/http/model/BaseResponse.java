/*
 * Parsed by field name from the response JSON. isOk reads code, and decrypt turns data into text
 * through the HttpEncrypt chosen by encryptType.
 */
package com.dx.carmany.module.http.model;

import com.dx.carmany.module.http.encrypt.HttpEncrypt;
import com.google.gson.JsonElement;

/**
 * The envelope of every API response: {code, msg, data}, code 0 meaning success. data may be an
 * object, a list or a plain string; encryptType (absent means none) says how data was encrypted.
 */
public class BaseResponse
{
    private int code;
    private String msg;
    private JsonElement data;
    private int encryptType;

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public boolean isOk()
    {
        return code == 0;
    }

    /**
     * data as text for parsing: the JSON of an object or list, a string without its quotes, null
     * when there is none.
     */
    public String decrypt()
    {
        if (data == null || data.isJsonNull())
            return null;

        // For a string primitive the quotes are dropped, e.g. "abc" becomes abc, while objects and
        // arrays keep their JSON text. The decrypter is chosen again on every call, and it gets
        // type 0 when encryptType was absent.
        final String text = data.isJsonPrimitive() ? data.getAsString() : data.toString();
        return HttpEncrypt.create(encryptType).decrypt(text);
    }
}
