// Stand-in for the cocos2d-android engine: an instant action calling a method by name.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCCallFunc extends CCFiniteTimeAction {
	protected Object targetCallback_;
	protected String selector_;
	protected Method invocation_;

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	protected CCCallFunc(Object target, String selector) {
		this(target, selector, 0);
	}

	/** Looks up, up the class chain, a method of that name taking paramCount parameters. */
	protected CCCallFunc(Object target, String selector, int paramCount) {
		super(0);
		targetCallback_ = target;
		selector_ = selector;
		// This stub also finds non-public methods and throws when none match, whereas
		// cocos2d-android looks up only public ones.
		for (Class<?> c = target.getClass(); c != null && invocation_ == null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(selector) && m.getParameterTypes().length == paramCount) {
					invocation_ = m;
					break;
				}
			}
		}
		if (invocation_ == null)
			throw new IllegalArgumentException("CCCallFunc: no method " + selector + " in " + target.getClass().getName());
		invocation_.setAccessible(true);
	}

	@Override
	public void update(float t) {
		execute();
	}

	public void execute() {
		invoke();
	}

	protected void invoke(Object... args) {
		try {
			invocation_.invoke(targetCallback_, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			if (cause instanceof Error)
				throw (Error)cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public CCCallFunc copy() {
		return new CCCallFunc(targetCallback_, selector_);
	}
}
