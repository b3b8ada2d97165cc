// Stand-in for the cocos2d-android engine: runs actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * reverse() throws here; cocos2d's CCSequence reverses to its actions reversed, in opposite order.
 */
public class CCSequence extends CCIntervalAction {
	protected CCFiniteTimeAction[] actions_;
	protected int current_;

	public static CCSequence actions(CCFiniteTimeAction action1, CCFiniteTimeAction... actions) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[actions.length + 1];
		all[0] = action1;
		System.arraycopy(actions, 0, all, 1, actions.length);
		return new CCSequence(all);
	}

	protected CCSequence(CCFiniteTimeAction[] actions) {
		super(totalDuration(actions));
		actions_ = actions;
	}

	private static float totalDuration(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d += a.getDuration();
		return d;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		current_ = 0;
		actions_[0].startWithTarget(target);
	}

	@Override
	public void stop() {
		if (current_ < actions_.length)
			actions_[current_].stop();
		super.stop();
	}

	/** Runs as many steps as dt covers; time left over by one step goes to the next. */
	@Override
	public void step(float dt) {
		elapsed_ += dt;
		float left = dt;
		while (current_ < actions_.length) {
			CCFiniteTimeAction action = actions_[current_];
			action.step(left);
			if (target_ == null || !action.isDone())
				return; // stopped from inside a step, or the step is still running
			left = action.getElapsed() - action.getDuration();
			action.stop();
			current_++;
			if (current_ < actions_.length)
				actions_[current_].startWithTarget(target_);
		}
	}

	@Override
	public boolean isDone() {
		return current_ >= actions_.length;
	}

	@Override
	public CCSequence copy() {
		CCFiniteTimeAction[] copies = new CCFiniteTimeAction[actions_.length];
		for (int i = 0; i < actions_.length; i++)
			copies[i] = actions_[i].copy();
		return new CCSequence(copies);
	}
}
