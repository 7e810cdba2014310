/*
 * Serializable row model for the language list: a numeric language code, its display text, and
 * whether it is the current setting.
 */
package com.ixtedex.master.language;

import java.io.Serializable;

public class LanguageItem implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = 3259134436687979739L;

    /**
     * Matches the values from LocaleUtil.getLanguageSetting, 0 to 4 in LanguageSelectActivity.
     */
    public int code;
    public String languageText;
    public boolean selected;

    @Override
    public String toString() {
        return "LanguageItem{" +
                "code=" + code +
                ", languageText='" + languageText + '\'' +
                ", selected=" + selected +
                '}';
    }

    public LanguageItem(int code, String languageText, boolean selected) {
        this.code = code;
        this.languageText = languageText;
        this.selected = selected;
    }

    public LanguageItem() {
    }
}
