/*
 * Common base for the app's activities. On creation it logs a view event named after the concrete
 * class, and whenever content is set it wires an optional toolbar as the action bar. Up navigation
 * and the title item both close the activity.
 */
package com.xyz.clean.master.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.xyz.clean.master.R;
import com.xyz.clean.master.helper.AnalyticsUtils;

public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the runtime subclass name, so each screen logs under its own name.
        AnalyticsUtils.logViewItem("CATEGORY_VIEW", getClass().getSimpleName());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Done after every setContentView so subclasses get toolbar setup without calling it;
        // layouts without R.id.toolbar keep the default action bar.
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // Both ids finish the activity and consume the event instead of passing it to the
            // parent.
            case android.R.id.title:
            case android.R.id.home: {
                finish();
                ret = true;
            }
            break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Subclasses return false to hide the up arrow; the value is read only while the toolbar is
     * set up.
     */
    protected boolean shouldShowBackButton() {
        return true;
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(shouldShowBackButton());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " @ " + getTitle();
    }
}
