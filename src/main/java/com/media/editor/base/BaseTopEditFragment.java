/*
 * An abstract base for helper fragments shown above the editor. It holds a static current
 * instance, public locked, visible and ready flags, and key handlers that consume nothing, and it
 * leaves commitTransaction for subclasses to implement.
 */
package com.media.editor.base;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.KeyEventHandler;

/**
 * 主页在编辑时的辅助选项代码
 */
public abstract class BaseTopEditFragment extends Fragment implements KeyEventHandler {
    public static BaseTopEditFragment current;
    public boolean locked = false;
    public boolean visible = false;
    public boolean ready = false;
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public abstract void commitTransaction(FragmentTransaction transaction);
}
