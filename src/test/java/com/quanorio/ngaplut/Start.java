package com.quanorio.ngaplut;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "Start"), not a test: starts the flood and Google stand-in servers, then the app
 * as Android starts it (the launcher intent to SplashActivity, then MainActivity), and opens each of
 * the five tabs through the bottom navigation as a user would. For each screen it prints the visible
 * texts (and the markers that the map stand-in received) and writes target/screens/N-tab.png; where
 * a tab opens a page of its own, Back leads to the tab's screen (N-tab-back.png).
 * Its name matches none of surefire's default patterns, so only `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppLaunch servers = new AppLaunch();
        try {
            MainActivity main = AppLaunch.launch(null).get();
            BottomNavigationView navigation = main.findViewById(R.id.nav_view);
            Menu menu = navigation.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                navigation.findViewById(item.getItemId()).performClick();
                String name = (i + 1) + "-" + main.getResources().getResourceEntryName(item.getItemId()).replace("navigation_", "");
                screen(main, item.getTitle() + "", name);
                View back = main.findViewById(R.id.btn_back);
                if (back != null && back.isShown()) {
                    // The tab opened a page of its own (a notice): Back, as a user would, to the tab's screen.
                    back.performClick();
                    screen(main, item.getTitle() + " (after Back)", name + "-back");
                }
            }
        } finally {
            servers.stop();
        }
    }

    /** Runs the app until what the screen shows has stayed the same for one second, prints it, writes its PNG. */
    private static void screen(MainActivity main, String title, String name) throws Exception {
        final String[] last = {""};
        final long[] since = {System.currentTimeMillis()};
        String shown = AppLaunch.waitFor(() -> {
            String now = show(main.findViewById(R.id.container));
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000 ? now : null;
        });
        System.out.println("== " + title + " ==\n" + shown);
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("-> " + file + "\n");
    }

    /** The texts shown (hints in brackets) and, for a map, its markers: position and location name. */
    private static String show(View view) {
        if (!view.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(text.getText()).append(" | ");
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                out.append('[').append(text.getHint()).append("] | ");
            }
        }
        if (view instanceof MapView) {
            final GoogleMap[] map = new GoogleMap[1];
            ((MapView) view).getMapAsync(m -> map[0] = m);
            shadowOf(Looper.getMainLooper()).idle();
            for (Marker marker : map[0].getMarkers()) {
                out.append(String.format("%n  marker %.5f,%.5f %s", marker.getPosition().latitude, marker.getPosition().longitude,
                        marker.getSnippet() == null ? "" : JSONUtil.getString(JSONUtil.fromString(marker.getSnippet()), "location_name")));
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(show(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
