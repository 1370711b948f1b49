/*
 * Chat input bar that switches between a text field and a hold-to-record button, toggles the
 * expression panel and the more panel, and sends the typed text. Its own visible state changes
 * here, while opening the panels and doing the actual sending are left to the callback. The
 * expression icon's selected flag is the only record of whether that panel is open, and every
 * other action clears it. EditTextSpanHandler puts image spans into the field and deletes them as
 * whole units.
 */
package com.dx.carmany.module.chat.appview;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.libcore.view.FControlView;

/**
 * Input bar of the chat: text or voice mode, expression and more panels, send.
 */
public class ChatSendBarView extends FControlView
{
    /**
     * Public so the owner can read and edit the text and use the record button directly.
     */
    public EditText et_content;
    public TextView tv_record;

    private View iv_voice;
    private View iv_keyboard;
    private View iv_expression;
    private View iv_more;
    private View tv_send;

    private Callback mCallback;
    /**
     * Created on first request and bound to et_content.
     */
    private EditTextSpanHandler mEditTextSpanHandler;

    public ChatSendBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.chat_view_send_bar);

        et_content = findViewById(R.id.et_content);
        tv_record = findViewById(R.id.tv_record);
        iv_voice = findViewById(R.id.iv_voice);
        iv_keyboard = findViewById(R.id.iv_keyboard);
        iv_expression = findViewById(R.id.iv_expression);
        iv_more = findViewById(R.id.iv_more);
        tv_send = findViewById(R.id.tv_send);

        iv_voice.setOnClickListener(this);
        iv_keyboard.setOnClickListener(this);
        iv_expression.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Send takes the place of more while there is text.
                final boolean empty = TextUtils.isEmpty(s);
                tv_send.setVisibility(empty ? View.GONE : View.VISIBLE);
                iv_more.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        et_content.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the down matters; other actions return false, so the field keeps its normal
                // handling of them.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                // Touching the field closes the expression panel state before the callback is
                // asked.
                iv_expression.setSelected(false);
                // Returning true consumes the down, so the EditText skips its own handling of it,
                // such as focusing.
                return mCallback != null && mCallback.onTouchEditText();
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public EditTextSpanHandler getEditTextSpanHandler()
    {
        if (mEditTextSpanHandler == null)
            mEditTextSpanHandler = new EditTextSpanHandler(et_content);
        return mEditTextSpanHandler;
    }

    /**
     * Text mode without a selected panel and without the keyboard.
     */
    public void showNormalMode()
    {
        // Leaves text or voice mode as it is and only clears the panel state and the keyboard.
        iv_expression.setSelected(false);
        FKeyboardUtil.hide(et_content);
    }

    private void showTextMode()
    {
        et_content.setVisibility(View.VISIBLE);
        iv_voice.setVisibility(View.VISIBLE);
        tv_record.setVisibility(View.GONE);
        iv_keyboard.setVisibility(View.GONE);
    }

    private void showVoiceMode()
    {
        et_content.setVisibility(View.GONE);
        iv_voice.setVisibility(View.GONE);
        tv_record.setVisibility(View.VISIBLE);
        iv_keyboard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // With no callback, every button does nothing, including the mode switches.
        if (mCallback == null)
            return;

        if (v == iv_voice)
        {
            // Entering voice mode closes the expression panel state and the keyboard first, so
            // neither stays open over the record button.
            iv_expression.setSelected(false);
            FKeyboardUtil.hide(et_content);
            showVoiceMode();
            mCallback.onClickVoice();
        } else if (v == iv_keyboard)
        {
            showTextMode();
            // Focus comes first, because the soft keyboard opens for a focused view.
            et_content.requestFocus();
            FKeyboardUtil.show(et_content);
            mCallback.onClickKeyboard();
        } else if (v == iv_expression)
        {
            // A second tap on the expression icon goes back to the keyboard.
            if (iv_expression.isSelected())
            {
                iv_expression.setSelected(false);
                et_content.requestFocus();
                FKeyboardUtil.show(et_content);
                mCallback.onClickHideExpression();
            } else
            {
                iv_expression.setSelected(true);
                // Showing expressions also forces text mode, so a tap in voice mode brings the
                // text field back.
                showTextMode();
                FKeyboardUtil.hide(et_content);
                mCallback.onClickShowExpression();
            }
        } else if (v == iv_more)
        {
            iv_expression.setSelected(false);
            FKeyboardUtil.hide(et_content);
            mCallback.onClickMore();
        } else if (v == tv_send)
        {
            // The raw text is passed on; the bar does not trim or clear it, so the callback has to
            // clear the field after sending.
            mCallback.onClickSend(et_content.getText().toString());
        }
    }

    public interface Callback
    {
        void onClickKeyboard();

        void onClickVoice();

        void onClickShowExpression();

        void onClickHideExpression();

        void onClickMore();

        void onClickSend(String content);

        /**
         * @return true to consume the touch
         */
        boolean onTouchEditText();
    }

    /**
     * Puts spans into the edit text at the cursor and removes them as a whole.
     */
    public static class EditTextSpanHandler
    {
        private final EditText mEditText;

        public EditTextSpanHandler(EditText editText)
        {
            mEditText = editText;
        }

        /**
         * Inserts the text at the cursor, shown as the span.
         */
        public void insertSpan(String text, Object span)
        {
            // Empty text would give a zero-length span, so it is ignored.
            if (TextUtils.isEmpty(text))
                return;

            final Editable editable = mEditText.getText();
            // The selection is -1 when the field has none, so the insert falls back to the start.
            final int start = Math.max(mEditText.getSelectionStart(), 0);
            final int end = Math.max(mEditText.getSelectionEnd(), 0);
            // min and max allow for a selection made backwards. Example: selection 3 to 5 and a
            // 7-char text replace chars 3 and 4 and put the span over 3 to 10.
            editable.replace(Math.min(start, end), Math.max(start, end), text);

            final int spanStart = Math.min(start, end);
            // EXCLUSIVE_EXCLUSIVE, so text typed at either edge stays outside the span.
            editable.setSpan(span, spanStart, spanStart + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Deletes what is before the cursor: the whole image span that ends there, otherwise one
         * character.
         */
        public void removeSpan()
        {
            final Editable editable = mEditText.getText();
            final int end = mEditText.getSelectionEnd();
            // Nothing before the cursor, or no cursor at all, means nothing is deleted.
            if (end <= 0)
                return;

            // Defaults to one character.
            int start = end - 1;
            // Only ReplacementSpan counts, so a span of another type from insertSpan is deleted
            // one char at a time. Example: a span from 3 to 10 with the cursor at 10 deletes 3 to
            // 10. With the cursor at 11, after a typed char, only that char goes. When several
            // spans end at the cursor, the earliest start wins.
            for (Object span : editable.getSpans(end, end, ReplacementSpan.class))
            {
                if (editable.getSpanEnd(span) == end && editable.getSpanStart(span) < start)
                    start = editable.getSpanStart(span);
            }
            editable.delete(start, end);
        }
    }
}
