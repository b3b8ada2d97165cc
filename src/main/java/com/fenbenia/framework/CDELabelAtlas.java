package com.fenbenia.framework;

import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGSize;

/**
 * A label drawn from a character map given by image ID. Characters are placed spacing pixels
 * apart (origin to origin), so a spacing below the item width makes neighbours overlap; for
 * example 14 pixel wide digits with a spacing of 11 overlap by 3.
 */
public class CDELabelAtlas extends CCLabelAtlas {
	protected int spacing_;
	
	public static CDELabelAtlas label(String text, String imageID, int itemWidth, int itemHeight, int spacing, char startChar) {
		return new CDELabelAtlas(text, CDESpriteFrame.spriteFrame(imageID), itemWidth, itemHeight, spacing, startChar);
	}
	
	public CDELabelAtlas(CharSequence text, CCSpriteFrame charMap, int itemWidth, int itemHeight, int spacing, char startChar) {
		super(text, charMap, itemWidth, itemHeight, startChar);
		spacing_ = spacing;
		// The base constructor already set the text, before the spacing was known.
		setString(getString());
	}
	
	/**
	 * The content size runs from the first character's left edge to the last one's right edge.
	 */
	@Override
	public void setString(CharSequence text) {
		super.setString(text);
		int length = text.length();
		// E.g. "123" with 14 pixel items and a spacing of 11 is 2 * 11 + 14 = 36 wide. An empty
		// string gives width 0 but keeps the item height.
		float width = length > 0 ? (length - 1) * spacing_ + itemWidth_ : 0;
		setContentSize(CGSize.make(width, itemHeight_));
	}
}
