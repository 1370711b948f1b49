// Stand-in for com.sd.lib.progress.seek (SeekLayout): a seek bar's progress and its callbacks.
package com.sd.lib.progress.seek;

public interface SeekLayout
{
    int getProgress();

    interface OnProgressChangeCallback
    {
        void onProgressChanged(SeekLayout layout, int progress, boolean isTouch);
    }

    interface OnTrackingTouchCallback
    {
        void onStartTrackingTouch(SeekLayout layout);

        void onStopTrackingTouch(SeekLayout layout, boolean isTouch);
    }
}
