/*
 * Checks PrivacyPolicyActivity's two answers and its link. Agree finishes with RESULT_OK and
 * disagree with RESULT_CANCELED, while the clickable part of the link text opens WebViewActivity
 * with the policy address. A second activity is built for the disagree path because the first has
 * already finished.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void agreeAndDisagreeSetResultsAndLinkOpensPolicy() {
        PrivacyPolicyActivity agreeing = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        agreeing.findViewById(R.id.agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(agreeing).getResultCode());
        assertTrue(agreeing.isFinishing());

        PrivacyPolicyActivity disagreeing = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        TextView link = (TextView) disagreeing.findViewById(R.id.link);
        Spanned text = (Spanned) link.getText();
        // The first ClickableSpan in the link text must cover exactly the splash_privacy_policy
        // string.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(disagreeing.getString(R.string.splash_privacy_policy),
                text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // Calling the span's onClick directly does what a tap on the linked words would do.
        span.onClick(link);
        Intent web = shadowOf(disagreeing).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url extra must equal the terms_privacy string resource.
        assertEquals(disagreeing.getString(R.string.terms_privacy), web.getStringExtra("url"));

        // Opening the policy page leaves this activity running, so disagree can still be pressed
        // on it.
        disagreeing.findViewById(R.id.disagree).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(disagreeing).getResultCode());
        assertTrue(disagreeing.isFinishing());
    }
}
