package com.media.editor.material.bean;

/**
 * A material tag from the server: its id and display name.
 */
public class MediaTagBean {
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
