/*
 * Tests the end of the story. Passing day 30 grants awards and opens the ending scene, where two
 * taps bring up Play Again or Quit. The award checks judge each day against its own storyTarget.
 * Tests either close day 30 through the StoryDay and DayResultTest helpers, or set MainGameLogic
 * fields and call checkAward or ReplaceScene directly. Day indexes count from 0, so dayScore[29]
 * and curDate 29 mean day 30.
 */
package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.StoryDay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 6: day 30 passed leads to GameEndingLayer; and the awards of the last day. */
@RunWith(RobolectricTestRunner.class)
public class GameEndingTest {
	GameDriver d;

	@After
	public void finish() {
		d.finish();
	}

	/** Each of days 1-29 scored within its own target and 1.2 times it (award 5). */
	static void scoreEachDayWithinItsTarget(MainGameLogic m, float times) {
		// The +1 puts each score just past target times the factor after the float product is cut
		// to an int; for example, a target of 100 at 1.2 gives 121.
		for (int i = 0; i < 29; i++)
			m.dayScore[i] = (int)(Define.storyTarget[i] * times) + 1;
	}

	@Test
	public void dayThirtyPassedShowsTheEndingAndPlayAgainOpensTheCalendar() {
		d = toCalendar(29, 29);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		scoreEachDayWithinItsTarget(m, 1);
		// Day 30 scores exactly its target, which passes: the ending scene follows.
		DayResultTest.closeDay(d, Define.storyTarget[29], 0, 0);
		assertTrue(m.getAward(3) && m.getAward(4) && m.getAward(5));
		assertFalse(m.getAward(6));
		assertFalse(m.haveNewAward()); // all three popped up
		until(d, () -> BarLogic.sharedBarLogic().barLayer.resultLayer.buttonReady, 6);
		d.tap("btn_ok");
		until(d, () -> "GameEndingScene".equals(d.scene()), 3);
		assertEquals(30, m.dayComplete);
		assertEquals(29, m.curDate);
		d.advance(1.5f);
		// The ending layer is reached as the parent of its background sprite so that its step
		// counter can be read.
		GameEndingLayer ending = (GameEndingLayer)d.find("bg_ending").node.getParent();
		// The first tap moves the ending to step 1 without the Play Again button; a second tap
		// brings the button up.
		d.tap(240, 160);
		d.advance(0.5f);
		assertNull(d.find("btn_playagain"));
		assertEquals(1, ending.step);
		d.tap(240, 160);
		d.advance(1.2f);
		d.tap("btn_playagain");
		until(d, () -> "SelectStageScene".equals(d.scene()), 3);
	}

	@Test
	public void quitFromTheEndingSavesAndOpensTheMenu() {
		d = GameDriver.startToMainMenu();
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		m.setMode(1);
		m.dayComplete = 30;
		m.cash = 4321;
		GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.GameEndingSceneType);
		until(d, () -> "GameEndingScene".equals(d.scene()), 3);
		d.advance(1.5f);
		d.tap(240, 160);
		d.advance(0.5f);
		d.tap(240, 160);
		d.advance(1.2f);
		d.tap("Quit_btn");
		until(d, () -> "MainMenuScene".equals(d.scene()), 3);
		// Quit writes slot 0 to the preferences named by the app resource. The -1 defaults make a
		// missing key fail the test.
		SharedPreferences saved = d.activity.getSharedPreferences(d.activity.getString(R.string.preferences_name), 0);
		assertEquals(4321, saved.getInt("Slot00_cash", -1));
		assertEquals(30, saved.getInt("Slot00_dayComplete", -1));
	}

	/** Award 6 asks each day for 1.2 times its own target, not day 30's. */
	@Test
	public void theExpertAwardJudgesEachDayByItsOwnTarget() {
		d = GameDriver.startToMainMenu();
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		m.setMode(1);
		m.dayComplete = m.curDate = 29;
		scoreEachDayWithinItsTarget(m, 1.2f);
		m.sale = m.dayScore[29] = (int)(Define.storyTarget[29] * 1.2f) + 1;
		m.checkAward();
		assertTrue(m.getAward(6));
		// Scores past 1.2 times their target fall outside award 5's band, so only award 6 is
		// granted.
		assertFalse(m.getAward(5));
		// One day just under 1.2 times its own target is enough to withhold award 6 once it has
		// been cleared.
		m.dayScore[0] = (int)(Define.storyTarget[0] * 1.2f) - 1;
		m.setAward(6, false);
		m.checkAward();
		assertFalse(m.getAward(6));
		// Day 6 replayed with day 30 still to play finishes nothing.
		m.setAward(3, false);
		m.setAward(4, false);
		m.curDate = 5;
		m.checkAward();
		assertFalse(m.getAward(3) || m.getAward(4));
		// Ten hires of a singer earn its award.
		m.setItem(Define.ITEM_SUSAN, 10);
		m.checkAward();
		assertTrue(m.getAward(1));
	}
}
