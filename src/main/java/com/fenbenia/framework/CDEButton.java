/*
 * A button node that shows exactly one sprite as its child and takes its size and anchor from that
 * sprite. When built from two frames, it keeps an untouched and a touched frame and swaps the
 * sprite's display frame as the base control reports touches inside or outside. Color and opacity
 * calls are passed straight to the display sprite, so tinting or fading the button affects only
 * that sprite.
 */
package com.fenbenia.framework;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CDEButton extends CDEControl implements CCRGBAProtocol {
	protected CDESprite sprDisplay_;
	/**
	 * Index 0 is the untouched frame and index 1 the touched one. This stays null for the
	 * single-sprite constructors, and then touches never change the displayed frame.
	 */
	protected ArrayList<CCSpriteFrame> sprFrameDisplayFrames_;
	
	public CDESprite getSprDisplay() {
		return sprDisplay_;
	}
	public ArrayList<CCSpriteFrame> getSprFrameDisplayFrames() {
		return sprFrameDisplayFrames_;
	}
	
	public static CDEButton button(String imageID) {
		return new CDEButton(imageID);
	}
	public static CDEButton button(CDESprite sprite) {
		return new CDEButton(sprite);
	}
	public static CDEButton button(CCSpriteFrame spriteFrame) {
		CDESprite sprite = CDESprite.sprite(spriteFrame);
		return new CDEButton(sprite);
	}
	public static CDEButton button(CCSpriteFrame untouchedFrame, CCSpriteFrame touchedFrame){
		return new CDEButton(untouchedFrame, touchedFrame);
	}
	public static CDEButton button(String untouchedImageID, String touchedImageID) {
		return new CDEButton(untouchedImageID, touchedImageID);
	}
	/**
	 * The anchor is copied before anchorPointInPixels_ is read, so the sprite's anchor lands on
	 * the button's own anchor point. For example, a 100x40 sprite with anchor (0.5, 0.5) is placed
	 * at (50, 20) and covers the button's bounds exactly.
	 */
	public CDEButton(final CDESprite sprite) {
		super(sprite.getContentSize());
		setAnchorPoint(sprite.getAnchorPoint());
		sprite.setPosition(anchorPointInPixels_);
		addChild(sprite);
		sprDisplay_ = sprite;
	}
	
	public CDEButton(final String imageID) {
		this(CDESprite.sprite(imageID));
	}
	
	/**
	 * The sprite starts on the untouched frame; both frames are stored in order for the touch
	 * handlers.
	 */
	public CDEButton(final CCSpriteFrame untouchedFrame, final CCSpriteFrame touchedFrame) {
		this(CDESprite.sprite(untouchedFrame));
		sprFrameDisplayFrames_ = new ArrayList<CCSpriteFrame>();
		sprFrameDisplayFrames_.add(untouchedFrame);
		sprFrameDisplayFrames_.add(touchedFrame);
	}
	
	public CDEButton(final String untouchedImageID, final String touchedImageID) {
		this(CDESpriteFrame.spriteFrame(untouchedImageID), CDESpriteFrame.spriteFrame(touchedImageID));
	}
	
	@Override
	public void onTouchInside(MotionEvent event) {
		// The frame is switched before the base class handles the event, so the touched look is
		// already set when the base class runs.
		setDisplayTouchedFrame();
		super.onTouchInside(event);
	}
	
	@Override
	public void onTouchOutside(MotionEvent event) {
		setDisplayUntouchedFrame();
		super.onTouchOutside(event);
	}
	
	public void setDisplayTouchedFrame() {
		if (sprFrameDisplayFrames_ != null) {
			// Both frames are needed because the touched frame is read from index 1; a shorter
			// list leaves the display unchanged.
			if (getSprFrameDisplayFrames().size() >= 2) {
				final CCSpriteFrame sprFrame = getSprFrameDisplayFrames().get(1);
				sprDisplay_.setDisplayFrame(sprFrame);
			}
		}
	}
	
	public void setDisplayUntouchedFrame() {
		if (sprFrameDisplayFrames_ != null) {
			if (getSprFrameDisplayFrames().size() >= 2) {
				final CCSpriteFrame sprFrame = getSprFrameDisplayFrames().get(0);
				sprDisplay_.setDisplayFrame(sprFrame);
			}
		}
	}

	@Override
	public void setColor(ccColor3B color) {
		sprDisplay_.setColor(color);
	}

	@Override
	public ccColor3B getColor() {
		return sprDisplay_.getColor();
	}

	@Override
	public int getOpacity() {
		return sprDisplay_.getOpacity();
	}

	@Override
	public void setOpacity(int opacity) {
		sprDisplay_.setOpacity(opacity);
	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {
		sprDisplay_.setOpacityModifyRGB(modify);
	}

	@Override
	public boolean doesOpacityModifyRGB() {
		return sprDisplay_.doesOpacityModifyRGB();
	}
}
