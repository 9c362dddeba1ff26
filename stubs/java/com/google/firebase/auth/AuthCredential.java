// Stand-in for Firebase Authentication (AuthCredential): what a sign-in is made with.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }

    /** The ID token of the account this credential signs in, or null when it is rejected. */
    abstract String idToken();
}
