package com.nguyenhoanglam.imagepicker.model;

/**
 * Stand-in for nguyenhoanglam's ImagePicker Image (not served): only the type of an unused field
 * in SendInfoFragment, so empty.
 */
public class Image {
}
