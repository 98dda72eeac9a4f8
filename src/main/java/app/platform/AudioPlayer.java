/*
 * Contract for playing short sounds by resource id and looping music by path, each with its own
 * on/off switch; being Disposable, an implementation must be disposed to release its audio
 * resources.
 */
package app.platform;

import com.badlogic.gdx.utils.Disposable;

public interface AudioPlayer extends Disposable {
     boolean isSoundEnabled();
     boolean isMusicEnabled();
     void onPause();
     void stopAllSounds();
     void setMusicVolume(float volume);
     void setMusicEnabled(boolean state);
     @Override
     void dispose();
     void setSoundEnabled(boolean state);
     void playSound(String resourceId);
     void loadSound(String resourceId);
     void stopMusic();
     boolean isSoundLoaded(String resourceId);
	void playMusic(String path);

}
