/*
 * Button that plays an optional sound when a touch lands inside and then hands the touch on to
 * CDEButton. Its factories and constructors take either one image (by ID, sprite or frame) or an
 * untouched and touched pair of IDs or frames, and pass them to CDEButton.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEButton;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.nodes.CCSpriteFrame;

public class SelectButton extends CDEButton {
	
	/**
	 * Sound name passed to SoundMgr; it stays null, and so silent, unless setSoundEffect is
	 * called.
	 */
	String soundEffect;
	
	/**
	 * The button overloads return a SelectButton; a subclass that builds its own kind hides them
	 * with overloads of its own, as ScaleButton does for the one-image ones.
	 */
	public static SelectButton button(CDESprite untouched) {
		return new SelectButton(untouched);
	}
	
	public static SelectButton button(String untouchedImageID) {
		return new SelectButton(untouchedImageID);
	}

	public static SelectButton button(String untouchedImageID, String touchedImageID) {
		return new SelectButton(untouchedImageID, touchedImageID);
	}
	
	public static SelectButton button(CCSpriteFrame untouchedFrame) {
		// The frame is wrapped in a sprite, so this uses the one-image constructor and has no
		// touched image.
		CDESprite untouched = CDESprite.sprite(untouchedFrame);
		return new SelectButton(untouched);
	}
	
	public static SelectButton button(CCSpriteFrame untouchedFrame, CCSpriteFrame touchedFrame) {
		return new SelectButton(untouchedFrame, touchedFrame);
	}
	
	public SelectButton(CDESprite untouched) {
		super(untouched);
	}

	public SelectButton (CCSpriteFrame untouchedFrame, CCSpriteFrame touchedFrame) {
		super(untouchedFrame, touchedFrame);
	}

	public SelectButton (String untouchedImageID, String touchedImageID) {
		super(untouchedImageID, touchedImageID);
	}
	
	public SelectButton(String untouchedImageID) {
		super(untouchedImageID);
	}
	
	public void setSoundEffect(String aSoundEffect) {
		soundEffect = aSoundEffect;
	}
	
	@Override
	public void onTouchInside(MotionEvent event) {
		if(soundEffect != null) {
			SoundMgr.sharedSoundMgr().playSound(soundEffect);
		}
		
		super.onTouchInside(event);
	}
}
