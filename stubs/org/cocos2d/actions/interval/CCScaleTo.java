// Stand-in for the cocos2d-android engine: scales a node to a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	protected final float scaleX_, scaleY_;
	protected float startScaleX_, startScaleY_;
	protected float endScaleX_, endScaleY_;

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale, scale);
	}

	public static CCScaleTo action(float duration, float scaleX, float scaleY) {
		return new CCScaleTo(duration, scaleX, scaleY);
	}

	protected CCScaleTo(float duration, float scaleX, float scaleY) {
		super(duration);
		scaleX_ = scaleX;
		scaleY_ = scaleY;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		startScaleX_ = target.getScaleX();
		startScaleY_ = target.getScaleY();
		endScaleX_ = scaleX_;
		endScaleY_ = scaleY_;
	}

	@Override
	public void update(float t) {
		if (t >= 1) {
			target_.setScaleX(endScaleX_);
			target_.setScaleY(endScaleY_);
		} else {
			target_.setScaleX(startScaleX_ + (endScaleX_ - startScaleX_) * t);
			target_.setScaleY(startScaleY_ + (endScaleY_ - startScaleY_) * t);
		}
	}

	@Override
	public CCScaleTo copy() {
		return new CCScaleTo(duration_, scaleX_, scaleY_);
	}
}
