package com.fenbenia.framework;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/**
 * A sprite frame looked up by image ID: the image's rectangle in its PNG's texture.
 */
public class CDESpriteFrame extends CCSpriteFrame {
	/**
	 * The image definitions must be loaded in CDEImagesCenter; an unknown ID throws.
	 */
	public static CDESpriteFrame spriteFrame(String imageID) {
		CDEImagesCenter.ImageDefinition image = CDEImagesCenter.sharedImagesCenter().getResource(imageID);
		if (image == null) {
			throw new IllegalArgumentException("Unknown image ID: " + imageID);
		}
		// The texture cache loads each PNG once and shares the texture among all frames cut from
		// it.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(image.file);
		return new CDESpriteFrame(texture, CGRect.make(image.x, image.y, image.width, image.height));
	}
	
	public CDESpriteFrame(CCTexture2D texture, CGRect rect) {
		super(texture, rect);
	}
}
