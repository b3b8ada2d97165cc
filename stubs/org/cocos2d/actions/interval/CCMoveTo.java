// Stand-in for the cocos2d-android engine: moves a node to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	private final CGPoint endPosition_;
	protected CGPoint startPosition_;
	/** Where the node lands at the end. */
	protected CGPoint targetPosition_;

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	protected CCMoveTo(float duration, CGPoint position) {
		super(duration);
		endPosition_ = CGPoint.make(position.x, position.y);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		startPosition_ = target.getPosition();
		targetPosition_ = CGPoint.make(endPosition_.x, endPosition_.y);
	}

	@Override
	public void update(float t) {
		if (t >= 1) {
			target_.setPosition(targetPosition_.x, targetPosition_.y);
		} else {
			target_.setPosition(startPosition_.x + (targetPosition_.x - startPosition_.x) * t,
					startPosition_.y + (targetPosition_.y - startPosition_.y) * t);
		}
	}

	@Override
	public CCMoveTo copy() {
		return new CCMoveTo(duration_, endPosition_);
	}
}
