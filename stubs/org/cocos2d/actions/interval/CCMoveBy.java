// Stand-in for the cocos2d-android engine: moves a node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * This has no reverse, so reverse() throws here; cocos2d's CCMoveBy reverses to the negated delta.
 */
public class CCMoveBy extends CCMoveTo {
	private final CGPoint delta_;

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	protected CCMoveBy(float duration, CGPoint delta) {
		super(duration, delta);
		delta_ = CGPoint.make(delta.x, delta.y);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		targetPosition_ = CGPoint.ccpAdd(startPosition_, delta_);
	}

	@Override
	public CCMoveBy copy() {
		return new CCMoveBy(duration_, delta_);
	}
}
