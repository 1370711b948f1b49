/*
 * Checks the cap and removal in SelectLocalImageView: with room for two images, three are added,
 * and then the first is deleted by tapping its delete button. The main looper is drained after
 * each change so the grid's posted updates are laid out before child counts are read. The callback
 * records only the index and path passed to onImageRemove.
 */
package com.dx.carmany.module.common.appview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.sd.lib.context.FContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectLocalImageViewTest
{
    /**
     * No more than the maximum is kept and the add cell goes while the grid is full; removing an image reports it and
     * brings the add cell back.
     */
    @Test
    public void keepsAtMostMaxAndRemovesOnTap()
    {
        FContext.set(RuntimeEnvironment.getApplication());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SelectLocalImageView view = new SelectLocalImageView(activity, null);
        activity.setContentView(view);
        final String[] removed = new String[2];
        view.setCallback(new SelectLocalImageView.Callback()
        {
            @Override
            public void onClickAdd()
            {
            }

            @Override
            public void onClickImage(int index, String path)
            {
            }

            @Override
            public void onImageRemove(int index, String path)
            {
                removed[0] = String.valueOf(index);
                removed[1] = path;
            }
        });
        // The cap is set before adding, so of a, b and c only a and b are kept and c is dropped.
        view.setMaxImageCount(2);

        view.addImages(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = view.findViewById(R.id.rv_image);
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), view.getListImages());
        assertEquals(0, view.getLeftCount());
        // Two children means two image cells and no add cell, since leftCount is 0 while the grid
        // is full.
        assertEquals(2, list.getChildCount());

        // Tapping delete on the first cell should report index 0 and path a to the callback.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", removed[0]);
        assertEquals("/sdcard/a.jpg", removed[1]);
        assertEquals(Arrays.asList("/sdcard/b.jpg"), view.getListImages());
        assertEquals(1, view.getLeftCount());
        // There are still two children after the removal: b moves to index 0 and the add cell
        // returns at index 1, because leftCount is now 1.
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_add).getVisibility());
    }
}
