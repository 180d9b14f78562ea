/*
 * Settings screen with four persisted switches and a temperature-unit row. onCreate binds the
 * views and listeners, then loadSwitchStates sets each switch from its stored boolean, defaulting
 * to true, and shows the unit text. onCheckedChanged writes a value back only when that switch is
 * pressed, so the setChecked calls made while loading never store anything. The unit comes from a
 * TemperatureUnitDialog and returns through onUnitSelected, which stores it and refreshes the
 * text. The one-tap row only refreshes a timestamp.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.view.TemperatureUnitDialog;

/**
 * Settings screen: manages notification toggles, auto-clean switch,
 * and temperature unit preference for CPU cooler display.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TemperatureUnitDialog.OnUnitSelectedListener {

    private SwitchCompat notificationSwitch;
    private SwitchCompat boostSwitch;
    private SwitchCompat junkSwitch;
    private SwitchCompat autoCleanSwitch;
    private RelativeLayout oneTapContainer;
    private RelativeLayout cpuSettingContainer;
    private TextView cpuCoolerDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        // Listeners are already attached by this point, so each setChecked here fires
        // onCheckedChanged. The isPressed test there filters these calls out.
        loadSwitchStates();
    }

    private void initViews() {
        notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitch);
        boostSwitch = (SwitchCompat) findViewById(R.id.boostSwitch);
        junkSwitch = (SwitchCompat) findViewById(R.id.junkSwitch);
        autoCleanSwitch = (SwitchCompat) findViewById(R.id.autoCleanSwitch);
        oneTapContainer = (RelativeLayout) findViewById(R.id.oneTapCleanContainer);
        cpuSettingContainer = (RelativeLayout) findViewById(R.id.cpuSettingCoolerContainer);
        cpuCoolerDescription = (TextView) findViewById(R.id.cpuCoolerDescription);

        notificationSwitch.setOnCheckedChangeListener(this);
        boostSwitch.setOnCheckedChangeListener(this);
        junkSwitch.setOnCheckedChangeListener(this);
        autoCleanSwitch.setOnCheckedChangeListener(this);
        oneTapContainer.setOnClickListener(this);
        cpuSettingContainer.setOnClickListener(this);
    }

    void loadSwitchStates() {
        // A missing key reads as true, so every switch starts on until the user turns it off.
        notificationSwitch.setChecked(SystemInfoUtils.getBoolean(this, true, "NOTIFICATION_TOGGLE_SWITCH"));
        boostSwitch.setChecked(SystemInfoUtils.getBoolean(this, true, "BOOST_REMINDER_NOTIFICATION_SWITCH"));
        junkSwitch.setChecked(SystemInfoUtils.getBoolean(this, true, "JUNK_FILE_REMINDER_NOTIFICATION_SWITCH"));
        autoCleanSwitch.setChecked(SystemInfoUtils.getBoolean(this, true, "AUTO_CLEAN_SWITCH"));
        updateTemperatureText();
    }

    void updateTemperatureText() {
        // The default is 0. Only 1 shows Fahrenheit, and every other value, such as 0 or 5, shows
        // centigrade.
        int unit = SystemInfoUtils.getInt(this, 0, "USER_SELECT_TEMPARETURE_UNIT");
        if (unit == 1) {
            cpuCoolerDescription.setText(R.string.cpu_temperature_fahrenheit);
        } else {
            cpuCoolerDescription.setText(R.string.cpu_temperature_centigrade);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 仅响应用户主动点击，避免程序化 setChecked 触发持久化
        switch (buttonView.getId()) {
            case R.id.boostSwitch:
                if (boostSwitch.isPressed()) {
                    SystemInfoUtils.saveBoolean(SettingActivity.this, isChecked, "BOOST_REMINDER_NOTIFICATION_SWITCH");
                }
                break;
            case R.id.junkSwitch:
                if (junkSwitch.isPressed()) {
                    SystemInfoUtils.saveBoolean(SettingActivity.this, isChecked, "JUNK_FILE_REMINDER_NOTIFICATION_SWITCH");
                }
                break;
            case R.id.autoCleanSwitch:
                if (autoCleanSwitch.isPressed()) {
                    SystemInfoUtils.saveBoolean(SettingActivity.this, isChecked, "AUTO_CLEAN_SWITCH");
                }
                break;
            // This case has no break and falls into default, which only breaks, so the result
            // matches the cases above.
            case R.id.notificationSwitch:
                if (notificationSwitch.isPressed()) {
                    SystemInfoUtils.saveBoolean(SettingActivity.this, isChecked, "NOTIFICATION_TOGGLE_SWITCH");
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneTapCleanContainer:
                // 距上次记录超过一天时更新 timestamp
                long lastClickTime = SystemInfoUtils.getLong(SettingActivity.this, 0L, "LAST_CLICK_ONE_TAP_BOOST");
                long clickDiff = System.currentTimeMillis() - lastClickTime;
                // 86400000 ms is 24 hours. A value saved 25 hours ago is replaced, one saved 2
                // hours ago is kept. A never-saved key reads as 0, so the difference equals the
                // current epoch time and the first click always saves.
                if (clickDiff > 86400000L) {
                    SystemInfoUtils.saveLong(SettingActivity.this, System.currentTimeMillis(), "LAST_CLICK_ONE_TAP_BOOST");
                }
                break;
            case R.id.cpuSettingCoolerContainer:
                // A new dialog is shown on each click. The chosen unit comes back through
                // onUnitSelected, which this activity implements.
                TemperatureUnitDialog dialog = new TemperatureUnitDialog();
                dialog.show(getSupportFragmentManager(), "tempareture");
                break;
        }
    }

    @Override
    public void onUnitSelected(int unit) {
        Log.d("use select tempareture", "select" + unit);
        // Stores the unit before refreshing, because updateTemperatureText reads it back from
        // storage rather than using the argument.
        SystemInfoUtils.saveInt(this, unit, "USER_SELECT_TEMPARETURE_UNIT");
        updateTemperatureText();
    }
}
