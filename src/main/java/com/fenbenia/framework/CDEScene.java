package com.fenbenia.framework;

import org.cocos2d.layers.CCScene;

/**
 * Base of the game's scenes.
 */
public class CDEScene extends CCScene {
}
