package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 of issue 9: mix and slide drinks in the bartender game. */
@RunWith(RobolectricTestRunner.class)
public class BartenderGameTest {
	/**
	 * Null when a helper such as toMode3 failed before the assignment, hence the check in
	 * tearDown.
	 */
	GameDriver driver;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	// helpers shared with BartenderPauseTest and BartenderTutorialTest

	static BartenderLogic bartender() {
		return BartenderLogic.sharedBartenderLogic();
	}

	static MainGameLogic game() {
		return MainGameLogic.sharedMainGameLogic();
	}

	/** Main menu, Singleplay, Bartender: mode 3 until the first order shows. */
	static GameDriver toMode3() {
		// Returns with the first order up, so getOrder(0) holds a drink type for mix.
		GameDriver driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Bartender_btn");
		driver.advance(5);
		assertEquals("BartenderScene", driver.scene());
		return driver;
	}

	/** Story with a new slot, past the story pages, to day 7 of the calendar and Go. */
	static GameDriver toStoryDay7() {
		GameDriver driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Story_btn");
		driver.advance(3);
		driver.tap("New_btn");
		driver.advance(3);
		// Taps the screen center to page through the story, at most 12 times, until the calendar
		// scene shows.
		for (int i = 0; i < 12 && !"SelectStageScene".equals(driver.scene()); i++) {
			driver.tap(240, 160);
			driver.advance(1);
		}
		driver.advance(3);
		// Set after the calendar is up and before the tap on day 7.
		game().dayComplete = 6;	// the first six days played
		driver.tap(446, 223);	// day 7 on the calendar
		driver.advance(1);
		driver.tap("GO_btn");
		driver.advance(6);
		assertEquals("BartenderScene", driver.scene());
		return driver;
	}

	/** Drags the bottle and the cup of that drink type onto their outlines. */
	static void place(GameDriver driver, int bottle, int cup) {
		// Shelf slot x is 36 + 59 per type, e.g. type 2 at 154; bottles sit at y 235 and cups at y
		// 142.
		driver.drag(36 + 59 * bottle, 235, 302, 107);
		driver.drag(36 + 59 * cup, 142, 359, 91);
	}

	/** Places the ordered drink, taps the bartender and waits out the shake. */
	static int mix(GameDriver driver) {
		// Assumes an order is up; -1 stands for no order, as theTipFollowsWhereTheDrinkStops waits
		// on.
		int type = bartender().getOrder(0);
		place(driver, type, type);
		driver.tap(365, 238);
		// The shake takes 3 s, and the extra 0.2 s leaves room for a frame or two.
		driver.advance(3.2f);
		return type;
	}

	/**
	 * Holds the drink and draws it slowly left for 4 s to x, then lets go: it stops a little past
	 * x, so where it stops doesn't hang on a frame more or less.
	 */
	static void slide(GameDriver driver, float x) {
		// 359 is where the mixed drink sits on the table. 80 moves of 0.05 s make the 4 s draw,
		// e.g. to x 200 each move is about 2 units.
		touch(driver, MotionEvent.ACTION_DOWN, 359);
		for (int i = 1; i <= 80; i++) {
			driver.advance(0.05f);
			touch(driver, MotionEvent.ACTION_MOVE, 359 + (x - 359) * i / 80);
		}
		touch(driver, MotionEvent.ACTION_UP, x);
		driver.advance(3);
	}

