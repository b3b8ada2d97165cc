package com.fenbenia.framework;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGRect;

/**
 * A bar image that shows only the given fraction of itself, filled from the left
 * (HorizontalBarLR) or from the right (HorizontalBarRL). The node keeps the full image's size; the
 * display frame is the shown part of the image.
 */
public class CDEProgressBar extends CDESprite {
	public enum ProgressBarType {
		HorizontalBarLR,
		HorizontalBarRL
	}
	
	protected CCSpriteFrame fullFrame_;
	protected ProgressBarType type_ = ProgressBarType.HorizontalBarLR;
	/**
	 * Starts full, so the constructor's frame already matches the state.
	 */
	protected float percentage_ = 1.0f;
	
	public static CDEProgressBar progressBar(String imageID) {
		return new CDEProgressBar(CDESpriteFrame.spriteFrame(imageID));
	}
	
	public CDEProgressBar(CCSpriteFrame fullFrame) {
		super(fullFrame);
		fullFrame_ = fullFrame;
	}
	
	public void setType(ProgressBarType type) {
		type_ = type;
		updateDisplayFrame();
	}
	
	/**
	 * 0 shows nothing and 1 the whole bar.
	 */
	public void setPercentage(float percentage) {
		percentage_ = percentage;
		updateDisplayFrame();
	}
	
	public float getPercentage() {
		return percentage_;
	}
	
	private void updateDisplayFrame() {
		CGRect full = fullFrame_.getRect();
		float width = full.size.width * percentage_;
		// E.g. a 200 wide frame at x 50 with percentage 0.25 shows 50 pixels, starting at x 50 for
		// LR or at x 200 for RL.
		float x = (type_ == ProgressBarType.HorizontalBarRL) ? full.origin.x + full.size.width - width : full.origin.x;
		// fullFrame_ is never replaced, so each call cuts from the whole image rather than the
		// last cut.
		setDisplayFrame(new CCSpriteFrame(fullFrame_.getTexture(), CGRect.make(x, full.origin.y, width, full.size.height)));
		// setDisplayFrame sized the node to the shown part; it keeps the full size.
		setContentSize(full.size);
	}
}
