/*
 * Button that grows its image to 1.2x while a touch is inside and shrinks it back when the touch
 * leaves or touch is turned off, while keeping SelectButton's click sound.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDESprite;

import org.cocos2d.nodes.CCSpriteFrame;

public class ScaleButton extends SelectButton {
	public static ScaleButton button(CDESprite untouched) {
		return new ScaleButton(untouched);
	}
	
	public static ScaleButton button(String untouchedImageID) {
		return new ScaleButton(untouchedImageID);
	}
	
	public static ScaleButton button(CCSpriteFrame untouchedFrame) {
		CDESprite untouched = CDESprite.sprite(untouchedFrame);
		return new ScaleButton(untouched);
	}
	
	public ScaleButton(CDESprite untouched) {
		super(untouched);
	}
	
	public ScaleButton(String untouchedImageID) {
		super(untouchedImageID);
	}
	
	
	@Override
	public void onTouchInside(MotionEvent event) {
		sprDisplay_.setScale(1.2f);
		super.onTouchInside(event);
	}
	
	@Override
	public void onTouchOutside(MotionEvent event) {
		sprDisplay_.setScale(1.0f);
	}
	
	@Override
	public void setIsTouchEnabled(boolean value) {
		super.setIsTouchEnabled(value);
		// Without this, a button disabled in the middle of a press, as popupIn does to the slot
		// buttons, would stay stuck at 1.2x.
		if(value == false) {
			sprDisplay_.setScale(1.0f);
		}
	}
	
}
