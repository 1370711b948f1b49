// Stand-in for com.sd.lib.http (IPostRequest): a POST whose params go as a form (Default, multipart once a file part
// is added) or as a JSON object (Json).
package com.sd.lib.http;

import java.io.File;

public interface IPostRequest extends IRequest
{
    void setParamsType(ParamsType type);

    void addPart(String name, File file);

    enum ParamsType
    {
        Default,
        Json
    }
}
