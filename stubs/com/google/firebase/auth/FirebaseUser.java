// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth, not served here): the app
// only checks whether there is a signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
