package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In options (the requested id token / server code / email). */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, false);

    public final String idTokenClientId;
    public final String serverClientId;
    public final boolean email;

    GoogleSignInOptions(String idTokenClientId, String serverClientId, boolean email) {
        this.idTokenClientId = idTokenClientId;
        this.serverClientId = serverClientId;
        this.email = email;
    }

    public static final class Builder {
        private String idToken;
        private String serverCode;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            idToken = options.idTokenClientId;
            serverCode = options.serverClientId;
            email = options.email;
        }

        public Builder requestIdToken(String clientId) {
            idToken = clientId;
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverCode = clientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken, serverCode, email);
        }
    }
}
