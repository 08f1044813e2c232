package com.quanorio.ngaplut.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorio.ngaplut.R;

/**
 * Shows the page at the url given to setUrl, which must be called before the view is created.
 */
public class WebFragment extends BaseFragment {

    String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web, container, false);

        WebView webView = view.findViewById(R.id.web_view);
        // Links open inside the page view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        return view;
    }

    @Override
    public void loadData() {

    }
}
