package com.fenbenia.BarMania_Dream_Sky;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs MainActivity in Robolectric as a user would: advances the game clock frame by frame on the
 * main looper, touches the game view at game coordinates (480x320, origin bottom-left), types into
 * the name field, presses back, and tells what the screen shows.
 */
public class GameDriver {
	/**
	 * Frames of 16 ms. advance rounds to whole frames, so 0.05 s is 3 frames (48 ms).
	 */
	static final int FRAME_MS = 16;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final List<String> scenes = new ArrayList<String>();
	final boolean realTime;
	/**
	 * Game seconds since the driver started: the sum of all frames run.
	 */
	float time;
	/**
	 * Compared by identity, so the same scene class run again is listed again.
	 */
	CCScene lastScene;

	/** With realTime, the game clock keeps step with the wall clock throughout. */
	public GameDriver(boolean realTime) {
		this.realTime = realTime;
		// Robolectric's MediaPlayer plays any data source it is told the length of.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// setup() runs create, start and resume, so the game view exists on return.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		noteScene();
	}

	/** Starts the game and runs it until its main menu takes touches. */
	public static GameDriver startToMainMenu() {
		GameDriver driver = new GameDriver(false);
		// Eight game seconds cover the logo and the loader pause between 3 s and 5.1 s.
		driver.advance(8);
		return driver;
	}

	/**
	 * Game seconds pass in frames. The loader threads that startupMainMenu starts at 3 s get the
	 * two seconds of real time that the game gives them before it builds the menu.
	 */
	public void advance(float seconds) {
		long start = System.nanoTime();
		float from = time;
		// Rounded: 1.5 s is 94 frames (1.504 s), so game time drifts from round numbers.
		for (int i = Math.round(seconds * 1000 / FRAME_MS); i > 0; i--) {
			// One frame of main-looper time runs the work due in it, the game's frame among it.
			shadowOf(Looper.getMainLooper()).idleFor(FRAME_MS, TimeUnit.MILLISECONDS);
			time += FRAME_MS / 1000f;
			noteScene();
			// In real time, sleep until the wall clock catches up with the game time of this call.
			// Otherwise, sleep 16 ms per frame only between 3 s and 5.1 s: about 130 frames, or
			// about 2 s of real time.
			if (realTime)
				sleep((long)((time - from) * 1000) - (System.nanoTime() - start) / 1000000);
			else if (time > 3 && time < 5.1)
				sleep(FRAME_MS);
		}
	}

	private static void sleep(long millis) {
		// Zero or less when the frames already took longer than the game time they stood for.
		if (millis <= 0)
			return;
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}

