/*
 * Shows a feedback form with name, phone and content fields. Name and phone are prefilled from
 * BundleService once the activity is created, after onCreateView has found the fields. On save,
 * the three trimmed fields are checked in order and the first empty one stops the save with an
 * alert. Otherwise name and phone are stored, a waiting dialog is shown and a NetworkService
 * request is sent, and its result decides which alert appears.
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
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.base.BaseFragment;

public class FeedbackFragment extends BaseFragment {

    EditText edtName, edtPhone, edtContent;
    BundleService bundleService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // displayData reads from this service, so it has to be created first.
        bundleService = new BundleService(context);

        displayData();

    }

    public void displayData() {
        edtName.setText(bundleService.loadUserName());
        edtPhone.setText(bundleService.loadPhone());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);

        edtName = view.findViewById(R.id.edt_name);
        edtPhone = view.findViewById(R.id.edt_phone);
        edtContent = view.findViewById(R.id.edt_content);

        ImageButton btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        Button btnSave = view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                // triggers the alert.
                String name = edtName.getText().toString().trim();
                String phone = edtPhone.getText().toString().trim();
                String content = edtContent.getText().toString().trim();

                if (StringUtil.isNullOrEmpty(name)) {
                    showAlert("Xin vui lòng nhập tên của bạn");
                    return;
                }

                if (StringUtil.isNullOrEmpty(phone)) {
                    showAlert("Xin vui lòng nhập số điện thoại");
                    return;
                }

                if (StringUtil.isNullOrEmpty(content)) {
                    showAlert("Xin vui lòng nhập nội dung góp ý");
                    return;
                }

                NetworkService service = new NetworkService(context);
                showWaitingDialog("Đang gửi dữ liệu..");

                // Name and phone are stored before the request, so they prefill the form next time
                // even if the request fails.
                bundleService.saveUserName(name);
                bundleService.savePhone(phone);

                service.registerDevice(new IServiceResultHandler() {
                    @Override
                    public void onReceiveResult(ServiceResult result) {
                        // A failed request shows its error; only a success gets the thank-you.
                        hideWaitingDialog();

                        if (result.containsError()) {
                            showAlert(result.toString());
                        } else {
                            showAlert("Cảm ơn bạn đã gửi thông tin góp ý. Chúng tôi sẽ liên hệ sớm với bạn");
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
