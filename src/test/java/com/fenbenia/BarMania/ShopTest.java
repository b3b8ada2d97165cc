package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;
import com.fenbenia.framework.SoundMgr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the shop that opens at the start of a story day when there is cash. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	GameDriver driver;
	BarLogic bar;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	// helpers shared with HandleIncidentTest

	/**
	 * Starts a new story game through the menus and opens calendar day (0-based) with that much
	 * cash; the day before it counts as completed so the calendar lets the user pick it.
	 */
	static GameDriver openDay(int day, int cash) {
		GameDriver d = GameDriver.startToMainMenu();
		d.tap("Singleplay_btn");
		d.advance(2);
		d.tap("Story_btn");
		d.advance(3);
		d.tap("New_btn");
		d.advance(3);
		// Taps through the story until it ends, at most 12 times, so the intro's exact length
		// doesn't matter.
		for (int i = 0; i < 12 && "StoryScene".equals(d.scene()); i++) {
			d.tap(240, 160);
			d.advance(1.5f);
		}
		d.advance(3);
		assertEquals("SelectStageScene", d.scene());
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		// dayComplete equal to the day index makes that day the next to play, so the calendar
		// takes the tap.
		logic.dayComplete = day;
		logic.cash = cash;
		// Same grid as SelectStageTest.tapDay: 33-pixel cells from (232, 240), hit at their
		// centre.
		d.tap(232 + day % 7 * 33 + 16, 240 - day / 7 * 33 - 16);
		d.tap("GO_btn");
		d.advance(4);
		assertEquals("BarScene", d.scene());
		assertEquals(day, logic.curDate);
		return d;
	}

	static void tapNode(GameDriver d, CCNode n) {
		// Taps the node's centre in world space, so the tap follows the node wherever its parents
		// put it.
		CGPoint p = n.convertToWorldSpace(n.getContentSize().width / 2, n.getContentSize().height / 2);
		d.tap(p.x, p.y);
	}

	/** Waits for the next customer and drags them onto a chair of table 0. */
	static Customer seat(GameDriver d, int chair) {
		BarLayer layer = BarLogic.sharedBarLogic().barLayer;
		// Up to 60 waits of 0.5 s, 30 s of play, for a customer to stand waiting.
		for (int k = 0; k < 60; k++) {
			for (int i = 0; i < 4; i++) {
				if (layer.customer[i].cData.state == Define.CUSTOMER_STATE_WAITING) {
					CCNode c = layer.table[0].btnChair[chair];
					CGPoint to = c.convertToWorldSpace(c.getContentSize().width / 2, c.getContentSize().height / 2);
					d.drag(layer.waitingPos[i].x, layer.waitingPos[i].y + 40, to.x, to.y + 10);
					d.advance(0.5f);
					assertEquals(Define.CUSTOMER_STATE_THINKING, layer.table[0].customers[chair].cData.state);
					return layer.table[0].customers[chair];
				}
			}
			d.advance(0.5f);
		}
		throw new AssertionError("no customer came");
	}

	/**
	 * Lets the drinking customer reach the after-drink event roll in the next frame, with the
	 * game's generator set so that its next two Define.rand() % 100 both give roll (in case a
	 * standing customer's idle frame takes one first).
	 */
	static void drinkAndRoll(GameDriver d, Customer c, int roll) {
		BarLogic.sharedBarLogic().appearInterval = 0;
		c.changeState(Define.CUSTOMER_STATE_DRINKING);
		// 6.99 plus the 0.02 s step below gives 7.01, which brings the roll into that frame.
		c.cData.eventInterval = 6.99f;
		c.cData.satisfyInterval = 0;
		long seed = 0;
		// Looks for the first seed from 0 whose first two nextInt() values, made non-negative, are
		// roll mod 100. This holds only while each Define.rand() is one such draw from
		// Define.random.
		for (Random r = new Random(seed); (r.nextInt() & Integer.MAX_VALUE) % 100 != roll || (r.nextInt() & Integer.MAX_VALUE) % 100 != roll; r = new Random(seed))
			seed++;
		// setSeed puts the generator in the same state as new Random(seed), so its next two draws
		// are the two checked.
		Define.random.setSeed(seed);
		d.advance(0.02f);
	}

	/** Closes the first-time tutorial pop-up, if one shows. */
	static void closeTutorialPopUp(GameDriver d) {
		TutorialPopUpLayer popUp = BarLogic.sharedBarLogic().barLayer.tutorialPopUpLayer;
		if (popUp.getVisible()) {
			d.advance(1.5f);
			tapNode(d, popUp.btnOK);
			d.advance(1);
		}
	}

	void buy(CCNode shopButton, CCNode buyButton) {
		tapNode(driver, shopButton);
		// 1.5 s lets the item's pop-up open; 1 s after the buy lets it close.
		driver.advance(1.5f);
		tapNode(driver, buyButton);
		driver.advance(1);
	}

	// tests

	@Test
	public void buysTheToiletAndOpensTheBar() {
		driver = openDay(1, 3000);
		bar = BarLogic.sharedBarLogic();
		ShopLayer shop = bar.barLayer.shopLayer;
		assertTrue(shop.getVisible());
		assertEquals(BarLogic.BAR_GAME_SHOP, bar.state);

		buy(shop.btnBuyToilet, shop.shopPopUpLayer.btnBuy);
		// The toilet costs 2500: 3000 - 2500 = 500.
		assertEquals(500, MainGameLogic.sharedMainGameLogic().cash);
		assertTrue(bar.toilet);
		assertFalse(shop.btnBuyToilet.getVisible());
		assertFalse(shop.shopPopUpLayer.getVisible());

		driver.tap("OK_btn");
		driver.advance(4);
		assertFalse(shop.getVisible());
		assertEquals(BarLogic.BAR_GAME_NORMAL, bar.state);
		assertTrue(bar.barLayer.toilet.getVisible());
	}

	@Test
	public void everyItemTakesEffect() {
		driver = openDay(1, 20000);
		bar = BarLogic.sharedBarLogic();
		ShopLayer shop = bar.barLayer.shopLayer;
		for (int i = 0; i < 2; i++) {
			// Two table upgrades and two table purchases together own tables 2 to 5, which is
			// checked below.
			buy(shop.btnUpgradeTable[i], shop.shopPopUpLayer.btnBuy);
			buy(shop.btnBuyTable[i], shop.shopPopUpLayer.btnBuy);
		}
		buy(shop.btnUpgradeBartender, shop.shopPopUpLayer.btnBuy);
		buy(shop.btnBuyTV, shop.shopPopUpLayer.btnBuy);
		buy(shop.btnBuySinger, shop.shopSingerLayer.btnBuy[0]);
		for (int i = 0; i < 4; i++)
			buy(shop.btnUpgradeClaire, shop.shopClaireLayer.btnBuy[i]);
		// 2 * 500 + 2 * 1000 + 2500 + 2000 + 500 + 4 * 2000
		assertEquals(20000 - 16000, MainGameLogic.sharedMainGameLogic().cash);
		for (int i = 2; i < 6; i++)
			assertTrue("table " + i, bar.getTable(i));
		assertTrue(bar.bartenderUpgrade && bar.tv && bar.getSinger(0));
		for (int i = 0; i < 4; i++)
			assertTrue(bar.getClarieUpgrade(i));
		// owned items are hidden, and the toilet is the only one left
		for (CCNode b : new CCNode[] {shop.btnUpgradeTable[0], shop.btnUpgradeTable[1], shop.btnBuyTable[0],
				shop.btnBuyTable[1], shop.btnUpgradeBartender, shop.btnBuyTV, shop.btnBuySinger, shop.btnUpgradeClaire})
			assertFalse(b.getVisible());
		assertTrue(shop.btnBuyToilet.getVisible());

		driver.tap("OK_btn");
		driver.advance(4);
		for (int i = 0; i < 6; i++)
			assertTrue(bar.barLayer.table[i].getVisible());
		// the TV and the singer each add a heart to every new customer
		assertEquals(5, seat(driver, 0).cData.satisfy);
	}

	@Test
	public void tooLittleCashPlaysWrongAndBuysNothing() throws Exception {
		driver = openDay(1, 400);
		bar = BarLogic.sharedBarLogic();
		ShopLayer shop = bar.barLayer.shopLayer;
		final List<Object> played = new ArrayList<Object>();
		// SoundMgr keeps its singleton in the private static _sharedSoundMgr; a subclass put there
		// records every sound key and still plays it.
		Field shared = SoundMgr.class.getDeclaredField("_sharedSoundMgr");
		shared.setAccessible(true);
		shared.set(null, new SoundMgr() {
			@Override
			public int playSound(Object key, int loop, float rate) {
				played.add(key);
				return super.playSound(key, loop, rate);
			}
		});

		// 400 is below 500, the price of a table upgrade in the sum in everyItemTakesEffect.
		buy(shop.btnUpgradeTable[0], shop.shopPopUpLayer.btnBuy);
		assertTrue(played.contains(Define.SE_Wrong));
		assertEquals(400, MainGameLogic.sharedMainGameLogic().cash);
		assertFalse(bar.getTable(2));
		// A refused buy leaves the pop-up open, so it is closed by hand before the next purchase.
		assertTrue(shop.shopPopUpLayer.getVisible());
		tapNode(driver, shop.shopPopUpLayer.btnQuit);
		driver.advance(1);

		played.clear();
		buy(shop.btnUpgradeClaire, shop.shopClaireLayer.btnBuy[0]);
		// The last sound played must be the refusal.
		assertEquals(Define.SE_Wrong, played.get(played.size() - 1));
		assertFalse(bar.getClarieUpgrade(0));
		assertTrue(shop.shopClaireLayer.getVisible());
		assertEquals(400, MainGameLogic.sharedMainGameLogic().cash);
	}

	@Test
	public void theToiletHalvesVomiting() {
		driver = openDay(1, 2500);
		bar = BarLogic.sharedBarLogic();
		buy(bar.barLayer.shopLayer.btnBuyToilet, bar.barLayer.shopLayer.shopPopUpLayer.btnBuy);
		driver.tap("OK_btn");
		driver.advance(4);
		Customer c = seat(driver, 0);
		// customer types 0 and 1 vomit on rolls 15-19 of 100; the toilet leaves 15-16
		assertEquals(Define.customerAttriMap[c.cData.type][Define.CUSTOMER_ATTRI_VOMIT], 5);
		// 18 lies in 15-19 without the toilet but outside 15-16 with it.
		drinkAndRoll(driver, c, 18);
		assertNotEquals(Define.CUSTOMER_STATE_VOMIT, c.cData.state);
		// Closed between the rolls in case the first roll brought up a tutorial pop-up.
		closeTutorialPopUp(driver);
		// 15 is the first roll in the halved range.
		drinkAndRoll(driver, c, 15);
		assertEquals(Define.CUSTOMER_STATE_VOMIT, c.cData.state);
	}
}
