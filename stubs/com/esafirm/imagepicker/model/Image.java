package com.esafirm.imagepicker.model;

/** Stand-in for the esafirm image picker's Image (not served): a picked image's file path. */
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
