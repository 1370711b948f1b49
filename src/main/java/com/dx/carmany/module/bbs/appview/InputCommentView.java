/*
 * Comment input made of an edit field and a send button whose enabled state and color follow
 * whether the trimmed text is empty. Tapping send passes the raw, untrimmed text to the single
 * Callback set by setCallback. showKeyboard schedules the soft keyboard through an FDelayTask, and
 * detaching from the window cancels any pending run.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.lib.utils.extend.FDelayTask;
import com.sd.libcore.view.FViewGroup;

public class InputCommentView extends FViewGroup
{
    private EditText et_content;
    private TextView tv_send;

    private Callback mCallback;

    public InputCommentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_input_comment);

        et_content = (EditText) findViewById(R.id.et_content);
        tv_send = (TextView) findViewById(R.id.tv_send);

        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Whitespace-only input counts as empty; for example, three spaces keep send disabled
            // and gray.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s.toString().trim()))
                {
                    tv_send.setEnabled(false);
                    tv_send.setTextColor(getResources().getColor(R.color.res_color_text_gray_s));
                } else
                {
                    tv_send.setEnabled(true);
                    tv_send.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        tv_send.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A Callback must be set before the button is tapped; the text is passed on
                // without trimming.
                mCallback.onClickSend(et_content.getText().toString());
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void setTextHint(String textHint)
    {
        et_content.setHint(textHint);
    }

    /**
     * Setting empty text fires the watcher, which disables the send button again.
     */
    public void clearText()
    {
        et_content.setText("");
    }

    /**
     * After the delay, the keyboard is shown for et_content, unless the view is detached first.
     */
    public void showKeyboard(long delay)
    {
        mDelayTask.runDelay(delay);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Removing the pending task stops the keyboard from being shown for a view that is no
        // longer attached.
        mDelayTask.removeDelay();
    }

    private final FDelayTask mDelayTask = new FDelayTask()
    {
        @Override
        protected void onRun()
        {
            FKeyboardUtil.show(et_content);
        }
    };

    public interface Callback
    {
        void onClickSend(String content);
    }
}
