/*
 * Shows the contact settings screen, whose only wired control is a back text view that hides the
 * soft keyboard and then passes the press to the activity's back handling; loadData does nothing.
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.ui.base.BaseFragment;

public class ContactSettingsFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact_settings, container, false);

        TextView txvBack = view.findViewById(R.id.txv_back);
        txvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back so it does not stay open after this
                // screen leaves.
                hideSoftKeyboard();
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void loadData() {

    }
}
