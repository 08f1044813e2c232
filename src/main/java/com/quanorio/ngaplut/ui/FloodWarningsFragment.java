/*
 * Lists notifications from NetworkService.loadNotifications, and tapping a row opens it in a
 * NewsDetailFragment. The first load is silent and runs from onActivityCreated through loadData,
 * while the reload button shows a waiting dialog. After each successful load, a stored notice id
 * above zero opens the matching item once, and the stored id is then reset to zero. Errors show an
 * alert and leave the list and the stored id as they were.
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.JSONUtil;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.adapter.NewsAdapter;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloodWarningsFragment extends BaseFragment {

    ListView listView;

    /**
     * The list is replaced on each successful load and backs the adapter, so click positions index
     * it directly.
     */
    List<JSONObject> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flood_warnings, container, false);

        listView = view.findViewById(R.id.list_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = dataList.get(position);

                NewsDetailFragment fragment = new NewsDetailFragment();
                fragment.setData(item);
                addFragment(fragment);
            }
        });

        ImageButton btnReload = view.findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(false);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    @Override
    public void loadData() {
        reload(true);
    }

    protected void reload(final boolean silent) {
        NetworkService service = new NetworkService(context);

        if (!silent) showWaitingDialog("Đang tải dữ liệu ...");
        service.loadNotifications(new IServiceResultHandler() {
            @Override
            public void onReceiveResult(ServiceResult result) {
                if (!silent) hideWaitingDialog();

                if (result.containsError()) {
                    showAlert(result.toString());
                }
                else {
                    Object data = result.getData();
                    // Data that is not a JSON array gives an empty list, so the adapter and the
                    // search below still run.
                    if (data instanceof JSONArray) {
                        dataList = JSONUtil.convertJSONArray((JSONArray) data);
                    } else dataList = new ArrayList<>();

                    NewsAdapter adapter = new NewsAdapter(context, dataList);
                    listView.setAdapter(adapter);

                    BundleService bundleService = new BundleService(context);
                    int newNoticeId = bundleService.loadNotifiedNoticeId();

                    // With a stored id of 42, the first item whose "notification_id" is 42 opens,
                    // and the loop stops there.
                    if (newNoticeId > 0) {
                        for (JSONObject item : dataList) {
                            int id = JSONUtil.getInt(item, "notification_id");
                            if (id == newNoticeId) {
                                NewsDetailFragment fragment = new NewsDetailFragment();
                                fragment.setData(item);
                                addFragment(fragment);
                                break;
                            }
                        }
                    }

                    // The reset happens whether or not a match was found, so an id missing from
                    // the list is dropped too.
                    bundleService.saveNotifiedNoticeId(0);
                }
            }
        });
    }
}
