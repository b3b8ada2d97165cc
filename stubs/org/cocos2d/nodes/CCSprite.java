// Stand-in for the cocos2d-android engine: a node showing a sprite frame (no drawing).
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
	protected CCSpriteFrame displayFrame_;
	protected HashMap<String, CCAnimation> animations_ = new HashMap<String, CCAnimation>();
	protected ccColor3B color_ = ccColor3B.ccc3(255, 255, 255);
	protected int opacity_ = 255;
	protected boolean opacityModifyRGB_ = true;

	public static CCSprite sprite(String assetFile) {
		return new CCSprite(assetFile);
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		return new CCSprite(frame);
	}

	public CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(CCSpriteFrame frame) {
		this();
		setDisplayFrame(frame);
	}

	/** The whole image asset. */
	public CCSprite(String assetFile) {
		this(wholeTexture(CCTextureCache.sharedTextureCache().addImage(assetFile)));
	}

	private static CCSpriteFrame wholeTexture(CCTexture2D texture) {
		return new CCSpriteFrame(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
	}

	/** The content size becomes the frame's size. */
	public void setDisplayFrame(CCSpriteFrame frame) {
		displayFrame_ = frame;
		// Only the content size follows the frame. Nothing is drawn, unlike the real sprite, which
		// also sets its texture rectangle for rendering.
		setContentSize(frame.getRect().size);
	}

	public CCSpriteFrame displayedFrame() {
		return displayFrame_;
	}

	/** Shows frame index of the animation added under that name. */
	public void setDisplayFrame(String animationName, int index) {
		setDisplayFrame(animations_.get(animationName).frames().get(index));
	}

	public void addAnimation(CCAnimation animation) {
		animations_.put(animation.name(), animation);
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
		// Only stored: the real sprite also updates its quad colours and, with opacityModifyRGB,
		// multiplies the colour by opacity.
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
