/*
 * Provides a search box for discussion posts. Releasing Enter hides the keyboard and, if the text
 * is non-empty, opens BbsSearchResultListActivity with the keyword. Cancel hides the keyboard and
 * closes the screen.
 */
package com.dx.carmany.module.bbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.utils.FKeyboardUtil;

/**
 * 搜索
 */
public class SearchBbsActivity extends BaseActivity
{
    private EditText et_content;
    private TextView tv_cancel;

    @Override
    protected void initStatusBar(boolean portrait)
    {
        // Uses the light status bar style instead of the base activity's default.
        initStatusBarLight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_search);

        et_content = findViewById(R.id.et_content);
        tv_cancel = findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(this);

        // Single-line mode keeps Enter from inserting a newline, so the key acts as a submit here.
        et_content.setSingleLine();

        et_content.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-up Enter event acts, so one press opens the results screen once
                // rather than for both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    FKeyboardUtil.hide(et_content);

                    final String keyword = et_content.getText().toString();
                    // Empty input just hides the keyboard and starts no search.
                    if (!TextUtils.isEmpty(keyword))
                    {
                        BbsSearchResultListActivity.launch(keyword, SearchBbsActivity.this);
                    }
                }
                // Returning false leaves the event to the EditText's normal key handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // The base click handling runs first, because the activity itself was registered as the
        // listener.
        super.onClick(v);
        if (v == tv_cancel)
        {
            FKeyboardUtil.hide(et_content);
            finish();
        }
    }
}
