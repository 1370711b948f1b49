// Stand-in for com.sd.lib.dialogview.impl (BaseDialogView): a FrameLayout that makes, on first use, an FDialoger
// showing it; initDialog lets a subclass set the dialog up. Needs an Activity context.
package com.sd.lib.dialogview.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sd.lib.dialoger.Dialoger;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.dialogview.DialogView;

public abstract class BaseDialogView extends FrameLayout implements DialogView, View.OnClickListener
{
    private FDialoger mDialoger;

    public BaseDialogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setContentView(int layoutId)
    {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    @Override
    public Dialoger getDialoger()
    {
        if (mDialoger == null)
        {
            mDialoger = new FDialoger(findActivity(getContext()));
            final ViewGroup.LayoutParams params = getLayoutParams();
            mDialoger.setContentView(this, params != null ? params
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            initDialog(mDialoger);
        }
        return mDialoger;
    }

    /**
     * Called once when the dialog is made.
     */
    protected void initDialog(Dialoger dialoger)
    {
    }

    @Override
    public void dismiss()
    {
        if (mDialoger != null)
            mDialoger.dismiss();
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Gives the view the app resource id of that name (res/values/ids_views.xml), so it can be found by id name.
     */
    static void setIdByName(View view, String name)
    {
        final Context context = view.getContext();
        final int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0)
            view.setId(id);
    }

    private static Activity findActivity(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("a dialog view needs an Activity context");
    }
}
