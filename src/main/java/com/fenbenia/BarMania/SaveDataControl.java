/*
 * Holds the process-wide save state: the sound, music and vibration switches kept in the app's
 * SharedPreferences, a fixed array of save slots, and the selected slot index. saveGame and
 * loadGame handle the preferences, then hand off to MainGameLogic for common data, to the
 * GameSaveSlot objects and to RankingLogic for rankings. clearSlot and createSlot change the
 * selected slot and save straight away.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.SoundMgr;

public class SaveDataControl { 
	
	/**
	 * Assigned by the constructor, so each construction replaces the shared instance.
	 */
	static SaveDataControl sharedSaveDataControl = null;    
    
    GameSaveSlot slots[]  = new GameSaveSlot[Define.NUM_SAVE_SLOT];
    boolean isSEOn;
    boolean isBGMOn;
    boolean isVibrateOn;    
    boolean isResumeGame;    
    /**
     * Selected slot used by saveGame, clearSlot and createSlot; it must lie in 0..NUM_SAVE_SLOT-1.
     */
    int index;
    
    SaveDataControl() {
    	synchronized (SaveDataControl.class) {
    		for (int i = 0; i < Define.NUM_SAVE_SLOT; i++) {
    			slots[i] = new GameSaveSlot(i);
    		}
    		    		    	
    		sharedSaveDataControl = this;
		}
    }
    
    /**
     * Creates the instance lazily under the class lock; the constructor stores itself into the
     * static field.
     */
    public static SaveDataControl sharedSaveDataControl() {
		synchronized (SaveDataControl.class) {
			if (sharedSaveDataControl == null) {
				new SaveDataControl();
			}
			return sharedSaveDataControl;
		}
	}
    
    public void saveGame() {
    	// A pause during the logo, before loadGame has run, must not write defaults over the save.
    	if (!MainGameLogic.sharedMainGameLogic().loaded)
    		return;
    	// Copies the live SoundMgr switches so that the preferences match what the player
    	// currently has.
    	isSEOn = SoundMgr.sharedSoundMgr().isSEOn();
        isBGMOn = SoundMgr.sharedSoundMgr().isBGMOn();
        isVibrateOn = SoundMgr.sharedSoundMgr().isVibrateOn();
        
    	Context mContext = CDEFramework.getContext();
		SharedPreferences settings = mContext.getSharedPreferences(
				mContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("isSEOn", isSEOn);
		editor.putBoolean("isBGMOn", isBGMOn);
		editor.putBoolean("isVibrateOn", isVibrateOn);
		editor.commit();
    	 
    	MainGameLogic.sharedMainGameLogic().saveCommon();
    	
    	// Slots are written only in story or survival mode, and full game data only once the
    	// selected slot is marked as saved.
    	if (MainGameLogic.sharedMainGameLogic().curMode == Define.GAME_MODE_STORY || 
    			MainGameLogic.sharedMainGameLogic().curMode == Define.GAME_MODE_SURVIVAL) {
    		
    		slots[index].save();
    		
    		if (haveSlotSaved(index)) {
    			MainGameLogic.sharedMainGameLogic().saveGame();
    		}
    	}    	
    	
    	RankingLogic.sharedRankingLogic().saveRanking();
    }
    
    void loadGame() {    	
    	Context mContext = CDEFramework.getContext();
		SharedPreferences settings = mContext.getSharedPreferences(
				mContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		
		// A missing key reads as true, so the first launch clears the flag and turns every switch
		// on.
		boolean firstTime = settings.getBoolean("firstTime", true);
		if (firstTime) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstTime", false);
			editor.commit();
			
			isSEOn = true;
	        isBGMOn = true;
	        isVibrateOn = true;
		}else {
			isSEOn = settings.getBoolean("isSEOn", true);
	        isBGMOn = settings.getBoolean("isBGMOn", true);
	        isVibrateOn = settings.getBoolean("isVibrateOn", true);
		}
				       
        SoundMgr.sharedSoundMgr().setSE(isSEOn);
        SoundMgr.sharedSoundMgr().setBGM(isBGMOn);
        SoundMgr.sharedSoundMgr().setVibrate(isVibrateOn);
    	
    	MainGameLogic.sharedMainGameLogic().loadCommon();    	
    	
    	for (int i = 0; i < Define.NUM_SAVE_SLOT; i++) {
    		slots[i].load();
    	}
    	
    	RankingLogic.sharedRankingLogic().loadRanking();
    }
    
    void clearSlot() {
    	slots[index].clear();
    	saveGame();
    }
    
    void createSlot() {
    	// The game is reset before saving, so the new slot begins from the reset state.
    	slots[index].create();
    	MainGameLogic.sharedMainGameLogic().resetGame();
    	saveGame();
    }
    
    boolean haveSlotSaved(int Index) {
    	return slots[Index].haveSaved;
    }

	GameSaveSlot getSaveSlot(int Index) {
		return slots[Index];
	}

}
