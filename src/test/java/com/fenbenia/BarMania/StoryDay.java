package com.fenbenia.BarMania;

import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import java.util.function.BooleanSupplier;

/** Plays from the game's start into a story day, as a user would, for the tests of issue 7. */
final class StoryDay {
	/**
	 * Game coordinates on the bar screen (480x320, origin bottom-left), passed to tap(d, at).
	 */
	static final float[] TABLE0 = {144, 95}, BARTENDER = {209, 200}, DRINK0 = {270, 240};

	/** Menu, Story, a new slot and the intro; the calendar opens on curDate with dayComplete done. */
	static GameDriver toCalendar(int dayComplete, int curDate) {
		GameDriver d = GameDriver.startToMainMenu();
		d.tap("Singleplay_btn");
		d.advance(1.5f);
		d.tap("Story_btn");
		d.advance(2);
		d.tap("New_btn");
		until(d, () -> "StoryScene".equals(d.scene()), 5);
		// Set while the story scene still runs, so the calendar the intro opens shows these
		// values.
		MainGameLogic.sharedMainGameLogic().dayComplete = dayComplete;
		MainGameLogic.sharedMainGameLogic().curDate = curDate;
		// Each tap ends a page's animation or turns the page, so the five pages take ten taps.
		// Twelve leaves slack, and the loop stops as soon as the scene changes.
		for (int i = 0; i < 12 && "StoryScene".equals(d.scene()); i++) {
			d.tap(240, 160);
			d.advance(1.5f);
		}
		d.advance(3);
		return d;
	}

	/** GO_btn on the calendar, until the bar scene runs. */
	static BarLogic openBar(GameDriver d) {
		d.tap("GO_btn");
		until(d, () -> "BarScene".equals(d.scene()), 5);
		return BarLogic.sharedBarLogic();
	}

	/** Day 1 with no customer coming on its own and so no tutorial; customers come by arrive. */
	static BarLogic quietBar(GameDriver d) {
		d.tap("GO_btn");
		return quiet(d);
	}

	/** The same, for a bar scene about to open (also in survival). */
	static BarLogic quiet(GameDriver d) {
		until(d, () -> "BarScene".equals(d.scene()), 5);
		BarLogic b = BarLogic.sharedBarLogic();
		// With no first customer and appearTime far past any test's length, customers come only by
		// arrive.
		b.isFirstCustomer = false;
		b.appearTime = 1e6f;
		until(d, () -> b.state == BarLogic.BAR_GAME_NORMAL, 4);
		return b;
	}

	/** A customer comes in the way storyUpdate lets one in. */
	static void arrive(BarLogic b, int type) {
		b.barLayer.customerAppear(type, false);
		// Counted as standing, as storyUpdate counts one it lets in.
		b.standCustomer++;
	}

	static void tap(GameDriver d, float[] at) {
		d.tap(at[0], at[1]);
	}

	static void until(GameDriver d, BooleanSupplier condition, float seconds) {
		// The condition is checked before any frame runs, so one already true costs no time.
		// Otherwise it is polled every 0.05 s and fails with a dump once the seconds are up.
		for (float t = 0; !condition.getAsBoolean(); t += 0.05f) {
			assertTrue("timed out in " + d.scene() + ":\n" + d.dump(), t < seconds);
			d.advance(0.05f);
		}
	}
}
