// Stand-in for the cocos2d-android engine: a layer of one colour (no drawing).
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
	protected ccColor3B color_;
	protected int opacity_;

	/** As big as the window. */
	public static CCColorLayer node(ccColor4B color) {
		return new CCColorLayer(color);
	}

	public CCColorLayer(ccColor4B color) {
		// Colour and opacity are only stored here; nothing is drawn, unlike the real layer, which
		// renders them as a coloured quad.
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
		opacity_ = color.a;
	}

	public CCColorLayer(ccColor4B color, float width, float height) {
		this(color);
		setContentSize(CGSize.make(width, height));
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
	}

	@Override
	public boolean doesOpacityModifyRGB() {
		return false;
	}
}
