// Stand-in for com.sd.lib.poper (Poper): shows a view over the activity, placed against a target view.
package com.sd.lib.poper;

import android.view.View;

public interface Poper
{
    Poper setPopView(View popView);

    Poper setTarget(View target);

    Poper setPosition(Position position);

    /**
     * Moves the pop view right (negative: left) by px.
     */
    Poper setMarginX(int px);

    /**
     * Moves the pop view down (negative: up) by px.
     */
    Poper setMarginY(int px);

    /**
     * true shows the pop view and keeps it placed against the target; false removes it.
     */
    void attach(boolean attach);

    /**
     * Where the pop view goes, inside the target's bounds: TopRight puts their top right corners together,
     * LeftCenter their left edges with the centres level, and so on.
     */
    enum Position
    {
        TopCenter,
        TopRight,
        BottomCenter,
        LeftCenter,
        RightCenter
    }
}
