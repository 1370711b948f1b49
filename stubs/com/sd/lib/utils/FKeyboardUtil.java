// Stand-in for com.sd.lib.utils (FKeyboardUtil): show and hide the soft keyboard for a view.
package com.sd.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FKeyboardUtil
{
    public static void show(View view)
    {
        view.requestFocus();
        getManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(View view)
    {
        getManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getManager(View view)
    {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
