/*
 * Image message item for the IMAGE type; it exposes img_url as the file url of IMMessageFileBase
 * and serializes it along with the base fields.
 */
package com.dx.carmany.module.im.message;

import android.text.TextUtils;

import com.dx.carmany.module.im.constant.IMMessageType;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.annotation.AIMMessageItem;

import java.io.File;
import java.util.Map;

/**
 * 图片消息
 */
@AIMMessageItem(type = IMMessageType.IMAGE)
public class IMMessageImage extends IMMessageFileBase {
    /**
     * 服务器图片地址
     */
    private String img_url;

    /**
     * 获取能用的图片地址，优先取本地文件路径，其次取url
     *
     * @return
     */
    public String getAvailableUri() {
        final String localPath = getLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            final File file = new File(localPath);
            if (file.exists()) {
                return "file://" + localPath;
            }
        }
        return getUrl();
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public String getUrl() {
        return getImg_url();
    }

    @Override
    public void setUrl(String url) {
        setImg_url(url);
    }

    @Override
    protected void serializeItem(Map<String, Object> paramsItemMap, SerializeType type) {
        // Images add no persistence-only field; the base call still adds localPath for the user's
        // own persisted messages.
        super.serializeItem(paramsItemMap, type);
        paramsItemMap.put("img_url", getImg_url());
    }

    @Override
    public CharSequence getConversationDescription() {
        return "[图片]";
    }
}
