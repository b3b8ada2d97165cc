// Stand-in for the cocos2d-android engine: rotates a node by an angle in degrees.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/**
 * This has no reverse, so reverse() throws here; cocos2d's CCRotateBy reverses to the negated
 * angle.
 */
public class CCRotateBy extends CCIntervalAction {
	private final float angle_;
	private float startAngle_;

	public static CCRotateBy action(float duration, float angle) {
		return new CCRotateBy(duration, angle);
	}

	protected CCRotateBy(float duration, float angle) {
		super(duration);
		angle_ = angle;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		startAngle_ = target.getRotation();
	}

	@Override
	public void update(float t) {
		target_.setRotation(startAngle_ + angle_ * t);
	}

	@Override
	public CCRotateBy copy() {
		return new CCRotateBy(duration_, angle_);
	}
}
