/*
 * Keeps one shared audio service: a SoundPool for short effects keyed by asset path or resource
 * ID, and one looping MediaPlayer for background music. Effects load on first play or in bulk from
 * an asset folder, and each key maps to a pool sound ID. Every successful play records its stream
 * ID against that sound ID, so stopSound can tell which streams belong to a key. The SE, BGM and
 * vibrate flags gate playback, and onPause, onResume and onDestroy pause, resume or free both
 * players.
 */
package com.fenbenia.framework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.config.ccMacros;

public class SoundMgr
{
	/**
	 * Created lazily by getSoundPool and set back to null by unloadAllSounds.
	 */
	private SoundPool mSoundPool;
	public static final int STREAM_ID_NONE = 0;
	private MediaPlayer mediaPlayer;
	/**
	 * Key (String path or Integer resource ID) to the SoundPool sound ID.
	 */
	private HashMap<Object, Integer> mSoundPoolMap;
	/**
	 * Stream ID returned by play to the sound ID it plays; stopSound uses it to match streams to
	 * keys.
	 */
	private HashMap<Integer, Integer> mStreamMap;
	private AudioManager mAudioManager;
	private AssetManager mAssetManager;
	
	protected boolean isSEOn, isBGMOn, isVibrateOn;
	
	/** SoundPool流的最大数量，传递给SoundPool构造函数 */
	private int maxStreams = 1;
	
	/** 当前BGM */
	Object curBGM;
	
	private Vibrator vibrator;

	private static SoundMgr _sharedSoundMgr;
	
	/**
	 * Needs CDEFramework.getContext() to return a context; isVibrateOn keeps its default of false.
	 */
	protected SoundMgr()
	{
		synchronized( SoundMgr.class )
		{
			isSEOn = true;
			isBGMOn = true;
			
			Context context = CDEFramework.getContext();
			vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

			mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			mAssetManager = context.getAssets();
			mSoundPoolMap = new HashMap<Object, Integer>();
			mStreamMap = new HashMap<Integer, Integer>();
		}
	}
	
	/**
	 * 获取自身的唯一实例
	 */
	public static SoundMgr sharedSoundMgr()
	{
		synchronized( SoundMgr.class )
		{
			if( _sharedSoundMgr == null )
				_sharedSoundMgr = new SoundMgr();
			
			return _sharedSoundMgr;
		}
	}

	/**
	 * 从文件夹中读取所有音源
	 */
	public void loadSoundsWithPath( String desPath )
	{
		try
		{
			Context context = CDEFramework.getContext();
			// Each file is loaded in its own try, so a failing file is logged and the rest still
			// load.
			String [] fileList = context.getAssets().list(desPath);
			for (int i = 0; i < fileList.length; i++) 
			{
	        	try
	        	{
		        	String filename = fileList[i];
		        	String path = desPath + File.separator + filename;
		        	addSound(path);
	        	} catch( Exception e2 ){
	        		ccMacros.CCLOG(getClass().getName(), e2.toString());
	        	}
			}
		} catch (Exception e) {
			ccMacros.CCLOG(getClass().getName(), e.toString());
		}
	}
	
	/**
	 * 获取，若无重新new
	 */
	private SoundPool getSoundPool()
	{
		if( mSoundPool == null )
		{
			mSoundPool = new SoundPool( maxStreams, AudioManager.STREAM_MUSIC, 0);
		}
		
		return mSoundPool;
	}
	
	/**
	 * 若SoundPool已生成则释放其所有内存
	 */
	public void unloadAllSounds()
	{
		// The maps are cleared only when a pool existed, since the sound IDs in them belong to the
		// released pool.
		if (mSoundPool != null)
        {
            mSoundPool.release();
            mSoundPool = null;
			if( mSoundPoolMap != null )
				mSoundPoolMap.clear();
			if( mStreamMap != null )
				mStreamMap.clear();
        }
	}
	
	/**
	 * 卸载指定的音源
	 * @param 标识（String路径/ResID）
	 */
	public void unloadSound(Object key)
	{
		// Unknown keys are ignored; streams recorded for the sound stay in mStreamMap.
		if( mSoundPoolMap.containsKey(key) )
		{
			//释放指定的音源
			int soundID = mSoundPoolMap.get(key).intValue();
			getSoundPool().unload(soundID);
			mSoundPoolMap.remove(key);
		}
	}

