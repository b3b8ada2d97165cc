/*
 * Drives a fresh story slot from the calendar into day 1's bar through the StoryDay helpers. The
 * first test walks the tutorial hints in order by dragging, then tapping the table, the bartender
 * and the drink, and checks that the day clock and the customer's hearts stay at zero until
 * firstLock clears. The second lets one customer in by hand and checks that a first-time pop-up
 * holds the clock and hearts until MOK_btn is tapped, and that a repeat or a survival-mode call
 * shows nothing.
 */
package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.StoryDay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 7: the day-1 tutorial and the first-time pop-ups, which stop the clock. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	GameDriver d;

	@After
	public void finish() {
		d.finish();
	}

	/**
	 * Null while the tutorial layer is hidden, so a shown hint and no hint can be compared in one
	 * assertEquals.
	 */
	static String hint(BarLogic b) {
		return b.barLayer.tutorialLayer.getVisible() ? b.barLayer.tutorialLayer.lblDesc.getString() : null;
	}

	static void waitHint(GameDriver d, BarLogic b, int step) {
		// Polls through until, failing after six game seconds if that step's text never shows.
		until(d, () -> b.barLayer.tutorialLayer.tutorialDesc[step].equals(hint(b)), 6);
	}

	@Test
	public void dayOneTutorialLeadsThroughTheFirstCustomerWithTheClockStopped() {
		d = toCalendar(0, 0);
		BarLogic b = openBar(d);
		until(d, () -> d.find("MOK_btn") != null, 5);
		assertTrue(b.barLayer.tutorialPopUpLayer.lblDesc.getString().startsWith("大学生"));
		Customer c = b.barLayer.customer[4];
		d.advance(1);
		assertEquals(0f, b.barLayer.customer[0].cData.satisfyInterval, 0);
		d.tap("MOK_btn");
		until(d, () -> !b.barLayer.tutorialPopUpLayer.getVisible(), 2);
		assertEquals(b.barLayer.tutorialLayer.tutorialDesc[Define.STORY_STEP1], hint(b));
		// Saved and loaded here, the bar shows the same hint again.
		d.controller.pause();
		d.controller.resume();
		b.loadGame();
		assertEquals(b.barLayer.tutorialLayer.tutorialDesc[Define.STORY_STEP1], hint(b));
		d.drag(36, 170, 99, 110);
		waitHint(d, b, Define.STORY_STEP2);
		waitHint(d, b, Define.STORY_STEP3);
		d.tap(385, 238); // the trash is locked through the tutorial
		assertEquals(0, b.taskNum);
		tap(d, TABLE0);
		waitHint(d, b, Define.STORY_STEP4);
		tap(d, BARTENDER);
		waitHint(d, b, Define.STORY_STEP5);
		waitHint(d, b, Define.STORY_STEP6);
		tap(d, DRINK0);
		waitHint(d, b, Define.STORY_STEP7);
		tap(d, TABLE0);
		until(d, () -> hint(b) == null, 5);
		c.changeState(Define.CUSTOMER_STATE_PREMONEY); // past the incident roll, which is job 3's
		waitHint(d, b, Define.STORY_STEP8);
		// Still zero after every step: the day clock has not run during the tutorial.
		assertEquals(0f, b.interval, 0);
		assertEquals(0f, c.cData.satisfyInterval, 0);
		assertEquals(Define.CUSTOMER_STATE_NULL, b.barLayer.customer[0].cData.state); // nobody else came
		assertEquals(0, b.standCustomer);
		tap(d, TABLE0);
		until(d, () -> !b.firstLock, 5);
		assertEquals(null, hint(b));
		d.advance(1);
		// Once the lock is off the clock runs with the game, so one advanced second lifts interval
		// past 0.9.
		assertTrue(b.interval > 0.9f);
	}

	/** An incident's first-time pop-up shows once a slot, only in story mode, and freezes the bar. */
	@Test
	public void anIncidentPopUpShowsOnceAndFreezesTheBar() {
		d = toCalendar(0, 0);
		BarLogic b = quietBar(d);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		arrive(b, 0);
		Customer c = b.barLayer.customer[0];
		b.showTutorialPopUp(8);
		// Snapshots taken while the pop-up shows; two seconds of frames later neither may have
		// moved.
		float interval = b.interval, hearts = c.cData.satisfyInterval;
		d.advance(2);
		assertTrue(b.popUpLock);
		assertEquals(interval, b.interval, 0);
		assertEquals(hearts, c.cData.satisfyInterval, 0);
		d.tap("MOK_btn");
		until(d, () -> !b.barLayer.tutorialPopUpLayer.getVisible(), 2);
		assertFalse(b.popUpLock);
		// The same pop-up again in this slot, then pop-up 9 in survival mode: neither may show, so
		// the layer stays hidden below.
		b.showTutorialPopUp(8);
		m.setMode(2);
		b.showTutorialPopUp(9);
		m.setMode(1);
		d.advance(1);
		assertFalse(b.barLayer.tutorialPopUpLayer.getVisible());
		assertTrue(b.interval > interval);
	}
}
