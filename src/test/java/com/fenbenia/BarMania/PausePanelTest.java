package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 11, job 3: the pause panel (btn_pause) in the bar and in the shop. */
@RunWith(RobolectricTestRunner.class)
public class PausePanelTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	/**
	 * Starts a new survival game (slot index 3) through the menus. With cash, the day opens in the
	 * shop; without, it waits until the bar is open.
	 */
	static GameDriver openSurvivalBar(int cash) {
		GameDriver d = GameDriver.startToMainMenu();
		d.tap("Singleplay_btn");
		d.advance(1.5f);
		d.tap("Survival_btn");
		d.advance(2.5f);
		d.tap("New_btn");
		// Cash is set after New and before the day opens, so it is in place when the day chooses
		// between shop and bar.
		MainGameLogic.sharedMainGameLogic().cash = cash;
		d.advance(3);
		assertEquals("BarScene", d.scene());
		// Without cash, this waits up to 50 * 0.1 s = 5 s for the bar to open. With cash the loop
		// never runs, because the day stays in the shop.
		for (int i = 0; i < 50 && cash == 0 && BarLogic.sharedBarLogic().state != BarLogic.BAR_GAME_NORMAL; i++)
			d.advance(0.1f);
		return d;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BarMania", Context.MODE_PRIVATE);
	}

	@Test
	public void pauseInTheBarStopsTheClockAndTheWalkAndResumeCarriesOn() {
		driver = openSurvivalBar(0);
		BarLogic bar = BarLogic.sharedBarLogic();
		BarLayer layer = bar.barLayer;
		// The owner walks to table 0.
		driver.tap(144, 95);
		driver.advance(0.3f);
		assertEquals(BarLogic.OWNER_MOVING, bar.ownerState);

		driver.tap("btn_pause");
		assertNotNull(driver.find("Resume_Button"));
		assertNotNull(driver.find("Quit_Button"));
		assertNull(driver.find("Back_02_btn"));
		// The clock, the owner's position and the task count are saved here; all three must be
		// unchanged after 2 s paused.
		float interval = bar.interval;
		// Positions are compared through toString, so a change in either coordinate fails.
		String walker = layer.ownerNode.getPosition().toString();
		int tasks = bar.taskList.size();
		driver.tap(386, 238); // the trash, under the panel's reach: not taken
		driver.advance(2);
		assertEquals(interval, bar.interval, 0);
		assertEquals(walker, layer.ownerNode.getPosition().toString());
		assertEquals(tasks, bar.taskList.size());

		driver.tap("Resume_Button");
		assertNull(driver.find("Resume_Button"));
		driver.advance(2);
		// Two seconds of play after Resume must move the clock by more than 1.5 s, which leaves
		// room for frame steps.
		assertTrue(bar.interval > interval + 1.5f);
		assertNotEquals(walker, layer.ownerNode.getPosition().toString());
	}

	@Test
	public void pauseInTheShopResumesToTheShopAndQuitSavesAndGoesToTheMenu() {
		driver = openSurvivalBar(500);
		assertEquals(BarLogic.BAR_GAME_SHOP, BarLogic.sharedBarLogic().state);
		driver.tap("btn_pause");
		assertNotNull(driver.find("Resume_Button"));
		driver.tap("Resume_Button");
		driver.advance(0.5f);
		assertNull(driver.find("Resume_Button"));
		assertNotNull(driver.find("Shop_tit"));

		driver.tap("btn_pause");
		MainGameLogic.sharedMainGameLogic().cash = 321;
		driver.tap("Quit_Button");
		// Quit saves before the scene changes, so slot index 3 (keys Slot03_) already holds the
		// cash set while paused.
		assertEquals(321, prefs().getInt("Slot03_cash", -1));
		assertEquals(BarLogic.BAR_GAME_SHOP, prefs().getInt("Slot03_bar_state", -1));
		driver.advance(3.5f);
		assertEquals("MainMenuScene", driver.scene());
		// The game was resumed on the way out, so the menu's slide-in actions run.
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		assertNotNull(driver.find("Survival_btn"));
	}
}
