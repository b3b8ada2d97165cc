package com.fenbenia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the framework classes that the game's screens rest on: definition files, image IDs,
 * a control's click, and the check button.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	GameDriver driver;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	/** Loads text as the asset "defs.txt" of a package of its own, through the framework's context. */
	static void load(DefinitionObjectManager<?> manager, String text) throws Exception {
		// A zip holding assets/defs.txt is an asset package an AssetManager can add as a path.
		File zip = File.createTempFile("defs", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("assets/defs.txt"));
			out.write(text.getBytes("UTF-8"));
		}
		// The AssetManager constructor and addAssetPath are hidden API, so they are reached by
		// reflection.
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
		// The framework reads assets through its static CONTEXT. A wrapper over the app hands out
		// the new assets.
		Field field = CDEFramework.class.getDeclaredField("CONTEXT");
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
		try {
			manager.loadDefinitionObjectsWithPath("defs.txt");
		} finally {
			field.set(null, old);
		}
	}

	@Test
	public void definitionRowsBuildObjectsWithTheirChildRows() throws Exception {
		DefinitionObjectManager<MAnimation> manager = new DefinitionObjectManager<MAnimation>(MAnimation.class);
		// Each '+' nests a row one level under the open object above. A child row's first cell
		// names its class, and the other cells are Key=Value.
		load(manager, "++PartState\tPartID=orphan\n"
				+ "AnimationID=walk\n"
				+ "+MFrame\tTime=0.1\n"
				+ "++PartState\tPartID=leg\tFrame=2\n"
				+ "++PartState\tPartID=arm\n"
				+ "\n"
				+ "+MFrame\tTime=0.2\t\tEvent=step\n"
				+ "AnimationID=run\n"
				+ "+MFrame\tTime=0.5\n");

		// A row deeper than the open objects is skipped and the rest still loads.
		MAnimation walk = manager.getResource("walk");
		// The blank line between walk's frames ends nothing: both frames belong to walk.
		assertEquals(2, walk.frames.size());
		MFrame first = walk.frames.get(0);
		assertEquals(0.1f, first.time, 0);
		assertEquals(2, first.partStates.size());
		assertEquals("leg", first.partStates.get(0).uniqueID);
		assertEquals(2, first.partStates.get(0).frame);
		assertEquals("arm", first.partStates.get(1).uniqueID);
		// Each cell is one Key=Value line, and an empty cell between two tabs is no line.
		assertEquals(0.2f, walk.frames.get(1).time, 0);
		assertEquals("step", walk.frames.get(1).event);
		assertTrue(walk.frames.get(1).partStates.isEmpty());
		// A new top-level row closes the children of the one before.
		MAnimation run = manager.getResource("run");
		assertEquals(1, run.frames.size());
		assertEquals(0.5f, run.frames.get(0).time, 0);
		// The skipped row makes no object.
		assertNull(manager.getResource("orphan"));
		assertNull(manager.getResource("jump"));
	}

	@Test
	public void anImageIdResolvesToItsFileAndRectangle() throws Exception {
		driver = new GameDriver(false);
		// X, Y, Width and Height cut the rectangle out of the file.
		load(CDEImagesCenter.sharedImagesCenter(),
				"ImageID=h10_part\tFile=images/Back_btn.png\tX=10\tY=4\tWidth=20\tHeight=8\n");
		CDESpriteFrame frame = CDESpriteFrame.spriteFrame("h10_part");
		assertEquals("images/Back_btn.png", frame.getTexture().getPath());
		CGRect rect = frame.getRect();
		assertEquals("10,4 20x8", (int)rect.origin.x + "," + (int)rect.origin.y + " " + (int)rect.size.width + "x" + (int)rect.size.height);
		// The sprite's content size is the rectangle's, not the file's.
		assertEquals(20f, CDESprite.sprite("h10_part").getContentSize().width, 0);
		// An unknown ID throws IllegalArgumentException rather than giving null.
		try {
			CDESpriteFrame.spriteFrame("h10_missing");
			fail("an unknown image ID resolved");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** A touch-enabled layer on the running scene that records what its controls tell it. */
	static class Recorder extends CDEUILayer {
		final List<String> log = new ArrayList<String>();

		Recorder() {
			setIsTouchEnabled(true);
			CCDirector.sharedDirector().getRunningScene().addChild(this, 5);
		}

		@Override
		public void onControlTouchBegan(CDEControl control, MotionEvent event) {
			log.add("began");
		}

		@Override
		public void onControlTouchEnded(CDEControl control, MotionEvent event) {
			log.add("ended");
		}

		@Override
		public void onControlClicked(CDEControl control) {
			log.add("clicked");
		}

		@Override
		public void onButtonCheckChanged(CDECheckButton button) {
			log.add("checked " + button.checked());
		}

		String take() {
			// Returns the log and empties it, so each check sees only the events since the last
			// one.
			String text = log.toString();
			log.clear();
			return text;
		}
	}

	/** One touch event at game coordinates, as GameDriver sends them. */
	void touch(int action, float x, float y) {
		View view = driver.activity.getGLSurfaceView();
		// Unlike GameDriver's touch, this assumes the view is laid out (width above 0).
		float scale = CCDirector.sharedDirector().winSize().width / view.getWidth();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x / scale, (CCDirector.sharedDirector().winSize().height - y) / scale, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// Three frames follow each event so the game can handle it.
		driver.advance(0.05f);
	}

	@Test
	public void aControlIsClickedOnlyByAPressAndReleaseInsideIt() {
		// The middle of the main menu holds no control of the game's own.
		driver = GameDriver.startToMainMenu();
		Recorder layer = new Recorder();
		CDEButton button = CDEButton.button("Back_btn");
		button.setPosition(230, 130);
		layer.addChildControl(button);
		// Back_btn is 80x32, so the control spans x 190..270 and y 114..146.

		driver.tap(230, 130);
		assertEquals("[began, ended, clicked]", layer.take());
		// Pressed inside and released outside: the control hears both, but there is no click.
		driver.drag(230, 130, 230, 250);
		assertEquals("[began, ended]", layer.take());
		// A press that starts outside never reaches the control, even when released inside.
		driver.drag(230, 250, 230, 130);
		assertEquals("[]", layer.take());
		// x 280 is 10 past the control's right edge at 270.
		driver.tap(280, 130);
		assertEquals("[]", layer.take());
		// At 1.5, the same x 280 counts as inside.
		button.setTouchToleranceX(1.5f);
		driver.tap(280, 130);
		assertEquals("[began, ended, clicked]", layer.take());

		// Each of these stops the touch: a hidden button, a hidden layer, or a button or layer not
		// touch-enabled.
		button.setVisible(false);
		driver.tap(230, 130);
		button.setVisible(true);
		layer.setVisible(false);
		driver.tap(230, 130);
		layer.setVisible(true);
		button.setIsTouchEnabled(false);
		driver.tap(230, 130);
		button.setIsTouchEnabled(true);
		layer.setIsTouchEnabled(false);
		driver.tap(230, 130);
		assertEquals("[]", layer.take());
		layer.setIsTouchEnabled(true);

		// Hidden while pressed: the release is no click.
		touch(MotionEvent.ACTION_DOWN, 230, 130);
		button.setVisible(false);
		touch(MotionEvent.ACTION_UP, 230, 130);
		assertEquals("[began, ended]", layer.take());
	}

	@Test
	public void aCheckButtonTogglesOnEachClickAndTellsItsLayer() {
		driver = GameDriver.startToMainMenu();
		Recorder layer = new Recorder();
		CDECheckButton button = CDECheckButton.button("BGM_off_btn", "BGM_on_btn");
		button.setPosition(230, 130);
		layer.addChildControl(button);
		// A new check button starts unchecked and shows its first image ID.
		assertFalse(button.checked());
		assertNotNull(driver.find("BGM_off_btn"));

		// A press shows the state, not a pressed look, and a release outside changes nothing.
		touch(MotionEvent.ACTION_DOWN, 230, 130);
		assertNotNull(driver.find("BGM_off_btn"));
		touch(MotionEvent.ACTION_MOVE, 230, 250);
		touch(MotionEvent.ACTION_UP, 230, 250);
		assertFalse(button.checked());
		assertEquals("[began, ended]", layer.take());

		driver.tap(230, 130);
		assertTrue(button.checked());
		// The check change is told before the click.
		assertEquals("[began, ended, checked true, clicked]", layer.take());
		assertNotNull(driver.find("BGM_on_btn"));
		driver.tap(230, 130);
		assertFalse(button.checked());
		assertNotNull(driver.find("BGM_off_btn"));
		// Clears the log of the second click.
		layer.take();

		// setChecked shows the state without telling anyone.
		button.setChecked(true);
		assertNotNull(driver.find("BGM_on_btn"));
		assertEquals("[]", layer.take());
	}

	/** Counts the end calls of an MObjectInstance. */
	public static class Calls {
		/**
		 * The callback is named by the string "ended", so this method must keep that name.
		 */
		public int ended;

		public void ended() {
			ended++;
		}
	}

	@Test
	public void anMObjectInstancePlaysEachAnimationAndPlacesItsParts() throws Exception {
		driver = new GameDriver(false);
		// h10_arm cuts a 20x8 rectangle from Back_btn.png for the arm's image.
		load(CDEImagesCenter.sharedImagesCenter(), "ImageID=h10_arm\tFile=images/Back_btn.png\tX=0\tY=0\tWidth=20\tHeight=8\n");
		// A key with no value reads as empty, and Blend gives an image part its info and leaves a
		// label's alone.
		load(CDEMObjectCenter.sharedMObjectCenter(), "ObjectID=hero\tName=\n+Part\tPartID=arm\tImageID=h10_arm\tBlend=1\n"
				+ "ObjectID=sign\n+Part\tPartID=tag\tType=5\tBlend=1\tFont=2\n");
		assertTrue(CDEMObjectCenter.sharedMObjectCenter().getResource("hero").parts.get(0).partInfo instanceof Part.PartImageInfo);
		// With Type=5 the part's info is a PartLabelInfo, and Font sets its fontType.
		assertEquals(2, ((Part.PartLabelInfo)CDEMObjectCenter.sharedMObjectCenter().getResource("sign").parts.get(0).partInfo).fontType);
		load(CDEMAnimationCenter.sharedMAnimationCenter(), "AnimationID=wave\n"
				+ "+MFrame\tTime=0.1\n++PartState\tPartID=arm\tPosition=10,0\n"
				+ "+MFrame\tTime=0.2\n++PartState\tPartID=arm\tPosition=10,0\tAngle=90\n"
				+ "AnimationID=still\n+MFrame\tTime=0.1\n++PartState\tPartID=arm\tPosition=0,0\n");
		MObjectInstance hero = new MObjectInstance("hero");
		Calls calls = new Calls();
		hero.setAnimationEndCallback(calls, "ended");
		// Each animation that runs to its end calls back.
		for (int run = 1; run <= 2; run++) {
			hero.setAnimation("wave", false, false);
			// Ten updates of 0.1 s, 1 s in all, run past wave's frames, whose times are 0.1 and
			// 0.2.
			for (int i = 0; i < 10; i++)
				hero.update(0.1f);
			// One callback per run: the count equals the run number.
			assertEquals(run, calls.ended);
		}
		// Adding an animation to the parts leaves the one playing as it is.
		hero.setAnimation("wave", true, false);
		hero.addAnimation("still");
		for (int i = 0; i < 10; i++)
			hero.update(0.1f);
		// Still wave after 1 s: looping, it never ends, and addAnimation did not replace it.
		assertEquals("wave", hero.animation.uniqueID);
		// A looping animation of one frame goes round on that frame.
		hero.setAnimation("still", true, false);
		for (int i = 0; i < 10; i++)
			hero.update(0.1f);
		assertEquals(0, hero._animationFrame);

		// A part's world position turns by its rotation in degrees and mirrors about the node.
		hero.getNode().setPosition(100, 50);
		CCSprite arm = hero.getPartByName("arm").getSprite();
		// Set by hand after the animations ran, so the check rests on these values alone.
		arm.setPosition(10, 0);
		arm.setRotation(90);
		CGPoint p = hero.getWorldPos("arm");
		// (10,0) turned 90° is (0,10). Added to the node's (100,50), that gives (100,60).
		assertEquals("100,60", Math.round(p.x) + "," + Math.round(p.y));
		arm.setRotation(0);
		hero.flip();
		p = hero.getWorldPos("arm");
		// Flipped, the offset (10,0) becomes (-10,0): 100 - 10 = 90.
		assertEquals("90,50", Math.round(p.x) + "," + Math.round(p.y));
	}

	@Test
	public void linesMeetWhereTheyCrossAndParallelOnesNever() {
		// Perpendicular diagonals, each the other's mirror image.
		CGPoint p = GeometryMethod.GetIntersectPointWithVector(CGPoint.ccp(0, 0), CGPoint.ccp(1, 1), CGPoint.ccp(2, 0), CGPoint.ccp(-1, 1));
		// The lines y = x and y = 2 - x (through (2,0) along (-1,1)) meet at (1,1).
		assertEquals("1.0,1.0", p.x + "," + p.y);
		// Direction (2,2) is parallel to (1,1), so there is no point: null.
		assertNull(GeometryMethod.GetIntersectPointWithVector(CGPoint.ccp(0, 0), CGPoint.ccp(1, 1), CGPoint.ccp(2, 0), CGPoint.ccp(2, 2)));
	}

	@Test
	public void aTouchWithNoHistoryFallsBackToItsCurrentPosition() {
		driver = new GameDriver(false);
		CCNode node = CCNode.node();
		// An event from obtain has no history, so there is no previous position.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0);
		CGPoint current = Common.convertPreviousTouchToNodeSpace(node, event);
		CGPoint p = Common.convertPreviousTouchToNodeSpaceAR(node, event);
		// With no history, the AR variant gives the same point as the current-position conversion.
		assertEquals(current.x + "," + current.y, p.x + "," + p.y);
	}
}
