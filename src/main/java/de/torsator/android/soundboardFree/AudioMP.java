/*
 * Keeps one looping MediaPlayer per sound in static fields that every instance shares, and tracks
 * the playing index so that starting a sound first pauses and rewinds the previous one. initSounds
 * must run before any play call, and killAll releases all players and drops the array.
 */
package de.torsator.android.soundboardFree;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioMP {
	private static MediaPlayer[] mp;
	private static Context cntx;
	private static int playing_id = -1;

	// constructor
	public AudioMP(Context c) {
		cntx = c;
	}

	public void initSounds(int id[], int sounds[]) {
		// Only the first sounds.length of the 12 slots get a player, and id must be at least as
		// long as sounds.
		mp = new MediaPlayer[12];
		for (int x = 0; x < sounds.length; x++) {
			System.out.println("loading sound with id: "+id[x]);
			mp[x] = MediaPlayer.create(cntx, sounds[x]);
			mp[x].setLooping(true);
		}
	}

	public void killAll() {
		if (playing_id != -1) {
			mp[playing_id].pause();
			mp[playing_id].seekTo(0);
		}
		playing_id = -1;
		for (int x = 0; x < mp.length; x++)
			if (mp[x] != null)
				mp[x].release();
		mp = null;
	}

	public void playSound(int sound) {
		System.out.println("playing sound "+sound);
		// STOP
		if (playing_id != -1) {
			mp[playing_id].pause();
			mp[playing_id].seekTo(0);
		}

		playing_id = sound;
		mp[sound].start();
	}

	public void stopSound() {
		mp[playing_id].pause();
		mp[playing_id].seekTo(0);
	}

	public boolean isPlaying() {
		return (mp[playing_id].isPlaying());
	}

	public int playingID() {
		return playing_id;
	}

	public void playingID(final int val) {
		playing_id = val;
	}

}

/** -- E O F -- **/
