/*
 * Robolectric tests that pause, resume and destroy the game through GameDriver's activity
 * controller and check what lives through each step: the bar's clock (BarLogic.interval), the
 * saved SharedPreferences, SoundMgr's music player read by reflection, DreamSkyLogic's resume
 * count and the shared singletons. Bar tests start from PausePanelTest.openSurvivalBar and read
 * the saved slot through PausePanelTest.prefs. tearDown finishes whatever driver is left, so a
 * test that finishes its own driver sets the field to null first.
 */
package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;
import com.fenbenia.framework.DreamSkyLogic;
import com.fenbenia.framework.SoundMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Issue 11, job 2: the activity paused, resumed and destroyed. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {
	GameDriver driver;

	@After
	public void tearDown() {
		if (driver != null)
			driver.finish();
	}

	/**
	 * Reads SoundMgr's private mediaPlayer field, so a test can check both whether it plays and
	 * whether a call kept the same player.
	 */
	static MediaPlayer music() {
		return ReflectionHelpers.getField(SoundMgr.sharedSoundMgr(), "mediaPlayer");
	}

	@Test
	public void pauseSavesAndStopsTheBarDayAndResumeGoesOnFromTheSameState() {
		driver = PausePanelTest.openSurvivalBar(0);
		driver.advance(3);
		BarLogic bar = BarLogic.sharedBarLogic();
		assertTrue(music().isPlaying());
		// The track already playing, asked for again, plays on with its player.
		MediaPlayer player = music();
		// The copy equals curBGM but is a different object, so assertSame below holds only if
		// playBGM matches the track by equality and not by reference.
		SoundMgr.sharedSoundMgr().playBGM(new String((String)ReflectionHelpers.getField(SoundMgr.sharedSoundMgr(), "curBGM")));
		assertSame(player, music());

		driver.controller.pause();
		// The interval is read after the pause; the saved "Slot03_bar_interval" must equal it, and
		// three seconds in pause must leave it unchanged.
		float interval = bar.interval;
		assertEquals(interval, PausePanelTest.prefs().getFloat("Slot03_bar_interval", -1), 0);
		assertFalse(music().isPlaying());
		driver.advance(3);
		assertEquals(interval, bar.interval, 0);

		driver.controller.resume();
		assertTrue(music().isPlaying());
		driver.advance(1);
		assertEquals("BarScene", driver.scene());
		// One second after the resume the clock has run about one second; the 0.1 tolerance
		// absorbs frame steps.
		assertEquals(interval + 1, bar.interval, 0.1f);
	}

	@Test
	public void aPauseDuringTheLogoKeepsTheSavedAwardsAndSettings() {
		// The preferences are written before the driver exists, so the launch reads them; the
		// pause comes one second in, during the logo, and must not overwrite them.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("BarMania", Context.MODE_PRIVATE);
		saved.edit().putBoolean("firstTime", false).putBoolean("award_03", true).putBoolean("isBGMOn", false).commit();
		driver = new GameDriver(false);
		driver.advance(1);
		driver.controller.pause();
		assertTrue(saved.getBoolean("award_03", false));
		assertFalse(saved.getBoolean("isBGMOn", true));
		driver.controller.resume();
		driver.advance(7);
		assertTrue(MainGameLogic.sharedMainGameLogic().getAward(3));
		assertFalse(SoundMgr.sharedSoundMgr().isBGMOn());
	}

	@Test
	public void underTheKeyguardResumeWaitsForTheUserOnce() {
		driver = PausePanelTest.openSurvivalBar(0);
		BarLogic bar = BarLogic.sharedBarLogic();
		DreamSkyLogic dreamSky = DreamSkyLogic.sharedDreamSkyLogic();
		// Taken before the keyguard is set, so the later checks can show the count stays put while
		// locked and rises by exactly one on unlock.
		int resumes = ReflectionHelpers.getField(dreamSky, "resumeCount_");
		KeyguardManager keyguard = (KeyguardManager)RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		driver.controller.pause();
		// With restricted input mode on, the keyguard reports the lock screen, so the next resume
		// waits instead of restarting the bar.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		driver.controller.resume();
		// A pause under the lock screen drops the receivers that the resume left waiting.
		driver.controller.pause();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).isEmpty());
		driver.controller.resume();
		// Still locked after the second resume: the clock, the music and the resume count must all
		// stay as they were.
		float interval = bar.interval;
		driver.advance(2);
		assertEquals(interval, bar.interval, 0);
		assertFalse(music().isPlaying());
		assertEquals(resumes, (int)ReflectionHelpers.getField(dreamSky, "resumeCount_"));

		shadowOf(keyguard).setinRestrictedInputMode(false);
		// Unlocking plus ACTION_USER_PRESENT ends the wait; two resumes under the lock still add
		// only one to resumeCount_.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		driver.advance(1);
		assertEquals(interval + 1, bar.interval, 0.1f);
		assertTrue(music().isPlaying());
		assertEquals(resumes + 1, (int)ReflectionHelpers.getField(dreamSky, "resumeCount_"));

		// The receivers went with the first broadcast: a later one leaves a paused game paused.
		driver.controller.pause();
		interval = bar.interval;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		driver.advance(1);
		assertEquals(interval, bar.interval, 0);
		assertFalse(music().isPlaying());
		driver.controller.resume();
	}

	@Test
	public void destroyInTheMiddleOfASceneChangeLeavesTheNextLaunchToStartAfresh() {
		driver = GameDriver.startToMainMenu();
		GameControl control = GameControl.sharedGameControl();
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		DreamSkyLogic dreamSky = DreamSkyLogic.sharedDreamSkyLogic();
		// The tap starts a scene change to Ranking, so the destroy below lands while
		// nextActiveScene is still pending.
		driver.tap("Ranking_btn");
		assertEquals(GameControl.SceneType.RankingSceneType, control.nextActiveScene);
		driver.finish();
		driver = null;
		assertNull(GameControl.sharedGameControl);
		// The music is stopped for good: nothing is left for a resume to restart.
		assertNull(ReflectionHelpers.getField(SoundMgr.sharedSoundMgr(), "curBGM"));

		// A second launch must begin again at the logo and build fresh GameControl, MainGameLogic
		// and DreamSkyLogic instances.
		driver = GameDriver.startToMainMenu();
		assertEquals("[LogoScene, MainMenuScene]", driver.scenes.toString());
		assertNotSame(control, GameControl.sharedGameControl());
		assertNotSame(logic, MainGameLogic.sharedMainGameLogic());
		assertNotSame(dreamSky, DreamSkyLogic.sharedDreamSkyLogic());
	}
}
