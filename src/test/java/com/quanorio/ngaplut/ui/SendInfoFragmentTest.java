/*
 * Robolectric tests of the flood report tab. Each test gets fresh local servers through AppLaunch,
 * opens the tab from the bottom navigation, types into the form and answers the photo picker with
 * a generated JPEG before pressing send. The first test reads the report the flood server received
 * and checks its fields, device token and upright photo, then the thanks dialog, the cleared
 * content and the stored name and phone. The second presses send after each field in turn and
 * checks the alerts, that nothing was sent, and that leaving the form removes an observer. alert
 * reads whichever dialog was shown last.
 */
package com.quanorio.ngaplut.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.AppLaunch;
import com.quanorio.ngaplut.MainActivity;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.observer.UserInfoObservable;
import com.quanorio.ngaplut.service.BundleService;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A flood report with name, phone, photo, content and the current location. */
@RunWith(RobolectricTestRunner.class)
public class SendInfoFragmentTest {
    private AppLaunch servers;
    /**
     * Built on the application context, so it reads and writes the same stored values the activity
     * uses.
     */
    private final BundleService bundle = new BundleService(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void reportIsSentThankedClearedAndRemembered() throws Exception {
        // The current location as LocationListener saves a fix.
        bundle.saveCurrentLocation(new LatLng(21.027, 105.838));
        MainActivity main = openSendInfo();
        type(main, R.id.edt_name, "Lan");
        type(main, R.id.edt_phone, "0912345678");
        pickPhoto(main);
        type(main, R.id.edt_content, "Ngập 30 cm");
        main.findViewById(R.id.btn_send).performClick();

        // Returns the first report the flood server records, waiting until one arrives.
        JSONObject sent = AppLaunch.waitFor(() -> servers.flood.messages.isEmpty() ? null : servers.flood.messages.get(0));
        // Six fields are joined with "|" so one assertion shows them all; the coordinates are read
        // as doubles, which print as 21.027 and 105.838.
        assertEquals("Ngập 30 cm|Lan|0912345678|android|21.027|105.838", sent.getString("message") + "|" + sent.getString("messenger_name")
                + "|" + sent.getString("phone") + "|" + sent.getString("os") + "|" + sent.getDouble("lat") + "|" + sent.getDouble("lng"));
        assertEquals(bundle.loadDeviceToken(), sent.getString("device_token"));
        byte[] jpeg = Base64.decode(sent.getString("image"), Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The JPEG was written 4x2 with a 90-degree EXIF orientation, so 2x4 shows the app applied
        // the orientation before encoding.
        assertEquals("rotated upright", "2x4", photo.getWidth() + "x" + photo.getHeight());

        // Waits for the thanks dialog; pressing its positive button is what clears the content
        // field.
        AlertDialog thanks = AppLaunch.waitFor(() -> alert().startsWith("Cảm ơn") ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLaunch.waitFor(() -> ((EditText) main.findViewById(R.id.edt_content)).getText().length() == 0);
        // A sent report also stores the name and phone for later forms.
        assertEquals("Lan 0912345678", bundle.loadUserName() + " " + bundle.loadPhone());
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsAlert() throws Exception {
        MainActivity main = openSendInfo();
        // Send checks the fields in order name, phone, photo, content, so each press shows the
        // alert for the first one still empty.
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Xin vui lòng nhập tên của bạn", alert());
        type(main, R.id.edt_name, "Lan");
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Xin vui lòng nhập số điện thoại của bạn", alert());
        type(main, R.id.edt_phone, "0912345678");
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Xin vui lòng tải ảnh chụp điểm ngập", alert());
        pickPhoto(main);
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Xin vui lòng mô tả về điểm ngập", alert());
        // Not one of the refused presses reached the server.
        assertTrue(servers.flood.messages.isEmpty());

        // the form's end leaves no observer behind
        int observers = UserInfoObservable.getInstance().countObservers();
        // Popping the back stack ends the form, which must unregister its UserInfoObservable
        // observer, leaving one fewer.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(observers - 1, UserInfoObservable.getInstance().countObservers());
    }

    private static MainActivity openSendInfo() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_send_info);
        // The send button exists only once the report fragment's view is attached.
        AppLaunch.waitFor(() -> main.findViewById(R.id.btn_send));
        return main;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the photo button and answers the picker with a 4x2 JPEG whose EXIF turns it 90 degrees. */
    private static void pickPhoto(MainActivity main) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 4x2 bitmap compressed to JPEG at quality 90, so width and height differ and
            // a rotation is visible.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        main.findViewById(R.id.imb_image).performClick();
        // The photo button starts an activity for a result; the shadow records it and the test
        // answers it with the temp file's Uri, which must come as an ACTION_GET_CONTENT request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String alert() {
        // Needs a dialog to have been shown already, since a null latest dialog would throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
