/*
 * Turns the first mobile-style number in a text into an underlined link that opens the phone
 * dialer. setSpannableString asks getPhoneNum for the first match and shows plain text when the
 * text is too short or holds none. Otherwise it wraps exactly that match in a click span and
 * enables link movement on the view.
 */
package com.dx.carmany.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarUtil {
    public static  void setSpannableString(final Context context,String content,TextView textView) {
        // No match fits in fewer than 11 characters, so short text skips the regex.
        if (content.length()<11){
            textView.setText(content);
            return;
        }
        String phoneNum = getPhoneNum(content);
        if (TextUtils.isEmpty(phoneNum)){
            textView.setText(content);
            return;
        }
        SpannableString spanString = new SpannableString(content);
        ClickableSpan phoneNumClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.res_color_main));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(final View widget) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                context.startActivity(intent);
            }

        };
        // The span is 11 long because every match of the pattern is 11 characters; for "Call
        // 13812345678" the match starts at 5, so the span covers 5 to 16.
        spanString.setSpan(phoneNumClickSpan, content.indexOf(phoneNum), content.indexOf(phoneNum) + 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
        // Without link movement the click span is drawn but does not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }
    public static String getPhoneNum(String str){
        String patternStr = "1[35789]\\d{9}";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(str);
        // 查找字符串中是否有匹配正则表达式的字符/字符串
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
}
