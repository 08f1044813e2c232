/*
 * Tests the v4 BaseFragment inside an AppCompat activity whose layout supplies the container and
 * toolbar. It covers the confirm dialog, the toast callback, the toolbar lookup, and navigation
 * through addFragment and the back press. It also checks how playSound releases MediaPlayer
 * instances. The sound test first installs a media info provider so that every source
 * Robolectric's MediaPlayer sees can be prepared.
 */
package com.bb.corelib.fragment.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bb.corelib.R;
import com.bb.corelib.handler.IConfirmHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A screen on the v4 BaseFragment: its confirm, its toast and the fragments it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // activity_base supplies the container and the toolbar that the page and the
            // assertions look up.
            setContentView(R.layout.activity_base);
        }
    }

    public static class Page extends BaseFragment {
        @Override
        public void updateToolbar() {
        }
    }

    @Test
    public void confirmsToastsAndOpensTheNextFragment() {
        Host host = Robolectric.setupActivity(Host.class);
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();

        final StringBuilder answers = new StringBuilder();
        page.showConfirm("Delete?", new IConfirmHandler() {
            @Override
            public void onConfirm() {
                answers.append("yes;");
            }

            @Override
            public void onCancel() {
                answers.append("no;");
            }
        });
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button carries the library's yes string.
        assertEquals(host.getString(R.string.yes), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clicking it calls onConfirm, and onCancel never runs, so the answers end up as yes, then
        // gone.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        page.showToast("Saved", () -> answers.append("gone;"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("yes;gone;", answers.toString());
        // The page's toolbar is the activity's toolbar view itself.
        assertSame(host.findViewById(R.id.toolbar), page.getToolbar());

        Page next = new Page();
        // After addFragment the page is no longer added, and the host's back press restores it.
        page.addFragment(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isAdded());
        assertFalse(page.isAdded());
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());
    }

    @Test
    public void aNewSoundAndTheFragmentsEndReleaseTheLoopingSound() {
        // Every source reports a 1000 ms duration and no preparation delay, so playSound can
        // prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Host host = Robolectric.setupActivity(Host.class);
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
        page.playSound(true);
        MediaPlayer first = page.mediaPlayer;
        // Playing again while the first player is held releases that player, which ends in the END
        // state.
        page.playSound(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = page.mediaPlayer;
        assertTrue(second.isPlaying());

        // Removing the fragment releases the current player as well.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}
