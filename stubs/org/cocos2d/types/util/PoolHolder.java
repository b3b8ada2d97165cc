// Stand-in for the cocos2d-android engine: per-thread pools of scratch objects.
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.pool.OneClassPool;

/**
 * Pools only CGPoint here; the engine's PoolHolder also pools other types, such as CGRect.
 */
public class PoolHolder {
	private static final ThreadLocal<PoolHolder> instance_ = new ThreadLocal<PoolHolder>() {
		@Override
		protected PoolHolder initialValue() {
			return new PoolHolder();
		}
	};

	private final OneClassPool<CGPoint> pointPool_ = new OneClassPool<CGPoint>() {
		@Override
		protected CGPoint allocate() {
			return new CGPoint();
		}
	};

	public static PoolHolder getInstance() {
		return instance_.get();
	}

	public OneClassPool<CGPoint> getCGPointPool() {
		return pointPool_;
	}
}
