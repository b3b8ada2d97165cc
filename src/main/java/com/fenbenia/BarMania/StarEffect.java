package com.fenbenia.BarMania;

import com.fenbenia.framework.CDESprite;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * One-shot burst of NO_STAR stars; start() launches it and update() must be fed the elapsed
 * seconds each frame.
 */
public class StarEffect extends CCNode {
	static final int NO_STAR = 6;
	static final int MIN_SPEED = 500;
	static final float MAX_TIME = 0.4f;

	CDESprite star[] = new CDESprite[NO_STAR];
	CGPoint vec[] = new CGPoint[NO_STAR];
	boolean processing;
	float interval;
	float gravity;
	
	public StarEffect() {
		super();
		gravity = -400.0f;
		for (int i=0;i<NO_STAR;i++) {
			star[i] = CDESprite.sprite("Stat");
			this.addChild(star[i]);
		}
	}

	public void start(CGPoint pos) {
		setVisible(true);
		processing = true;
		interval = 0;
		setPosition(pos);
		for (int i=0;i<NO_STAR;i++) {
			star[i].setOpacity(255);
			star[i].setPosition(CGPoint.make(0, 0));
			star[i].setRotation(Define.rand() % 360);
			int speed = Define.rand() % 100 + MIN_SPEED;
			float speedX = Define.rand() % speed;
			// vertical speed uses the unsigned horizontal speed
			float speedY = speed-speedX;
			if (Define.rand() % 2 > 0)
				speedX = -speedX;
			vec[i] = CGPoint.ccp(speedX, speedY);
		}
	}
	
	public void update(float t) {
		if (processing) {
			interval += t;
			for (int i=0;i<NO_STAR;i++) {
				star[i].setPosition(CGPoint.make(vec[i].x*interval, vec[i].y*interval + gravity*interval*interval));
				if (interval>0.2)
					star[i].setOpacity((int) (255.0*(1.0 - (interval-0.2)/MAX_TIME)));
			}
			if (interval>MAX_TIME) {
				processing = false;
				setVisible(false);
				for (int i=0;i<NO_STAR;i++) {
					star[i].setOpacity(0);
				}
			}
		}
	}
	
}
