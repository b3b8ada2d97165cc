package com.fenbenia.BarMania;

import com.fenbenia.framework.Common;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

//CDE Logo layer
public class LogoLayer extends CCLayer {
	/**
	 * Shows the logo centred, holds it 3 seconds, then fades it out over 0.5 seconds.
	 */
	public LogoLayer() {
		// create and initialize the logo
		CCSprite sprCDELogo = CCSprite.sprite("cdelogo.png");
		Common.setPositionAlignCenterMiddle(this, sprCDELogo);

		// add the logo as a child to this layer
		this.addChild(sprCDELogo);

		// run action on CDE logo
		sprCDELogo.runAction(CCSequence.actions(
				CCDelayTime.action(3.0f),
				CCFadeOut.action(0.5f)
				));
	}
}
