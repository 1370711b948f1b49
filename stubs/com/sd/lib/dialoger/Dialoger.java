// Stand-in for com.sd.lib.dialoger (Dialoger): a dialog whose content sits at a gravity inside the padding given.
package com.sd.lib.dialoger;

public interface Dialoger
{
    void show();

    void dismiss();

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    /**
     * @param gravity an android.view.Gravity value
     */
    void setGravity(int gravity);

    void setPadding(int left, int top, int right, int bottom);

    void setAnimatorCreator(AnimatorCreator creator);

    /**
     * Makes the show and hide animations. This stand-in shows and hides without animation.
     */
    interface AnimatorCreator
    {
    }
}
