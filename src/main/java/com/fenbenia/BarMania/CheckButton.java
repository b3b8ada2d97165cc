/*
 * Check button that plays an optional sound effect on each touch inside before the base class
 * handles the touch; the static button factories just wrap the two constructors.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDECheckButton;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.nodes.CCSpriteFrame;

public class CheckButton extends CDECheckButton {
	String soundEffect;
	
	public static CheckButton button(String uncheckedImageID, String checkedImageID) {
		return new CheckButton(uncheckedImageID, checkedImageID);
	}
	
	public static CheckButton button(CCSpriteFrame uncheckedFrame, CCSpriteFrame checkedFrame) {
		return new CheckButton(uncheckedFrame, checkedFrame);
	}
	
	public CheckButton(CCSpriteFrame uncheckedFrame, CCSpriteFrame checkedFrame) {
		super(uncheckedFrame, checkedFrame);
	}
	
	public CheckButton(String uncheckedImageID, String checkedImageID) {
		super(uncheckedImageID, checkedImageID);
	}
	
	/**
	 * The path is handed to SoundMgr.playSound as given.
	 */
	public void setSoundEffect(String path) {
		soundEffect = path;
	}
	
	public void onTouchInside(MotionEvent motionEvent) {
		// With no sound set, the touch passes through silently.
		if (soundEffect != null)
			SoundMgr.sharedSoundMgr().playSound(soundEffect);
		
		super.onTouchInside(motionEvent);
	}
}
