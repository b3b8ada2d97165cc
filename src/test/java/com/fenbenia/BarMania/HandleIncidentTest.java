/*
 * Drives bar incidents through HandleLayer. A customer is seated on day 2 with the ShopTest
 * helpers, drinkAndRoll forces the roll that picks the incident, and touching table 0 sends Claire
 * over and opens the tool box. Each test then taps a tool and OK and checks the customer's state
 * and satisfy value, the owner state, and the table's vomit or fight flags. openBar must run
 * first, because it sets the bar and handle fields that the other helpers read.
 */
package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.ShopTest.closeTutorialPopUp;
import static com.fenbenia.BarMania.ShopTest.drinkAndRoll;
import static com.fenbenia.BarMania.ShopTest.openDay;
import static com.fenbenia.BarMania.ShopTest.seat;
import static com.fenbenia.BarMania.ShopTest.tapNode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: a fight, a complaint or vomit opens HandleLayer; the player picks a tool and presses OK.
 * Rolls 10-14 start a fight, 15-19 vomit and 20-29 a complaint for the day-2 customer types.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleIncidentTest {
	GameDriver driver;
	BarLogic bar;
	HandleLayer handle;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	/** Opens day 2 with that much cash; buys Claire's upgrade, if any, and opens the bar. */
	void openBar(int cash, int claireUpgrade) {
		// Day index 1 is day 2. A negative claireUpgrade skips the shop entirely.
		driver = openDay(1, cash);
		bar = BarLogic.sharedBarLogic();
		handle = bar.barLayer.handleLayer;
		if (claireUpgrade >= 0) {
			tapNode(driver, bar.barLayer.shopLayer.btnUpgradeClaire);
			driver.advance(1.5f);
			// The buy button index is the item's offset from ITEM_NOTEBOOK; the vomit test passes
			// ITEM_CLEAN minus ITEM_NOTEBOOK.
			tapNode(driver, bar.barLayer.shopLayer.shopClaireLayer.btnBuy[claireUpgrade]);
			driver.advance(1);
			driver.tap("OK_btn");
			driver.advance(4);
		}
		assertEquals(BarLogic.BAR_GAME_NORMAL, bar.state);
	}

	/** Closes the first-time pop-up, touches table 0 and waits for Claire to open HandleLayer. */
	void touchTable() {
		closeTutorialPopUp(driver);
		tapNode(driver, bar.barLayer.table[0].btnTable);
		// Waits up to 40 steps of 0.25 s, 10 s in all, for the box to show, then 1.5 s more before
		// a tool is tapped.
		for (int k = 0; k < 40 && !handle.getVisible(); k++)
			driver.advance(0.25f);
		assertTrue(handle.getVisible());
		driver.advance(1.5f);
	}

	void useTool(int tool) {
		tapNode(driver, handle.btnTool[tool]);
		driver.advance(0.2f);
		tapNode(driver, handle.btnOK);
	}

	@Test
	public void aComplaintIsHandledWithTheRightTool() {
		openBar(0, -1);
		Customer c = seat(driver, 0);
		drinkAndRoll(driver, c, 20);
		assertEquals(Define.CUSTOMER_STATE_COMPLAINT, c.cData.state);
		touchTable();
		useTool(0);
		// Three seconds after OK the complaint is still being handled. Two seconds later the box
		// is closed and the customer is paying, with satisfy 3.
		driver.advance(3);
		assertEquals(Define.CUSTOMER_STATE_COMPLAINT, c.cData.state);
		driver.advance(2);
		assertFalse(handle.getVisible());
		assertTrue(c.cData.state == Define.CUSTOMER_STATE_PREMONEY || c.cData.state == Define.CUSTOMER_STATE_MONEY);
		assertEquals(3, c.cData.satisfy);
		assertEquals(BarLogic.OWNER_IDLE, bar.ownerState);
	}

	@Test
	public void okWithoutAToolWaitsAndAWrongToolCostsAHeart() {
		openBar(0, -1);
		Customer c = seat(driver, 0);
		drinkAndRoll(driver, c, 25);
		touchTable();
		// OK with no tool chosen keeps the box open and the owner in OWNER_OPTION, so the
		// complaint just waits.
		tapNode(driver, handle.btnOK);
		driver.advance(2);
		assertTrue(handle.getVisible());
		assertEquals(BarLogic.OWNER_OPTION, bar.ownerState);
		assertEquals(Define.CUSTOMER_STATE_COMPLAINT, c.cData.state);

		// Tool 1 does not suit a complaint: the complaint is still settled, but satisfy drops to 2
		// instead of 3.
		useTool(1);
		driver.advance(5);
		assertEquals(2, c.cData.satisfy);
		assertTrue(c.cData.state == Define.CUSTOMER_STATE_PREMONEY || c.cData.state == Define.CUSTOMER_STATE_MONEY);
	}

	@Test
	public void vomitIsCleanedAtTheSeatInHalfTheTimeWithTheUpgrade() {
		openBar(2000, Define.ITEM_CLEAN - Define.ITEM_NOTEBOOK);
		Customer c = seat(driver, 1);
		drinkAndRoll(driver, c, 15);
		assertEquals(Define.CUSTOMER_STATE_VOMIT, c.cData.state);
		assertTrue(bar.barLayer.table[0].vomit[1].getVisible());
		touchTable();
		// Claire walked to the cell beside seat 1 before the box opened
		assertTrue(bar.curPoint.x == 3 && bar.curPoint.y == 6);
		useTool(2);
		// 0.5 s for the box to close, then 2 s of cleaning instead of 4
		driver.advance(3);
		assertEquals(Define.CUSTOMER_STATE_PREMONEY, c.cData.state);
		assertFalse(bar.barLayer.table[0].vomit[1].getVisible());
		assertEquals(3, c.cData.satisfy);
	}

	@Test
	public void aFightEndsForBothSeats() {
		openBar(0, -1);
		Customer c0 = seat(driver, 0);
		Customer c1 = seat(driver, 1);
		// Seat 1 is put into the drinking state before the roll, and the roll of 10 at seat 0 then
		// puts both seats in FIGHT.
		c1.changeState(Define.CUSTOMER_STATE_DRINKING);
		drinkAndRoll(driver, c0, 10);
		assertEquals(Define.CUSTOMER_STATE_FIGHT, c0.cData.state);
		assertEquals(Define.CUSTOMER_STATE_FIGHT, c1.cData.state);
		touchTable();
		useTool(1);
		driver.advance(5);
		assertFalse(bar.barLayer.table[0].fighting);
		for (Customer c : new Customer[] {c0, c1})
			assertTrue(c.cData.state == Define.CUSTOMER_STATE_PREMONEY || c.cData.state == Define.CUSTOMER_STATE_MONEY);
	}
}
