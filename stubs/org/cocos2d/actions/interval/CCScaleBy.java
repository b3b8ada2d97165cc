// Stand-in for the cocos2d-android engine: scales a node by a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCScaleTo {
	public static CCScaleBy action(float duration, float scale) {
		return new CCScaleBy(duration, scale, scale);
	}

	protected CCScaleBy(float duration, float scaleX, float scaleY) {
		super(duration, scaleX, scaleY);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		endScaleX_ = startScaleX_ * scaleX_;
		endScaleY_ = startScaleY_ * scaleY_;
	}

	@Override
	public CCScaleBy reverse() {
		return new CCScaleBy(duration_, 1 / scaleX_, 1 / scaleY_);
	}

	@Override
	public CCScaleBy copy() {
		return new CCScaleBy(duration_, scaleX_, scaleY_);
	}
}
