/*
 * Registered through its annotation as the item for the text message type; its one field is
 * written to the serialize map and also serves as the conversation preview.
 */
package com.dx.carmany.module.im.message;

import com.dx.carmany.module.im.constant.IMMessageType;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.annotation.AIMMessageItem;

import java.util.Map;

/**
 * 文字消息
 */
@AIMMessageItem(type = IMMessageType.TEXT)
public class IMMessageText extends IMMessageItem
{
    /**
     * 文字内容
     */
    private String text;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    protected void serializeItem(Map<String, Object> map, SerializeType type)
    {
        // Only the text is written, under the key text, for every serialize type.
        map.put("text", text);
    }

    @Override
    public CharSequence getConversationDescription()
    {
        return text;
    }
}
