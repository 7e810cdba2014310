/*
 * Base activity that runs xUtils view injection on itself right after the platform onCreate.
 */
package com.solradex.engine.activity;

import android.app.Activity;
import android.os.Bundle;

import org.xutils.x;

public class LibActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
