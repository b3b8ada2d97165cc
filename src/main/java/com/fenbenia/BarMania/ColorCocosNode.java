/*
 * Solid color rectangle layer, with a node factory whose integer width and height widen to the
 * float constructor.
 */
package com.fenbenia.BarMania;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.ccColor4B;

public class ColorCocosNode extends CCColorLayer {
	public static ColorCocosNode node(ccColor4B color, int w, int h) {
		return new ColorCocosNode(color, w, h);
	}
	
	public ColorCocosNode(ccColor4B color) {
		super(color);
	}
	
	public ColorCocosNode(ccColor4B color, float w, float h) {
		super(color, w, h);
	}
}
