/*
 * Robolectric tests of the award gallery reached from the main menu: how many awards show locked,
 * the two labels a tapped award shows, the Back button's return to the menu, and that the menu
 * takes only one tap while its buttons slide out. shown(kind) filters GameDriver.shown() and gives
 * back the what of each match.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwardTest {
	/**
	 * Set by every test; tearDown finishes it without a null check.
	 */
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	/**
	 * An entry matches when either its kind or its what equals the argument, so shown("CDELabel")
	 * gives the label texts and shown("lock") the entries named lock.
	 */
	List<String> shown(String kind) {
		List<String> list = new ArrayList<String>();
		for (GameDriver.Shown shown : driver.shown())
			if (shown.kind.equals(kind) || shown.what.equals(kind))
				list.add(shown.what);
		return list;
	}

	/**
	 * "Awrads_btn" is the button's name as the driver knows it; 3.5 seconds lets the scene change
	 * finish before the scene check.
	 */
	void openGallery() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Awrads_btn");
		driver.advance(3.5f);
		assertEquals("AwardScene", driver.scene());
	}

	@Test
	public void theGalleryShowsTheSavedAwardsWithTheirTextsAndBackReturnsToTheMenu() {
		RuntimeEnvironment.getApplication().getSharedPreferences("BarMania", Context.MODE_PRIVATE)
				.edit().putBoolean("award_03", true).commit();
		openGallery();
		// Only award_03 is saved, and the gallery shows 12 locks.
		assertEquals(12, shown("lock").size());
		// Each Award_* index looks up its own achievement.
		assertEquals(Define.NUM_AWARD, Define.achievements.length);
		assertEquals("cde.BarMania.Achievement.BruteFight", Define.GetGKAchievementIDForAward(Define.Award_BruteFight));
		driver.tap("BarTycoon_Icon");
		assertEquals("[\"酒吧大亨\", \"完成故事模式\"]", shown("CDELabel").toString());
		driver.tap("Back_btn");
		driver.advance(2.5f);
		assertEquals("[LogoScene, MainMenuScene, AwardScene, MainMenuScene]", driver.scenes.toString());
	}

	@Test
	public void theMenuTakesOneTapAndOneAwardIsSelectedAtATime() {
		driver = GameDriver.startToMainMenu();
		// The menu takes no second tap while its buttons slide out.
		driver.tap("Awrads_btn");
		driver.tap("Help_btn");
		driver.advance(3.5f);
		assertEquals("[LogoScene, MainMenuScene, AwardScene]", driver.scenes.toString());

		AwardLayer layer = null;
		for (CCNode node : CCDirector.sharedDirector().getRunningScene().getChildren())
			if (node instanceof AwardLayer)
				layer = (AwardLayer)node;
		// A locked award shows its texts too; award 0 sits first in the top row, award 8 second in
		// the bottom one.
		driver.tap(43, 197);
		assertEquals("[\"美好的一天\", \"完成故事模式的第一天\"]", shown("CDELabel").toString());
		// Tapping a second award moves the selection to 8 and returns award 0's icon to scale 1.
		driver.tap(109, 110);
		assertEquals("[\"疯狂酒吧\", \"在生存模式中取得50,000分\"]", shown("CDELabel").toString());
		assertEquals(1f, layer.imgAward[0].getScaleX(), 0);
		assertEquals(8, layer.selected);
	}
}
