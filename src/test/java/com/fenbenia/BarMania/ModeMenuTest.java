/*
 * Robolectric tests drive the game through GameDriver from the main menu into the single-play
 * sub-menu, and check which scene and mode each sub-menu button leads to. Each test builds its own
 * driver, and tearDown finishes it afterwards. pick taps the single-play button, waits for the
 * main buttons to slide out, taps a mode, then waits for the scene to switch. The chosen mode is
 * read from the shared MainGameLogic: story sets 1, survival 2 and bartender 3.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: choose a mode from the single-play sub-menu (MainMenuLayer). */
@RunWith(RobolectricTestRunner.class)
public class ModeMenuTest {
	/**
	 * Assigned at the start of each test. tearDown finishes only the driver left here, so a test
	 * that starts a second driver must finish the first itself.
	 */
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	/**
	 * The 1.5 s wait lets the slide finish before the mode button can take a tap. The 2.5 s wait
	 * lets the scene change finish before the caller checks it.
	 */
	private void pick(String mode) {
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap(mode);
		driver.advance(2.5f);
	}

	@Test
	public void singlePlayOpensTheModesAndStoryOpensItsSaveSlots() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		// Once the slide is over, the main buttons are gone and the mode buttons are shown. Back
		// reverses this, so Story_btn is no longer found.
		assertNull(driver.find("Singleplay_btn"));
		assertNotNull(driver.find("Bartender_btn"));
		driver.tap("Back");
		driver.advance(1.5f);
		assertNotNull(driver.find("Singleplay_btn"));
		assertNull(driver.find("Story_btn"));

		pick("Story_btn");
		assertEquals("SaveSlotScene", driver.scene());
		assertEquals(1, MainGameLogic.sharedMainGameLogic().curMode);
		assertNotNull(driver.find("Story_Tital"));
		// A standalone game seats the player and three computer players.
		MainGameLogic.sharedMainGameLogic().NewGame();
		assertEquals("COM3", MainGameLogic.sharedMainGameLogic().GetPlayerInfo(3).name);
		// The factories called through ScaleButton build ScaleButtons.
		assertTrue(ScaleButton.button("Back_btn") instanceof ScaleButton);
	}

	@Test
	public void survivalAndBartenderChooseModesTwoAndThreeAndATapDuringTheSlideIsIgnored() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		// Ranking_btn is still on screen while the main buttons slide out: touch is off.
		driver.tap(405, 232);
		driver.advance(1.5f);
		assertEquals("MainMenuScene", driver.scene());
		driver.tap("Survival_btn");
		driver.advance(2.5f);
		assertEquals("SaveSlotScene", driver.scene());
		assertEquals(2, MainGameLogic.sharedMainGameLogic().curMode);
		assertNotNull(driver.find("Survival_Tital"));
		assertNull(driver.find("Story_Tital"));
		// Finished here because tearDown only finishes the driver started next.
		driver.finish();

		driver = GameDriver.startToMainMenu();
		pick("Bartender_btn");
		assertEquals("BartenderScene", driver.scene());
		assertEquals(3, MainGameLogic.sharedMainGameLogic().curMode);
	}
}
