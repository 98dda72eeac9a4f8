/*
 * Plays sound effects and one looping music track through libGDX audio. Sounds are loaded lazily
 * on first play and cached by resource id until dispose. A per-entry playing flag decides whether
 * a replay must stop the sound first. Only one Music instance exists at a time: a new path stops
 * and disposes the old track. The enabled switches only gate new play calls.
 */
package app.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.Hashtable;

public class GdxAudioPlayer implements AudioPlayer{
	private boolean musicEnabled;
	private boolean soundEnabled;
	private Music music;
	
	/**
	 * Cache of loaded sounds keyed by resource id, initial capacity 128. Entries are removed only
	 * by disposeAllSounds.
	 */
	private Hashtable<String,SoundEntry> loadedSounds;
	private boolean musicPlaying;
	private String currentMusicPath;

	public GdxAudioPlayer(){
		currentMusicPath="";
		musicEnabled = true;
		soundEnabled = true;
		loadedSounds = new Hashtable<String,SoundEntry>(128);
	}
	
	private class SoundEntry{
		private final Sound sound;
		private final String resourceId;
		/**
		 * Set by playSound and cleared only by stopSound, so stopSound skips entries whose flag is
		 * false.
		 */
		boolean playing;
		SoundEntry(String resourceId, Sound sound) {
			this.resourceId = resourceId;
			this.sound = sound;
		}
		
	}
	
	private void disposeAllSounds(){
		for (SoundEntry entry : loadedSounds.values()) {
			disposeSound(entry.resourceId);
		}
		// Cleared after each sound is disposed, so later playSound calls reload from files.
		loadedSounds.clear();
	}
	
	private void disposeSound(String resourceId){
		SoundEntry entry = loadedSounds.get(resourceId);
		if(entry!=null){
			entry.sound.stop();
			entry.sound.dispose();
		}
	}

	private void stopSound(String resourceId){
		SoundEntry entry = loadedSounds.get(resourceId);
		if(entry!=null && entry.playing){
			entry.playing = false;
			entry.sound.stop();
		}
	}
	
	@Override
	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	@Override
	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	@Override
	public void onPause() {}

	@Override
	public void stopAllSounds() {
		for (SoundEntry entry : loadedSounds.values()) {
			stopSound(entry.resourceId);
		}
	}

	@Override
	public void setMusicVolume(float volume) {
		if(music!=null)
			music.setVolume(volume);
	}

	@Override
	public void setMusicEnabled(boolean state) {
		// Affects only later playMusic calls; a track already playing keeps running.
		musicEnabled = state;
	}

	@Override
	public void dispose() {
		this.stopMusic();
		this.stopAllSounds();
		disposeAllSounds();
	}

	@Override
	public void setSoundEnabled(boolean state) {
		this.soundEnabled = state;
	}

	@Override
	public void playSound(String resourceId) {
		if(!soundEnabled)
			return;
		// Loads on first use. If loading fails there is no entry and nothing plays.
		loadSound(resourceId);
		SoundEntry entry = loadedSounds.get(resourceId);
		if(entry!=null){
			// A replay stops the sound before starting it again, restarting it from the beginning.
			if(entry.playing){
				//stop and prepare to play
				stopSound(resourceId);
			}
			//start play
			entry.playing = true;
			entry.sound.play();
		}
	}

	@Override
	public void loadSound(String resourceId) {
		// Already-cached ids are skipped. A failed load leaves no entry, so the next call retries.
		if(!isSoundLoaded(resourceId)){
			try{
				final Sound gdxSound = Gdx.audio.newSound(Gdx.files.internal(resourceId));
				if(gdxSound!=null){
					SoundEntry entry = new SoundEntry(resourceId, gdxSound);
					loadedSounds.put(resourceId, entry);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stopMusic() {
		if(music!=null){
			music.stop();
			music.dispose();
			music = null;
		}
		this.musicPlaying =false;
	}

	@Override
	public boolean isSoundLoaded(String resourceId) {
		return loadedSounds.containsKey(resourceId);
	}

	@Override
	public void playMusic(String path) {

		if(!musicEnabled)
			return;
		// The same path while playing is a no-op, so the track is not restarted. A different path
		// disposes the old track first.
		if(musicPlaying){
			if(currentMusicPath.equals(path))
				return;
			else{
				//dispose and reload
				stopMusic();
			}
		}
		
		try{
			music = Gdx.audio.newMusic(Gdx.files.internal(path));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Music stays null here when creation threw, since stopMusic or the initial state left it
		// null.
		if(music!=null){
			music.setLooping(true);
			music.play();
			musicPlaying=true;
			currentMusicPath = path;
		}
	}

}