	protected void addSound(Object key)
	{
		// Keys of any other type load nothing, so playSound finds no entry and returns
		// STREAM_ID_NONE.
		if( key instanceof String )
			addSound((String)key);
		else if( key instanceof Integer )
			addSound((Integer)key);
	}

	/**
	 * 从assets中获取特定的音源文件（String路径）
	 * 
	 * @param path
	 */
	protected void addSound(String path) {
		try {
			AssetFileDescriptor afd = mAssetManager.openFd(path);
			mSoundPoolMap.put(path, getSoundPool().load(afd, 1));
			afd.close();
		} catch (IOException e) {
      			e.printStackTrace();
		}
	}
	
	/**
	 * 从resource中获取特定的音源文件（ResID）
	 */
	protected void addSound(Integer resID)
	{
		Context context = CDEFramework.getContext();
		mSoundPoolMap.put(resID, getSoundPool().load(context, resID, 1));
	}
	
	/**
	 * 播放音效
	 * @param 标识符（ResID/path）
	 */
	public void playSound(Object key)
	{
		playSound(key, 0, 1.0f);
	}
	public int playSound(Object key, int loop, float rate )
	{// play with the same left and right volume and a priority of 1
		if( !isSEOn )
			return STREAM_ID_NONE;
		
		// Getting the user sound settings
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Plays at the music stream's current share of its maximum on both channels: volume 9 of
        // 15 gives 0.6.
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (mSoundPoolMap.containsKey(key))
		{
			int soundID = mSoundPoolMap.get(key).intValue();
			int streamID = this.getSoundPool().play( soundID,
						streamVolume, streamVolume, 1, loop, rate );
			// A stream ID of 0 means the pool did not start the sound, so nothing is recorded.
			if( streamID != STREAM_ID_NONE )
			{
				mStreamMap.put(streamID, soundID );
				return streamID;
			}
		}
		else
		{
			// Loads on first use and returns the stream ID of the play that follows.
			addSound(key);
			if(mSoundPoolMap.containsKey(key))
			{
				// The key is now in the map, so this call takes the first branch and does not
				// recurse again.
				return playSound( key, loop, rate );
			}
		}

		return STREAM_ID_NONE;
	}

	/**
	 * 停止一个正在播放的声音 
	 * @param streamID
	 * 			流ID 
	 */
	public void stopSound(Object key, int streamID )
	{
		if( streamID == STREAM_ID_NONE )
			return;
		// Stops the stream only when mStreamMap shows it was started for this key's sound.
		if( mSoundPoolMap.containsKey(key) )
 		{
			int soundID = mSoundPoolMap.get(key);
			Integer streamSoundID = mStreamMap.get(streamID);
 			if( streamSoundID != null && soundID == streamSoundID )
 			{
 				getSoundPool().stop( streamID );
 				mStreamMap.remove(streamID);
 			}
 		}
	}

	/**
	 * 停止所有正在播放的同标识符的声音 
	 */
	public void stopSound(Object key )
	{
		if( mSoundPoolMap.containsKey(key) )
		{
			int soundID = mSoundPoolMap.get(key);
			// Stops every recorded stream of this key's sound; the entries stay in mStreamMap.
			for( Integer streamID : mStreamMap.keySet() )
			{
				if( soundID == mStreamMap.get(streamID) )
				{
					getSoundPool().stop( streamID );
				}
			}
		}
	}

