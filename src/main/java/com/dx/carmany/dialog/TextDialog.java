/*
 * Full-width centered confirm dialog with a content text and cancel and OK buttons; OK calls the
 * listener's ok() and then dismisses, while cancel only dismisses.
 */
package com.dx.carmany.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dx.carmany.R;

public class TextDialog extends Dialog
{
    private TextView tv_content;
    private Button btn_cancel,btn_ok;
    public TextDialog(Context context)
    {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_text);
        getWindow().setGravity(Gravity.CENTER);
        // Stretches the window to the screen width; the gravity above keeps it vertically
        // centered.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Method references route the buttons to the public handlers below.
        btn_cancel.setOnClickListener(this::cancelClick);
        btn_ok.setOnClickListener(this::determineClick);

    }
    public void setContent(String content){
        if(tv_content !=null){
            tv_content.setText(content);
        }

    }
    /**
     * The listener runs before dismissal; with no listener set, OK behaves like cancel.
     */
    public void determineClick(View view){
        if(mListener!=null){
            mListener.ok();
        }
        this.dismiss();
    }
    public void cancelClick(View view){
        this.dismiss();
    }
    public void setListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Null until setListener is called.
     */
    private OnClickListener mListener;
    public interface OnClickListener{
        void ok();
    }
}
