/*
 * FragmentActivity version of LibActivity: after the platform onCreate it runs xUtils view
 * injection on itself, so subclasses get their annotated views bound.
 */
package com.solradex.engine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.xutils.x;

@SuppressLint("NewApi")
public class LibFragmentActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
