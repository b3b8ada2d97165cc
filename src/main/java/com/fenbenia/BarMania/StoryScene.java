package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

/**
 * Scene that only hosts a StoryLayer; all five pages are built in its constructor.
 */
public class StoryScene extends CDEScene {

	public StoryScene() {
		super();
		StoryLayer layer = new StoryLayer();
		addChild(layer);
	}

}
