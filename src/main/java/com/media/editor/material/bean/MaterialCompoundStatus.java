package com.media.editor.material.bean;

/**
 * Inserting a constant before others changes their ordinal() values.
 */
public enum  MaterialCompoundStatus {
    //首次预览状态下确认
    PREVIEW_CONFIRM,
    //非首次预览状态，未进行操作状态下确认
    PREVIEW_CONFIRM_NOMODIFY,
    //非首次预览状态，进行了操作状态下确定
    PREVIEW_CONFIRM_MODIFY,
    //预览状态(播放未确认状态)，点击返回
    PREVIEW,
    //直接进入时的确定
    CONFIRM,
    //直接进入时的取消
    CANCEL,
    //删除状态时的确定
    DELETE,
    //更改时的确定
    CHANGE,
    RESHOW,
    OPERATE_CANCEL,
    OPERATE_ADD,
    UNSELECT
}
