/*
 * Launch screen that decides whether the app may continue. It first asks the server for the latest
 * version code. If that code is newer than the built-in one, it shows an update button that opens
 * the Play Store and stops there. Otherwise it loads all data and the colour legend, queues
 * background image downloads, then starts MainActivity and finishes itself. When launched with
 * intent extras, it turns them into JSON and saves a tab index and notice id that MainActivity
 * later reads through BundleService.
 */
package com.quanorio.ngaplut;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.quanorio.ngaplut.handler.ICompletionHandler;
import com.quanorio.ngaplut.observer.TabObservable;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.util.ImageCache;
import com.quanorio.ngaplut.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    NetworkService service;
    BundleService bundleService;
    ProgressBar progressBar;
    Button btnUpdate;
    TextView txvNewversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the splash is
        // laid out without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progress_bar);
        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGooglePlay();
            }
        });
        txvNewversion = findViewById(R.id.txv_new_version);

        service = new NetworkService(getApplicationContext());
        bundleService = new BundleService(getApplicationContext());

        // receive notification here
        Bundle extras = getIntent().getExtras();
        // Extras are present only when the activity is opened with data, such as from a push
        // notification; a plain launch goes straight to checkVersion.
        if (extras != null) {
            JSONObject notification = new JSONObject();
            for (String key : extras.keySet()) {
                try {
                    // JSONObject.wrap converts each extra to a JSON-compatible value; a key whose
                    // put fails is skipped and the remaining keys are still added.
                    notification.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                }
            }

            LogUtil.d(this.getClass(), "Notification received: " + notification.toString());

            String type = JSONUtil.getString(notification, "type");
            String id = JSONUtil.getString(notification, "id");
            int tabIndex;
            // Type "1" selects index 3, the flood warnings tab in MainActivity's mapping; every
            // other type value selects index 1, the actuality tab.
            if ("1".equals(type)) {
                tabIndex = 3; // open tab "Ngập lụt"
            } else {
                // try with any type
                tabIndex = 1;
            }
            bundleService.saveSelectedTabIndex(tabIndex);
            bundleService.saveNotifiedNoticeId(StringUtil.getInt(id));

            // Notifies TabObservable so a MainActivity already observing it reopens the tab just
            // saved.
            TabObservable.getInstance().openTab();
        }
        // The version check runs on every launch, with or without extras, and is the only route to
        // loadData.
        checkVersion();
    }

    private void loadData() {
        // Strict sequence: the legend is requested only after loadAllData completes, and images
        // are queued and MainActivity started only once the legend answer arrives. A failed or
        // non-object legend leaves the saved colours untouched but still continues to the main
        // screen.
        service.loadAllData(new ICompletionHandler() {
            @Override
            public void onComplete() {
                service.loadLegend(new IServiceResultHandler() {
                    @Override
                    public void onReceiveResult(ServiceResult result) {
                        if (!result.containsError()) {
                            Object data = result.getData();
                            if (data instanceof JSONObject) {
                                JSONObject legend = (JSONObject) data;
                                List<JSONObject> rainColors = JSONUtil.getJSONObjectList(legend, "rain_colors");
                                List<JSONObject> floodColors = JSONUtil.getJSONObjectList(legend, "flood_colors");
                                bundleService.saveRainColors(rainColors);
                                bundleService.saveFloodColors(floodColors);
                            }
                        }
                        // loadImages only queues downloads, so showMain runs straight after and
                        // the images keep loading into ImageCache after this activity has
                        // finished.
                        loadImages();
                        showMain();
                    }
                });
            }
        });
    }

    private void checkVersion() {
        service.getVersion(new IServiceResultHandler() {
            @Override
            public void onReceiveResult(ServiceResult result) {
                // Only a strictly newer server version blocks startup; an error result, an empty
                // list, a JSON failure or a non-numeric version_code all fall through to loadData.
                // For example "16" against the local 15 shows the update button, while "15" or
                // "abc" continues loading.
                if (result.containsNoError()) {
                    String val = "1";
                    JSONArray itemList = (JSONArray) result.getData();
                    if (itemList.length() > 0) {
                        try {
                            val = JSONUtil.getString(itemList.getJSONObject(0), "version_code");
                            // Local version code that the server's value is compared against.
                            int versionCodeNow = 15;
                            int versionCodeServer;
                            try {
                                versionCodeServer = Integer.parseInt(val);
                                if (versionCodeServer > versionCodeNow) {
                                    // The progress bar is hidden and the update prompt revealed;
                                    // loadData is not called, so the splash stays here until the
                                    // user leaves.
                                    progressBar.setVisibility(View.INVISIBLE);
                                    txvNewversion.setVisibility(View.VISIBLE);
                                    btnUpdate.setVisibility(View.VISIBLE);
                                } else {
                                    loadData();
                                }
                            } catch (NumberFormatException ex) {
                                loadData();
                            }
                        } catch (JSONException e) {
                            loadData();
                        }
                    } else {
                        loadData();
                    }
                } else {
                    loadData();
                }
            }
        });
    }

    private void showGooglePlay() {
        String packageName = getPackageName();
        try {
            // The market scheme opens the store app directly; if no activity handles it, the
            // store's web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    protected void showMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Calling finish removes the splash from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    protected void loadImages() {
        // For each category, every location's entry in the locations-with-data map is looked up
        // and its camera URL, when present, is downloaded. Downloads run asynchronously; each
        // finished bitmap is stored in the shared ImageCache keyed by Util.md5 of its URL.
        final ImageCache imageCache = ImageCache.getInstance();
        // Images are cached in memory and on disk and scaled exactly to their target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        List<JSONObject> categories = bundleService.loadCategories();
        for (int i = 0; i < categories.size(); i++) {
            JSONObject category = categories.get(i);
            String categoryId = JSONUtil.getString(category, "category_id");
            JSONArray locations = bundleService.loadLocationsByCategoryId(categoryId);
            List<JSONObject> locationList = JSONUtil.convertJSONArray(locations);

            JSONObject dataMap = bundleService.loadLocationsWithDataMap();

            for (int k = 0; k < locationList.size(); k++) {
                JSONObject location = locationList.get(k);
                JSONObject data = JSONUtil.getJSONObject(dataMap, JSONUtil.getString(location, "location_id"));
                final String iconUrl = JSONUtil.getString(data, "camera");
                // Locations whose data entry has no camera URL are skipped.
                if (!StringUtil.isNullOrEmpty(iconUrl)) {
                    ImageLoader.getInstance().loadImage(iconUrl, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            String sumUrl = Util.md5(iconUrl);
                            imageCache.addBitmapToCache(sumUrl, loadedImage);
                        }
                    });
                }
            }
        }
    }

    // ============================ Alert functions
    public final void showAlert(String title, String message, final IAlertHandler handler) {
        // Logs every alert; a title omitted by the shorter overloads is printed as "null".
        LogUtil.d(this.getClass(), title + " : " + message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A null or empty title yields a message-only dialog.
        if (!StringUtil.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Without a handler, OK only dismisses the dialog.
                if (handler != null) {
                    handler.onClose();
                }
            }
        });

        // When the activity is finishing, the dialog is not shown and the handler therefore never
        // runs.
        if (!isFinishing()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public final void showAlert(String message, final IAlertHandler handler) {
        this.showAlert(null, message, handler);
    }

    public final void showAlert(String message) {
        this.showAlert(null, message, null);
    }

    public final void showAlert(String title, String message) {
        this.showAlert(title, message, null);
    }

}
