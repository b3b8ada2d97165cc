package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11, job 1: the back key asks whether to quit. */
@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	@Test
	public void backAsksAndNoClosesTheDialogAndTheGameGoesOn() {
		driver = GameDriver.startToMainMenu();
		driver.back();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// It can't be cancelled: back on the dialog leaves it up.
		dialog.onBackPressed();
		driver.advance(0.1f);
		assertTrue(dialog.isShowing());

		// No must close the dialog and leave the menu taking taps, shown by reaching the save
		// slots.
		driver.answer(false);
		assertFalse(dialog.isShowing());
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Survival_btn");
		driver.advance(2.5f);
		assertEquals("SaveSlotScene", driver.scene());
	}

	/** Thrown where the save that exit() makes is complete, one statement before System.exit. */
	static class ExitReached extends RuntimeException {
	}

	/**
	 * A run can't survive System.exit, so the ranking, the last thing SaveDataControl.saveGame
	 * writes, is taken out of the store, and a listener stops the run when the yes-click's save
	 * writes it back.
	 */
	@Test
	public void yesSavesTheGameUpToTheExit() {
		driver = PausePanelTest.openSurvivalBar(0);
		driver.advance(2);
		BarLogic bar = BarLogic.sharedBarLogic();
		SharedPreferences prefs = PausePanelTest.prefs();
		// Preferences notify only on a change, so the key is removed first to make the save's
		// write of it fire the listener.
		prefs.edit().remove("RANK_2_Record").commit();
		SharedPreferences.OnSharedPreferenceChangeListener stop = (p, key) -> {
			if ("RANK_2_Record".equals(key))
				throw new ExitReached();
		};
		prefs.registerOnSharedPreferenceChangeListener(stop);
		driver.back();
		try {
			// The exception is thrown out of the preference write inside answer(true), so reaching
			// fail means the save never got to the ranking.
			driver.answer(true);
			fail("yes did not save");
		} catch (ExitReached reached) {
		} finally {
			prefs.unregisterOnSharedPreferenceChangeListener(stop);
		}
		assertEquals(bar.interval, prefs.getFloat("Slot03_bar_interval", -1), 0);
		assertEquals(BarLogic.BAR_GAME_NORMAL, prefs.getInt("Slot03_bar_state", -1));
		assertTrue(prefs.getBoolean("Slot03_HaveSave", false));
		// The ranking record count is written back as 8 rows.
		assertEquals(8, prefs.getInt("RANK_2_Record", -1));
	}
}
