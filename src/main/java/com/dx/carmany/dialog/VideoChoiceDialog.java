/*
 * Full-width bottom sheet offering shoot, pick from local storage, or cancel; the first two call
 * the OnClick listener and then dismiss, cancel only dismisses.
 */
package com.dx.carmany.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dx.carmany.R;

public class VideoChoiceDialog extends Dialog implements View.OnClickListener
{
    /**
     * Optional listener; when unset, the two choice rows just close the dialog.
     */
    private OnClick mClick;

    public VideoChoiceDialog(Context context)
    {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_video_choice);
        // Bottom gravity plus MATCH_PARENT width makes the dialog span the screen at its bottom
        // edge.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        TextView tv_shoot = (TextView) findViewById(R.id.tv_shoot);
        TextView tv_obtain_locally = (TextView) findViewById(R.id.tv_obtain_locally);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_shoot.setOnClickListener(this);
        tv_obtain_locally.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matched by view id; clicks from any other view are ignored.
        int i = v.getId();
        if(i == R.id.tv_shoot){
            if(mClick !=null){
                mClick.shoot();
            }
            dismiss();
        }else if(i == R.id.tv_obtain_locally){
            if(mClick !=null){
                mClick.obtainLocally();
            }
            dismiss();
        }else if(i == R.id.tv_cancel){
            dismiss();
        }
    }

    public void setClick(OnClick click) {
        this.mClick = click;
    }

    /**
     * shoot and obtainLocally each fire once per tap, before the dialog closes.
     */
    public interface OnClick{
        void shoot();
        void obtainLocally();
    }

}
