/*
 * Checks that tapping ids_logo on the main menu launches the dashboard exactly once. It also
 * checks that the menu still takes taps afterwards: the scene list must end with HelpScene right
 * after MainMenuScene.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;
import com.fenbenia.framework.DreamSkyLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	@Test
	public void theIdsLogoOpensTheDashboardAndLeavesTheMenuTakingTaps() {
		driver = GameDriver.startToMainMenu();
		driver.tap("ids_logo");
		assertEquals(1, DreamSkyLogic.sharedDreamSkyLogic().getDashboardLaunchCount());
		driver.tap("Help_btn");
		driver.advance(1);
		assertEquals("[LogoScene, MainMenuScene, HelpScene]", driver.scenes.toString());
	}
}
