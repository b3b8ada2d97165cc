/*
 * Plain sized control that plays an optional sound on a touch inside, the same way SelectButton
 * does, before CDEControl handles the touch.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.types.CGSize;

public class SelectControl extends CDEControl {
	String soundEffect;
	
	public SelectControl(CGSize size) {
		super(size);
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
