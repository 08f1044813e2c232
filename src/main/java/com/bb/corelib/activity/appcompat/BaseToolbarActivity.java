/*
 * Gives activities a toolbar layout whose toolbar serves as the action bar, titled with the app
 * name. It toggles a back navigation icon while keeping the title centred, and offers Back to a
 * fragment before the default handling runs.
 */
package com.bb.corelib.activity.appcompat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bb.corelib.R;
import com.bb.corelib.handler.IOnBackPressListener;

import java.util.Stack;

public abstract class BaseToolbarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the fragment stack and manager fields inherited from BaseActivity once
        // super.onCreate has returned.
        fragmentStack = new Stack<>();
        fragmentManager = getSupportFragmentManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout, the action bar is left untouched.
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }

    @Override
    protected View getFullView() {
        // Inflated with no parent, so the root's XML layout parameters are not applied.
        return getLayoutInflater().inflate(R.layout.activity_base_toolbar, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void showBackButton(boolean visible) {
        // Assumes the toolbar exists. The back icon calls onBackPressed, so tapping it goes
        // through the same fragment check as the hardware Back key.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(visible) {
            toolbar.setNavigationIcon(R.mipmap.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // set margin so title text is centered
            TextView title = findViewById(R.id.toolbar_title);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(layoutParams);
            // A right margin of half the action bar height narrows the space the title is centred
            // in. For example, a height of 56 px gives a 28 px margin, which moves the title 14 px
            // left to offset the navigation icon.
            titleLayoutParams.rightMargin = getSupportActionBar().getHeight() / 2;
            titleLayoutParams.gravity = Gravity.CENTER;
            title.setLayoutParams(titleLayoutParams);
        }
        else {
            toolbar.setNavigationIcon(null);

            TextView title = findViewById(R.id.toolbar_title);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(layoutParams);
            // With no icon, the margin is reset so the title centres across the full width.
            titleLayoutParams.rightMargin = 0;
            titleLayoutParams.gravity = Gravity.CENTER;
            title.setLayoutParams(titleLayoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets Back first, and true means it handled it. When getBackFragment returns
        // null, Back goes on to the stack handling.
        IOnBackPressListener backFragment = getBackFragment();
        if((backFragment == null) || !backFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * May return null when no fragment should see Back first.
     */
    protected abstract IOnBackPressListener getBackFragment();
}
