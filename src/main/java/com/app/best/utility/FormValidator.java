/*
 * Static checks for email, phone and stake input. A failed email or phone check moves focus to the
 * field; a failed stake check shows a failure toast.
 */
package com.app.best.utility;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.app.best.wuwexchange.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.regex.Pattern;

public class FormValidator {

    public static boolean isValidEmail(EditText editText) {
        final String email = editText.getText().toString().trim();
        final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;

        // Android's built-in address pattern must match the whole trimmed text, not just part of
        // it.
        boolean isValid = EMAIL_ADDRESS.matcher(email).matches();

        if (!isValid) {
            editText.requestFocus();
        }

        return isValid;
    }

    public static boolean isValidPhone(TextInputEditText editText, String errorMessage) {
        final String phoneNumber = editText.getText().toString().trim();

        // Passes only if PhoneNumberUtils accepts it as a global number and its trimmed length is
        // 4 to 13. So "+911234567890" (13 characters) passes, while "123" fails on length.
        boolean isValid = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) && (phoneNumber.length() >= 4) && (phoneNumber.length() <= 13);

        if (!isValid) {
            editText.requestFocus();
        }

        return isValid;
    }

    /**
     * A bet's stake must be a whole number above 0. Anything else ("", "0", "12.5", "-5") shows
     * the amount_error toast and fails.
     */
    public static boolean isValidStake(Activity activity, String stake) {
        try {
            if (Long.parseLong(stake.trim()) > 0) {
                return true;
            }
        } catch (Exception e) {
            // not a whole number
        }
        // Both parse failures and values of 0 or below end up here.
        Toasts.showShortFailureToast(activity, activity.getString(R.string.amount_error));
        return false;
    }
}
