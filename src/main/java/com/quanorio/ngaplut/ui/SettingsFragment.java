/*
 * Shows the settings menu as a list of six JSONObject entries, each with a "name" string and an
 * "icon" drawable resource id, drawn by SettingAdapter. onCreateView binds the list and version
 * label. onActivityCreated then builds the menu, once per fragment instance, and attaches a new
 * adapter and click listener. A tap on position 0 opens the system notification settings for this
 * app, and taps on positions 1 to 5 push a fragment through addFragment. Click positions map to
 * entries only by their order in initMenuList, so reordering that list changes what each row
 * opens.
 */
package com.quanorio.ngaplut.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.adapter.SettingAdapter;
import com.quanorio.ngaplut.ui.base.BaseFragment;
import com.quanorio.ngaplut.ui.base.WebFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingsFragment extends BaseFragment {

    ArrayAdapter<JSONObject> adapter;

    ImageView imvTest;

    ListView listView;

    List<JSONObject> menuList = new ArrayList<>();

    /**
     * Set after the first initMenuList call, so a recreated view reuses the existing menuList
     * instead of rebuilding it.
     */
    boolean flagInitMenuList = false;



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Neither parameter is stored; the fragment gets an empty arguments Bundle.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (flagInitMenuList == false) {
            initMenuList();

            flagInitMenuList = true;
        }

        // A new adapter is made on each call because onCreateView supplies a new ListView, but it
        // wraps the same menuList.
        adapter = new SettingAdapter(context, menuList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Positions follow the order of menuList built in initMenuList()
                switch (pos) {
                    case 0: {
                        // Opens the system notification settings page for this package, identified
                        // by EXTRA_APP_PACKAGE.
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        startActivity(intent);

                        break;
                    }
                    case 1: {
                        WarningSettingsFragment fragment = new WarningSettingsFragment();
                        addFragment(fragment);

                        break;
                    }
                    case 2: {
                        UserInfoSettingsFragment fragment = new UserInfoSettingsFragment();
                        addFragment(fragment);

                        break;
                    }
                    case 3: {
                        FeedbackFragment fragment = new FeedbackFragment();
                        addFragment(fragment);

                        break;
                    }
                    case 4: {
                        // Positions 4 and 5 both open a WebFragment; only the page given to setUrl
                        // differs.
                        WebFragment fragment = new WebFragment();
                        fragment.setUrl("https://drainage-portal.example");
                        addFragment(fragment);

                        break;
                    }
                    case 5: {
                        WebFragment fragment = new WebFragment();
                        fragment.setUrl("https://drainage-portal.example/dieu-khoan-su-dung");
                        addFragment(fragment);

                        break;
                    }
                }
            }
        });
    }

    /**
     * Each entry holds the localized menu label under "name" and a drawable resource int under
     * "icon".
     */
    private void initMenuList() {
        JSONObject notificatonObj = new JSONObject();
        JSONUtil.put(notificatonObj, "name", context.getString(R.string.menu_notification));
        JSONUtil.put(notificatonObj, "icon", R.drawable.notification);

        JSONObject floodAlertObj = new JSONObject();
        JSONUtil.put(floodAlertObj, "name", context.getString(R.string.menu_warning));
        JSONUtil.put(floodAlertObj, "icon", R.drawable.tab_settings);

        JSONObject userInfoObj = new JSONObject();
        JSONUtil.put(userInfoObj, "name", context.getString(R.string.menu_user_info));
        JSONUtil.put(userInfoObj, "icon", R.drawable.user);

        JSONObject feedbackObj = new JSONObject();
        JSONUtil.put(feedbackObj, "name", context.getString(R.string.menu_feedback));
        JSONUtil.put(feedbackObj, "icon", R.drawable.edit);

        JSONObject contactObj = new JSONObject();
        JSONUtil.put(contactObj, "name", context.getString(R.string.menu_contact));
        JSONUtil.put(contactObj, "icon", R.drawable.phone);

        JSONObject termOfUseObj = new JSONObject();
        JSONUtil.put(termOfUseObj, "name", context.getString(R.string.menu_term_condition));
        JSONUtil.put(termOfUseObj, "icon", R.drawable.doc_tc);

        // Clearing first keeps a repeated call from appending a second set of six entries.
        menuList.clear();

        menuList.add(notificatonObj);
        menuList.add(floodAlertObj);
        menuList.add(userInfoObj);
        menuList.add(feedbackObj);
        menuList.add(contactObj);
        menuList.add(termOfUseObj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_settings, container, false);

        listView = view.findViewById(R.id.lsv_menu);

        imvTest = view.findViewById(R.id.imv_test);

        TextView txvVersion = view.findViewById(R.id.txv_version);
        // The version label is fixed text here, not read from the installed package.
        txvVersion.setText("2.1");

        return view;
    }

    @Override
    public void loadData() {

    }
}
