/*
 * Stand-in for Firebase Authentication, which is not served here. Nobody is signed in until a
 * credential is given; a Facebook credential then signs in a user whose uid comes from the token.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        currentUser = new FirebaseUser("uid-" + credential.getToken());
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
