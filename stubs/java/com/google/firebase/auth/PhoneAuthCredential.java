// Stand-in for Firebase Authentication (PhoneAuthCredential): a verification id and the code typed
// for it; only the code that verification sent is accepted, once.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    @Override
    String idToken() {
        String phoneNumber = PhoneAuthProvider.verifiedNumber(verificationId, code);
        return phoneNumber == null ? null : "phone:" + phoneNumber;
    }
}
