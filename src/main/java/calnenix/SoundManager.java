/*
 * Plays sound effects and one music track through an AudioPlayer, remembering the current track so
 * a repeated request doesn't restart it. The public soundPlayer field must be assigned before any
 * method other than the constructor is called. restartCurrent sets a flag that lets playTrack
 * replay the same track. stopAndReset and stopAndClear empty currentTrack, so the next playTrack
 * starts afresh.
 */
package calnenix;

import app.GameCanvas;
import app.platform.AudioPlayer;

public class SoundManager {

	private final CalneNixCanvas canvas;
	public AudioPlayer soundPlayer;
	private boolean restarting;
	private String currentTrack = "";

	public SoundManager(CalneNixCanvas gc) {
		this.canvas = gc;
	}

	public void restartCurrent() {
		restarting = true;
		// restarting bypasses playTrack's repeat check for this call only.
		playTrack(currentTrack);
		restarting = false;
	}

	public void stopAndReset() {
		stopPlayback();
		currentTrack = "";
	}

	public void stopPlayback() {
		soundPlayer.stopAllSounds();
		soundPlayer.stopMusic();
	}

	public void stopIfPlaying() {
		if (soundPlayer.isSoundEnabled()) {
			soundPlayer.stopAllSounds();
		}
	}

	public boolean toggleEnabled() {
		soundPlayer.setMusicEnabled(!soundPlayer.isMusicEnabled());
		return soundPlayer.isMusicEnabled();
	}

	public boolean togglePlaying() {
		soundPlayer.setSoundEnabled(!soundPlayer.isSoundEnabled());
		if (!soundPlayer.isSoundEnabled()) {
			soundPlayer.stopAllSounds();
		}
		return soundPlayer.isSoundEnabled();
	}

	public void setVolume(float volume) {
		if (soundPlayer.isMusicEnabled()) {
			soundPlayer.setMusicVolume(volume);
		}
	}

	public void playSound(String track) {
		if (track.equals("")) {
			return;
		}
		// The button sound stops all effects before the enabled check, so it does so even with
		// sound disabled.
		if (track.equals("sfx/gui_button.wav")) {
			this.soundPlayer.stopAllSounds();
		}
		if (!soundPlayer.isSoundEnabled()) {
			return;
		}
		soundPlayer.playSound(track);
	}

	public static final String[] conversionSounds = {"sfx/race1_engineer_reprograms.wav", "sfx/race2_assimilate.wav", "sfx/race3_infect.wav"};
	public static final String[] explosionSounds = {"sfx/race1_explosion.wav", "sfx/race2_explosion.wav", "sfx/race3_explosion.wav"};
	public static final String[] killSounds = {"sfx/race1_kill.wav", "sfx/race2_kill.wav", "sfx/race3_kill.wav"};

	public void stopAndClear() {
		if (soundPlayer.isMusicEnabled()) {
			soundPlayer.stopMusic();
		}
		currentTrack = "";
	}

	public void playTrack(String track) {
		GameCanvas.isEmulator();
		if (track == "") {
			return;
		}
		// Returns when track is the very object stored in currentTrack, unless restarting is set.
		if (this.currentTrack == track) {
			if (!restarting) {
				return;
			}
		}
		// Stored even when music is disabled, so restartCurrent can replay it later.
		this.currentTrack = track;

		if (soundPlayer.isMusicEnabled()) {
			soundPlayer.playMusic(track);
		}
	}

}
