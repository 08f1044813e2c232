package com.esafirm.imagepicker.features;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the esafirm image picker's ImagePicker (not served by any registry). It opens the
 * system's picker (ACTION_GET_CONTENT for image/*) for the fragment's result; that picker browses
 * folders itself and returns one image, so folderMode and single change nothing. getImages reads the
 * result's data Uri back as one Image whose path is the Uri's path.
 */
public class ImagePicker {
    private final Fragment fragment;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** An ArrayList with the picked image, empty when the result carries no Uri. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        Uri uri = data.getData();
        if (uri != null) images.add(new Image(uri.getPath()));
        return images;
    }
}
