// Stand-in for Firebase Authentication (FacebookAuthProvider): a credential from a Facebook access
// token; any non-empty token signs in, as "fb:<token>".
package com.google.firebase.auth;

public class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential() {
            @Override
            String idToken() {
                return accessToken == null || accessToken.isEmpty() ? null : "fb:" + accessToken;
            }
        };
    }
}
