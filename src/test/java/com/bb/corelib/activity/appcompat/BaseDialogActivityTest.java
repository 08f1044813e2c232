/*
 * Robolectric test of BaseDialogActivity's navigation icon. The first fragment, from getFragment,
 * gets the close icon. A deeper fragment gets the back icon and its title, and dismissing it
 * brings back the close icon. A back press with only the first fragment left finishes the
 * activity. navIcon reads the drawable resource the toolbar icon was built from, so the assertions
 * compare resource ids.
 */
package com.bb.corelib.activity.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bb.corelib.R;
import com.bb.corelib.fragment.v4.BaseFragment;
import com.bb.corelib.handler.IOnBackPressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A dialog-like screen on BaseDialogActivity, with its fragments' close and back icons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDialogActivityTest {

    /**
     * A BaseFragment with an empty updateToolbar, which is enough to place it on the stack.
     */
    public static class Page extends BaseFragment {
        @Override
        public void updateToolbar() {
        }
    }

    public static class DialogScreen extends BaseDialogActivity {
        /**
         * Created along with the screen and returned by getFragment, so the test can check that
         * setup added it.
         */
        final Page first = new Page();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected IOnBackPressListener getBackFragment() {
            // Returns null, so no fragment is offered the back press first; the final back press
            // in the test then finishes the screen.
            return null;
        }

        @Override
        protected BaseFragment getFragment() {
            return first;
        }

        @Override
        protected int getNavBackResId() {
            return R.mipmap.back;
        }

        @Override
        protected int getNavCloseResId() {
            // The close icon uses the drawer mipmap; the test only needs it to differ from the
            // back icon.
            return R.mipmap.ic_drawer;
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

    private static int navIcon(DialogScreen screen) {
        return shadowOf(screen.getToolbar().getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void showsCloseOnTheFirstFragmentAndBackOnDeeperOnes() {
        DialogScreen screen = Robolectric.setupActivity(DialogScreen.class);
        assertTrue(screen.first.isAdded());
        assertEquals(R.mipmap.ic_drawer, navIcon(screen));

        Page second = new Page();
        // Links the fragment to the screen before it is added; after this, second.getToolbar() is
        // expected to return the screen's own toolbar.
        second.setDialogActivityHandler(screen);
        screen.addFragment(second, "Details");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(screen.getToolbar(), second.getToolbar());
        assertEquals("Details", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(R.mipmap.back, navIcon(screen));

        // The test expects dismiss(true) to return true and the fragment to be gone after idling,
        // with the close icon back once only the first fragment remains.
        assertTrue(second.dismiss(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isAdded());
        assertEquals(R.mipmap.ic_drawer, navIcon(screen));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
