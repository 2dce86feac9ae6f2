/*
 * Wraps an Android SoundPool. initSounds must run first to create the pool and the map, addSound
 * loads a raw resource under a caller-chosen index, and the play methods look that index up.
 */
package drowning.zebra.cartracks;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{

	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context mContext;


	public  void  initSounds(Context theContext)
	{
		mContext = theContext;
		mSoundPool =  new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public  void  addSound(int index, int SoundID)
	{
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1)); 
	}


	public  void  playSound(int index) 
	{
		// Volume is the music stream's current level over its maximum, so 7 of 15 gives about
		// 0.47, used for both channels.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundPoolMap.get(index),streamVolume, streamVolume, 1, 0, 1f);
	}

	public void stopSound(int indexplay){
		mSoundPool.stop(indexplay);

	}

	public  int playLoopedSound(int index) 
	{
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Loop -1 repeats until stopped. Keep the returned stream id, because stopSound takes that
		// id, not the index.
		return mSoundPool.play(mSoundPoolMap.get(index),streamVolume, streamVolume, 1, -1, 1f);
	}

}
