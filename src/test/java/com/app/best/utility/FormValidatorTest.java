/*
 * Puts strings into real EditText and TextInputEditText fields and checks FormValidator's email
 * and phone answers for them.
 */
package com.app.best.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.app.best.wuwexchange.R;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    /**
     * Fields are built in AppTheme, not the bare application, since TextInputEditText is a
     * Material widget.
     */
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private boolean email(String text) {
        EditText field = new EditText(context);
        field.setText(text);
        return FormValidator.isValidEmail(field);
    }

    private boolean phone(String text) {
        TextInputEditText field = new TextInputEditText(context);
        field.setText(text);
        return FormValidator.isValidPhone(field, "invalid");
    }

    @Test
    public void emailIsTrimmedAndMustBeAnAddress() {
        assertTrue(email("  user@example.com "));
        assertFalse(email("user@"));
        // Spaces alone trim to nothing and are rejected.
        assertFalse(email("   "));
    }

    @Test
    public void phoneTakesFourToThirteenCharacters() {
        assertTrue(phone("9876543210"));
        // Four characters is the lowest length accepted; "123", just below it, fails.
        assertTrue(phone("1234"));
        assertFalse(phone("123"));
        // A plus sign and 13 digits make 14 characters, one over the limit.
        assertFalse(phone("+1234567890123"));
        // Eight characters, inside the range, yet the letters make it fail.
        assertFalse(phone("98765abc"));
    }
}
