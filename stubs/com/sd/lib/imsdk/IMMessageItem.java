// Stand-in for com.sd.lib.imsdk (IM model library): the content of a message. A subclass names its type with
// @AIMMessageItem, puts the fields it sends or stores into the map of serializeItem, and gets them back by name when
// IMMessageItemSerializer rebuilds it.
package com.sd.lib.imsdk;

import com.sd.lib.imsdk.annotation.AIMMessageItem;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class IMMessageItem
{
    private IMMessage mMessage;

    /**
     * The text that stands for this item in a conversation list or notification
     */
    public abstract CharSequence getConversationDescription();

    /**
     * The message that holds this item
     */
    public final IMMessage getMessage()
    {
        return mMessage;
    }

    final void setMessage(IMMessage message)
    {
        mMessage = message;
    }

    /**
     * The type given by @AIMMessageItem
     */
    public final String getType()
    {
        return getItemType(getClass());
    }

    /**
     * JSON of the fields that serializeItem puts in (null values left out)
     */
    public final String serialize(SerializeType type)
    {
        final Map<String, Object> map = new LinkedHashMap<>();
        serializeItem(map, type);

        final JSONObject json = new JSONObject();
        try
        {
            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                if (entry.getValue() != null)
                    json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        return json.toString();
    }

    protected void serializeItem(Map<String, Object> map, SerializeType type)
    {
    }

    /**
     * Whether uploadImpl must run before the message can be sent
     */
    protected boolean isNeedUpload()
    {
        return false;
    }

    protected void uploadImpl(UploadCallback callback)
    {
        callback.onSuccess();
    }

    static String getItemType(Class<?> clazz)
    {
        final AIMMessageItem annotation = clazz.getAnnotation(AIMMessageItem.class);
        return annotation == null ? null : annotation.type();
    }

    public enum SerializeType
    {
        /**
         * The form kept in the app's storage
         */
        persistence,
        /**
         * The form sent to the peer
         */
        network
    }

    public interface UploadCallback
    {
        void onProgress(int progress);

        void onSuccess();

        void onError(String desc);
    }
}
