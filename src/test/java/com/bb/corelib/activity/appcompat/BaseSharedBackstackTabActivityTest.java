/*
 * Robolectric test of BaseSharedBackstackTabActivity with two tabs, Map and News, each a
 * TabFragment that gives a name, a custom TextView and a page fragment. It checks that the
 * TabLayout gets one tab per entry with that entry's own view, and that the ViewPager adapter
 * titles and returns the matching pages. It also checks that selecting a tab moves the pager and
 * that the toolbar field is the view with the toolbar id.
 */
package com.bb.corelib.activity.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bb.corelib.R;
import com.bb.corelib.object.TabFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tabbed screen on BaseSharedBackstackTabActivity: one page and one custom tab view a tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseSharedBackstackTabActivityTest {

    public static class TabScreen extends BaseSharedBackstackTabActivity {
        final List<TabFragment> tabs = new ArrayList<>();

        @Override
        protected List<TabFragment> getTabFragmentList() {
            // Builds the list on the first call only and returns the same objects afterwards. This
            // keeps the views and fragments the test compares by identity the same, however often
            // the base asks.
            if (tabs.isEmpty()) {
                for (final String name : new String[]{"Map", "News"}) {
                    // Declared final so the anonymous TabFragment can capture them; each loop pass
                    // gets its own view and its own page.
                    final TextView tabView = new TextView(this);
                    final Fragment page = new Fragment();
                    tabs.add(new TabFragment() {
                        @Override
                        public String getTabName() {
                            return name;
                        }

                        @Override
                        public View getTabView() {
                            return tabView;
                        }

                        @Override
                        public Fragment getFragment() {
                            return page;
                        }
                    });
                }
            }
            return tabs;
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
    public void eachTabGetsItsPageAndItsView() {
        TabScreen screen = Robolectric.setupActivity(TabScreen.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertSame(screen.tabs.get(1).getTabView(), tabs.getTabAt(1).getCustomView());
        assertEquals("News", pager.getAdapter().getPageTitle(1));
        // adapter is the field the base activity holds for its pager; item 0 must be the very Map
        // page object, as assertSame checks identity.
        assertSame(screen.tabs.get(0).getFragment(), screen.adapter.getItem(0));

        tabs.getTabAt(1).select();
        // Selecting a tab is expected to move the pager at once, with no looper idling.
        assertEquals(1, pager.getCurrentItem());
        assertSame(screen.findViewById(R.id.toolbar), screen.toolbar);
    }
}
