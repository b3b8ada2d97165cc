/*
 * Robolectric tests end a survival game with a chosen score and check the Android name-entry panel
 * over the ranking, the stored "RANK_0_" table and the leaderboard submission. endSurvivalWith
 * uses SurvivalTest helpers: it sets the sale to the score, angers a waiting customer and accepts
 * the results, then returns the bar's RankingLayer. The default table holds eight ACE rows from
 * 1000 down to 300 in steps of 100. Row 0 is the highest. A placing score pushes the lower rows
 * down while the record count stays 8.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;
import com.fenbenia.BarMania_Dream_Sky.R;
import com.fenbenia.framework.DreamSkyLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: a survival score that places is named on the Android panel and stored in the table. */
@RunWith(RobolectricTestRunner.class)
public class RankingEntryTest {
	/**
	 * Stays null if a test fails before endSurvivalWith starts a driver, so tearDown checks it.
	 */
	GameDriver driver;

	@Before
	public void freshProcess() {
		// sharedRankingLogic is a static field, so without this a table loaded by an earlier test
		// would carry over instead of being read from preferences.
		RankingLogic.sharedRankingLogic = null;
	}

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	/** Survival ends with this score; the results are accepted and the ranking takes over. */
	RankingLayer endSurvivalWith(int score) {
		driver = GameDriver.startToMainMenu();
		SurvivalTest.openSurvivalBar(driver);
		// Set before the game ends so this value becomes the survival score that is submitted and
		// ranked.
		MainGameLogic.sharedMainGameLogic().sale = score;
		SurvivalTest.angerAWaitingCustomer(driver);
		SurvivalTest.acceptResults(driver);
		return BarLogic.sharedBarLogic().barLayer.rankingLayer;
	}

	View panel() {
		return driver.activity.findViewById(R.id.tableLayoutSignature);
	}

	EditText field() {
		return (EditText)driver.activity.findViewById(R.id.editTextEnterName);
	}

	/**
	 * Returns -1 when the key is absent.
	 */
	int pref(String key) {
		return SurvivalTest.preferences(driver).getInt(key, -1);
	}

	/**
	 * The row is formatted to two digits, so row 4 reads RANK_0_NAME_04. Returns null when absent.
	 */
	String name(int row) {
		return SurvivalTest.preferences(driver).getString(String.format("RANK_0_NAME_%02d", row), null);
	}

	@Test
	public void aPlacingScoreIsNamedStoredAndShownAfterARestart() {
		// Against the default table, 633 comes after 1000, 900, 800 and 700, so it takes row 4 and
		// pushes 600 down to row 5.
		RankingLayer ranking = endSurvivalWith(633);
		assertTrue(ranking.getVisible());
		assertEquals(633, DreamSkyLogic.sharedDreamSkyLogic().getLastSubmittedScore());
		assertEquals(Define.DGCLeaderboards[0], DreamSkyLogic.sharedDreamSkyLogic().getLastLeaderboardId());
		// After the 3 s wait the panel is up, and its field starts with "Player".
		driver.advance(3);
		assertEquals(View.VISIBLE, panel().getVisibility());
		assertEquals("Player", field().getText().toString());

		driver.type("Ann");
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals(633, pref("RANK_0_SCORE_04"));
		assertEquals("Ann", name(4));
		assertEquals(600, pref("RANK_0_SCORE_05"));
		assertEquals(8, pref("RANK_0_Record"));
		driver.advance(2.5f);
		assertNotNull(driver.find("Back_btn"));
		assertTrue(driver.dump().contains("CDELabel \"Ann\""));
		driver.tap("Back_btn");
		driver.advance(1);
		assertEquals("MainMenuScene", driver.scene());

		driver.finish();
		// Cleared again so the restarted game reads the table back from preferences rather than
		// reusing the shared instance.
		RankingLogic.sharedRankingLogic = null;
		driver = GameDriver.startToMainMenu();
		driver.tap("Ranking_btn");
		driver.advance(1);
		assertEquals("RankingScene", driver.scene());
		assertTrue(driver.dump().contains("CDELabel \"Ann\""));
		assertTrue(driver.dump().contains("CDELabel \"633\""));
	}

	@Test
	public void emptyNamesBecomeASpaceAndLongNamesAreCutToTwelve() {
		// 950 takes row 1, below 1000. An empty name is stored as a single space.
		RankingLayer ranking = endSurvivalWith(950);
		driver.advance(3);
		driver.type("");
		assertEquals(" ", name(1));
		driver.advance(2.5f);

		// The top score does not scroll: the panel shows at once.
		ranking.showRankingWithSign(2000, 0);
		assertEquals(View.VISIBLE, panel().getVisibility());
		driver.type("ABCDEFGHIJKLMNOP");
		assertEquals("ABCDEFGHIJKL", name(0));
		assertEquals(" ", name(2));
		assertEquals(2000, pref("RANK_0_SCORE_00"));
	}

	@Test
	public void anEnterKeySubmitsOnceAndTheFieldIsDisabled() {
		// 850 takes row 2, and the former row-2 entry (800, ACE) moves to row 3. After the Enter
		// key submits, the field is disabled.
		endSurvivalWith(850);
		driver.advance(3);
		field().setText("Key");
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		driver.advance(0.1f);
		assertEquals("Key", name(2));
		assertEquals(800, pref("RANK_0_SCORE_03"));
		assertEquals("ACE", name(3));
		assertFalse(field().isEnabled());
	}

	@Test
	public void touchesWaitUntilTheTableHasScrolledBack() {
		endSurvivalWith(633);
		// Back taps made while the table is moving are dropped. The scene is still BarScene 1.5 s
		// after the tap following the entry, and only a tap after a further 0.5 s reaches the main
		// menu.
		driver.tap("Back_btn");
		driver.advance(3);
		driver.type("Ann");
		driver.tap("Back_btn");
		driver.advance(1.5f);
		assertEquals("BarScene", driver.scene());
		driver.advance(0.5f);
		driver.tap("Back_btn");
		driver.advance(2);
		assertEquals("MainMenuScene", driver.scene());
	}

	@Test
	public void aScoreTyingTheLastRecordDoesNotPlace() {
		// 300 ties the last default record in row 7 and does not place. No score is submitted, the
		// game goes straight to the menu, and row 7 keeps 300.
		endSurvivalWith(300);
		driver.advance(1);
		assertEquals("MainMenuScene", driver.scene());
		assertEquals(0, DreamSkyLogic.sharedDreamSkyLogic().getSubmittedScoreCount());
		assertEquals(300, pref("RANK_0_SCORE_07"));
	}
}
