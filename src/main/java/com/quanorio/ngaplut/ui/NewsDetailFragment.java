/*
 * Shows one notification's title and text from a JSON object handed over through setData, with a
 * back button that calls back(). onCreateView inflates the layout and finds the text views, then
 * onActivityCreated fills them. setData therefore has to be called before the fragment reaches
 * onActivityCreated.
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.ui.base.BaseFragment;

import org.json.JSONObject;

public class NewsDetailFragment extends BaseFragment {

    TextView txvTitle, txvContent;
    JSONObject data;

    /**
     * Only keeps the reference; the text views are filled later by displayData.
     */
    public void setData(JSONObject data)
    {
        this.data = data;
    }


    @Override
    public void loadData()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        txvTitle = view.findViewById(R.id.txv_title);
        txvContent = view.findViewById(R.id.txv_content);
        ImageButton btnBack = view.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        displayData();
    }

    /**
     * Reads "notification" into the content view and "notification_title" into the title view; it
     * needs the views from onCreateView, so it can't run before that.
     */
    public void displayData()
    {
        txvContent.setText(JSONUtil.getString(data, "notification"));
        txvTitle.setText(JSONUtil.getString(data, "notification_title"));
    }

}
