package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: play survival (mode 2, slots 3-5, BarScene) until one angry customer ends it. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	GameDriver driver;

	@After
	public void tearDown() {
		// Null when the game failed to start.
		if (driver != null)
			driver.finish();
	}

	/** Main menu, Single play, Survival, a new slot: the bar opens and its first customer waits. */
	static BarLogic openSurvivalBar(GameDriver driver) {
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Survival_btn");
		driver.advance(2.5f);
		driver.tap("New_btn");
		driver.advance(4.5f);
		assertEquals("BarScene", driver.scene());
		assertEquals(2, MainGameLogic.sharedMainGameLogic().curMode);
		// Slot index 3 is the one the preference keys below name Slot03.
		assertEquals(3, SaveDataControl.sharedSaveDataControl().index);
		return BarLogic.sharedBarLogic();
	}

	/** The first waiting customer runs out of hearts: the game's own timer makes it leave angry. */
	static void angerAWaitingCustomer(GameDriver driver) {
		Customer customer = BarLogic.sharedBarLogic().barLayer.customer[0];
		assertEquals(Define.CUSTOMER_STATE_WAITING, customer.cData.state);
		// No hearts left: the game's own timer, not the test, makes the customer leave angry
		// within 0.1 s.
		customer.cData.satisfy = 0;
		customer.cData.satisfyInterval = 1000;
		driver.advance(0.1f);
	}

	/** Close effect, results; OK goes on to the ranking or the menu. */
	static void acceptResults(GameDriver driver) {
		// Eight seconds cover the close effect and the results screen before OK shows.
		driver.advance(8);
		driver.tap("btn_ok");
		driver.advance(2);
	}

	static SharedPreferences preferences(GameDriver driver) {
		// Mode 0 is Context.MODE_PRIVATE. The game saves under the name BarMania.
		return driver.activity.getSharedPreferences("BarMania", 0);
	}

	@Test
	public void daysPassThresholdsRewardAndOneAngryCustomerEndsTheGame() {
		driver = GameDriver.startToMainMenu();
		BarLogic bar = openSurvivalBar(driver);
		MainGameLogic game = MainGameLogic.sharedMainGameLogic();

		// Past 100 the day ends on the next frame. 99.9 plus one step does not (see the day test
		// below).
		bar.interval = 100.5f;
		driver.advance(0.1f);
		assertEquals(1, game.curDate);
		// The label counts days from 1, curDate from 0.
		assertEquals("2", bar.barLayer.lblDay.getString());
		assertEquals(1, preferences(driver).getInt("Slot03_curDate", -1));

		// 100 reaches the first survival threshold but not the second, so exactly one reward
		// comes.
		game.sale = 100;
		driver.advance(0.1f);
		assertEquals(1, bar.survivalLevel);
		assertTrue(bar.getTable(4));
		assertTrue(driver.dump().contains("达成目标，你得到二人枱"));

		angerAWaitingCustomer(driver);
		assertEquals(BarLogic.BAR_GAME_CLOSE, bar.state);
		assertEquals(1, game.numLost);
		acceptResults(driver);
		// 100 does not beat the lowest survival record (300): straight back to the menu.
		driver.advance(1);
		// No ranking scene comes between the bar and the menu.
		assertEquals("[LogoScene, MainMenuScene, SaveSlotScene, BarScene, MainMenuScene]", driver.scenes.toString());
		assertEquals(300, preferences(driver).getInt("RANK_0_SCORE_07", -1));
	}

	/**
	 * One reward per survival level, in threshold order. Each must match the hint text the game
	 * builds.
	 */
	static final String[] REWARDS = {"二人枱", "二人枱", "跑鞋", "四人枱", "酒保提升", "苏珊", "四人枱", "地拖", "电视",
			"扬声器", "厕所", "笔记本", "舞王"};

	@Test
	public void eachThresholdGivesOneUpgradeOnceWithAHintNamingIt() {
		driver = GameDriver.startToMainMenu();
		BarLogic bar = openSurvivalBar(driver);
		MainGameLogic game = MainGameLogic.sharedMainGameLogic();
		for (int level = 0; level < 13; level++) {
			// One below a threshold gives nothing. The threshold itself gives exactly one level.
			game.sale = Define.survivalScore[level] - 1;
			driver.advance(0.1f);
			assertEquals(level, bar.survivalLevel);
			game.sale = Define.survivalScore[level];
			driver.advance(0.1f);
			assertEquals(level + 1, bar.survivalLevel);
			assertEquals("达成目标，你得到" + REWARDS[level], bar.barLayer.tutorialLayer.lblDesc.getString());
		}
		// Every upgrade named by the 13 rewards is owned by the end.
		boolean[] bought = {bar.getTable(2), bar.getTable(3), bar.getTable(4), bar.getTable(5), bar.tv, bar.toilet,
				bar.bartenderUpgrade, bar.clarieUpgrade[0], bar.clarieUpgrade[1], bar.clarieUpgrade[2], bar.clarieUpgrade[3]};
		for (boolean b : bought)
			assertTrue(b);
		// The last level swaps Susan for Michael.
		assertTrue(bar.getSinger(0));
		assertFalse(bar.getSinger(1));
		// Past the last threshold nothing more is given.
		game.sale = 100000;
		driver.advance(0.1f);
		assertEquals(13, bar.survivalLevel);
	}

	@Test
	public void aNewDayBringsMoreCustomersAndIsSavedToTheSlot() {
		driver = GameDriver.startToMainMenu();
		BarLogic bar = openSurvivalBar(driver);
		// Day 0 starts with 10 customers, and each new day adds 4: 14 on day 1, 18 on day 2.
		assertEquals(10, bar.totalCustomer);
		// A queued customer comes in as a type already unlocked: on day 1 only the first.
		bar.numWaiting = 1;
		bar.appearInterval = 0;
		Define.random.setSeed(0); // its first draw modulo 7 is 1
		bar.survivalUpdate();
		assertEquals(0, bar.barLayer.customer[1].cData.type);
		// 99.9 plus one 0.05 s step stays short of the day's end.
		bar.interval = 99.9f;
		driver.advance(0.05f);
		assertEquals(0, MainGameLogic.sharedMainGameLogic().curDate);
		for (int day = 1; day <= 2; day++) {
			bar.interval = 100.5f;
			driver.advance(0.05f);
			assertEquals(day, MainGameLogic.sharedMainGameLogic().curDate);
			assertEquals(10 + 4 * day, bar.totalCustomer);
			// The new day starts its interval again from near zero.
			assertTrue(bar.interval < 1);
			assertEquals(BarLogic.BAR_GAME_NORMAL, bar.state);
			// Each day is saved to slot 3 as it ends.
			assertEquals(day, preferences(driver).getInt("Slot03_dayComplete", -1));
		}
	}
}
