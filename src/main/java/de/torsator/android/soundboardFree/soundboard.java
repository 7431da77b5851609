/*
 * Shows a fullscreen landscape activity that fades in two splash images one after the other, then
 * loads the sounds on a background thread behind a progress dialog and posts back to the UI thread
 * to build a grid of 12 image buttons. Only the first two buttons play: each toggles its own
 * looping sound and swaps between an idle and an active icon. Pausing releases every player, and
 * resuming reloads them once the grid exists.
 */
package de.torsator.android.soundboardFree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

public class soundboard extends Activity {

	AudioMP player;
	ProgressDialog dialog;
	Context cntx;
	/**
	 * Set in onCreate and read by initMain, which then adds 64 pixels of left padding to the
	 * table.
	 */
	boolean isLargeScreen = false;
	int SOUND_0 = 0;
	int SOUND_1 = 1;
	/**
	 * For each button, index 0 holds the idle icon and index 1 the active icon; initMain fills
	 * these.
	 */
	final int[][] btnIDs = new int[12][2];
	int currentSplash = 0;
	int max_splash = 1;
	/**
	 * Sized max_splash + 1, so currentSplash steps through indexes 0 to max_splash, one fade per
	 * image.
	 */
	final Drawable[] splashes = new Drawable[max_splash + 1];

	final ImageButton btn[] = new ImageButton[12];

