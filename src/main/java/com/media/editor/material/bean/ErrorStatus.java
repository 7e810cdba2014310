/*
 * Enum of error kinds; URL_ERROR is its only constant.
 */
package com.media.editor.material.bean;

public enum ErrorStatus {
    URL_ERROR;
}
