package com.fenbenia.framework;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/**
 * A sprite built from an image ID or a sprite frame.
 */
public class CDESprite extends CCSprite {
	/**
	 * An empty sprite; callers give it a frame later.
	 */
	public static CDESprite sprite() {
		return new CDESprite();
	}
	
	public static CDESprite sprite(String imageID) {
		// Throws IllegalArgumentException for an image ID not loaded in CDEImagesCenter.
		return new CDESprite(CDESpriteFrame.spriteFrame(imageID));
	}
	
	public static CDESprite sprite(CCSpriteFrame spriteFrame) {
		return new CDESprite(spriteFrame);
	}
	
	public CDESprite() {
		super();
	}
	
	public CDESprite(CCSpriteFrame spriteFrame) {
		super(spriteFrame);
	}
}
