package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: pick a day on the calendar (SelectStageLayer). */
@RunWith(RobolectricTestRunner.class)
public class SelectStageTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	/** A new story slot, then the intro skipped: the calendar takes touches. */
	private SelectStageLayer calendar(int dayComplete, int... dayScore) {
		driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Story_btn");
		driver.advance(2.5f);
		driver.tap("New_btn");
		driver.advance(2);
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		logic.dayComplete = dayComplete;
		// Only the days given get a score; the rest keep what the new game set.
		for (int i = 0; i < dayScore.length; i++)
			logic.dayScore[i] = dayScore[i];
		// Two taps a page: one ends its animation, one turns it.
		for (int i = 0; i < 11; i++) {
			driver.tap(240, 160);
			driver.advance(0.3f);
		}
		driver.advance(3);
		assertEquals("SelectStageScene", driver.scene());
		return (SelectStageLayer)CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** Day i (0-based) sits in column i%7, row i/7 of the calendar. */
	private void tapDay(int i) {
		// Cells are 33 pixels wide from x 232 and 33 high down from y 240; +16 and -16 hit a
		// cell's centre. Day index 7 is column 0, row 1: (248, 191).
		driver.tap(232 + i % 7 * 33 + 16, 240 - i / 7 * 33 - 16);
		driver.advance(0.5f);
	}

	@Test
	public void theFirstDayIsPickedAndGoOpensTheBar() {
		calendar(0);
		assertNotNull(driver.find("Select_Icon"));
		tapDay(0);
		assertEquals(0, MainGameLogic.sharedMainGameLogic().curDate);
		driver.tap("GO_btn");
		driver.advance(3);
		assertEquals("BarScene", driver.scene());
	}

	@Test
	public void completedDaysAreMarkedAndShowTheirScoreLaterDaysLockAndDaySevenIsTheBartenders() {
		// Day 2 beats 120% of its target 130; day 3 only reaches 120% of 160.
		SelectStageLayer layer = calendar(6, 100, 157, 192);
		for (int i = 0; i < 7; i++)
			assertEquals("day " + (i + 1), i < 6, layer.circle[i].getVisible());
		assertTrue(layer.star[1].getVisible());
		assertFalse(layer.star[0].getVisible() || layer.star[2].getVisible());

		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		tapDay(1);
		assertEquals(1, logic.curDate);
		assertEquals("157", layer.lblScore.getString());
		// A day with a score shows the high-score mark at full scale; the unplayed day shows it at
		// scale 0.
		assertEquals(1, layer.hiScore.getScaleX(), 0.001f);
		// Day index 7 lies past the next day to play, so the tap is refused and day index 1 stays
		// chosen.
		tapDay(7);
		assertEquals(1, logic.curDate);
		// Day index 6 is the next to play; GO then opens the bartender scene instead of the bar.
		tapDay(6);
		assertEquals(6, logic.curDate);
		assertEquals(0, layer.hiScore.getScaleX(), 0.001f);

		driver.tap("GO_btn");
		driver.advance(3);
		assertEquals("BartenderScene", driver.scene());
	}
}
