/*
 * Robolectric test of BaseNavigationDrawerActivity through DrawerScreen, which fills the drawer
 * with three rows (Map, a separator, and Settings with a coloured badge) and shows a default
 * fragment. The test checks the rows as drawn. It then clicks Settings with the drawer open and
 * expects the screen to receive that menu, retitle the toolbar and close the drawer. Finally,
 * showing the back button must lock the drawer closed.
 */
package com.bb.corelib.activity.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bb.corelib.R;
import com.bb.corelib.fragment.NavigationDrawerFragment;
import com.bb.corelib.menu.BaseMenu;
import com.bb.corelib.menu.BaseMenuAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen on BaseNavigationDrawerActivity, its drawer menu and its content fragments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseNavigationDrawerActivityTest {

    public static class DrawerScreen extends BaseNavigationDrawerActivity {
        /**
         * The last menu passed to onNavigationDrawerItemSelected, read by the test after the
         * click.
         */
        BaseMenu selected;

        @Override
        protected void setupNavigationDrawerFragment(NavigationDrawerFragment navigationDrawerFragment) {
            BaseMenu separator = new BaseMenu();
            separator.setSeparator(true);
            // Row 0 is Map with id 1, row 1 is the separator and row 2 is Settings with id 2. The
            // test compares row 2's badge text colour with colorAccent, the last argument here.
            adapter = new BaseMenuAdapter(this, 0, Arrays.asList(new BaseMenu("Map", 1, R.mipmap.back), separator, new BaseMenu("Settings", 2, 0, true, 3, R.color.colorAccent)));
            navigationDrawerFragment.setMenuAdapter(adapter);
            // Called here so the default fragment is already on the back stack when setup ends;
            // the test expects exactly one entry.
            showDefaultScreen();
        }

        @Override
        public void showDefaultScreen() {
            addFragment(new Fragment(), R.id.container);
        }

        @Override
        public void onNavigationDrawerItemSelected(BaseMenu menu) {
            selected = menu;
            changeActionBarTitle(menu.getName());
        }
    }

    @Test
    public void aChosenMenuRowClosesTheDrawerAndReachesTheScreen() {
        // The customize_toolbar extra is set before setup, so it is in the intent when the
        // activity is created.
        Intent intent = new Intent().putExtra("customize_toolbar", true);
        DrawerScreen screen = Robolectric.buildActivity(DrawerScreen.class, intent).setup().get();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        ListView menu = screen.findViewById(R.id.navigation_drawer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.fragmentManager.getBackStackEntryCount());
        assertEquals("Map", ((TextView) menu.getChildAt(0).findViewById(R.id.txv_name)).getText().toString());
        TextView badge = menu.getChildAt(2).findViewById(R.id.txv_badge);
        assertEquals(screen.getResources().getColor(R.color.colorAccent), badge.getCurrentTextColor());

        drawer.openDrawer(screen.findViewById(R.id.navigation_drawer));
        // Position 2 is the Settings row. selected.getId() is then 2 because Settings was built
        // with id 2, not because of its list position.
        shadowOf(menu).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.selected.getId());
        assertEquals("Settings", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(!drawer.isDrawerOpen(screen.findViewById(R.id.navigation_drawer)));

        // Showing the back button is expected to lock the drawer closed, so it cannot be opened
        // over a deeper screen.
        screen.showBackButton(true);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(screen.findViewById(R.id.navigation_drawer)));
    }
}
