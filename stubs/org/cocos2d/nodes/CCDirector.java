// Stand-in for the cocos2d-android engine: runs the scenes and ticks the scheduler on the main looper.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Ticks every animation interval from the main looper, from when it gets a view (or runs a scene)
 * until onPause or end; each tick first swaps in a scene given to replaceScene, then ticks the
 * scheduler with the time since the last tick.
 */
public class CCDirector {
	private static CCDirector sharedDirector_;

	private CCGLSurfaceView openGLView_;
	private CCScene runningScene_;
	private CCScene nextScene_;
	private double animationInterval_ = 1 / 60.0;
	private float contentScaleFactor_ = 1;
	private boolean landscape_;
	private boolean displayFPS_;
	private boolean paused_;

	private Handler handler_;
	private boolean ticking_;
	private long lastTick_;
	private final Runnable tick_ = new Runnable() {
		@Override
		public void run() {
			if (!ticking_)
				return;
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastTick_) / 1000f;
			lastTick_ = now;
			handler_.postDelayed(this, intervalMillis());
			drawScene(dt);
		}
	};

	public static CCDirector sharedDirector() {
		synchronized (CCDirector.class) {
			if (sharedDirector_ == null)
				sharedDirector_ = new CCDirector();
			return sharedDirector_;
		}
	}

	public void setOpenGLView(CCGLSurfaceView view) {
		openGLView_ = view;
		startAnimation();
	}

	public Activity getActivity() {
		return (Activity)openGLView_.getContext();
	}

	/**
	 * Only stored and never read here, whereas the engine rotates the projection and touch
	 * conversion for landscape.
	 */
	public void setLandscape(boolean landscape) {
		landscape_ = landscape;
	}

	/**
	 * Only stored: no frame-rate counter is drawn, unlike the engine.
	 */
	public void setDisplayFPS(boolean display) {
		displayFPS_ = display;
	}

	public void setAnimationInterval(double interval) {
		animationInterval_ = interval;
	}

	public void setContentScaleFactor(float factor) {
		contentScaleFactor_ = factor;
	}

	/**
	 * The projected size: the view's size times the content scale factor (a view not laid out yet
	 * is measured). Zero without a view.
	 */
	public CGSize winSize() {
		if (openGLView_ == null)
			return CGSize.make(0, 0);
		int w = openGLView_.getWidth(), h = openGLView_.getHeight();
		if (w == 0 || h == 0) {
			openGLView_.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			w = openGLView_.getMeasuredWidth();
			h = openGLView_.getMeasuredHeight();
		}
		return CGSize.make(w * contentScaleFactor_, h * contentScaleFactor_);
	}

	/** A view point (origin top-left) to a GL point (origin bottom-left) in the projected size. */
	public void convertToGL(float x, float y, CGPoint out) {
		out.x = x * contentScaleFactor_;
		out.y = winSize().height - y * contentScaleFactor_;
	}

	public CCScene getRunningScene() {
		return runningScene_;
	}

	/** Enters the scene at once. */
	public void runWithScene(CCScene scene) {
		runningScene_ = scene;
		scene.onEnter();
		startAnimation();
	}

	/** Takes effect at the start of the next tick; a transition stands for its inner scene. */
	public void replaceScene(CCScene scene) {
		if (scene instanceof CCFadeTransition)
			scene = ((CCFadeTransition)scene).getInScene();
		nextScene_ = scene;
	}

	private void setNextScene() {
		CCScene next = nextScene_;
		nextScene_ = null;
		if (runningScene_ != null) {
			runningScene_.onExit();
			runningScene_.cleanup();
		}
		runningScene_ = next;
		next.onEnter();
	}

	private void drawScene(float dt) {
		if (nextScene_ != null)
			setNextScene();
		CCScheduler.sharedScheduler().tick(dt);
	}

	private long intervalMillis() {
		return Math.max(1, Math.round(animationInterval_ * 1000));
	}

	private void startAnimation() {
		if (ticking_ || paused_)
			return;
		if (handler_ == null)
			handler_ = new Handler(Looper.getMainLooper());
		ticking_ = true;
		lastTick_ = SystemClock.uptimeMillis();
		handler_.postDelayed(tick_, intervalMillis());
	}

	private void stopAnimation() {
		ticking_ = false;
		if (handler_ != null)
			handler_.removeCallbacks(tick_);
	}

	public void onPause() {
		paused_ = true;
		stopAnimation();
	}

	public void onResume() {
		paused_ = false;
		if (openGLView_ != null || runningScene_ != null)
			startAnimation();
	}

	/**
	 * Exits the running scene, stops ticking and purges the shared engine objects, so a later
	 * sharedDirector() starts afresh.
	 */
	public void end() {
		if (runningScene_ != null) {
			runningScene_.onExit();
			runningScene_.cleanup();
			runningScene_ = null;
		}
		nextScene_ = null;
		stopAnimation();
		synchronized (CCDirector.class) {
			if (sharedDirector_ == this)
				sharedDirector_ = null;
		}
		CCScheduler.purgeSharedScheduler();
		CCActionManager.purgeSharedManager();
		CCTouchDispatcher.purgeSharedDispatcher();
		CCTextureCache.purgeSharedTextureCache();
	}
}
