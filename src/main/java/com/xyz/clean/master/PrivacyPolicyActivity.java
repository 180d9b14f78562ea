/*
 * Shows the privacy policy consent screen and reports the choice back to the caller: agree
 * finishes with RESULT_OK and disagree with RESULT_CANCELED. The body text has the policy title
 * inserted into it, and that title is colored and made clickable so a tap opens WebViewActivity
 * with the policy URL.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.helper.SystemInfoUtils;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity explicitly to pass it to WebViewActivity.start; the title and URL come
     * from the outer activity's string resources.
     */
    class PolicyLinkSpan extends ClickableSpan {

        final PrivacyPolicyActivity activity;

        PolicyLinkSpan(PrivacyPolicyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            WebViewActivity.start(activity, getString(R.string.splash_privacy_policy), getString(R.string.terms_privacy));
        }
    }

    private TextView policyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        SystemInfoUtils.setImmersiveMode(this);

        findViewById(R.id.disagree).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);
        policyText = (TextView) findViewById(R.id.link);

        initPolicyLink();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disagree: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.agree: {
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
    }

    private void initPolicyLink() {

        String text = String.format(getString(R.string.privacy_policy_content8), getString(R.string.splash_privacy_policy));
        String link = getString(R.string.splash_privacy_policy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);

        PolicyLinkSpan policyLinkSpan = new PolicyLinkSpan(this);
        // The span range covers the first occurrence of the title in the formatted text, where
        // String.format placed it through the format placeholder.
        int start = text.indexOf(link);
        int end = start + link.length();
        spannableStringBuilder.setSpan(policyLinkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click span and the color span share one range, so the highlighted words are exactly
        // the tappable ones.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.main_recom_card_btn_color_danger));
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(spannableStringBuilder);
        // LinkMovementMethod passes touches on the TextView to the ClickableSpan; without it, the
        // link would not respond.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
