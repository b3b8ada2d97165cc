package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

/**
 * A scene that holds a single RankingLayer, which builds and fills itself when it is constructed.
 */
public class RankingScene extends CDEScene {
	public RankingScene() {
		RankingLayer rankingLayer = new RankingLayer();
		addChild(rankingLayer);
	}
}
