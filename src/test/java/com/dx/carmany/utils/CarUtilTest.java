/*
 * CarUtil.setSpannableString is checked to put a single ClickableSpan over the first mobile number
 * in a text and to leave text without a number plain. SmackUtils' builders are checked to form
 * chat JIDs from a name and a domain.
 */
package com.dx.carmany.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dx.carmany.module.smack.core.SmackUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarUtilTest
{
    @Test
    public void linksOnlyTheFirstMobileNumber()
    {
        final TextView textView = new TextView(RuntimeEnvironment.getApplication());
        CarUtil.setSpannableString(textView.getContext(), "call 13912345678 or 13800000000", textView);

        final Spanned text = (Spanned) textView.getText();
        final ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The text holds two numbers, but only one span is made.
        assertEquals(1, spans.length);
        // "call " is 5 characters, so the first number starts at 5 and its 11 digits end at 16, an
        // exclusive end.
        assertEquals(5, text.getSpanStart(spans[0]));
        assertEquals(16, text.getSpanEnd(spans[0]));
    }

    @Test
    public void shortOrNumberlessTextStaysPlain()
    {
        final TextView textView = new TextView(RuntimeEnvironment.getApplication());
        CarUtil.setSpannableString(textView.getContext(), "no phone", textView);
        // The text may stay a plain CharSequence or become a Spanned without clickable spans; 8 is
        // the length of "no phone".
        assertTrue(!(textView.getText() instanceof Spanned) || ((Spanned) textView.getText()).getSpans(0, 8, ClickableSpan.class).length == 0);
    }

    @Test
    public void chatJidsNameTheUserOrTheConferenceRoom()
    {
        assertEquals("13912345678@im.local", SmackUtils.jidSingleChat("13912345678", "im.local").toString());
        // A group JID puts the conference subdomain in front of the domain, while a single-chat
        // JID uses the domain as given.
        assertEquals("g1@conference.im.local", SmackUtils.jidGroupChat("g1", "im.local").toString());
        // An empty name gives null rather than a JID with an empty local part.
        assertNull(SmackUtils.jidSingleChat("", "im.local"));
    }
}
