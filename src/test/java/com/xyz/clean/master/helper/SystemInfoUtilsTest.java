package com.xyz.clean.master.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Process;

import com.xyz.clean.master.KoalaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoUtilsTest {

    @Test
    public void mainProcessIsRecognisedAtStart() {
        KoalaApplication app = KoalaApplication.getInstance();
        assertNotNull(app);
        assertEquals(app.getPackageName(), SystemInfoUtils.getProcessName(app, Process.myPid()));
    }

    @Test
    public void numberedGettersReadTheSameStore() {
        KoalaApplication app = KoalaApplication.getInstance();
        SystemInfoUtils.saveBoolean(app, false, "AUTO_CLEAN_SWITCH");
        assertFalse(SystemInfoUtils.getBoolean3(app, true, "AUTO_CLEAN_SWITCH"));

        SystemInfoUtils.saveInt(app, 1, "USER_SELECT_TEMPARETURE_UNIT");
        assertEquals(1, SystemInfoUtils.getInt2(app, 0, "USER_SELECT_TEMPARETURE_UNIT"));

        SystemInfoUtils.saveLong(app, SystemInfoUtils.getLong(app, 0L, "function_use_count_key") + 1, "function_use_count_key");
        SystemInfoUtils.saveLong(app, SystemInfoUtils.getLong2(app, 0L, "function_use_count_key") + 1, "function_use_count_key");
        assertEquals(2L, SystemInfoUtils.getSavedLong(app, 0L, "function_use_count_key"));
    }
}
