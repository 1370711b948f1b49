/*
 * Copies trimmed text to the system clipboard, creating the ClipboardManager once and reusing it,
 * then shows a success toast.
 */
package com.dx.carmany.module.common.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.sd.lib.context.FContext;
import com.sd.lib.utils.context.FToast;

public class TextCopyUtil {
    private static ClipboardManager mClip;
    public static void copy(String text){
        if(mClip == null){
            mClip = (ClipboardManager) FContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // text must not be null.
        mClip.setText(text.trim());
        FToast.show("复制成功");
    }
}
