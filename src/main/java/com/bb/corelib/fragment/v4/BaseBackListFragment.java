/*
 * List fragment whose toolbar shows a back button and a centred title, and which hands back
 * presses to an OnBackPressListener built around itself. updateToolbar runs from the resume path
 * and expects the host to be a BaseToolbarActivity and BaseActivity with a toolbar_title view.
 */
package com.bb.corelib.fragment.v4;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bb.corelib.R;
import com.bb.corelib.activity.appcompat.BaseActivity;
import com.bb.corelib.activity.appcompat.BaseToolbarActivity;
import com.bb.corelib.handler.IOnBackPressListener;
import com.bb.corelib.handler.OnBackPressListener;

public abstract  class BaseBackListFragment extends BaseListFragment implements IOnBackPressListener {

    @Override
    public boolean onBackPressed() {
        // A new listener wrapping this fragment is made on each press, and its result is returned
        // unchanged.
        return  new OnBackPressListener(this).onBackPressed();
    }

    @Override
    public void updateToolbar() {
        ((BaseToolbarActivity) getActivity()).showBackButton(true);

        // The casts throw ClassCastException if the host is not a BaseActivity.
        final ActionBar ab = ((BaseActivity) activity).getSupportActionBar();

        final TextView titleView = activity.findViewById(R.id.toolbar_title);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Gives the title a right margin of half the bar height, for example 28 px on a 56 px bar;
        // if the bar is not laid out yet its height is 0 and so is the margin.
        layoutParams.rightMargin = ab.getHeight() / 2;
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);
    }

}
