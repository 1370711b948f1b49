// Stand-in for uCrop (com.yalantis.ucrop): starts the crop screen (UCropActivity) for a source and a destination
// image and reads its answer. The stand-in crop keeps the whole image, so the options and the aspect ratio have no
// effect.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop
{
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri mSource;
    private final Uri mDestination;

    private UCrop(Uri source, Uri destination)
    {
        mSource = source;
        mDestination = destination;
    }

    public static UCrop of(Uri source, Uri destination)
    {
        return new UCrop(source, destination);
    }

    /**
     * Ignores the options, unlike uCrop, whose withOptions copies the Options' Bundle into the
     * crop screen's Intent extras.
     */
    public UCrop withOptions(Options options)
    {
        return this;
    }

    public UCrop withAspectRatio(float x, float y)
    {
        return this;
    }

    public void start(Activity activity)
    {
        final Intent intent = new Intent(activity, UCropActivity.class)
                .putExtra(EXTRA_INPUT_URI, mSource)
                .putExtra(EXTRA_OUTPUT_URI, mDestination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result)
    {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result)
    {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options
    {
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio)
        {
        }

        public void setHideBottomControls(boolean hide)
        {
        }

        public void setToolbarColor(int color)
        {
        }

        public void setStatusBarColor(int color)
        {
        }

        public void setToolbarWidgetColor(int color)
        {
        }
    }
}