	private void noteScene() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null && scene != lastScene) {
			lastScene = scene;
			scenes.add(scene.getClass().getSimpleName());
			if (realTime)
				System.out.printf("%7.2f s  scene: %s%n", time, scene.getClass().getSimpleName());
		}
	}

	public String scene() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		return scene == null ? null : scene.getClass().getSimpleName();
	}

	public float time() {
		return time;
	}

	// touches

	private void touch(int action, float x, float y) {
		View view = activity.getGLSurfaceView();
		// Before layout the view's width is 0, so a scale of 1 avoids dividing by it.
		float scale = view.getWidth() > 0 ? CCDirector.sharedDirector().winSize().width / view.getWidth() : 1;
		// Game y grows upward and view y downward, so y is flipped against the window height.
		float viewY = (CCDirector.sharedDirector().winSize().height - y) / scale;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x / scale, viewY, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to Android's pool once dispatched.
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Press and release are 3 frames apart, so the game sees them in different frames.
		advance(0.05f);
		touch(MotionEvent.ACTION_UP, x, y);
		advance(0.05f);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		advance(0.05f);
		// Ten moves, each a tenth of the way and one frame apart (0.02 s rounds to one 16 ms
		// frame), the last exactly on (x2, y2).
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			advance(0.02f);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		advance(0.05f);
	}

	/** Taps the middle of the visible image with that image ID; fails if none shows. */
	public void tap(String imageID) {
		Shown shown = find(imageID);
		if (shown == null)
			throw new AssertionError(imageID + " is not on screen in " + scene() + ":\n" + dump());
		tap(shown.x + shown.width / 2, shown.y + shown.height / 2);
	}

	// the Android side

	public void type(String text) {
		EditText field = (EditText)activity.findViewById(R.id.editTextEnterName);
		field.setText(text);
		// Sends the Done action the way the keyboard's Done key would.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		advance(0.05f);
	}

	public void back() {
		activity.onBackPressed();
		advance(0.05f);
	}

	/** Answers the dialog that shows: yes or no. */
	public void answer(boolean yes) {
		// Precondition: a dialog has been shown. Only the latest one is answered.
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(0.05f);
	}

	// what the screen shows

	/** A visible node: its class, image ID or text, and its box in game coordinates. */
	public static class Shown {
		public CCNode node;
		public String kind, what;
		public float x, y, width, height;

		@Override
		public String toString() {
			return String.format("%s %s at (%.0f,%.0f) size %.0fx%.0f", kind, what, x, y, width, height);
		}
	}

	public List<Shown> shown() {
		List<Shown> list = new ArrayList<Shown>();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			collect(scene, list);
		return list;
	}

	private static void collect(CCNode node, List<Shown> list) {
		// A hidden node hides its whole subtree: its children are not visited.
		if (!node.getVisible())
			return;
		String what = null;
		if (node instanceof CCLabel)
			what = '"' + ((CCLabel)node).getString() + '"';
		else if (node instanceof CCLabelAtlas)
			what = '"' + ((CCLabelAtlas)node).getString() + '"';
		else if (node instanceof CCSprite && ((CCSprite)node).displayedFrame() != null)
			what = ((CCSprite)node).displayedFrame().getTexture().getPath().replaceFirst("^images/", "").replaceFirst("\\.png$", "");
		if (what != null) {
			Shown shown = new Shown();
			shown.node = node;
			shown.kind = node.getClass().getSimpleName();
			shown.what = what;
			// The box spans two opposite corners in world space. min and abs keep it right when
			// the node is mirrored.
			CGPoint a = node.convertToWorldSpace(0, 0);
			CGPoint b = node.convertToWorldSpace(node.getContentSize().width, node.getContentSize().height);
			shown.x = Math.min(a.x, b.x);
			shown.y = Math.min(a.y, b.y);
			shown.width = Math.abs(b.x - a.x);
			shown.height = Math.abs(b.y - a.y);
			list.add(shown);
		}
		// Walks a copy of the children, so a child added or removed during the walk breaks
		// nothing.
		for (CCNode child : new ArrayList<CCNode>(node.getChildren()))
			collect(child, list);
	}

	/** The visible image with that image ID whose middle is on screen, or null. */
	public Shown find(String imageID) {
		for (Shown shown : shown()) {
			float cx = shown.x + shown.width / 2, cy = shown.y + shown.height / 2;
			// Only a match whose middle is on the 480x320 screen counts. The first in tree order
			// wins.
			if (shown.what.equals(imageID) && cx >= 0 && cx <= 480 && cy >= 0 && cy <= 320)
				return shown;
		}
		return null;
	}

	/** The visible nodes, then the Android views over the game: the name panel and a dialog. */
	public String dump() {
		StringBuilder text = new StringBuilder();
		for (Shown shown : shown())
			text.append("  ").append(shown).append('\n');
		if (activity.findViewById(R.id.tableLayoutSignature).getVisibility() == View.VISIBLE) {
			EditText field = (EditText)activity.findViewById(R.id.editTextEnterName);
			text.append("  name panel: \"").append(field.getText()).append(field.isEnabled() ? "\"\n" : "\" (disabled)\n");
		}
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		// The latest dialog may already be closed, so only a showing one is listed.
		if (dialog != null && dialog.isShowing())
			text.append("  dialog: ").append(shadowOf(dialog).getMessage()).append(" [")
					.append(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()).append("] [")
					.append(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()).append("]\n");
		return text.toString();
	}

	/** Ends the activity the way Android does, which purges the game's singletons. */
	public void finish() {
		controller.pause().stop().destroy();
	}
}
