/*
 * Boots the game for eight game seconds and checks that only the logo and main menu scenes have
 * run and that Singleplay_btn is on screen.
 */
package com.fenbenia.BarMania_Dream_Sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsWithTheLogoAndReachesTheMainMenu() {
		GameDriver driver = GameDriver.startToMainMenu();
		assertEquals("[LogoScene, MainMenuScene]", driver.scenes.toString());
		assertNotNull(driver.find("Singleplay_btn"));
		driver.finish();
	}
}
