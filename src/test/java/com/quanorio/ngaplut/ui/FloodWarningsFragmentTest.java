package com.quanorio.ngaplut.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.AppLaunch;
import com.quanorio.ngaplut.MainActivity;
import com.quanorio.ngaplut.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flood warnings tab lists the server's notifications, reloads them, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class FloodWarningsFragmentTest {
    /**
     * Started anew for each test and stopped in tearDown, even when the test fails.
     */
    private AppLaunch servers;

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void listReloadsAndOpensTheDetail() throws Exception {
        // a fresh install: no notice was ever stored, so the list shows (notice 1 is in it)
        MainActivity main = AppLaunch.launch(null).get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_flood_warnings);
        ListView list = AppLaunch.waitFor(() -> {
            ListView view = main.findViewById(R.id.list_view);
            // Null until the adapter is set and holds all three rows, so waitFor keeps polling.
            return view != null && view.getAdapter() != null && view.getCount() == 3 ? view : null;
        });

        // Edits the served data in place, so only a fresh fetch through Reload can bring the count
        // from 3 to 2.
        servers.flood.data.getJSONArray("notifications").remove(0);
        main.findViewById(R.id.btn_reload).performClick();
        AppLaunch.waitFor(() -> list.getCount() == 2);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The title is read only once list_view has left the activity, that is, from the detail
        // page.
        TextView title = AppLaunch.waitFor(() -> main.findViewById(R.id.list_view) == null ? main.findViewById(R.id.txv_title) : null);
        assertEquals("Dự báo mưa lớn Hà Nội", title.getText().toString());
        assertEquals("Chiều nay Hà Nội có mưa rào và dông, lượng mưa có nơi trên 50 mm.",
                ((TextView) main.findViewById(R.id.txv_content)).getText().toString());
    }
}
