/*
 * Plays a category's song list through MusicService and checks that the list page and the player
 * page follow the service's position. The detail page loads three songs from the server; a tap
 * starts the service, which the test then creates and starts itself with the same intent, since
 * Robolectric only records started services. next and the player's previous button move the
 * position, and the pages' current-song text follows. Handing the service a different cached queue
 * leaves the list page with position -1 and no current text, and tearDown destroys the service so
 * its state does not reach other tests.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.idleUntil;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldanor.baobaoriji.Mp3XImaDetailActivity;
import com.daldanor.baobaoriji.service.MusicService;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

import testing.Harness;

/** The music screens: a category's list plays through MusicService, and the pages follow its position. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private ServiceController<MusicService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void detailListPlaysTappedSongAndFollowsTheService() {
        // Called only so the server is running before the page requests its list; the returned
        // instance is not needed.
        Harness.server();
        Intent intent = new Intent().putExtra("title", "舞曲");
        Mp3XImaDetailActivity page = Robolectric.buildActivity(Mp3XImaDetailActivity.class, intent).setup().get();
        assertEquals("舞曲", ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        ViewGroup list = page.findViewById(R.id.mp3_list);
        idleUntil("the music list", () -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        Intent started = shadowOf(page).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        // Start id 1 delivers the tap's intent; the service takes position 1 from the second row
        // that was tapped.
        service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        assertEquals(1, service.get().getPosition());

        service.get().next();
        // (3/3) is the one-based position over the list size: after next the position is 2 of
        // three.
        idleUntil("the page to follow", () -> ((TextView) page.findViewById(R.id.mp3_current)).getText().toString().contains("两只老虎 (3/3)"));
        assertEquals(2, page.player.getPosition());

        Mp3Activity player = Robolectric.buildActivity(Mp3Activity.class).setup().get();
        idleUntil("the player page", () -> ((TextView) player.findViewById(R.id.mp3_current)).getText().toString().contains("两只老虎"));
        player.findViewById(R.id.mp3_prev).performClick();
        // The player page's previous button moves back to position 1, shown as (2/3).
        idleUntil("previous song", () -> ((TextView) player.findViewById(R.id.mp3_current)).getText().toString().contains("小星星 (2/3)"));

        // another queue, as the collections hand over: the list page marks none of its own songs
        XimaMp3 first = new XimaMp3(), second = new XimaMp3();
        first.setTitle("收藏一");
        second.setTitle("收藏二");
        // cacheList and cacheInt hand a queue and its start index to the service through TrStatic;
        // startCommand with start id 2 makes it read them again.
        TrStatic.cacheList(new ArrayList<>(Arrays.asList(first, second)));
        TrStatic.cacheInt(0);
        service.startCommand(0, 2);
        // None of the list page's own songs is in the new queue, so it marks no row.
        assertEquals(-1, page.player.getPosition());
        assertEquals("", ((TextView) page.findViewById(R.id.mp3_current)).getText().toString());
    }
}
