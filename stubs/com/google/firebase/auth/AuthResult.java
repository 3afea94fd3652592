// Stand-in for Firebase Authentication's AuthResult (firebase-auth, not served here): the app
// only uses it as a type.
package com.google.firebase.auth;

public interface AuthResult {
}
