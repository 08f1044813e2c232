/*
 * Hosts MainFragment in a plain FragmentActivity and checks its TabLayout: five custom tab views
 * must carry their titles in order. Selecting tab 3 must move the ViewPager to page 3, switch only
 * that tab's icon to its selected drawable and set the toolbar title. The activity controller is
 * built along with the test instance and is ended in tearDown, after the servers stop.
 */
package com.quanorio.ngaplut.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanorio.ngaplut.AppLaunch;
import com.quanorio.ngaplut.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainFragment, the pager tab host that nothing in the app starts, in an activity of its own. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private AppLaunch servers;
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
    }

    @After
    public void tearDown() {
        servers.stop();
        host.pause().stop().destroy();
    }

    /**
     * Returns the drawable resource that the custom tab's icon was created from, as Robolectric's
     * shadow records it, so icons can be compared as resource ids.
     */
    private static int icon(TabLayout tabs, int index) {
        ImageView icon = tabs.getTabAt(index).getCustomView().findViewById(R.id.imv_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fiveCustomTabsSwitchPagesAndShowTheSelectedIcon() {
        FragmentActivity activity = host.setup().get();
        // commitNow adds the fragment at once, and the idle that follows runs whatever its views
        // posted to the main looper before the tabs are read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        int[] titles = {R.string.tab_search_way, R.string.tab_acttuality, R.string.tab_send_info,
                R.string.tab_flood_warnings, R.string.tab_settings};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.txv_title);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }

        // Index 3 is the flood warnings tab in the titles above.
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        int[] icons = {R.drawable.tab_search_way, R.drawable.tab_actuality, R.drawable.tab_send_info,
                R.drawable.tab_flood_warning_selected, R.drawable.tab_settings};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], icon(tabs, i)); // only the selected tab shows its selected icon
        }
        // Selecting a tab also sets the toolbar title to that tab's title.
        assertEquals(activity.getString(R.string.tab_flood_warnings),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
