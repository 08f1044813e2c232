/*
 * Checks ImageUtil.rotateBitmap, which reads a photo file's EXIF orientation to turn the decoded
 * bitmap upright. It also checks ImageUtil.toBase64, whose output decodes back to a JPEG of the
 * same size. Test photos are written to a temporary folder that JUnit deletes after each test.
 */
package com.bb.corelib.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A photo is turned upright by its EXIF orientation and sent as Base64 JPEG. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank 40x20 JPEG, then stamps the given orientation into its EXIF data and saves
     * it, so the tag is the only thing that differs between photos.
     */
    private String photo(int orientation) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void rotatesByTheFilesOrientation() throws Exception {
        String sideways = photo(ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap upright = ImageUtil.rotateBitmap(sideways, BitmapFactory.decodeFile(sideways));
        // A 90 degree turn swaps the sides: 40 wide by 20 high becomes 20 wide by 40 high.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());

        String normal = photo(ExifInterface.ORIENTATION_NORMAL);
        // A normal orientation leaves the bitmap as decoded, still 40 wide.
        assertEquals(40, ImageUtil.rotateBitmap(normal, BitmapFactory.decodeFile(normal)).getWidth());

        // Decoding the Base64 text back into a bitmap gives a height of 40, the rotated size, so
        // toBase64 encoded the upright image.
        byte[] jpeg = Base64.decode(ImageUtil.toBase64(upright), Base64.NO_WRAP);
        assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
    }
}
