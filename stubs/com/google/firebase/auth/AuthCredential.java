/*
 * Stand-in for a Firebase sign-in credential: the provider's token.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String token;

    AuthCredential(String token) {
        this.token = token;
    }

    String getToken() {
        return token;
    }
}
