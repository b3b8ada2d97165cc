/*
 * Checks the paged help screen. A swipe wider than a fifth of the screen turns the page, a shorter
 * one snaps back, paging stops at the first page and at the credits, and Back returns to the menu.
 * Page positions come from the images the driver reports as shown, where the page on screen starts
 * at x 40.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	void openHelp() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Help_btn");
		driver.advance(1);
		assertEquals("HelpScene", driver.scene());
	}

	/** The left edge of the page image with that ID, which is 40 for the page on screen. */
	float pageX(String imageID) {
		for (GameDriver.Shown shown : driver.shown())
			if (shown.what.equals(imageID))
				return shown.x;
		throw new AssertionError(imageID + " not shown");
	}

	void swipe(float dx) {
		// The drag is centred on x 240, so dx is the whole swipe length; a negative dx moves left
		// toward the next page.
		driver.drag(240 - dx / 2, 160, 240 + dx / 2, 160);
		driver.advance(0.2f);
	}

	@Test
	public void aSwipeTurnsThePageAndBackReturnsToTheMenu() {
		openHelp();
		assertEquals(40, pageX("tutorial_p1"), 0.5);
		// A fifth of the 480 wide screen is 96.
		swipe(-100);
		assertEquals(40, pageX("tutorial_p2"), 0.5);
		driver.tap("Back_btn");
		driver.advance(1);
		assertEquals("[LogoScene, MainMenuScene, HelpScene, MainMenuScene]", driver.scenes.toString());
	}

	@Test
	public void aShortDragSnapsBackAndThePagesStopAtBothEnds() {
		openHelp();
		HelpLayer layer = (HelpLayer)CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
		swipe(200);
		assertEquals(0, layer.curPage);
		assertEquals(40, pageX("tutorial_p1"), 0.5);
		// 90 is under the 96 threshold, so the page springs back to 0.
		swipe(-90);
		assertEquals(0, layer.curPage);
		assertEquals(40, pageX("tutorial_p1"), 0.5);
		// Ten left swipes from page 0 stop at page 9, the credits, and go no further.
		for (int i = 0; i < 10; i++)
			swipe(-200);
		assertEquals(9, layer.curPage);
		assertNotNull(driver.find("credits"));
		assertEquals(40, pageX("credits"), 0.5);
	}
}
