package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the Google sign-in page: returns the account it was started with. */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
