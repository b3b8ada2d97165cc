// Stand-in for the cocos2d-android engine: steps a sprite through an animation's frames.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

/**
 * Unlike cocos2d-android, the stub never restores the original frame on stop.
 */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation_;

	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation);
	}

	protected CCAnimate(CCAnimation animation) {
		super(animation.frames().size() * animation.delay());
		animation_ = animation;
	}

	@Override
	public void update(float t) {
		int count = animation_.frames().size();
		int index = Math.min(count - 1, (int)(t * count));
		if (index >= 0)
			((CCSprite)target_).setDisplayFrame(animation_.frames().get(index));
	}

	@Override
	public CCAnimate copy() {
		return new CCAnimate(animation_);
	}
}
