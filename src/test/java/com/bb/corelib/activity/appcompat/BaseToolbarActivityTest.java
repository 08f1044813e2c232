/*
 * Robolectric test of BaseToolbarActivity. showBackButton(true) must put the back mipmap on the
 * toolbar and centre the title. onBackPressed first asks the fragment from getBackFragment and
 * finishes the screen only when that fragment declines or there is none. ToolbarScreen switches
 * between these cases through two fields that are read on each back press.
 */
package com.bb.corelib.activity.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.bb.corelib.R;
import com.bb.corelib.handler.IOnBackPressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen on BaseToolbarActivity: its back button, and back presses offered to its fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseToolbarActivityTest {

    public static class ToolbarScreen extends BaseToolbarActivity {
        /**
         * Read whenever getBackFragment is called: fragmentHandlesBack is what the listener
         * returns, and noFragment makes the method return null.
         */
        boolean fragmentHandlesBack, noFragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected IOnBackPressListener getBackFragment() {
            // A new lambda on every call, so a change to fragmentHandlesBack between presses takes
            // effect on the next press.
            return noFragment ? null : () -> fragmentHandlesBack;
        }

        @Override
        protected int getToolbarResId() {
            return R.id.toolbar;
        }

        @Override
        protected int getContainerResId() {
            return R.id.container;
        }
    }

    @Test
    public void showsTheBackButtonAndLetsTheFragmentHandleBackFirst() {
        ToolbarScreen screen = Robolectric.setupActivity(ToolbarScreen.class);
        screen.showBackButton(true);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(R.mipmap.back, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) screen.findViewById(R.id.toolbar_title).getLayoutParams();
        assertEquals(Gravity.CENTER, title.gravity);

        screen.fragmentHandlesBack = true;
        screen.onBackPressed();
        // The listener returned true, so the press was consumed and the screen stays open.
        assertFalse(screen.isFinishing());
        screen.fragmentHandlesBack = false;
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // A second screen is needed because the first one is already finishing; with no fragment,
        // the press is expected to finish this one too.
        ToolbarScreen empty = Robolectric.setupActivity(ToolbarScreen.class);
        empty.noFragment = true;
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
