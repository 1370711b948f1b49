/*
 * Declares a menu dialog whose setters return the dialog itself so calls can be chained. Items
 * come from an adapter, a list or varargs, and a Callback receives item and cancel clicks.
 */
package com.sd.lib.dialogview;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public interface DialogMenuView extends DialogView
{
    /**
     * 设置标题
     */
    DialogMenuView setTextTitle(String title);

    /**
     * 设置取消按钮文本
     */
    DialogMenuView setTextCancel(String text);

    /**
     * 设置item的适配器
     */
    DialogMenuView setAdapter(BaseAdapter adapter);

    /**
     * 设置item数据
     */
    DialogMenuView setItems(List<Object> items);

    /**
     * 设置item数据
     */
    DialogMenuView setItems(Object... items);

    /**
     * 设置回调
     */
    DialogMenuView setCallback(Callback callback);

    /**
     * 回调
     */
    abstract class Callback
    {
        /**
         * 点击了item
         */
        public void onClickItem(View v, int position, DialogMenuView dialog)
        {
            // Overriding this without calling dismiss keeps the dialog open after an item click.
            dialog.dismiss();
        }

        /**
         * 点击了取消
         */
        public void onClickCancel(View v, DialogMenuView dialog)
        {
            // Cancel also only dismisses by default.
            dialog.dismiss();
        }
    }
}
