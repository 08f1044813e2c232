/*
 * Robolectric tests of the settings tab and the screens its menu opens: notification settings, web
 * pages, warning settings, user info and feedback. Each test gets fresh local servers through
 * AppLaunch and launches the main activity; openRow selects the settings tab and taps a menu row.
 * Saved values are checked both in the flood server's recorded device registrations and in the
 * same BundleService storage the app uses, and dialog messages are read through alert. Stopping
 * the flood server shows how a failed registration leaves stored user info alone and withholds the
 * thanks.
 */
package com.quanorio.ngaplut.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.AppLaunch;
import com.quanorio.ngaplut.MainActivity;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.service.BundleService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings menu and the warning, user info and feedback screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private AppLaunch servers;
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
    public void menuOpensNotificationSettingsAndWebPagesAndShowsTheVersion() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        openRow(main, 0);
        // Row 0 opens the system notification settings for this package, and the menu stays on
        // screen.
        Intent system = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(main.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("2.1", ((TextView) main.findViewById(R.id.txv_version)).getText().toString());

        openRow(main, 4);
        // Row 4 opens a web page; the back button returns to the menu before row 5 opens the terms
        // page.
        assertEquals("https://drainage-portal.example", shadowOf((WebView) AppLaunch.waitFor(() -> main.findViewById(R.id.web_view))).getLastLoadedUrl());
        main.findViewById(R.id.btn_back).performClick();
        openRow(main, 5);
        assertEquals("https://drainage-portal.example/dieu-khoan-su-dung", shadowOf((WebView) AppLaunch.waitFor(() -> main.findViewById(R.id.web_view))).getLastLoadedUrl());
    }

    @Test
    public void warningSettingsAreSavedAndRegistered() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        openRow(main, 1);
        Bundle progress = new Bundle();
        // Sets the radius bar to 30 through the accessibility progress action, and 30 is what gets
        // registered.
        progress.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 30);
        main.findViewById(R.id.skb_radius).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, progress);
        // After this click the registered weather warning is 0.
        main.findViewById(R.id.swt_weather).performClick();
        // The from-list maps index i to i:00 and the to-list to (i+1):00: index 6 gives 06:00 and
        // index 21 gives 22:00.
        pickHour(main, R.id.txv_from_time, 6);
        pickHour(main, R.id.txv_to_time, 21);
        main.findViewById(R.id.btn_save).performClick();

        AppLaunch.waitFor(() -> alert().equals("Cấu hình của bạn đã được lưu"));
        // The last registration the flood server recorded is the one this save sent.
        JSONObject device = servers.flood.devices.get(servers.flood.devices.size() - 1);
        assertEquals("30 0 06:00 22:00", device.getInt("warning_radius") + " " + device.getInt("warning_weather")
                + " " + device.getString("warning_from_time") + " " + device.getString("warning_to_time"));
    }

    @Test
    public void hoursOutOfOrderAreRefused() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        openRow(main, 1);
        // The end is set to index 7, i.e. 08:00; picking a start of 09:00 would fall after it and
        // is refused.
        pickHour(main, R.id.txv_to_time, 7);
        pickHour(main, R.id.txv_from_time, 9);
        assertTrue(alert().startsWith("Bạn cần chọn thời gian không muộn hơn so với thời điểm 'Đến'"));
        // Index 5 would set the end to 06:00, before the 07:00 start, so it is refused too.
        pickHour(main, R.id.txv_to_time, 5);
        assertEquals("Bạn cần chọn thời gian không sớm hơn so với thời điểm 'Từ'", alert());
        assertEquals("07:00 08:00", ((TextView) main.findViewById(R.id.txv_from_time)).getText() + " "
                + ((TextView) main.findViewById(R.id.txv_to_time)).getText());
        // Refused picks change neither the fields nor the stored hours.
        assertEquals("07:00 08:00", bundle.loadWarningFromTime() + " " + bundle.loadWarningToTime());
    }

    @Test
    public void userInfoIsSavedRegisteredAndRefillsTheReportForm() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_send_info);
        // The report tab is opened first so its name field exists; saving user info must refill
        // it.
        EditText reportName = AppLaunch.waitFor(() -> main.findViewById(R.id.edt_name));
        openRow(main, 2);
        fill(main, "Lan", "0912345678", null);
        main.findViewById(R.id.btn_save).performClick();

        AppLaunch.waitFor(() -> alert().equals("Thông tin của bạn đã được lưu"));
        // Saving user info registers the device with the new phone.
        assertEquals("0912345678", servers.flood.devices.get(servers.flood.devices.size() - 1).getString("phone"));
        assertEquals("Lan 0912345678", bundle.loadUserName() + " " + bundle.loadPhone());
        assertEquals("Lan", reportName.getText().toString());
    }

    @Test
    public void userInfoRefusesAnEmptyNameOrPhone() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        openRow(main, 2);
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Xin vui lòng nhập tên của bạn", alert());
        fill(main, "Lan", "", null);
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Xin vui lòng nhập số điện thoại", alert());
    }

    @Test
    public void aFailedRegistrationKeepsTheEarlierUserInfoAndThanksNoOne() throws Exception {
        bundle.saveUserName("Mai");
        bundle.savePhone("0987654321");
        MainActivity main = AppLaunch.launch(null).get();
        // With the flood server stopped, the save that follows fails.
        servers.flood.stop();
        openRow(main, 2);
        fill(main, "Lan", "0912345678", null);
        main.findViewById(R.id.btn_save).performClick();
        AppLaunch.waitFor(() -> alert().startsWith("Có lỗi xảy ra"));
        // The failed save leaves the earlier name and phone stored.
        assertEquals("Mai 0987654321", bundle.loadUserName() + " " + bundle.loadPhone());

        openRow(main, 3);
        fill(main, "Lan", "0912345678", "Cần thêm điểm đo ở Cầu Giấy");
        main.findViewById(R.id.btn_save).performClick();
        String answer = AppLaunch.waitFor(() -> alert().isEmpty() ? null : alert()); // the waiting dialog shows no text here
        assertFalse(answer.startsWith("Cảm ơn"));
    }

    @Test
    public void feedbackIsSavedAndSent() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        openRow(main, 3);
        fill(main, "Lan", "0912345678", "Cần thêm điểm đo ở Cầu Giấy");
        main.findViewById(R.id.btn_save).performClick();

        AppLaunch.waitFor(() -> alert().startsWith("Cảm ơn bạn đã gửi thông tin góp ý"));
        assertEquals("0912345678", servers.flood.devices.get(servers.flood.devices.size() - 1).getString("phone"));
        assertEquals("Lan 0912345678", bundle.loadUserName() + " " + bundle.loadPhone());
    }

    @Test
    public void feedbackRefusesEachEmptyField() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        openRow(main, 3);
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Xin vui lòng nhập tên của bạn", alert());
        // With both the phone and the content empty, the phone alert comes first.
        fill(main, "Lan", "", "");
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Xin vui lòng nhập số điện thoại", alert());
        // Content of one space is refused like empty content.
        fill(main, "Lan", "0912345678", " ");
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Xin vui lòng nhập nội dung góp ý", alert());
    }

    /** The settings tab, then a tap on a row of its menu. */
    private static void openRow(MainActivity main, int row) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        // Waits for the menu list and its adapter, since the tab switch builds them
        // asynchronously.
        ListView menu = AppLaunch.waitFor(() -> {
            ListView view = main.findViewById(R.id.lsv_menu);
            return view != null && view.getAdapter() != null ? view : null;
        });
        // The row's own view is passed with the click, so the handler gets a real view.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Every row but 0 replaces the menu screen, so the wait is for lsv_menu to go; row 0 opens
        // the system settings and leaves the menu in place.
        AppLaunch.waitFor(() -> row == 0 || main.findViewById(R.id.lsv_menu) == null);
    }

    private static void pickHour(MainActivity main, int field, int index) {
        main.findViewById(field).performClick();
        // The time field opens a list dialog, and the index is the item tapped in it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void fill(MainActivity main, String name, String phone, String content) {
        ((EditText) main.findViewById(R.id.edt_name)).setText(name);
        ((EditText) main.findViewById(R.id.edt_phone)).setText(phone);
        // A null content leaves the content field untouched, as the user info screens are filled.
        if (content != null) ((EditText) main.findViewById(R.id.edt_content)).setText(content);
    }

    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
