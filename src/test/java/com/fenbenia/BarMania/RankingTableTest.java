/*
 * Robolectric tests open the ranking scene from the main menu and check which table is shown, how
 * the tab buttons switch tables, what the world button does, and Back. storeBartenderTable writes
 * a bartender table straight into the "BarMania" preferences under "RANK_1_" keys before the
 * driver starts. rows flattens the shown labels into one line so a whole table compares as one
 * string. Each test clears the static RankingLogic instance first, so the table is read from
 * preferences.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: see the rankings from the main menu (RankingScene). */
@RunWith(RobolectricTestRunner.class)
public class RankingTableTest {
	GameDriver driver;

	@Before
	public void freshProcess() {
		RankingLogic.sharedRankingLogic = null;
	}

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	/** A stored bartender table, as the game writes it. */
	static void storeBartenderTable(int records) {
		// Row i gets score 290 - 10 * i and name "Bo" plus i, so 8 records run from 290 down to
		// 220. RANK_1_Record holds how many rows were written, and only that many are read back.
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("BarMania", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < records; i++) {
			editor.putInt(String.format("RANK_1_SCORE_%02d", i), 290 - i * 10);
			editor.putString(String.format("RANK_1_NAME_%02d", i), "Bo" + i);
		}
		editor.putInt("RANK_1_Record", records).commit();
	}

	/**
	 * Quotes are stripped from each label's text, and the labels are joined in shown order with
	 * spaces, giving name-score pairs such as "ACE 1000".
	 */
	String rows() {
		StringBuilder rows = new StringBuilder();
		for (GameDriver.Shown shown : driver.shown())
			if (shown.kind.equals("CDELabel"))
				rows.append(shown.what.replace("\"", "")).append(' ');
		return rows.toString().trim();
	}

	@Test
	public void switchesTablesOpensTheLeaderboardAndGoesBack() {
		storeBartenderTable(8);
		driver = GameDriver.startToMainMenu();
		driver.tap("Ranking_btn");
		driver.advance(1.5f);
		assertEquals("RankingScene", driver.scene());
		// The survival table shows first, and its own tab button is hidden while it is shown.
		assertEquals("ACE 1000 ACE 900 ACE 800 ACE 700 ACE 600 ACE 500 ACE 400 ACE 300", rows());
		assertNull(driver.find("btn_r_survival"));

		driver.tap("btn_r_bartender");
		assertEquals("Bo0 290 Bo1 280 Bo2 270 Bo3 260 Bo4 250 Bo5 240 Bo6 230 Bo7 220", rows());
		assertNull(driver.find("btn_r_bartender"));

		// The world button only launches the leaderboard list; the ranking scene stays.
		driver.tap("btn_r_world");
		assertEquals(1, DreamSkyLogic.sharedDreamSkyLogic().getLeaderboardListLaunchCount());
		assertEquals("RankingScene", driver.scene());

		driver.tap("btn_r_survival");
		assertTrue(rows().startsWith("ACE 1000"));
		assertNotNull(driver.find("btn_r_bartender"));

		driver.tap("Back_btn");
		driver.advance(1.5f);
		assertEquals("MainMenuScene", driver.scene());
	}

	@Test
	public void aShortStoredTableIsPaddedWithItsDefaults() {
		storeBartenderTable(3);
		driver = GameDriver.startToMainMenu();
		driver.tap("Ranking_btn");
		driver.advance(1.5f);
		driver.tap("btn_r_bartender");
		// With 3 rows stored, rows 3 to 7 come from the bartender defaults, 140 down to 60 in
		// steps of 20.
		assertEquals("Bo0 290 Bo1 280 Bo2 270 ACE 140 ACE 120 ACE 100 ACE 80 ACE 60", rows());
		assertFalse(rows().contains("Bo3"));
	}
}
