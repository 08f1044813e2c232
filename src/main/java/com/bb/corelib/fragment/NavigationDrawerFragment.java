package com.bb.corelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bb.corelib.R;
import com.bb.corelib.menu.BaseMenu;
import com.bb.corelib.menu.BaseMenuAdapter;

/**
 * The drawer of a BaseNavigationDrawerActivity: a list of BaseMenu rows. A chosen row closes the
 * drawer and goes to the activity, which implements NavigationDrawerCallbacks. The action bar's
 * home button opens and closes the drawer, or goes back while the back button is shown.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(BaseMenu menu);
    }

    protected NavigationDrawerCallbacks callbacks;
    protected DrawerLayout drawerLayout;
    protected View fragmentContainerView;
    protected ListView listView;
    protected boolean showBackButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(fragmentContainerView);
                callbacks.onNavigationDrawerItemSelected((BaseMenu) parent.getItemAtPosition(position));
            }
        });
        return listView;
    }

    /**
     * The menu rows; the activity sets them in setupNavigationDrawerFragment.
     */
    public void setMenuAdapter(BaseMenuAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * @param fragmentId the id of this fragment's view inside drawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    protected ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * The back button replaces the drawer button, and the drawer is locked while it shows.
     */
    public void showBackButton(boolean show) {
        showBackButton = show;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(show ? R.mipmap.back : R.mipmap.ic_drawer);
        }
        enableSwipeGesture(!show);
    }

    public void hideLeftButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    public void enableSwipeGesture(boolean enable) {
        drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (showBackButton) {
            getActivity().onBackPressed();
        } else if (drawerLayout.isDrawerOpen(fragmentContainerView)) {
            drawerLayout.closeDrawer(fragmentContainerView);
        } else {
            drawerLayout.openDrawer(fragmentContainerView);
        }
        return true;
    }
}
