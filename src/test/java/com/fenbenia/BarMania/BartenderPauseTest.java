/*
 * Checks three things about the bartender game: pausing freezes the shake, the order timer, the
 * sale and the table; Resume carries on from the same point; and Quit leaves for the menu. In the
 * story, Quit also saves the day so that Load returns to it. Each test reaches the scene through
 * BartenderGameTest's static helpers and reads the shared logic singletons through bartender() and
 * game().
 */
package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.BartenderGameTest.bartender;
import static com.fenbenia.BarMania.BartenderGameTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2 of issue 9: pause, resume and quit in the bartender game. */
@RunWith(RobolectricTestRunner.class)
public class BartenderPauseTest {
	GameDriver driver;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	@Test
	public void pauseHoldsTheGameResumeGoesOnQuitGoesToTheMenu() {
		driver = BartenderGameTest.toMode3();
		int type = bartender().getOrder(0);
		BartenderGameTest.place(driver, type, type);
		driver.tap(365, 238);	// the shake starts
		driver.advance(1);

		driver.tap("btn_pause");
		assertNotNull(driver.find("Resume_Button"));
		float orderInterval = bartender().orderInterval;
		// Five paused seconds would end a running shake and book the sale, so an unchanged state,
		// orderInterval and sale show that the clock was held.
		driver.advance(5);
		assertEquals(BartenderLogic.BARTENDER_GAME_BARTENDER_SHAKE, bartender().state);
		assertEquals(orderInterval, bartender().orderInterval, 0);
		assertEquals(0, game().sale);

		driver.tap("Resume_Button");
		assertNull(driver.find("Resume_Button"));
		// One second before the pause plus 2.5 after Resume passes the 3 s shake, so the sale is
		// now booked.
		driver.advance(2.5f);
		assertEquals("the shake ends 3 s after it began", BartenderLogic.BARTENDER_GAME_SLIDE, bartender().state);
		assertEquals(Define.drinkPrice[type], game().sale);

		driver.tap("btn_pause");
		driver.tap("Quit_Button");
		driver.advance(2);
		assertEquals("MainMenuScene", driver.scene());
	}

	@Test
	public void thePausedTableTakesNoItems() {
		driver = BartenderGameTest.toMode3();
		BartenderLayer layer = bartender().layer;
		driver.tap("btn_pause");
		BartenderGameTest.place(driver, 0, 0);
		// The drops made while paused must leave both outlines empty. The same drops after Resume
		// fill them, which shows that the coordinates were right.
		assertFalse(layer.tableBottle.getVisible() || layer.tableCup.getVisible());
		driver.tap("Resume_Button");
		BartenderGameTest.place(driver, 0, 0);
		assertTrue(layer.tableBottle.getVisible() && layer.tableCup.getVisible());
	}

	@Test
	public void quitInTheStorySavesTheDayAndLoadGoesBackToIt() {
		driver = BartenderGameTest.toStoryDay7();
		int price = Define.drinkPrice[BartenderGameTest.mix(driver)];
		driver.tap("btn_pause");
		driver.tap("Quit_Button");
		driver.advance(5);
		assertEquals("MainMenuScene", driver.scene());

		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Story_btn");
		driver.advance(3);
		driver.tap("Load_btn");
		driver.advance(3);
		assertEquals("BartenderScene", driver.scene());
		// curDate counts from 0, so 6 is the seventh day, and the sale from the mix made before
		// Quit came back with it.
		assertEquals(6, game().curDate);
		assertEquals(price, game().sale);
	}
}
