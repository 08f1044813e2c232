/*
 * Collects a flood report (name, phone, one photo and a description), adds the stored current
 * location and posts it as JSON through NetworkService.sendFloodInfo. A photo comes from
 * ImagePicker in onActivityResult, is decoded, rotated, shown on the image button and kept as a
 * base64 string, which the send handler requires. Name and phone are prefilled from BundleService
 * by loadData, which runs after the activity is created and again on every UserInfoObservable
 * notification. onCreateView must run before onActivityCreated, because the map setup uses the
 * inflated view and the send handler uses the bundleService assigned there.
 */
package com.quanorio.ngaplut.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.CollectionUtil;
import com.bb.corelib.util.ImageUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.StringUtil;
import com.esafirm.imagepicker.features.ImagePicker;
import com.google.android.gms.maps.model.LatLng;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.observer.UserInfoObservable;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.base.BaseMapFragment;
import com.quanorio.ngaplut.util.TouchUpRedirectLayout;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class SendInfoFragment extends BaseMapFragment implements Observer {

    ImageButton imbImage;

    EditText edtContent;

    EditText edtName;

    EditText edtPhone;

    /**
     * Encoded photo: null until an image is picked, and set back to null after a successful send,
     * so each report needs a freshly picked photo.
     */
    String base64;

    private NetworkService service;

    /**
     * Registration happens at construction, before any view exists, so update() and loadData() can
     * be reached while the EditText fields are still null.
     */
    public SendInfoFragment() {
        UserInfoObservable.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_send_info, container, false);

        edtContent = view.findViewById(R.id.edt_content);
        edtName = view.findViewById(R.id.edt_name);
        edtPhone = view.findViewById(R.id.edt_phone);

        Button btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                String name = edtName.getText().toString().trim();
                String phone = edtPhone.getText().toString().trim();
                final String content = edtContent.getText().toString().trim();

                // The checks run in the order name, phone, photo, description, and the first empty
                // one shows an alert and returns before anything is sent, so one tap yields at
                // most one message.
                if (StringUtil.isNullOrEmpty(name)) {
                    showAlert("Xin vui lòng nhập tên của bạn");
                    return;
                }

                if (StringUtil.isNullOrEmpty(phone)) {
                    showAlert("Xin vui lòng nhập số điện thoại của bạn");
                    return;
                }

                if (StringUtil.isNullOrEmpty(base64)) {
                    showAlert("Xin vui lòng tải ảnh chụp điểm ngập");
                    return;
                }

                if (StringUtil.isNullOrEmpty(content)) {
                    showAlert("Xin vui lòng mô tả về điểm ngập");
                    return;
                }

                // A new NetworkService is created for every send, replacing the one made in
                // onActivityCreated.
                service = new NetworkService(context);
                showWaitingDialog("Đang gửi dữ liệu ...");

                JSONObject jObj = new JSONObject();
                JSONUtil.put(jObj, "message", content);
                JSONUtil.put(jObj, "messenger_name", name);
                JSONUtil.put(jObj, "phone", phone);
                JSONUtil.put(jObj, "device_token", bundleService.loadDeviceToken());
                JSONUtil.put(jObj, "os", "android");
                JSONUtil.put(jObj, "image", base64);

                // The position comes from the location stored in BundleService at the moment of
                // sending, not from where the map camera is, and is added as two numeric fields.
                LatLng latLng = bundleService.loadCurrentLocation();
                double lat = latLng.latitude;
                double lng = latLng.longitude;
                JSONUtil.put(jObj, "lat", lat);
                JSONUtil.put(jObj, "lng", lng);

                service.sendFloodInfo(jObj, new IServiceResultHandler() {
                    @Override
                    public void onReceiveResult(ServiceResult result) {
                        // The waiting dialog is closed first, so it goes away on both the error
                        // and the success branch.
                        hideWaitingDialog();
                        if (result.containsError()) {
                            showAlert(result.toString());
                        } else {
                            // Name and phone are stored only after a successful send, so a failed
                            // send leaves the stored values, and the next prefill, unchanged.
                            bundleService.saveUserName(name);
                            bundleService.savePhone(phone);

                            // The form is reset only when the alert is closed; the photo and
                            // description are cleared while name and phone stay in their fields
                            // for the next report.
                            showAlert("Cảm ơn bạn đã gửi thông tin về điểm ngập cho chúng tôi", new IAlertHandler() {
                                @Override
                                public void onClose() {
                                    imbImage.setImageDrawable(context.getResources().getDrawable(R.drawable.photo));

                                    base64 = null;

                                    edtContent.setText(null);
                                }
                            });
                        }
                    }
                });
            }
        });

        Button btnCurrentLocation = view.findViewById(R.id.btn_current_location);
        btnCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDefaultLocation();
            }
        });

        imbImage = view.findViewById(R.id.imb_image);
        imbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // The observable outlives the fragment, so the registration made at construction ends here.
        UserInfoObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Only notifications from UserInfoObservable refill the fields; the argument is ignored and
     * the fields are reloaded from storage.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof UserInfoObservable) {
            loadData();
        }
    }


    /**
     * After the base map setup, the touch wrapper is pointed at map_view and given this fragment
     * as its map event handler; the map callbacks below are empty, so these events change nothing
     * here.
     */
    @Override
    protected void initMap(View view, Bundle savedInstanceState, boolean requestLocationPermission) {
        super.initMap(view, savedInstanceState, requestLocationPermission);

        TouchUpRedirectLayout touchUpRedirectLayout = view.findViewById(R.id.touch_wrapper);
        touchUpRedirectLayout.setTargetViewId(R.id.map_view);
        touchUpRedirectLayout.setMapEventHandler(this);
    }

    /**
     * The services are created before initMap and loadData run, and the view passed to initMap is
     * the one inflated in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        service = new NetworkService(context);
        bundleService = new BundleService(context);

        initMap(view, savedInstanceState, true);

        loadData();
    }

    @Override
    public void hideSoftKeyboard() {
        hideSoftKeyboard(edtContent);
        hideSoftKeyboard(edtPhone);
        hideSoftKeyboard(edtName);
    }

    /**
     * Uses its own BundleService rather than the field, and each field is null-checked because a
     * notification can arrive before onCreateView has bound the views.
     */
    @Override
    public void loadData() {
        BundleService bundleService = new BundleService(context);

        String userName = bundleService.loadUserName();
        String phone = bundleService.loadPhone();

        if (edtPhone != null) {
            edtPhone.setText(phone);
        }

        if (edtName != null) {
            edtName.setText(userName);
        }
    }

    /**
     * This code is the one onActivityResult compares against, so any picker started with another
     * code would be ignored.
     */
    protected int REQUEST_CODE_PICKER = 100;
    protected int tag;
    protected ArrayList<Image> images = new ArrayList<>();

    /**
     * Opens the picker in folder mode for a single image; the result arrives in onActivityResult.
     */
    protected void pickImage() {
        ImagePicker.create(this)
                .folderMode(true)
                .single()
                .start(REQUEST_CODE_PICKER);
    }

    /**
     * Same picker as pickImage(), but stores the given tag in the field first.
     */
    protected void pickImage(int tag) {
        this.tag = tag;
        ImagePicker.create(this)
                .folderMode(true)
                .single()
                .start(REQUEST_CODE_PICKER);
    }

    /**
     * Acts only for request code 100 with RESULT_OK and non-null data; only the first returned
     * image is used, decoded from its path and passed with that path to ImageUtil.rotateBitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<com.esafirm.imagepicker.model.Image> images = (ArrayList<com.esafirm.imagepicker.model.Image>) ImagePicker.getImages(data);
            if (!CollectionUtil.isNullOrEmpty(images)) {
                String imagePath = images.get(0).getPath();

                Bitmap bitmap = ImageUtil.rotateBitmap(imagePath, BitmapFactory.decodeFile(imagePath));
                saveImage(bitmap);
            }
        }
    }

    /**
     * The preview and base64 are always set together here, so the photo shown matches the one that
     * will be sent.
     */
    protected void saveImage(Bitmap bitmap) {
        imbImage.setImageBitmap(bitmap);

        base64 = ImageUtil.toBase64(bitmap);
    }




    @Override
    public void updateToolbar() {
    }

    @Override
    protected float getZoomLevel() {
        // Initial camera zoom level for this fragment's map.
        return 12;
    }

    @Override
    protected boolean isZoomEnabled() {
        return true;
    }

    @Override
    protected void onMapInitialized() {
    }

    @Override
    public void onMapClick() {

    }

    @Override
    public void onMapStartZoom() {

    }

    @Override
    public void onMapStartMove() {

    }

    @Override
    public void onMapEndMove(LatLng latLng) {

    }
}
