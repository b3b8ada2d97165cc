package com.fenbenia.BarMania;

import static com.fenbenia.BarMania.StoryDay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 1: run the bar for a day (BarLayer, BarLogic, BarTable, Customer). */
@RunWith(RobolectricTestRunner.class)
public class BarDayTest {
	GameDriver d;

	@After
	public void finish() {
		d.finish();
	}

	@Test
	public void servesACustomerFromTheQueueToThePayment() {
		d = toCalendar(1, 1);
		BarLogic b = openBar(d);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		Customer c = b.barLayer.customer[4];
		until(d, () -> b.barLayer.customer[0].cData.state == Define.CUSTOMER_STATE_WAITING, 5);
		d.drag(36, 170, 99, 110);
		assertEquals(Define.CUSTOMER_STATE_THINKING, c.cData.state);
		until(d, () -> c.cData.state == Define.CUSTOMER_STATE_ORDER, 3.5f);
		int drink = c.cData.drink;
		tap(d, TABLE0);
		until(d, () -> b.ownerOrder[0] == drink, 5);
		tap(d, BARTENDER);
		until(d, () -> b.tableOrder[0].bill == drink, 5);
		until(d, () -> b.tableOrder[0].drink == drink, 4.2f);
		tap(d, DRINK0);
		until(d, () -> b.ownerDrink[0] == drink, 5);
		tap(d, TABLE0);
		until(d, () -> c.cData.state == Define.CUSTOMER_STATE_DRINKING, 5);
		c.changeState(Define.CUSTOMER_STATE_PREMONEY); // past the incident roll, which is job 3's
		until(d, () -> c.cData.state == Define.CUSTOMER_STATE_MONEY, 2.5f);
		assertEquals(3, c.cData.satisfy);
		tap(d, TABLE0);
		until(d, () -> m.numServed == 1, 5);
		// Types 0 and 1 tip 0.15 of the price, times 1.5 for three hearts, cut to an int: 2.
		assertEquals(Define.drinkPrice[drink], m.sale);
		assertEquals(2, m.tip);
		assertTrue(b.interval > 5); // no tutorial holds the clock on day 2
	}

	/** The mistake the drag checks for: a drop off a free seat of an owned table. */
	@Test
	public void aDropOffAFreeOwnedSeatSendsTheCustomerBack() {
		d = toCalendar(0, 0);
		BarLogic b = quietBar(d);
		arrive(b, 0);
		arrive(b, 0);
		d.drag(36, 170, 99, 110);
		Customer c = b.barLayer.customer[1];
		// nowhere, the chair just taken, a chair of table 4 (not bought)
		for (float[] to : new float[][] { { 240, 200 }, { 99, 110 }, { 67, 47 } }) {
			d.drag(79, 200, to[0], to[1]);
			d.advance(0.5f);
			assertEquals(Define.CUSTOMER_STATE_WAITING, c.cData.state);
			// After each failed drop the customer is back at queue slot 1.
			assertEquals(b.barLayer.waitingPos[1].x, c.getPositionRef().x, 0.01f);
			assertEquals(b.barLayer.waitingPos[1].y, c.getPositionRef().y, 0.01f);
		}
		// Only the seated customer has left the queue.
		assertEquals(1, b.standCustomer);
		assertEquals(1, b.barLayer.getTableCustomerCount(0));
	}

	/** Seating counts a customer off the queue once, and only queued ones are let in. */
	@Test
	public void seatingLetsInOnlyTheQueuedCustomers() {
		d = toCalendar(0, 0);
		letsInOnlyTheQueued(quietBar(d));
	}

	@Test
	public void survivalLetsInOnlyTheQueuedCustomersToo() {
		d = GameDriver.startToMainMenu();
		d.tap("Singleplay_btn");
		d.advance(1.5f);
		d.tap("Survival_btn");
		d.advance(2);
		d.tap("New_btn");
		letsInOnlyTheQueued(quiet(d));
	}

	void letsInOnlyTheQueued(BarLogic b) {
		for (int i = 0; i < 4; i++)
			arrive(b, 0);
		// numWaiting is set below the queue size, so the count-off on seating can be checked on
		// its own.
		b.numWaiting = 1;
		d.drag(36, 170, 99, 110);
		assertEquals(Define.CUSTOMER_STATE_WAITING, b.barLayer.customer[0].cData.state);
		assertEquals(4, b.standCustomer);
		// The drop counted one off numWaiting, and no more.
		assertEquals(0, b.numWaiting);
		d.drag(79, 200, 189, 110);
		assertEquals(Define.CUSTOMER_STATE_NULL, b.barLayer.customer[1].cData.state);
		assertEquals(3, b.standCustomer);
	}

