/*
 * Robolectric tests that drive the soundboard activity through launch, taps, pausing and relaunch,
 * and check its MediaPlayers and button icons. A create listener installed before each test
 * records every MediaPlayer in creation order, so tests pick players by index. launch() builds and
 * shows the activity, then idleUntil alternates simulated looper time with short real sleeps so
 * the loading thread can finish and the grid appears. tap clicks a grid button and lets posted
 * work run, and leave() tears the activity down after each test.
 */
package de.torsator.android.soundboardFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Launches soundboard as Android's launcher does; Robolectric stands for the device, and the device's
 * part, each sound's length, is given to its MediaPlayer here.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundboardTest {

	/**
	 * Button number nr maps to GRID[nr - 1], so button 1 is R.id.Grid01.
	 */
	static final int[] GRID = { R.id.Grid01, R.id.Grid02, R.id.Grid03, R.id.Grid04, R.id.Grid05,
			R.id.Grid06, R.id.Grid07, R.id.Grid08, R.id.Grid09, R.id.Grid10, R.id.Grid11, R.id.Grid12 };
	/**
	 * Icons a button shows while not playing, indexed like GRID.
	 */
	static final int[] IDLE = { R.drawable.icon1, R.drawable.icon2, R.drawable.icon3,
			R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7, R.drawable.icon8,
			R.drawable.icon9, R.drawable.icon10, R.drawable.icon11, R.drawable.icon12 };

	/** The players that AudioMP creates, in order: snd1, snd2, and again after each reload. */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	ActivityController<soundboard> controller;
	soundboard activity;
	ImageView splash;

	@Before
	public void device() {
		// Every media source reports a length of 2000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Fills players in creation order, which the tests rely on when indexing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void leave() {
		// AudioMP's fields are static and outlive the test: close the activity as a user would.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Launches soundboard and waits through both splashes and the loading dialog. */
	void launch() throws InterruptedException {
		controller = Robolectric.buildActivity(soundboard.class).create();
		activity = controller.get();
		splash = (ImageView) activity.findViewById(R.id.ImageSplash);
		controller.start().postCreate(null).resume().visible();
		// The board counts as loaded once Grid01 can be found.
		idleUntil(() -> activity.findViewById(R.id.Grid01) != null);
	}

	/** Lets the main looper and the loading thread run until done holds, or for 600 rounds. */
	void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 600 rounds of 50 ms give 30 s of looper time, and the 5 ms real sleep lets the
		// loading thread advance. The loop ends without failing, so a timeout shows up in the
		// assertions that follow.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	ImageButton button(int nr) {
		return (ImageButton) activity.findViewById(GRID[nr - 1]);
	}

	int icon(int nr) {
		// Yields the resource id the drawable was created from, to compare with IDLE or the active
		// icons such as icon1a.
		return shadowOf(button(nr).getDrawable()).getCreatedFromResId();
	}

	void tap(int nr) {
		button(nr).performClick();
		// 300 ms of looper time lets work posted by the click run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * A stopped player must also be rewound to position 0.
	 */
	void assertSilentAtStart(MediaPlayer player) {
		assertFalse(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());
	}

	@Test
	public void launchShowsSplashesThenLoadingThenBoard() throws InterruptedException {
		launch();
		assertEquals(R.drawable.titel, shadowOf(splash.getDrawable()).getCreatedFromResId());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading. Please wait...", shadowOf(dialog).getMessage());
		// The loading dialog was the latest one shown but is dismissed once loading ends.
		assertFalse(dialog.isShowing());
		// Two players, one per sound, before any reload.
		assertEquals(2, players.size());
		for (int nr = 1; nr <= 12; nr++)
			assertEquals(IDLE[nr - 1], icon(nr));
		// The default screen leaves the board unpadded, while w800dp-h480dp below pads it by 64.
		assertEquals(0, activity.findViewById(R.id.TableLayout01).getPaddingLeft());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void largeScreenPadsTheBoard() throws InterruptedException {
		launch();
		assertEquals(64, activity.findViewById(R.id.TableLayout01).getPaddingLeft());
	}

	@Test
	public void tapPlaysLoopingAndTheOtherButtonSwitches() throws InterruptedException {
		launch();
		tap(1);
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());
		assertEquals(R.drawable.icon1a, icon(1));

		tap(2);
		assertTrue(players.get(1).isPlaying());
		assertEquals(R.drawable.icon2a, icon(2));
		// Switching to button 2 stops and rewinds player 0 and restores icon1.
		assertSilentAtStart(players.get(0));
		assertEquals(R.drawable.icon1, icon(1));
	}

	@Test
	public void tapOnThePlayingButtonStopsIt() throws InterruptedException {
		launch();
		tap(2);
		tap(2);
		assertSilentAtStart(players.get(1));
		assertEquals(R.drawable.icon2, icon(2));
		// The same player starts again, and no new one is created.
		tap(2);
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void demoModeAllowsOnlyTwoSounds() throws InterruptedException {
		launch();
		for (int nr : new int[] { 3, 12 }) {
			tap(nr);
			// Buttons 3 and 12 only raise the toast, keep their idle icon and start neither
			// player.
			assertEquals("only 2 Sounds in demomode", ShadowToast.getTextOfLatestToast());
			assertEquals(IDLE[nr - 1], icon(nr));
		}
		assertFalse(players.get(0).isPlaying());
		assertFalse(players.get(1).isPlaying());
	}

	@Test
	public void pauseSilencesAndBackInTheAppTheBoardPlays() throws InterruptedException {
		launch();
		tap(1);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(players.get(0).isPlaying());
		// Pausing releases the players, so after resume a new player is created and becomes
		// players.get(2).
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		controller.resume();
		assertEquals(R.drawable.icon1, icon(1));
		tap(1);
		assertTrue(players.get(2).isPlaying());
		assertEquals(R.drawable.icon1a, icon(1));
		tap(1);
		assertFalse(players.get(2).isPlaying());
	}

	@Test
	public void leftWhileLoadingBackInTheAppTheBoardPlays() throws InterruptedException {
		// loading opens when the first player is being created, and paused lets that creation
		// continue once the activity has paused.
		final CountDownLatch loading = new CountDownLatch(1), paused = new CountDownLatch(1);
		// The loading thread waits in its first MediaPlayer.create until the activity has paused.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			loading.countDown();
			try {
				// The 10 s limit keeps the loading thread from hanging if the pause never comes,
				// and an interruption is ignored.
				paused.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		// setup() runs create through visible in one call, so no splash view is looked up.
		controller = Robolectric.buildActivity(soundboard.class).setup();
		activity = controller.get();
		idleUntil(() -> loading.getCount() == 0);
		controller.pause();
		paused.countDown();
		idleUntil(() -> activity.findViewById(R.id.Grid01) != null);
		controller.resume();
		tap(1);
		// The second-last player is the first of the last pair created, the one button 1 plays.
		assertTrue(players.get(players.size() - 2).isPlaying());
	}

	@Test
	public void launchedAgainTheFirstTapPlays() throws InterruptedException {
		launch();
		tap(1);
		controller.pause().stop().destroy();
		// Cleared so the relaunch's first player is index 0 again.
		players.clear();
		launch();
		tap(1);
		assertTrue(players.get(0).isPlaying());
		assertEquals(R.drawable.icon1a, icon(1));
	}
}
