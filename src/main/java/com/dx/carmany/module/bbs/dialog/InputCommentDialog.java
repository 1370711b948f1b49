/*
 * Bottom-anchored dialog around an InputCommentView that swaps the default show animation for
 * EmptyCreator. Every time the dialog starts, it calls showKeyboard(50L) on the view, after
 * FDialoger's own onStart has run.
 */
package com.dx.carmany.module.bbs.dialog;

import android.app.Activity;
import android.view.Gravity;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.sd.lib.dialoger.animator.EmptyCreator;
import com.sd.lib.dialoger.impl.FDialoger;

public class InputCommentDialog extends FDialoger {
    private InputCommentView view_input_comment;

    public InputCommentDialog(Activity activity) {
        super(activity);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setAnimatorCreator(new EmptyCreator());
        setContentView(R.layout.dialog_input_comment);
        view_input_comment = findViewById(R.id.view_input_comment);
    }

    public InputCommentView getInputCommentView() {
        return view_input_comment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getInputCommentView().showKeyboard(50L);
    }
}
