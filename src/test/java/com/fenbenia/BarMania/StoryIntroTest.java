package com.fenbenia.BarMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbenia.BarMania_Dream_Sky.GameDriver;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: watch the story intro (StoryLayer), which opens the calendar after page 5. */
@RunWith(RobolectricTestRunner.class)
public class StoryIntroTest {
	GameDriver driver;

	@After
	public void tearDown() {
		driver.finish();
	}

	private StoryLayer newStory() {
		driver = GameDriver.startToMainMenu();
		driver.tap("Singleplay_btn");
		driver.advance(1.5f);
		driver.tap("Story_btn");
		driver.advance(2.5f);
		driver.tap("New_btn");
		driver.advance(2);
		assertEquals("StoryScene", driver.scene());
		// The story layer is the running scene's first child.
		return (StoryLayer)CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	@Test
	public void tapsSkipEachPageAndTurnItUntilTheCalendarOpens() {
		StoryLayer story = newStory();
		// The first tap ends page 1's animation where it would end, on page 1.
		driver.tap(240, 160);
		assertEquals(0, story.curPage);
		assertEquals(255, story.bg[0].getOpacity());
		assertEquals(0, story.flash.getOpacity());
		// In curPage terms, pages 1 to 4 each take two taps: one to turn it, one to end its
		// animation.
		for (int page = 1; page < 5; page++) {
			// A tap on a waiting page turns it, and the next page plays in from its start.
			driver.tap(240, 160);
			assertEquals(page, story.curPage);
			assertFalse(story.freeze);
			assertTrue(story.node[page].getVisible());
			// The next tap ends that page's animation.
			driver.tap(240, 160);
			assertTrue(story.freeze);
			assertFalse(story.node[page - 1].getVisible());
		}
		// Page 5's animation is over, so this tap leaves the intro, and a second later the
		// calendar runs.
		driver.tap(240, 160);
		driver.advance(1);
		assertEquals("SelectStageScene", driver.scene());
	}

	@Test
	public void withoutTapsThePagesTurnByThemselves() {
		StoryLayer story = newStory();
		// Twenty seconds without taps reach only the third page (curPage 2). Twenty-five more
		// reach the calendar.
		driver.advance(20);
		assertEquals("StoryScene", driver.scene());
		assertEquals(2, story.curPage);
		driver.advance(25);
		assertEquals("SelectStageScene", driver.scene());
	}
}
