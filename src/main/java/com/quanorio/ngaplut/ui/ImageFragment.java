/*
 * Shows one image in a zoomable PhotoView. The caller passes a JSON object through setData. Once
 * the activity is created, Picasso loads the address in its "camera" field into the view, and the
 * back button leaves the screen.
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bb.corelib.util.JSONUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.ui.base.BaseFragment;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ImageFragment extends BaseFragment {

    PhotoView photoView;
    JSONObject data;

    /**
     * This must be called before the fragment reaches onActivityCreated, because displayData reads
     * data at that point.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_image, container, false);

        photoView = view.findViewById(R.id.photo_view);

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

    public void displayData() {
        // Picasso fetches the image in the background and sets it on photoView when loaded.
        Picasso.with(context).load(JSONUtil.getString(data, "camera")).into(photoView);
    }

    @Override
    public void loadData() {

    }
}
