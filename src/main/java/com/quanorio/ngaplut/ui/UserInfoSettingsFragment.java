/*
 * Lets the user edit the stored name and phone. onCreateView binds the fields and buttons, then
 * onActivityCreated creates BundleService and fills the fields from it. Save validates both
 * values, writes them to storage, then calls registerDevice. On error the earlier values are put
 * back; on success UserInfoObservable is told to reload, and SendInfoFragment reacts to its
 * notifications by refilling its own fields. The back button leaves through back().
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.StringUtil;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.observer.UserInfoObservable;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.base.BaseFragment;

public class UserInfoSettingsFragment extends BaseFragment {

    /**
     * Assigned in onActivityCreated; displayData and the save handler both need it, so neither can
     * work before that call.
     */
    BundleService bundleService;

    EditText edtName;

    EditText edtPhone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bundleService = new BundleService(context);

        displayData();
    }

    /**
     * Needs both the fields from onCreateView and bundleService from onActivityCreated.
     */
    public void displayData() {
        edtName.setText(bundleService.loadUserName());
        edtPhone.setText(bundleService.loadPhone());
    }

    @Override
    public void hideSoftKeyboard() {
        hideSoftKeyboard(edtPhone);
        hideSoftKeyboard(edtName);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_info_settings, container, false);

        edtName = view.findViewById(R.id.edt_name);
        edtPhone = view.findViewById(R.id.edt_phone);

        ImageButton imbBack = view.findViewById(R.id.btn_back);
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        Button btnSave = view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                String userName = edtName.getText().toString().trim();
                String phone = edtPhone.getText().toString().trim();

                // The name is checked before the phone; either one empty shows an alert and
                // returns before any storage write or request.
                if (StringUtil.isNullOrEmpty(userName)) {
                    showAlert("Xin vui lòng nhập tên của bạn");
                    return;
                }

                if (StringUtil.isNullOrEmpty(phone)) {
                    showAlert("Xin vui lòng nhập số điện thoại");
                    return;
                }

                final NetworkService service = new NetworkService(context);

                showWaitingDialog("Đang lưu dữ liệu");
                // Both values are stored before registerDevice runs, and that call receives
                // neither of them as an argument. The earlier ones are kept to put back on failure.
                final String savedUserName = bundleService.loadUserName();
                final String savedPhone = bundleService.loadPhone();
                bundleService.saveUserName(userName);
                bundleService.savePhone(phone);

                service.registerDevice(new IServiceResultHandler() {
                    @Override
                    public void onReceiveResult(ServiceResult result) {
                        // The dialog is closed before branching, so it goes away whatever the
                        // result.
                        hideWaitingDialog();
                        if (result.containsError()) {
                            showAlert("Có lỗi xảy ra khi lưu thông tin của bạn. Vui lòng thử lại sau");
                            // On failure both stored values are put back to what they were before.
                            bundleService.saveUserName(savedUserName);
                            bundleService.savePhone(savedPhone);
                        } else {
                            showAlert("Thông tin của bạn đã được lưu");

                            // Observers are notified only on success, after the new values are
                            // already stored; a failed save restores the old values and notifies
                            // no one.
                            UserInfoObservable.getInstance().reload();
                        }
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void loadData() {

    }
}
