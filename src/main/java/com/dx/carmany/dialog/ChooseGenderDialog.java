/*
 * Bottom dialog with male and female rows; a tap dismisses it and then reports the choice through
 * Callback, 1 for male and 0 for female.
 */
package com.dx.carmany.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dx.carmany.R;
import com.sd.lib.dialoger.impl.FDialoger;

public class ChooseGenderDialog extends FDialoger
{
    private LinearLayout ll_male,ll_female;

    public ChooseGenderDialog(Activity activity)
    {
        super(activity);
        // Anchored to the bottom with no padding; a touch outside closes it without any callback.
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setPadding(0, 0, 0, 0);

        setContentView(R.layout.dialog_choose_gender);

        ll_male = (LinearLayout) findViewById(R.id.ll_male);
        ll_female = (LinearLayout) findViewById(R.id.ll_female);
        ll_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog closes even when no callback was set.
                dismiss();
                if(mCallback!=null){
                    mCallback.onClickGender(1);
                }
            }
        });
        ll_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mCallback!=null){
                    mCallback.onClickGender(0);
                }
            }
        });
    }

    /**
     * Optional; set through setCallback before the user taps, otherwise taps only close the
     * dialog.
     */
    private Callback mCallback;
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
    public interface Callback{
        /**
         * @param gender 1男0女
         */
        void onClickGender(int gender);
    }
}
