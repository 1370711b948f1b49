/*
 * Audio message item for the AUDIO type. It stores the remote audio url as the file url that
 * IMMessageFileBase works with, along with the duration in milliseconds and an unread flag. The
 * display width and duration text are derived from the duration, computed on first use and cached
 * in transient fields.
 */
package com.dx.carmany.module.im.message;

import android.text.TextUtils;

import com.dx.carmany.module.im.constant.IMMessageType;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.annotation.AIMMessageItem;
import com.sd.lib.utils.FMathUtil;
import com.sd.lib.utils.context.FResUtil;

import java.util.Map;

/**
 * describe : 音频消息体
 */
@AIMMessageItem(type = IMMessageType.AUDIO)
public class IMMessageAudio extends IMMessageFileBase {
    private String audio_url;
    /**
     * 音频时长（单位毫秒）
     */
    private long duration;

    private transient String durationFormat;

    private transient int viewWidth;
    /**
     * 是否是未读消息
     */
    private int is_unread;

    /**
     * Width grows linearly with duration: one minute maps to 200dp, plus a fixed 30dp. For 30000
     * ms this is 0.5 × 200dp + 30dp, and a zero duration gives just the 30dp base. Once positive,
     * the value is cached, so a later setDuration does not change it.
     */
    public int getViewWidth() {
        if (viewWidth <= 0) {
            if (getDuration() > 0) {
                viewWidth = (int) (FMathUtil.divide(getDuration(), 1000 * 60, 1) * FResUtil.dp2px(200));
            }
            viewWidth = viewWidth + FResUtil.dp2px(30);
        }
        return viewWidth;
    }

    /**
     * Seconds to one decimal place followed by a double-quote mark; for 12000 ms the quotient is
     * 12.0. The text is cached after the first call, like the width.
     */
    public String getDurationFormat() {
        if (TextUtils.isEmpty(durationFormat)) {
            durationFormat = FMathUtil.divide(getDuration(), 1000, 1) + "\"";
        }
        return durationFormat;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getUrl() {
        return getAudio_url();
    }

    @Override
    public void setUrl(String url) {
        setAudio_url(url);
    }

    @Override
    protected void serializeItem(Map<String, Object> paramsItemMap, SerializeType type) {
        super.serializeItem(paramsItemMap, type);
        paramsItemMap.put("duration", getDuration());
        paramsItemMap.put("audio_url", getAudio_url());
        // The unread flag is written only for the persistence serialize type; other types leave it
        // out.
        if (type == SerializeType.persistence) {
            paramsItemMap.put("is_unread", getIs_unread());
        }
    }

    public int getIs_unread() {
        return is_unread;
    }

    public void setIs_unread(int is_unread) {
        this.is_unread = is_unread;
    }

    @Override
    public CharSequence getConversationDescription() {
        return "[语音]";
    }
}
