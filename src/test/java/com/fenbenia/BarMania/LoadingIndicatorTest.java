/*
 * Checks the progressBar view shown while a scene change is pending: it appears on the tap that
 * asks for a change and goes once the new scene runs. It stays hidden during the logo start and
 * for a request for the scene already running. It is still hidden again when a requested type
 * builds no scene.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11, job 4: progressBar while a scene change is pending. */
@RunWith(RobolectricTestRunner.class)
public class LoadingIndicatorTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	int progressBar() {
		return driver.activity.findViewById(R.id.progressBar).getVisibility();
	}

	@Test
	public void showsWhileTheSceneChangeIsPendingAndHidesAfter() {
		driver = GameDriver.startToMainMenu();
		assertEquals(View.GONE, progressBar());
		driver.tap("Ranking_btn");
		// Right after the tap the menu still runs; 0.3 s later the ranking scene has replaced it
		// and the bar is gone.
		assertEquals(View.VISIBLE, progressBar());
		assertEquals("MainMenuScene", driver.scene());
		driver.advance(0.3f);
		assertEquals("RankingScene", driver.scene());
		assertEquals(View.GONE, progressBar());
	}

	@Test
	public void noneForTheLogoNorTheSceneAlreadyShownAndNoneLeftForASceneNeverBuilt() {
		driver = new GameDriver(false);
		driver.advance(0.1f);
		assertEquals(View.GONE, progressBar());
		driver.advance(8);
		GameControl control = GameControl.sharedGameControl();
		Object menu = CCDirector.sharedDirector().getRunningScene();

		control.ReplaceScene(GameControl.SceneType.MainMenuSceneType);
		assertEquals(View.GONE, progressBar());
		driver.advance(0.5f);
		// assertSame shows that the running menu was kept, not rebuilt, for a request for itself.
		assertSame(menu, CCDirector.sharedDirector().getRunningScene());

		// No scene is built for this type, and the indicator still goes.
		control.ReplaceScene(GameControl.SceneType.MultiplaySceneType);
		assertEquals(View.VISIBLE, progressBar());
		driver.advance(0.5f);
		assertEquals(View.GONE, progressBar());
		assertSame(menu, CCDirector.sharedDirector().getRunningScene());
		// The failed change leaves both the running menu and curActiveScene as they were.
		assertEquals(GameControl.SceneType.MainMenuSceneType, control.curActiveScene);
	}
}
