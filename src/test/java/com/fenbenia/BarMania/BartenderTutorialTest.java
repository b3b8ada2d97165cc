/*
 * Walks the bartender tutorial through its four hints as the player reaches each step. It also
 * checks that a saved step loads again once the bartender singleton is dropped, as it would be in
 * a new process. Hints are read through BartenderGameTest.hint(), which returns null once the
 * tutorial layer is hidden.
 */
package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.BartenderGameTest.bartender;
import static com.fenbenia.BarMania.BartenderGameTest.hint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 of issue 9: the bartender tutorial. */
@RunWith(RobolectricTestRunner.class)
public class BartenderTutorialTest {
	/**
	 * These are the four hint texts in the order the tutorial shows them. They are compared
	 * exactly with the label string.
	 */
	static final String STEP1 = "100秒内尽快调酒", STEP2 = "拖曳适当的酒瓶及酒杯", STEP3 = "点按酒保来制作饮品",
			STEP4 = "向左拨动饮品";
	GameDriver driver;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	@Test
	public void theFourStepsShowAsThePlayerReachesThem() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Bartender_btn");
		driver.advance(2);
		assertEquals(STEP1, hint());
		driver.advance(3);
		assertEquals("the first order", STEP2, hint());

		int type = bartender().getOrder(0);
		BartenderGameTest.place(driver, type, (type + 1) % 6);
		assertEquals(STEP3, hint());
		driver.tap(365, 238);	// a wrong cup: back to step 2
		assertEquals(STEP2, hint());
		driver.advance(0.6f);

		BartenderGameTest.mix(driver);
		assertEquals(STEP4, hint());
		// Until the first drink is thrown, the tutorial holds the game: ten seconds bring no
		// second order and leave interval at 0. The throw then clears firstLock and starts
		// interval.
		driver.advance(10);
		assertEquals("no second order and no day clock yet", -1, bartender().getOrder(1));
		assertEquals(0, bartender().interval, 0);

		BartenderGameTest.slide(driver, 200);
		assertNull(hint());
		assertFalse(bartender().firstLock);
		assertTrue(bartender().interval > 0);
	}

	@Test
	public void aSavedStepLoadsInANewProcess() {
		driver = BartenderGameTest.toStoryDay7();
		int type = bartender().getOrder(0);
		BartenderGameTest.place(driver, type, type);
		assertEquals(STEP3, hint());
		driver.tap("btn_pause");
		driver.tap("Quit_Button");
		driver.advance(5);
		// After the driver is finished and the singleton is nulled, the next start builds new
		// logic, so step 3 can come only from the save.
		driver.finish();

		// a new process: the statics start empty and the saves stay
		BartenderLogic.sharedBartenderLogic = null;
		driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Story_btn");
		driver.advance(3);
		driver.tap("Load_btn");
		driver.advance(3);
		assertEquals("BartenderScene", driver.scene());

		// loadGame fills tutorialStep from the save. Step 3 is the one reached after placing the
		// items and before tapping the bartender.
		bartender().loadGame();
		assertEquals(3, bartender().tutorialStep);
		assertEquals(STEP3, hint());
	}
}
