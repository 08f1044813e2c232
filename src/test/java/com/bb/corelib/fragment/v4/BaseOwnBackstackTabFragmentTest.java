/*
 * Builds a toolbar activity hosting a tab fragment with two tabs. Each tab is a
 * BaseBackListFragment whose view is a FrameLayout with the container id, so it can hold its own
 * child fragments. The activity's back press goes through the tab host to the current tab, which
 * pops a child detail without finishing the activity. After the activity-level stack replaces and
 * restores the tab host, the first tab's view hangs from the view pager again. A further back
 * press, with nothing left to pop, finishes the activity.
 */
package com.bb.corelib.fragment.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bb.corelib.R;
import com.bb.corelib.activity.appcompat.BaseToolbarActivity;
import com.bb.corelib.handler.IOnBackPressListener;
import com.bb.corelib.object.TabFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tabs with their own back stacks. A back press goes from the toolbar activity to the tab host,
 * to the current tab (a BaseBackListFragment), which pops its own child fragments first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseOwnBackstackTabFragmentTest {

    public static class ListTab extends BaseBackListFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inherited view field becomes a FrameLayout with the container id, so child
            // transactions on R.id.container land inside this tab.
            view = new FrameLayout(inflater.getContext());
            view.setId(R.id.container);
            return view;
        }
    }

    public static class Tabs extends BaseOwnBackstackTabFragment {
        final List<TabFragment> tabs = new ArrayList<>();

        @Override
        public void updateToolbar() {
        }

        @Override
        protected List<TabFragment> getTabFragmentList() {
            // The list is built once and cached, so repeated calls return the same TabFragment
            // objects and the same ListTab instances.
            if (tabs.isEmpty()) {
                // Each anonymous TabFragment captures its name, and its tab view is a TextView
                // showing that name.
                for (final String name : new String[]{"Map", "News"}) {
                    final ListTab tab = new ListTab();
                    tabs.add(new TabFragment() {
                        @Override
                        public String getTabName() {
                            return name;
                        }

                        @Override
                        public View getTabView() {
                            TextView tabView = new TextView(getContext());
                            tabView.setText(name);
                            return tabView;
                        }

                        @Override
                        public Fragment getFragment() {
                            return tab;
                        }
                    });
                }
            }
            return tabs;
        }
    }

    public static class Host extends BaseToolbarActivity {
        /**
         * Created with the activity and added in onCreate, and the same instance receives the back
         * presses.
         */
        final Tabs tabs = new Tabs();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
            // commit rather than commitNow, so the tabs attach only once the main looper is idled
            // after setup.
            getSupportFragmentManager().beginTransaction().add(R.id.container, tabs).commit();
        }

        @Override
        protected IOnBackPressListener getBackFragment() {
            // Back presses go to the tab host first.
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
    public void backPopsTheCurrentTabsOwnStackBeforeLeaving() {
        Host host = Robolectric.setupActivity(Host.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Two TabFragments give two tabs, and tab 1 shows the custom TextView named News.
        assertEquals(2, host.tabs.tabLayout.getTabCount());
        assertEquals("News", ((TextView) host.tabs.tabLayout.getTabAt(1).getCustomView()).getText().toString());
        // The adapter's registered fragment at position 0 is the very ListTab from the cached
        // list.
        ListTab current = (ListTab) host.tabs.adapter.getRegisteredFragment(0);
        assertSame(host.tabs.tabs.get(0).getFragment(), current);

        Fragment detail = new Fragment();
        // The detail goes onto the tab's own child manager and back stack, not the activity's.
        current.getChildFragmentManager().beginTransaction().add(R.id.container, detail).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isAdded());

        // This back press pops the tab's child stack, and the activity keeps running.
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isAdded());
        assertFalse(host.isFinishing());

        // Replacing and then popping on the activity's manager takes the tab host's view away and
        // rebuilds it, after which the first tab's view must be parented by the view pager.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(host.tabs.viewPager, host.tabs.adapter.getRegisteredFragment(0).getView().getParent());

        // No child entry remains, so the back press falls through and finishes the activity.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
