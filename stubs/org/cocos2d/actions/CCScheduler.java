// Stand-in for the cocos2d-android engine: calls scheduled callbacks as the director ticks.
package org.cocos2d.actions;

import java.util.ArrayList;

public class CCScheduler {
	private static CCScheduler sharedScheduler_;

	/** The callbacks of one target; the target's pause applies to all of them. */
	private static class Element {
		Object target;
		boolean paused;
		ArrayList<Entry> entries = new ArrayList<Entry>();
	}

	private static class Entry {
		Element element;
		UpdateCallback callback;
		float interval;
		float elapsed;
		boolean removed;
	}

	private final ArrayList<Element> elements_ = new ArrayList<Element>();

	public static CCScheduler sharedScheduler() {
		synchronized (CCScheduler.class) {
			if (sharedScheduler_ == null)
				sharedScheduler_ = new CCScheduler();
			return sharedScheduler_;
		}
	}

	public static void purgeSharedScheduler() {
		synchronized (CCScheduler.class) {
			sharedScheduler_ = null;
		}
	}

	private Element find(Object target) {
		for (Element e : elements_) {
			if (e.target == target)
				return e;
		}
		return null;
	}

	/**
	 * Interval 0 calls back every tick; otherwise once the accumulated time reaches the interval.
	 * The pause flag applies when the target has no callbacks yet; scheduling the same callback
	 * again only changes its interval.
	 */
	public void schedule(UpdateCallback callback, Object target, float interval, boolean paused) {
		Element element = find(target);
		if (element == null) {
			element = new Element();
			element.target = target;
			element.paused = paused;
			elements_.add(element);
		}
		for (Entry entry : element.entries) {
			if (entry.callback == callback) {
				entry.interval = interval;
				return;
			}
		}
		Entry entry = new Entry();
		entry.element = element;
		entry.callback = callback;
		entry.interval = interval;
		element.entries.add(entry);
	}

	public void unschedule(UpdateCallback callback, Object target) {
		Element element = find(target);
		if (element == null)
			return;
		for (int i = 0; i < element.entries.size(); i++) {
			Entry entry = element.entries.get(i);
			if (entry.callback == callback) {
				entry.removed = true;
				element.entries.remove(i);
				break;
			}
		}
		if (element.entries.isEmpty())
			elements_.remove(element);
	}

	public void unscheduleAllSelectors(Object target) {
		Element element = find(target);
		if (element == null)
			return;
		for (Entry entry : element.entries)
			entry.removed = true;
		elements_.remove(element);
	}

	public void pause(Object target) {
		Element element = find(target);
		if (element != null)
			element.paused = true;
	}

	public void resume(Object target) {
		Element element = find(target);
		if (element != null)
			element.paused = false;
	}

	/** Works on a snapshot, so callbacks may schedule and unschedule while it runs. */
	public void tick(float dt) {
		ArrayList<Entry> snapshot = new ArrayList<Entry>();
		for (Element element : elements_)
			snapshot.addAll(element.entries);
		for (Entry entry : snapshot) {
			if (entry.removed || entry.element.paused)
				continue;
			if (entry.interval <= 0) {
				entry.callback.update(dt);
			} else {
				entry.elapsed += dt;
				if (entry.elapsed >= entry.interval) {
					float elapsed = entry.elapsed;
					entry.elapsed = 0;
					entry.callback.update(elapsed);
				}
			}
		}
	}
}
