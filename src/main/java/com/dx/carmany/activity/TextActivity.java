/*
 * Full-text screen: shows a string passed in by launch, formatted by CarUtil.setSpannableString,
 * under a black status bar set up with ImmersionBar. A long press on the text opens a one-item
 * menu, and choosing it copies the whole displayed text with TextCopyUtil.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.utils.CarUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.title.FTitle;

public class TextActivity extends BaseActivity {
    private FTitle view_title;
    /**
     * The same object as this, kept in a field so the anonymous listeners can pass the activity.
     */
    private BaseActivity mActivity;
    /**
     * Key under which launch stores the text and init reads it back.
     */
    public static String EXTRA_CONTENT = "extra_content";
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_text);
        ImmersionBar.with(mActivity)
                .statusBarColor(R.color.black) //设置状态栏的颜色
                .statusBarDarkFont(false) //设置状态栏字体颜色
                .fitsSystemWindows(true)
                .init();
        mTvContent = (TextView) findViewById(R.id.tv_content);
        view_title = (FTitle) findViewById(R.id.view_title);

        // The title is fixed text, not taken from the intent.
        view_title.getItemMiddle().textTop().setText("全文");

        mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FDialogMenuView menuView = new FDialogMenuView(mActivity);
                menuView.setItems("复制");
                menuView.setCallback(new DialogMenuView.Callback(){
                    @Override
                    public void onClickItem(View v, int position, DialogMenuView dialog) {
                        super.onClickItem(v, position, dialog);
                        TextCopyUtil.copy(mTvContent.getText().toString());
                    }
                });
                menuView.getDialoger().show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra(EXTRA_CONTENT);
            // The text view is filled only through CarUtil, which receives the raw extra as is.
            CarUtil.setSpannableString(mActivity, content, mTvContent);
        }
    }

    public static void launch(String content, Activity activity) {
        final Intent intent = new Intent(activity, TextActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        activity.startActivity(intent);
        // The calling activity is finished too, so going back from the full text does not return
        // to it.
        activity.finish();
    }
}