	private static void touch(GameDriver driver, int action, float x) {
		View view = driver.activity.getGLSurfaceView();
		// Game units per view pixel, since the game's coordinates are divided down to the view's
		// pixels.
		float scale = CCDirector.sharedDirector().winSize().width / view.getWidth();
		long now = SystemClock.uptimeMillis();
		// 320 - 91 flips the drink's y of 91 from the game's bottom-up axis to the view's top-down
		// one.
		MotionEvent event = MotionEvent.obtain(now, now, action, x / scale, (320 - 91) / scale, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool and is not read again.
		event.recycle();
	}

	static String hint() {
		TutorialLayer tutorial = bartender().layer.tutorialLayer;
		// Null when the tutorial layer is hidden, so callers can assert that no hint shows.
		return tutorial.getVisible() ? tutorial.lblDesc.getString() : null;
	}

	/** Runs the day out through the awards and the results and taps OK; tells if an award showed. */
	static boolean endDay(GameDriver driver) {
		boolean award = false;
		// At most 600 steps of 0.25 s, 150 s of game time. The award flag sticks once any frame
		// shows the popup.
		for (int i = 0; i < 600 && !bartender().layer.resultLayer.buttonReady; i++) {
			driver.advance(0.25f);
			award |= driver.find("NewBartender") != null;
		}
		driver.tap("btn_ok");
		driver.advance(2.5f);
		return award;
	}

	@Test
	public void mixesSlidesAndEndsTheDayOnTheMenu() {
		driver = toMode3();
		int type = mix(driver);
		int price = Define.drinkPrice[type];
		assertEquals("sale booked after the shake", price, game().sale);
		assertEquals(BartenderLogic.BARTENDER_GAME_SLIDE, bartender().state);

		slide(driver, -1760);	// 2170 past the start line: perfect
		// A perfect slide tips half the price, rounded down.
		assertEquals(price / 2, game().tip);
		assertEquals(1, game().numServed);

		// The rest of the day. The state has to stay below CLOSE so that endDay still sees the
		// closing.
		driver.advance(95);
		assertTrue(bartender().state < BartenderLogic.BARTENDER_GAME_CLOSE);
		assertTrue("award popup", endDay(driver));
		assertEquals("MainMenuScene", driver.scene());
		// The ranking score is sale plus tip.
		assertEquals(price + price / 2, RankingLogic.sharedRankingLogic().curScore);
	}

	@Test
	public void wrongItemsShowTheCrossAndMissedDropsGoBack() {
		driver = toMode3();
		BartenderLayer layer = bartender().layer;
		int type = bartender().getOrder(0);
		// Six drink types, so this is always a different one.
		int other = (type + 1) % 6;

		// a drop off the outline sends the bottle back to its shelf
		driver.drag(36 + 59 * type, 235, 150, 100);
		assertFalse(layer.tableBottle.getVisible());
		assertFalse(layer.bottle[type].getVisible());
		// Back at its own shelf x, within half a unit.
		assertEquals(36 + 59 * type, layer.bottle[type].getPositionRef().x, 0.5f);

		// a wrong bottle, then a wrong cup: the cross shows and the table clears
		int[][] tries = { { other, type }, { type, other } };
		for (int[] items : tries) {
			place(driver, items[0], items[1]);
			driver.tap(365, 238);
			assertTrue(layer.cross.getVisible());
			driver.advance(0.6f);
			assertFalse(layer.cross.getVisible());
			assertFalse(layer.tableBottle.getVisible() || layer.tableCup.getVisible());
			assertEquals(BartenderLogic.BARTENDER_GAME_MATERIAL, bartender().state);
		}
		assertEquals(0, game().sale);

		// a release right of the start line is no throw
		mix(driver);
		// From the drink's spot at 359 to 300.
		driver.drag(359, 91, 300, 91);
		driver.advance(1);
		assertEquals(BartenderLogic.BARTENDER_GAME_SLIDE, bartender().state);
		assertEquals(300, layer.tableDrink.getPositionRef().x, 0.5f);
		assertEquals(0, game().numServed);
	}

	@Test
	public void theTipFollowsWhereTheDrinkStops() {
		driver = toMode3();
		// about 1870 past the start line: good; just past it: none
		float[] releases = { -1500, 200 };
		// Percent of the price tipped for each release above.
		int[] percent = { 20, 0 };
		for (int i = 0; i < releases.length; i++) {
			// Waits for the next order to come up after the last one was served.
			while (bartender().getOrder(0) == -1)
				driver.advance(0.5f);
			driver.advance(0.6f);
			int price = Define.drinkPrice[mix(driver)];
			int tip = game().tip;
			slide(driver, releases[i]);
			// Only this serve's tip counts, rounded down as the game does, e.g. 20 % of 75 is 15.
			assertEquals("release at " + releases[i], (int)(price * percent[i] / 100f), game().tip - tip);
		}
		assertEquals(2, game().numServed);
	}

	@Test
	public void aPlacingScoreGoesToTheRanking() {
		driver = toMode3();
		// 2000 is enough to place in the ranking.
		game().sale = 2000;
		// Ends the tutorial lock and puts the day clock at 100, so endDay sees the day close at
		// once.
		bartender().firstLock = false;
		bartender().interval = 100;
		endDay(driver);
		assertEquals("BartenderScene", driver.scene());
		assertTrue(bartender().layer.rankingLayer.getVisible());
		driver.advance(3);
		driver.type("H9");
		assertEquals("H9", RankingLogic.sharedRankingLogic().GetRankNumber(0, 1)._name);
		assertEquals(2000, RankingLogic.sharedRankingLogic().GetRankNumber(0, 1)._score);
	}

	@Test
	public void storyDaySevenIsTheBartenderAndEndsOnTheCalendar() {
		driver = toStoryDay7();
		assertTrue(driver.find("day") != null);
		int price = Define.drinkPrice[mix(driver)];
		// A release at 200 earns no tip, so the day's score is the price alone.
		slide(driver, 200);
		bartender().interval = 100;
		endDay(driver);
		assertEquals("SelectStageScene", driver.scene());
		// Day scores are zero-based: 6 is day 7.
		assertEquals(price, game().getDayScore(6));
		assertEquals(7, game().dayComplete);
		// The calendar moves on to the next day, index 7.
		assertEquals(7, game().curDate);
	}
}
