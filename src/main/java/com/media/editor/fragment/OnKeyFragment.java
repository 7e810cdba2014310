package com.media.editor.fragment;

import androidx.fragment.app.Fragment;

import app.fragment.KeyEventHandler;

/**
 * Fragment基类，实现按键事件处理接口
 */
public abstract class OnKeyFragment extends Fragment implements KeyEventHandler {

}
