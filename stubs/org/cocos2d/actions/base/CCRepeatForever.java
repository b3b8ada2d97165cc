// Stand-in for the cocos2d-android engine: restarts its inner action each time it finishes.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	protected CCAction other_;

	public static CCRepeatForever action(CCAction action) {
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCAction action) {
		other_ = action;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		other_.startWithTarget(target);
	}

	@Override
	public void stop() {
		other_.stop();
		super.stop();
	}

	@Override
	public void step(float dt) {
		other_.step(dt);
		while (target_ != null && other_.isDone()) {
			// Time past the end of one round carries into the next one.
			float left = 0;
			float duration = 0;
			if (other_ instanceof CCFiniteTimeAction) {
				CCFiniteTimeAction finite = (CCFiniteTimeAction)other_;
				left = finite.getElapsed() - finite.getDuration();
				duration = finite.getDuration();
			}
			other_.startWithTarget(target_);
			if (left <= 0 || duration <= 0)
				break;
			other_.step(left);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public CCRepeatForever copy() {
		return new CCRepeatForever(other_.copy());
	}
}
