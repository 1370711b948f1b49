/*
 * Checks AdActivity under Robolectric. AdActivity.launch, given a plain activity as the launcher,
 * finishes that launcher. The ad screen, built from the Intent it started, shows a skip label
 * counting from 3. A click on the image opens AppWebViewActivity with the ad's link, and the ad
 * screen finishes itself.
 */
package com.dx.carmany.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.AppWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest
{
    @Test
    public void clickOnTheAdOpensItsLinkInTheWebScreen()
    {
        final Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        AdActivity.launch("新车上市", "http://127.0.0.1:9/ad", "http://127.0.0.1:9/ad.png", splash);
        assertTrue(splash.isFinishing());

        // The ad screen is built from the Intent the launcher started, as the system would start
        // it.
        final AdActivity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        final TextView tv_skip = ad.findViewById(R.id.tv_skip);
        assertEquals("跳过 3", tv_skip.getText().toString());
        // The click goes to the image view, which carries the link.
        ad.findViewById(R.id.iv_ad).performClick();

        final Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/ad", web.getStringExtra(AppWebViewActivity.EXTRA_URL));
        assertTrue(ad.isFinishing());
    }
}
