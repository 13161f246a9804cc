/*
 * Stores a login reply and a flag, then reads them through the static getters and a second
 * PrefsManager on the same context.
 */
package com.app.best.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.app.best.ui.login.LoginData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void loggedInUserAndFlagOutliveTheManagerThatStoredThem() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager first = new PrefsManager(context);
        // The keys use the reply's snake_case names; role and banner are absent, for the defaults
        // checked at the end.
        LoginData user = new Gson().fromJson(
                "{\"username\":\"demo\",\"token\":\"t-1\",\"operator_id\":\"7\",\"is_password_updated\":1}",
                LoginData.class);
        PrefsManager.saveUser(user);
        first.setPref("IsLogedIn", "1");

        PrefsManager next = new PrefsManager(context);
        assertEquals("demo", PrefsManager.getUsername());
        assertEquals("t-1", PrefsManager.getToken());
        assertEquals("1", next.getPref("IsLogedIn", "0"));
        // operator_id is kept as user_op_id, and is_password_updated 1 as the string "1" under
        // is_password_changed.
        assertEquals("7", next.getPref("user_op_id", ""));
        assertEquals("1", next.getPref("is_password_changed", ""));
        // a missing role and banner are kept as "" and "0"
        assertEquals("", next.getPref("user_role", null));
        assertEquals("0", next.getPref("login_banner", null));
    }
}
