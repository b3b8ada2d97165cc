// Stand-in for the cocos2d-android engine: a label drawn from a grid of character cells (no drawing).
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The char map is the frame's rectangle inside its texture; character c uses the cell
 * (c - startChar) cells into it, counted row by row, each itemWidth by itemHeight.
 */
public class CCLabelAtlas extends CCNode implements CCRGBAProtocol {
	protected String string_;
	protected CCSpriteFrame charMap_;
	protected int itemWidth_, itemHeight_;
	protected char startChar_;
	protected ccColor3B color_ = ccColor3B.ccc3(255, 255, 255);
	protected int opacity_ = 255;
	protected boolean opacityModifyRGB_ = true;

	public CCLabelAtlas(CharSequence text, CCSpriteFrame charMap, int itemWidth, int itemHeight, char startChar) {
		charMap_ = charMap;
		itemWidth_ = itemWidth;
		itemHeight_ = itemHeight;
		startChar_ = startChar;
		setString(text);
	}

	/** The content size is chars x itemWidth by itemHeight. */
	public void setString(CharSequence text) {
		string_ = text.toString();
		setContentSize(CGSize.make(string_.length() * itemWidth_, itemHeight_));
	}

	public String getString() {
		return string_;
	}

	@Override
	public void setColor(ccColor3B color) {
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
	}

	@Override
	public ccColor3B getColor() {
		return ccColor3B.ccc3(color_.r, color_.g, color_.b);
	}

	@Override
	public int getOpacity() {
		return opacity_;
	}

	@Override
	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {
		opacityModifyRGB_ = modify;
	}

	@Override
	public boolean doesOpacityModifyRGB() {
		return opacityModifyRGB_;
	}
}
