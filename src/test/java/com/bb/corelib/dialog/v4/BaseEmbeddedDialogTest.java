/*
 * Drives a dialog that hosts its own fragment stack through Robolectric. A Picker dialog shows a
 * Page, pages push further pages onto the dialog, and the toolbar's navigation icon switches
 * between the close and back drawables as the stack depth changes. After each step the main looper
 * is idled so that posted fragment transactions run before the assertions. The second test
 * recreates the host activity and finds the restored dialog by its class-name tag, to check that
 * the pushed page and the back icon survive.
 */
package com.bb.corelib.dialog.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bb.corelib.R;
import com.bb.corelib.fragment.v4.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A dialog with its own fragment stack, as a fragment shown in it uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseEmbeddedDialogTest {

    public static class Page extends BaseFragment {
        @Override
        public void updateToolbar() {
        }
    }

    public static class Picker extends BaseEmbeddedDialog {
        /**
         * Created once per Picker and returned from getFragment, so the test can reach the first
         * page through this field.
         */
        final Page first = new Page();
        /**
         * Set by onClose, which lets the test see that dismissing the last page closed the dialog.
         */
        boolean closed;

        @Override
        protected int getLayoutResId() {
            return R.layout.activity_dialog_base;
        }

        @Override
        public BaseFragment getFragment() {
            // Linking the page to this dialog is what lets addFragmentOnDialog and dismiss, called
            // on the page, work on the dialog's stack.
            first.setEmbeddedDialogHandler(this);
            return first;
        }

        @Override
        protected int getFragmentContentResId() {
            return R.id.container;
        }

        @Override
        protected int getToolbarResId() {
            return R.id.toolbar;
        }

        @Override
        protected int getTitleResId() {
            return R.string.app_name;
        }

        @Override
        protected int getNavBackResId() {
            return R.mipmap.back;
        }

        @Override
        protected int getCloseResId() {
            return R.mipmap.ic_drawer;
        }

        @Override
        protected void onClose() {
            closed = true;
        }
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the toolbar's navigation icon
     * was created from, so icons can be compared by id.
     */
    private static int navIcon(Picker picker) {
        return shadowOf(picker.getToolbar().getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void stacksFragmentsAndClosesWhenTheLastGoesBack() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        Picker picker = new Picker();
        picker.show(host.getSupportFragmentManager());
        // The transactions behind show are posted, and idling the looper commits them before
        // isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.first.isAdded());
        assertEquals(host.getString(R.string.app_name), picker.getToolbar().getTitle().toString());
        // With only the first page on the stack, the icon is the close drawable.
        assertEquals(R.mipmap.ic_drawer, navIcon(picker));

        Page second = new Page();
        picker.first.addFragmentOnDialog(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isAdded());
        assertEquals(R.mipmap.back, navIcon(picker));

        // Dismissing the pushed page pops back to the first page and brings back the close icon.
        second.dismiss(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isAdded());
        assertTrue(picker.first.isAdded());
        assertEquals(R.mipmap.ic_drawer, navIcon(picker));

        // The bottom page has nothing to go back to, so dismissing it closes the dialog itself and
        // onClose runs.
        picker.first.dismiss(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.closed);
        assertFalse(picker.isAdded());
    }

    @Test
    public void aRecreatedDialogKeepsTheDeeperPageAndItsBackIcon() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Picker picker = new Picker();
        picker.show(host.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        picker.first.addFragmentOnDialog(new Page());
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation rebuilds the activity and its fragments, and the lookup below finds the new
        // Picker only if show tagged it with its class name.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Picker restored = (Picker) host.get().getSupportFragmentManager().findFragmentByTag(Picker.class.getName());
        assertEquals(R.mipmap.back, navIcon(restored));
        // Exactly one child back-stack entry stands for the single page pushed above the first
        // one.
        assertEquals(1, restored.getChildFragmentManager().getBackStackEntryCount());
    }
}
