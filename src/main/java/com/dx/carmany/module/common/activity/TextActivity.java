/*
 * Shows a title given by the caller and a plain text body; launch passes both as extras and they
 * are shown as they are.
 */
package com.dx.carmany.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dx.carmany.module.common.R;
import com.sd.lib.title.FTitle;

/**
 * 文本：标题和内容（公告）
 */
public class TextActivity extends BaseActivity
{
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    public static void launch(String title, String content, Activity activity)
    {
        final Intent intent = new Intent(activity, TextActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_text);
        final FTitle view_title = findViewById(R.id.view_title);
        final TextView tv_content = findViewById(R.id.tv_content);

        view_title.getItemMiddle().textTop().setText(getIntent().getStringExtra(EXTRA_TITLE));
        // Unlike RichTextActivity, the content is set as plain text, so any markup in it shows as
        // written; a missing extra gives null, which a TextView shows as empty.
        tv_content.setText(getIntent().getStringExtra(EXTRA_CONTENT));
    }
}
