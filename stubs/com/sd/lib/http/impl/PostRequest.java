// Stand-in for com.sd.lib.http.impl (PostRequest): a POST with the params as a urlencoded form (Default), as multipart
// form data once a file part is added, or as a JSON object (Json).
package com.sd.lib.http.impl;

import com.google.gson.Gson;
import com.sd.lib.http.BaseRequest;
import com.sd.lib.http.IPostRequest;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest implements IPostRequest
{
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private ParamsType mParamsType = ParamsType.Default;
    private final List<Part> mParts = new ArrayList<>();

    @Override
    public void setParamsType(ParamsType type)
    {
        mParamsType = type == null ? ParamsType.Default : type;
    }

    @Override
    public void addPart(String name, File file)
    {
        mParts.add(new Part(name, file));
    }

    @Override
    protected RequestBody getBody()
    {
        final Map<String, Object> params = getParams().toMap();
        if (!mParts.isEmpty())
        {
            final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> item : params.entrySet())
                builder.addFormDataPart(item.getKey(), String.valueOf(item.getValue()));
            for (Part item : mParts)
            {
                final String type = URLConnection.guessContentTypeFromName(item.file.getName());
                builder.addFormDataPart(item.name, item.file.getName(),
                        RequestBody.create(item.file, MediaType.parse(type == null ? "application/octet-stream" : type)));
            }
            return builder.build();
        }

        if (mParamsType == ParamsType.Json)
            return RequestBody.create(new Gson().toJson(params), JSON);

        final FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> item : params.entrySet())
        {
            if (item.getValue() != null)
                builder.add(item.getKey(), String.valueOf(item.getValue()));
        }
        return builder.build();
    }

    private static final class Part
    {
        final String name;
        final File file;

        Part(String name, File file)
        {
            this.name = name;
            this.file = file;
        }
    }
}
