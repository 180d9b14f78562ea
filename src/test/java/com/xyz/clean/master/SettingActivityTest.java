/*
 * Checks the choices SettingActivity stores. Each of four switches turns off and stays off when
 * the screen is reopened. The temperature unit dialog stores Fahrenheit and updates the
 * description, and the one-tap clean time is stored at most once a day. Values are read back
 * through SystemInfoUtils with defaults that differ from the expected value.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.helper.SystemInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * SWITCHES and KEYS are parallel arrays: index i pairs a switch with the preference key it
     * writes, so both must keep the same order.
     */
    private static final int[] SWITCHES = {
            R.id.notificationSwitch, R.id.boostSwitch, R.id.junkSwitch, R.id.autoCleanSwitch};
    private static final String[] KEYS = {
            "NOTIFICATION_TOGGLE_SWITCH", "BOOST_REMINDER_NOTIFICATION_SWITCH",
            "JUNK_FILE_REMINDER_NOTIFICATION_SWITCH", "AUTO_CLEAN_SWITCH"};

    @Test
    public void pressedSwitchIsStoredAndShownWhenReopened() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        for (int i = 0; i < SWITCHES.length; i++) {
            SwitchCompat sw = (SwitchCompat) activity.findViewById(SWITCHES[i]);
            // All four switches start checked when nothing is stored.
            assertTrue(sw.isChecked());
            // The switch is marked pressed for the click, as a finger would leave it, and cleared
            // before the next switch.
            sw.setPressed(true);
            sw.performClick();
            sw.setPressed(false);
            // Reading with a default of true proves that false was really written.
            assertFalse(KEYS[i], SystemInfoUtils.getBoolean(activity, true, KEYS[i]));
        }

        // A new activity reads the stored values, so all four switches show unchecked.
        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        for (int id : SWITCHES) {
            assertFalse(((SwitchCompat) reopened.findViewById(id)).isChecked());
        }
    }

    @Test
    public void choosingFahrenheitStoresUnitAndDescriptionFollows() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView description = (TextView) activity.findViewById(R.id.cpuCoolerDescription);
        assertEquals(activity.getString(R.string.cpu_temperature_centigrade), description.getText().toString());

        activity.findViewById(R.id.cpuSettingCoolerContainer).performClick();
        // Idling the main looper lets the unit dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the Fahrenheit entry, and its index is the value that gets stored.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, SystemInfoUtils.getInt(activity, 0, "USER_SELECT_TEMPARETURE_UNIT"));
        assertEquals(activity.getString(R.string.cpu_temperature_fahrenheit), description.getText().toString());
        // Choosing an item also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneTapCleanStoresItsTimeAtMostOnceADay() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        View oneTap = activity.findViewById(R.id.oneTapCleanContainer);
        oneTap.performClick();
        long stored = SystemInfoUtils.getLong(activity, 0L, "LAST_CLICK_ONE_TAP_BOOST");
        assertTrue(stored > 0);

        // The stored time is moved back one hour, and the second click must keep that older value
        // rather than store a new one.
        SystemInfoUtils.saveLong(activity, stored - 3600000L, "LAST_CLICK_ONE_TAP_BOOST");
        oneTap.performClick();
        assertEquals(stored - 3600000L, SystemInfoUtils.getLong(activity, 0L, "LAST_CLICK_ONE_TAP_BOOST"));
    }
}
