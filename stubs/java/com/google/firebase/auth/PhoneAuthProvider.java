// Stand-in for Firebase Authentication's phone provider. verifyPhoneNumber "sends" a six-digit
// code: it is written to the log under the tag PhoneAuthProvider (where a test or a developer reads
// it, as a user would read the SMS), and onCodeSent follows on the main thread. A number that is
// not "+<digits>" fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final Map<String, String> SENT_CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String number = options.phoneNumber == null ? "" : options.phoneNumber.replace(" ", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!number.matches("\\+\\d{6,15}")) {
                callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                        "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect."));
                return;
            }
            String verificationId = UUID.randomUUID().toString();
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (SENT_CODES) {
                SENT_CODES.put(verificationId, code);
            }
            Log.i("PhoneAuthProvider", "Code for " + number + ": " + code);
            // Only onCodeSent or onVerificationFailed is ever called here; Firebase may also call
            // onVerificationCompleted after instant verification or auto-retrieval, and
            // onCodeAutoRetrievalTimeOut once the timeout passes.
            callbacks.onCodeSent(verificationId, new ForceResendingToken());
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static boolean isSentCode(String verificationId, String code) {
        synchronized (SENT_CODES) {
            return code != null && code.equals(SENT_CODES.get(verificationId));
        }
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
