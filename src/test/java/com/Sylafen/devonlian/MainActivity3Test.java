/*
 * Drives the launched MainActivity3 through its list, buttons, seek bar, time label and back key,
 * and checks what the shared MediaPlayer does in response. Before each test the shadow media
 * player is told every stream lasts LENGTH ms, and then the app is started from its launch intent.
 * The helpers click views and then idle the main looper so posted work runs before assertions. The
 * player is read by reflection from MainActivity3's static field mp.
 */
package com.Sylafen.devonlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Each test starts the app from its launch intent and works it as a user does. Every stream lasts
 * LENGTH ms, a little over an hour; the player's clock is the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity3Test {
    /**
     * 5,000,000 ms is 1:23:20, so times past an hour appear in the label.
     */
    private static final int LENGTH = 5000000;
    private MainActivity3 activity;

    @Before
    public void start() throws Exception {
        // Registered before launch so that every data source the activity sets reports this
        // duration.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        activity = (MainActivity3) Launch.start();
    }

    @Test
    public void listShowsTheThirteenTitlesInOrder() {
        String[] titles = Launch.titles(activity);
        assertEquals(13, titles.length);
        assertEquals("سورةيس-بصوت عبد الباسط", titles[0]);
        assertEquals("سورةيس-بصوت الشاطري", titles[12]);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.fullsongpath.get(i).Title, titles[i]);
        }
    }

    @Test
    public void pickingARecitationPlaysItsStream() throws Exception {
        pick(3);
        assertPlaying(3);
        assertEquals(LENGTH, seekBar().getMax());
        MediaPlayer old = player();
        pick(4);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    @Test
    public void recreatingTheScreenReleasesItsPlayerAndEndsItsThread() throws Exception {
        // Threads alive before a second launch; the set difference below keeps only those that
        // this screen started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity screen = Launch.start();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        MediaPlayer old = player();
        screen.recreate();
        // Lets the destroy and create steps that recreate() posted run before the old player's
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        for (Thread thread : started) {
            // Each such thread gets up to 3000 ms to finish after recreation.
            thread.join(3000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void playPausesAndResumes() throws Exception {
        pick(0);
        tap(R.id.play);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.btn_play, image(R.id.play));
        tap(R.id.play);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.btn_pause, image(R.id.play));
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        // Without a pick the first tap of next plays index 1, so the screen starts at index 0.
        tap(R.id.next);
        assertPlaying(1);
        assertEquals(R.drawable.btn_pause, image(R.id.play));
        pick(12);
        tap(R.id.next);
        assertPlaying(0);
        tap(R.id.buck);
        assertPlaying(12);
    }

    @Test
    public void stepsMoveFiveSecondsAndStopAtTheEnds() throws Exception {
        pick(0);
        tap(R.id.play);
        // 10000 + 5000 gives 15000 after naxtward, and 15000 − 5000 gives 10000 after backward.
        seek(10000);
        tap(R.id.naxtward);
        assertEquals(15000, position());
        tap(R.id.backward);
        assertEquals(10000, position());
        // LENGTH − 2000 + 5000 would pass the end, so the position must stop at LENGTH; likewise
        // 2000 − 5000 must stop at 0.
        seek(LENGTH - 2000);
        tap(R.id.naxtward);
        assertEquals(LENGTH, position());
        seek(2000);
        tap(R.id.backward);
        assertEquals(0, position());
    }

    @Test
    public void draggingTheBarShowsTheTimeAndSeeksOnRelease() throws Exception {
        pick(0);
        tap(R.id.play);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar()).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar());
        // 4205000 ms is 4205 s, which is 1 h 10 min 5 s, shown as "1:10:05"; the player stays at 0
        // until the drag ends.
        seekBar().setProgress(4205000);
        assertEquals("1:10:05", time());
        assertEquals(0, position());
        drag.onStopTrackingTouch(seekBar());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4205000, position());
    }

    @Test
    public void seekBarFollowsPlaybackWithinASecond() throws Exception {
        pick(0);
        // Advances the looper's clock, and with it the playing stream, by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits on the wall clock, which idleFor does not advance, so an update posted from
        // another thread can arrive before idle() runs it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, seekBar().getProgress());
    }

    @Test
    public void timeLabelCountsDownASecondAtATime() throws Exception {
        pick(0);
        tap(R.id.play);
        seek(30000);
        // Sets the bar to match the player so the label is read from 30000 ms.
        seekBar().setProgress(30000);
        tap(R.id.time);
        assertEquals("0:30", time());
        for (String expected : new String[] {"0:29", "0:28", "0:27"}) {
            // Each looper second must lower the label by exactly one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(expected, time());
        }
    }

    @Test
    public void backPausesAndFinishes() throws Exception {
        pick(0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(player().isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startingUnderAnotherPackageNameFails() {
        // Overriding only the package name makes setup throw NullPointerException, which the test
        // expects.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(Repackaged.class).setup());
    }

    public static class Repackaged extends MainActivity3 {
        @Override
        public String getPackageName() {
            return "com.example.copy";
        }
    }

    /**
     * Clicks the list row at this position with a null view, the same as choosing that recitation.
     */
    private void pick(int position) {
        ListView ls = (ListView) activity.findViewById(R.id.listView);
        ls.performItemClick(null, position, position);
    }

    /**
     * Idling afterwards runs any work the click handler posted to the main looper.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seek(int milliseconds) throws Exception {
        player().seekTo(milliseconds);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data source the player holds must be built from that entry's Path, and the player must
     * be playing.
     */
    private void assertPlaying(int index) throws Exception {
        assertEquals(DataSource.toDataSource(activity.fullsongpath.get(index).Path), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
    }

    /**
     * Returns the resource id the button's drawable came from, so icons can be compared by
     * resource.
     */
    private int image(int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private SeekBar seekBar() {
        return (SeekBar) activity.findViewById(R.id.seekBar);
    }

    private String time() {
        return ((TextView) activity.findViewById(R.id.time)).getText().toString();
    }

    private int position() throws Exception {
        return player().getCurrentPosition();
    }

    /**
     * mp is static, so the field is read with a null instance and gives the player the activity
     * currently holds.
     */
    private static MediaPlayer player() throws Exception {
        Field mp = MainActivity3.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(null);
    }
}
