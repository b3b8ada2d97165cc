/*
 * Checks a failed story day. Takings one short of the target lead to the game-over scene, where
 * Quit saves slot 0 and Retry reopens the calendar on the same day.
 */
package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.StoryDay.*;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 5: a failed story day ends in GameOverLayer. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	GameDriver d;

	@After
	public void finish() {
		d.finish();
	}

	/** Sale and tip one short of the target fail the day; the bonus doesn't count toward it. */
	@Test
	public void aFailedDayEndsInGameOverAndQuitSavesIt() {
		d = toCalendar(0, 0);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		// Sale 60 plus tip target − 61 comes to target − 1, so the day fails. The bonus of 50
		// still reaches the cash, which is why 149 is the sum of all three.
		DayResultTest.closeDay(d, 60, Define.storyTarget[0] - 61, 50);
		until(d, () -> BarLogic.sharedBarLogic().barLayer.resultLayer.buttonReady, 6);
		d.tap("btn_ok");
		until(d, () -> "GameOverScene".equals(d.scene()), 3);
		assertEquals(149, m.cash);
		// A failed day leaves dayComplete at 0, so the day stays unplayed both in memory and in
		// the save.
		assertEquals(0, m.dayComplete);
		d.tap("Quit_btn");
		until(d, () -> "MainMenuScene".equals(d.scene()), 3);
		SharedPreferences saved = d.activity.getSharedPreferences(d.activity.getString(R.string.preferences_name), 0);
		assertEquals(149, saved.getInt("Slot00_cash", -1));
		assertEquals(0, saved.getInt("Slot00_dayComplete", -1));
	}

	@Test
	public void retryOpensTheCalendarOnTheSameDay() {
		d = GameDriver.startToMainMenu();
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		m.setMode(1);
		m.dayComplete = m.curDate = 4;
		GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.GameOverSceneType);
		until(d, () -> d.find("Retry_btn") != null, 3);
		d.tap("Retry_btn");
		until(d, () -> "SelectStageScene".equals(d.scene()), 3);
		d.advance(3);
		// Retry keeps curDate at 4, so opening the bar from the calendar replays that same day.
		openBar(d);
		assertEquals(4, m.curDate);
	}
}
