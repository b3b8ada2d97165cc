// Stand-in for the cocos2d-android engine: a named list of frames shown delay seconds each.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	protected String name_;
	protected float delay_;
	protected ArrayList<CCSpriteFrame> frames_ = new ArrayList<CCSpriteFrame>();

	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(name, delay);
	}

	public CCAnimation(String name, float delay) {
		name_ = name;
		delay_ = delay;
	}

	public void addFrame(CCSpriteFrame frame) {
		frames_.add(frame);
	}

	public String name() {
		return name_;
	}

	public float delay() {
		return delay_;
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames_;
	}
}
