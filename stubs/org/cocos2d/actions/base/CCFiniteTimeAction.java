// Stand-in for the cocos2d-android engine: an action with a duration (0 for instant actions).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration_;
	protected float elapsed_;

	protected CCFiniteTimeAction(float duration) {
		duration_ = duration;
	}

	public float getDuration() {
		return duration_;
	}

	public float getElapsed() {
		return elapsed_;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		elapsed_ = 0;
	}

	/** The whole dt counts, so an action whose duration elapses within one step finishes in it. */
	@Override
	public void step(float dt) {
		// This counts the first dt too; cocos2d interval actions drop it.
		elapsed_ += dt;
		update(duration_ > 0 ? Math.min(1, elapsed_ / duration_) : 1);
	}

	@Override
	public boolean isDone() {
		return elapsed_ >= duration_;
	}

	/** t runs from 0 to 1 over the duration and is exactly 1 at the end. */
	public void update(float t) {
	}

	@Override
	public abstract CCFiniteTimeAction copy();
}
