// Stand-in for the cocos2d-android engine: an instant action calling method(node) by name.
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc {
	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	protected CCCallFuncN(Object target, String selector) {
		super(target, selector, 1);
	}

	@Override
	public void execute() {
		invoke(target_);
	}

	@Override
	public CCCallFuncN copy() {
		return new CCCallFuncN(targetCallback_, selector_);
	}
}
