// Stand-in for com.sd.lib.utils.json (FJson): Gson conversion; null or empty text gives null, malformed text throws
// Gson's JsonSyntaxException.
package com.sd.lib.utils.json;

import com.google.gson.Gson;

public class FJson
{
    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> clazz)
    {
        return GSON.fromJson(json, clazz);
    }

    public static String objectToJson(Object object)
    {
        return GSON.toJson(object);
    }
}