	/**
	 * landscape-fest
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// player stays null until the loader thread has finished building it.
		if (player != null)
			player.killAll();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from onPause, whose killAll dropped the players: load them again, all buttons idle.
		// btn stays empty until loading has finished and the board shows.
		if (btn[0] != null) {
			player.initSounds(new int[] { SOUND_0, SOUND_1 }, new int[] { R.raw.snd1, R.raw.snd2 });
			for (int x = 0; x < btn.length; x++)
				btn[x].setImageDrawable(getResources().getDrawable(btnIDs[x][0]));
		}
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// test orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		final Window win = getWindow();
		final int screenWidth = win.getWindowManager().getDefaultDisplay()
				.getWidth();
		final int screenHeight = win.getWindowManager().getDefaultDisplay()
				.getHeight();

		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Window features must be requested before setContentView further down, or the request
		// fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		// check for large screen (rough estimates atm)
		if (screenWidth <= 480 && screenHeight <= 480) {
			isLargeScreen = false;
		} else {
			isLargeScreen = true;
		}

		// Used later as the context for the progress dialog and for the AudioMP built on the
		// loader thread.
		cntx = getWindow().getContext();

		// splash screens
		splashes[0] = getResources().getDrawable(R.drawable.sllogo);
		splashes[1] = getResources().getDrawable(R.drawable.titel);
		this.setContentView(R.layout.splash);

		initSplash();
	}

	private void updateResultsInUi() {
		// Back in the UI thread -- show the main layout
		this.setContentView(R.layout.main);

		// The buttons can only be found after setContentView has switched to the main layout, so
		// initMain must follow it.
		initMain();

		// Dismiss our progress dialog.
		dialog.dismiss();
	}

	private void initSplash() {
		final ImageView img = (ImageView) findViewById(R.id.ImageSplash);

		// Load the animation like this
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fadein);

		// Set the animation's parameters
		myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Each run of the animation shows the image for the current index, so bumping
				// currentSplash before rerunning shows the next splash.
				img.setImageDrawable(splashes[currentSplash]);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With max_splash 1, the first end moves currentSplash from 0 to 1 and fades
				// again, and the second end goes on to loading.
				if (currentSplash < max_splash) {
					currentSplash++;
					initSplash();
				} else {
					// last in value - start sounds load

					// Fire off a thread to do some work that we shouldn't do
					// directly in the UI thread
					final Handler mHandler = new Handler();
					final Runnable mUpdateResults = new Runnable() {
						public void run() {
							updateResultsInUi();
						}
					};

					dialog = ProgressDialog.show(cntx, "",
							"Loading. Please wait...", true);
					dialog.show();

					final Thread t = new Thread() {
						public void run() {
							loadSounds();
							mHandler.post(mUpdateResults);
						}

						private void loadSounds() {
							final AudioMP loaded = new AudioMP(cntx);
							loaded.initSounds(new int[] { SOUND_0, SOUND_1 },
									new int[] { R.raw.snd1, R.raw.snd2 });
							// Assigned only after initSounds returns, so the rest of the activity
							// never sees a half-loaded player.
							player = loaded;
						}
					};
					t.start();
				}
			}
		});

		// Start the animation
		img.startAnimation(myFadeInAnimation);
	}

	private void initMain() {
		final TableLayout l = (TableLayout) findViewById(R.id.TableLayout01);
		// Applies only when isLargeScreen was set in onCreate.
		if (isLargeScreen)
			l.setPadding(64, 0, 0, 0);

		btn[0] = (ImageButton) findViewById(R.id.Grid01);
		btn[1] = (ImageButton) findViewById(R.id.Grid02);
		btn[2] = (ImageButton) findViewById(R.id.Grid03);
		btn[3] = (ImageButton) findViewById(R.id.Grid04);
		btn[4] = (ImageButton) findViewById(R.id.Grid05);
		btn[5] = (ImageButton) findViewById(R.id.Grid06);
		btn[6] = (ImageButton) findViewById(R.id.Grid07);
		btn[7] = (ImageButton) findViewById(R.id.Grid08);
		btn[8] = (ImageButton) findViewById(R.id.Grid09);
		btn[9] = (ImageButton) findViewById(R.id.Grid10);
		btn[10] = (ImageButton) findViewById(R.id.Grid11);
		btn[11] = (ImageButton) findViewById(R.id.Grid12);

		btnIDs[0] = new int[] { R.drawable.icon1, R.drawable.icon1a };
		btnIDs[1] = new int[] { R.drawable.icon2, R.drawable.icon2a };
		btnIDs[2] = new int[] { R.drawable.icon3, R.drawable.icon3a };
		btnIDs[3] = new int[] { R.drawable.icon4, R.drawable.icon4a };
		btnIDs[4] = new int[] { R.drawable.icon5, R.drawable.icon5a };
		btnIDs[5] = new int[] { R.drawable.icon6, R.drawable.icon6a };
		btnIDs[6] = new int[] { R.drawable.icon7, R.drawable.icon7a };
		btnIDs[7] = new int[] { R.drawable.icon8, R.drawable.icon8a };
		btnIDs[8] = new int[] { R.drawable.icon9, R.drawable.icon9a };
		btnIDs[9] = new int[] { R.drawable.icon10, R.drawable.icon10a };
		btnIDs[10] = new int[] { R.drawable.icon11, R.drawable.icon11a };
		btnIDs[11] = new int[] { R.drawable.icon12, R.drawable.icon12a };
		for (int x = 0; x < btn.length; x++) {
			final int nr = x;
			btn[x].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// For DEMO
					if (nr < 2) {
						// Pressing the active button again restores its idle icon, stops its sound
						// and clears the playing index, so the next press starts it fresh.
						if (player.playingID() == nr) {
							btn[nr].setImageDrawable(getResources().getDrawable(
									btnIDs[nr][0]));
							player.stopSound();
							player.playingID(-1);
						} else {
							// Resets the previously active button's icon; playSound then pauses
							// and rewinds that button's player before starting the new one.
							if (player.playingID() != -1)
								btn[player.playingID()].setImageDrawable(getResources()
										.getDrawable(
												btnIDs[player.playingID()][0]));
							btn[nr].setImageDrawable(getResources().getDrawable(
									btnIDs[nr][1]));
							player.playSound(nr);
						}
					} else {
						Toast.makeText(soundboard.this,
								"only 2 Sounds in demomode", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
	}
}

/** -- E O F -- **/
