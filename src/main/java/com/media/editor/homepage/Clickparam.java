/*
 * Holds a category id and a template id as public fields with plain getters and setters, on top of
 * the NetworkStub base class.
 */
package com.media.editor.homepage;

import app.network2.NetworkStub;

public class Clickparam extends NetworkStub {

    public String categoryId;
    public String templateId;

    public String getCategoryId() {
        return categoryId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