	/**
	 * Two orders in one trip pay a combo tip; Claire holds 4 orders and 2 drinks at most; the trash
	 * empties her hands.
	 */
	@Test
	public void claireHoldsFourOrdersAndTwoDrinksAtMost() {
		d = toCalendar(0, 0);
		BarLogic b = quietBar(d);
		MainGameLogic m = MainGameLogic.sharedMainGameLogic();
		for (int i = 0; i < 3; i++)
			arrive(b, 0);
		d.drag(36, 170, 99, 110);
		d.drag(79, 200, 189, 110);
		d.drag(118, 230, 259, 110);
		Customer c = b.barLayer.customer[6];
		until(d, () -> c.cData.state == Define.CUSTOMER_STATE_ORDER, 3.5f);
		tap(d, TABLE0);
		until(d, () -> b.getOwnerNumOrder() == 2 && b.ownerState == BarLogic.OWNER_IDLE, 5);
		assertEquals(Define.comboTip[0], m.tip);
		// Two more orders by hand bring Claire to the cap of 4; the tap at (304, 95) must not add
		// a fifth.
		b.addOwnerOrder(0);
		b.addOwnerOrder(0);
		d.tap(304, 95);
		until(d, () -> b.taskNum == 0 && b.ownerState == BarLogic.OWNER_IDLE, 5);
		assertEquals(Define.CUSTOMER_STATE_ORDER, c.cData.state);
		assertEquals(4, b.getOwnerNumOrder());
		for (int i = 0; i < 3; i++) {
			// Three finished drinks are set out directly, and Claire is sent for all three.
			b.addTableOrder(i);
			b.completeTableOrder();
		}
		for (int i = 0; i < 3; i++)
			d.tap(DRINK0[0] + 32 * i, DRINK0[1]);
		until(d, () -> b.taskNum == 0 && b.ownerState == BarLogic.OWNER_IDLE, 8);
		assertEquals(2, b.getOwnerNumDrink());
		// The third drink stays on the counter, since she holds two at most.
		assertEquals(2, b.tableOrder[2].drink);
		d.tap(385, 238); // the trash: what's in hand goes back to the bartender to make again
		until(d, () -> b.getOwnerNumDrink() == 0, 5);
		assertEquals(2, b.getTableNumBill());
	}

	@Test
	public void theBartenderTakesFourSecondsOrThreeWithTheUpgrade() {
		d = toCalendar(0, 0);
		BarLogic b = quietBar(d);
		for (boolean upgrade : new boolean[] { false, true }) {
			b.bartenderUpgrade = upgrade;
			b.addTableOrder(1);
			// Checked 0.1 seconds before and after the 3 or 4 second mark.
			d.advance(upgrade ? 2.9f : 3.9f);
			assertEquals(-1, b.tableOrder[0].drink);
			d.advance(0.2f);
			assertEquals(1, b.tableOrder[0].drink);
			// Cleared so the next pass starts again from an empty slot 0.
			b.removeTableDrink(0);
		}
	}

	@Test
	public void heartsDrainAndACustomerOutOfThemLeavesAngry() {
		d = toCalendar(0, 0);
		BarLogic b = quietBar(d);
		arrive(b, 0);
		Customer c = b.barLayer.customer[0];
		c.cData.satisfy = 1;
		// One second short of a heart's time, so the next 1.2 seconds cost the last heart.
		c.cData.satisfyInterval = Define.customerHeartTime[0] - 1;
		d.advance(1.2f);
		assertEquals(0, c.cData.satisfy);
		assertEquals(Define.CUSTOMER_STATE_WAITING, c.cData.state);
		// With no hearts left, the customer waits one more heart's time in the queue before
		// leaving.
		d.advance(Define.customerHeartTime[0] + 0.5f);
		assertEquals(Define.CUSTOMER_STATE_NULL, c.cData.state);
		assertEquals(1, MainGameLogic.sharedMainGameLogic().numLost);
		assertEquals(1, MainGameLogic.sharedMainGameLogic().totalLost); // the story's own count
		assertEquals(0, b.standCustomer);
	}
}
