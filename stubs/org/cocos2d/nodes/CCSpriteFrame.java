// Stand-in for the cocos2d-android engine: a rectangle of a texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
	protected CCTexture2D texture_;
	protected CGRect rect_;

	public CCSpriteFrame(CCTexture2D texture, CGRect rect) {
		texture_ = texture;
		rect_ = rect;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public CGRect getRect() {
		return rect_;
	}
}
