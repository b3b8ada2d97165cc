/*
 * Static layout helpers. They take left-top coordinates designed for a 480×320 screen and turn
 * them into right-side offsets for Common's placement calls. initialize() stores the real window
 * size.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.Common;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class Helper {
	final static float orgWinWidth = 480, orgWinHeight = 320;
	static float winWidth, winHeight;

	public static void initialize() {
		CGSize size = CCDirector.sharedDirector().winSize();
		winWidth = size.width;
		winHeight = size.height;
	}

	public static final void setPositionFromLTAlignRT(CCNode container,
			CCNode newNode, float x, float y) {
		// Turns a distance from the left edge into one from the right; x = 379 becomes 101.
		x = orgWinWidth - x;
		Common.setPositionFromRT(container, newNode, x, y);
	}

	public static final void setPositionFromLTAlignRB(CCNode container,
			CCNode newNode, float x, float y) {
		x = orgWinWidth - x;
		// This keeps the node's top edge at y from the top. With y = 264 and a 40-high node, it
		// sits 16 from the bottom.
		y = orgWinHeight - y - newNode.getContentSizeRef().height;
		Common.setPositionFromRB(container, newNode, x, y);
	}

}
