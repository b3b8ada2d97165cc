package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.StoryDay.*;
import static org.junit.Assert.assertEquals;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 4: the day closes, its awards pop up, and ResultLayer adds the day to the cash. */
@RunWith(RobolectricTestRunner.class)
public class DayResultTest {
	GameDriver d;

	@After
	public void finish() {
		d.finish();
	}

	/** Closes a day whose takings are set (the customers are job 1's), then taps OK. */
	static void closeDay(GameDriver d, int sale, int tip, int bonus) {
		// The bar is open before the takings are set, so the result reads these values.
		BarLogic b = openBar(d);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		b.interval = 101; // past closing time before any customer comes
		m.sale = sale;
		m.tip = tip;
		m.bonus = bonus;
		until(d, () -> b.barLayer.resultLayer.panelReady, 20);
	}

	@Test
	public void aPassedDayIsAddedToTheCashAndOpensTheCalendar() {
		d = toCalendar(0, 0);
		BarLogic b = openBar(d);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		ResultLayer result = b.barLayer.resultLayer;
		b.interval = 101;
		m.sale = 90;
		m.tip = 10;
		m.bonus = 5;
		until(d, () -> d.find("HaveaNiceDay_Icon") != null, 10); // award 0: day 1 passed
		until(d, () -> result.panelReady, 5);
		d.tap(240, 160); // skips the count
		// 90 + 10 + 5 = 105. Cash shows the same 105, so the day started with no cash.
		assertEquals(";105", result.lblTotal.getString());
		assertEquals(";105", result.lblCash.getString());
		until(d, () -> result.buttonReady, 1);
		d.tap("btn_ok");
		until(d, () -> "SelectStageScene".equals(d.scene()), 3);
		assertEquals(105, m.cash);
		assertEquals(105, m.getDayScore(0));
		assertEquals(1, m.dayComplete);
		assertEquals(1, m.curDate);
		// The takings reset once they are added to the cash.
		assertEquals(0, m.sale + m.tip + m.bonus);
	}

	/** A passed replay of an earlier day keeps the progress and the best score of that day. */
	@Test
	public void replayingAnEarlierDayKeepsTheProgress() {
		d = toCalendar(3, 1);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		// Day 2's best stays 500 against this replay's 150.
		m.dayScore[1] = 500;
		closeDay(d, 130, 20, 0);
		until(d, () -> d.find("btn_ok") != null && BarLogic.sharedBarLogic().barLayer.resultLayer.buttonReady, 6);
		d.tap("btn_ok");
		until(d, () -> "SelectStageScene".equals(d.scene()), 3);
		assertEquals(3, m.dayComplete);
		assertEquals(1, m.curDate);
		assertEquals(500, m.getDayScore(1));
		// 130 + 20. A replay's takings still go to the cash.
		assertEquals(150, m.cash);
	}
}
