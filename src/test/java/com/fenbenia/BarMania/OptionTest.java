/*
 * Robolectric tests open the options panel from the main menu and check three things: the music
 * and sound switches, their storage in the "BarMania" shared preferences, and that touches are
 * blocked while the panel is open or closing. openOptions starts a fresh driver and waits 2 s for
 * the panel. tearDown finishes the driver of each test. SoundMgr is a shared instance that
 * outlives a driver, so the first test sets both switches back on before its second start to act
 * like a new process.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;
import com.fenbenia.framework.DreamSkyLogic;
import com.fenbenia.framework.SoundMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	void openOptions() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Option_btn");
		driver.advance(2);
	}

	@Test
	public void theOptionsSwitchMusicAndSoundAndKeepThemOverARestart() {
		openOptions();
		// A first start has both on.
		assertNotNull(driver.find("BGM_on_btn"));
		assertNotNull(driver.find("Sound_on_btn"));
		// Each tap toggles at once, with no wait. The on buttons are replaced by off buttons.
		driver.tap("BGM_on_btn");
		driver.tap("Sound_on_btn");
		assertFalse(SoundMgr.sharedSoundMgr().isBGMOn());
		assertFalse(SoundMgr.sharedSoundMgr().isSEOn());
		assertNotNull(driver.find("BGM_off_btn"));
		assertNotNull(driver.find("Sound_off_btn"));

		driver.tap("Back_02_btn");
		driver.advance(1);
		// The default true given to getBoolean makes a missing key fail the check as well as a
		// stored true.
		SharedPreferences saved = driver.activity.getSharedPreferences("BarMania", Context.MODE_PRIVATE);
		assertFalse(saved.getBoolean("isBGMOn", true));
		assertFalse(saved.getBoolean("isSEOn", true));
		assertNull(driver.find("Back_02_btn"));
		assertNotNull(driver.find("Option_btn"));

		driver.finish();
		// A new process starts with both on until the saved settings load.
		SoundMgr.sharedSoundMgr().setBGM(true);
		SoundMgr.sharedSoundMgr().setSE(true);
		// SoundMgr has just been forced on, so finding the off buttons after reopening can only
		// come from the stored settings loading at start.
		openOptions();
		assertFalse(SoundMgr.sharedSoundMgr().isBGMOn());
		assertFalse(SoundMgr.sharedSoundMgr().isSEOn());
		assertNotNull(driver.find("BGM_off_btn"));
		assertNotNull(driver.find("Sound_off_btn"));
	}

	@Test
	public void theMenuTakesNoTapWhileThePanelIsOpenNorThePanelWhileItCloses() {
		openOptions();
		// ids_logo belongs to the menu behind the panel. A dashboard launch count still at 0 shows
		// the tap was not taken.
		driver.tap("ids_logo");
		assertEquals(0, DreamSkyLogic.sharedDreamSkyLogic().getDashboardLaunchCount());
		// The BGM button's place is kept before Back, so it can be tapped by coordinates while the
		// panel closes. BGM still on shows that tap was ignored, and 1 s later the button is gone.
		GameDriver.Shown bgm = driver.find("BGM_on_btn");
		driver.tap("Back_02_btn");
		driver.tap(bgm.x + bgm.width / 2, bgm.y + bgm.height / 2);
		assertTrue(SoundMgr.sharedSoundMgr().isBGMOn());
		driver.advance(1);
		assertNull(driver.find("BGM_on_btn"));
	}
}
