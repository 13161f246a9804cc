// Stand-in for Firebase Authentication's bad-credential / bad-number error.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        // errorCode is dropped here; Firebase keeps it for getErrorCode().
        super(message);
    }
}
