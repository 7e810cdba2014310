package com.media.editor.material.bean;

/**
 * A category of decoration materials from the server.
 */
public class DecorateClassifyBean {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
