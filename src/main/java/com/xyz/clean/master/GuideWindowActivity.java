/*
 * Shows a guide layout whose resource id comes from the "view_res_id" extra, finishing at once
 * when that id is 0 or less. With "is_miui" set, the window is aligned to the top, stretched to
 * the display size after layout, and a tap anywhere on the layout closes it. Without it, only the
 * btn_guide_confirm button closes the window, if the layout has one.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;

public class GuideWindowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isMiui = getIntent().getBooleanExtra("is_miui", false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (isMiui) {
            params.gravity = Gravity.TOP;
        }

        int viewResId = getIntent().getIntExtra("view_res_id", 0);
        if (viewResId > 0) {
            View view = View.inflate(this, viewResId, null);
            // The window's own attributes, with the gravity possibly changed above, are passed as
            // the layout params of the content view.
            setContentView(view, params);
            TextView title = (TextView) view.findViewById(R.id.tv_title_tips);
            if (title != null) {
                title.setText(getString(R.string.guide_usage_access_title, getString(R.string.app_name)));
            }

            if (isMiui) {
                // Posted so the window is resized to the display's pixel size only after the view
                // is attached.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // Looked up after setContentView, so it is found in the inflated layout; a layout
                // without this button leaves the window with no close handler.
                View btn = findViewById(R.id.btn_guide_confirm);
                if (btn != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        } else {
            finish();
        }
    }
}
