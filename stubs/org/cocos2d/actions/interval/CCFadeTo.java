// Stand-in for the cocos2d-android engine: fades a CCRGBAProtocol node to an opacity.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeTo extends CCIntervalAction {
	private final int toOpacity_;
	private int fromOpacity_;

	public static CCFadeTo action(float duration, int opacity) {
		return new CCFadeTo(duration, opacity);
	}

	protected CCFadeTo(float duration, int opacity) {
		super(duration);
		toOpacity_ = opacity;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		fromOpacity_ = ((CCRGBAProtocol)target).getOpacity();
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol)target_).setOpacity(t >= 1 ? toOpacity_ : (int)(fromOpacity_ + (toOpacity_ - fromOpacity_) * t));
	}

	@Override
	public CCFadeTo copy() {
		return new CCFadeTo(duration_, toOpacity_);
	}
}
