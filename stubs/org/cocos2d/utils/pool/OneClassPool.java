// Stand-in for the cocos2d-android engine: a pool of reusable objects of one class.
package org.cocos2d.utils.pool;

import java.util.ArrayList;

public abstract class OneClassPool<T> {
	private final ArrayList<T> free_ = new ArrayList<T>();

	protected abstract T allocate();

	public T get() {
		if (free_.isEmpty())
			return allocate();
		return free_.remove(free_.size() - 1);
	}

	public void free(T obj) {
		free_.add(obj);
	}
}
