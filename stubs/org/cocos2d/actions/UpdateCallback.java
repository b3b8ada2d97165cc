// Stand-in for the cocos2d-android engine: a callback the scheduler calls with the elapsed time.
package org.cocos2d.actions;

public interface UpdateCallback {
	void update(float d);
}