	/**
	 * 播放背景音乐，若mediaPlayer不存在则尝试创建，另支持循环播放
	 * @param
	 * 			String:assets文件位置/Integer:resource的R.id
	 */
	public void playBGM(String path)
	{
		// The same track already set keeps its player, so it plays on from where it is.
		if( !path.equals(curBGM) && mediaPlayer != null )
		{
			// A different track releases the old player before a new one is built.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(mediaPlayer == null)
		{
			try
			{
				mediaPlayer = new MediaPlayer();
				AssetFileDescriptor afd = mAssetManager.openFd(path);
				mediaPlayer.setDataSource( afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength() );
				mediaPlayer.setLooping(true);
				afd.close();
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the half-built player is freed and nulled, so curBGM is not updated
				// and the next call tries again.
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		if( mediaPlayer != null )
			curBGM = path;
		playBGM();
	}
	public void playBGM(Integer resID)
	{
		// The same track already set keeps its player, so it plays on from where it is.
		if( !resID.equals(curBGM) && mediaPlayer != null )
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if( mediaPlayer == null )
		{
			// MediaPlayer.create returns an already prepared player, or null when creation fails.
			mediaPlayer = MediaPlayer.create( CDEFramework.getContext(), resID);
		}
		if( mediaPlayer != null )
			curBGM = resID;
		playBGM();
	}
	public void playBGM()
	{
		if( isBGMOn && mediaPlayer != null && curBGM != null )
		{
			mediaPlayer.start();
		}
	}

	/**
	 * 停止背景音乐
	 */
	public void stopBGM()
	{
		if (mediaPlayer != null && curBGM != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			
			// Clearing curBGM makes the next playBGM(path or ID) build a fresh player, since a
			// stopped MediaPlayer has to be prepared again before start.
			curBGM = null;
		}
	}
	
	/**
	 * 暂停背景音乐
	 */
	public void pauseBGM()
	{
		if(mediaPlayer != null && curBGM != null )
		{
			if( mediaPlayer.isPlaying() )
				mediaPlayer.pause();
		}
	}

	/**
	 * Resume之前暂停的♪
	 */
	public void resumeBGM()
	{
		// Unlike playBGM(), this does not check isBGMOn; setBGM and onResume check it before
		// calling.
		if(mediaPlayer != null && curBGM != null )
		{
			mediaPlayer.start();
		}
	}
	
	/**
	 * 转换SE开关状态
	 */
	public boolean switchSEOnOff()
	{
		setSE(!isSEOn);
		return isSEOn;
	}
	
	/**
	 * 转换BGM开关状态
	 */
	public boolean switchBGMOnOff()
	{
		setBGM(!isBGMOn);
		return isBGMOn;
	}
	
	/**
	 * 开启/关闭SE
	 */
	public void setSE( boolean isOn )
	{
		isSEOn = isOn;
	}
	
	/**
	 * 开启/关闭BGM
	 */
	public void setBGM( boolean isOn )
	{
		// Turning BGM off pauses the track rather than stopping it, so turning it back on resumes
		// at the same point.
		isBGMOn = isOn;
		
		if( isOn )
			resumeBGM();
		else
			pauseBGM();
	}
	
	/**
	 * 开启/关闭震动
	 */
	public void setVibrate( boolean isOn )
	{
		isVibrateOn = isOn;
	}
	
	/**
	 * 判断SE是否开启
	 */
	public boolean isSEOn()
	{
		return isSEOn;
	}
	
	/**
	 * 判断BGM是否开启
	 */
	public boolean isBGMOn()
	{
		return isBGMOn;
	}
	
	/**
	 * 判断震动是否开启
	 */
	public boolean isVibrateOn()
	{
		return isVibrateOn;
	}
	
	/**
	 * 震动一次，时长100毫秒
	 */
	public void vibrate()
	{
		if( isVibrateOn && vibrator != null )
			vibrator.vibrate(100L);
	}
	

	public int getMaxStreams() {
		return maxStreams;
	}

	public void setMaxStreams(int maxStreams) {
		this.maxStreams = maxStreams;
	}
	

	public void onPause()
	{
		// autoPause pauses every active pool stream and autoResume restarts those streams.
		if( mSoundPool != null )
		{
			mSoundPool.autoPause();
		}

		if( isBGMOn )
			pauseBGM();
	}

	public void onResume()
	{
		if( mSoundPool != null )
		{
			mSoundPool.autoResume();
		}
		
		if( isBGMOn )
			resumeBGM();
	}
	
	/**
	 * 直接释放所有资源
	 */
	public void onDestroy()
	{
		// Releases the SoundPool and the MediaPlayer; a later playBGM makes a new player.
		unloadAllSounds();
		if( mediaPlayer != null )
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
