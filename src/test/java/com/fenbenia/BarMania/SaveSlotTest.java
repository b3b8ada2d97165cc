package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: use the save slots (SaveSlotLayer, SaveDataControl, GameSaveSlot). */
@RunWith(RobolectricTestRunner.class)
public class SaveSlotTest {
	GameDriver driver;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	private void openSlots(String mode) {
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap(mode);
		driver.advance(2.5f);
	}

	private SaveSlotLayer layer() {
		// The save slot layer is the first child of the running scene.
		return (SaveSlotLayer)CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	private SharedPreferences saved() {
		return driver.activity.getSharedPreferences(driver.activity.getString(R.string.preferences_name), Context.MODE_PRIVATE);
	}

	/** Slot column 0-2: New and Load share a spot, Delete sits to their right. */
	private void tapSlot(int column, boolean delete) {
		// Columns are 160 apart: New and Load at x 46, 206 and 366, Delete at x 117, 277 and 437,
		// all at y 116.
		driver.tap((delete ? 117 : 46) + column * 160, 116);
		driver.advance(0.5f);
	}

	@Test
	public void aStorySlotSavedOnAReplayedDayLoadsBackAfterAFreshStart() {
		driver = GameDriver.startToMainMenu();
		openSlots("Story_btn");
		tapSlot(0, false);
		driver.advance(1.5f);
		assertEquals("StoryScene", driver.scene());
		assertTrue(saved().getBoolean("Slot00_HaveSave", false));
		// Two taps a page: one ends its animation, one turns it.
		for (int i = 0; i < 11; i++) {
			driver.tap(240, 160);
			driver.advance(0.3f);
		}
		driver.advance(3);
		assertEquals("SelectStageScene", driver.scene());
		// As if five days were won: the player replays day 3.
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		logic.dayComplete = 5;
		logic.cash = 300;
		// Day index 2 (day 3) is column 2, row 0 of the calendar: x 232 + 66 + 16 = 314, y 240 -
		// 16 = 224.
		driver.tap(232 + 2 * 33 + 16, 240 - 16);
		assertEquals(2, logic.curDate);
		driver.finish(); // onPause saves
		driver = null;
		// The slot keeps the progress, not the day replayed.
		assertEquals(5, SaveDataControl.sharedSaveDataControl().getSaveSlot(0).dayComplete);

		driver = GameDriver.startToMainMenu();
		openSlots("Story_btn");
		SaveSlotLayer slots = layer();
		// The slot shows the next day to play, dayComplete + 1 = 6, not the replayed day 3.
		assertEquals("6", slots.lblDay[0].getString());
		assertEquals("300", slots.lblCash[0].getString());
		// An award won since the last save stays when a slot loads.
		MainGameLogic.sharedMainGameLogic().setAward(10, true);
		tapSlot(0, false);
		driver.advance(2);
		assertEquals("SelectStageScene", driver.scene());
		logic = MainGameLogic.sharedMainGameLogic();
		assertTrue(logic.getAward(10));
		assertEquals(5, logic.dayComplete);
		// The chosen day comes back as 2 while dayComplete stays 5.
		assertEquals(2, logic.curDate);
		assertEquals(300, logic.cash);
	}

	@Test
	public void aUsedSlotOffersLoadAndDeleteAndDeleteAsksFirstWithTheSlotsLocked() {
		driver = GameDriver.startToMainMenu();
		openSlots("Story_btn");
		tapSlot(0, false);
		// Taking slot 0 is enough to save it; finish ends the run so the next start reads it back.
		driver.finish();

		driver = GameDriver.startToMainMenu();
		openSlots("Story_btn");
		SaveSlotLayer slots = layer();
		assertFalse(slots.btnNew[0].getVisible());
		assertTrue(slots.btnLoad[0].getVisible() && slots.btnDelete[0].getVisible());
		assertTrue(slots.btnNew[1].getVisible());
		assertFalse(slots.btnLoad[1].getVisible() || slots.btnDelete[1].getVisible());
		// The hidden Delete of an empty slot takes no touch.
		tapSlot(1, true);
		assertFalse(slots.popup.getVisible());

		tapSlot(0, true);
		assertTrue(slots.popup.getVisible());
		// Load and Back stay locked while the popup is open.
		tapSlot(0, false);
		driver.tap("Back_btn");
		driver.advance(2);
		assertEquals("SaveSlotScene", driver.scene());
		driver.tap("Cancel_btn");
		driver.advance(0.5f);
		assertFalse(slots.popup.getVisible());
		// Cancel leaves the save in place.
		assertTrue(saved().getBoolean("Slot00_HaveSave", false));

		tapSlot(0, true);
		driver.tap("MOK_btn");
		driver.advance(0.5f);
		// The default of true makes this fail unless the flag is really written as false.
		assertFalse(saved().getBoolean("Slot00_HaveSave", true));
		assertTrue(slots.btnNew[0].getVisible());
		assertFalse(slots.btnLoad[0].getVisible());
		driver.tap("Back_btn");
		driver.advance(2);
		assertEquals("MainMenuScene", driver.scene());
	}

	@Test
	public void survivalUsesSlotsThreeToFiveAndANewSlotOpensTheBar() {
		driver = GameDriver.startToMainMenu();
		openSlots("Survival_btn");
		tapSlot(1, false);
		driver.advance(1.5f);
		assertEquals("BarScene", driver.scene());
		// Survival columns 0 to 2 are slot indices 3 to 5, so column 1 is index 4 and story slot 1
		// stays empty.
		assertEquals(4, SaveDataControl.sharedSaveDataControl().index);
		assertTrue(saved().getBoolean("Slot04_HaveSave", false));
		assertFalse(saved().getBoolean("Slot01_HaveSave", false));
	}
}
