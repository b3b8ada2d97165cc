/*
 * A plain holder for a path cell's value, parent point and position.
 */
package com.fenbenia.BarMania;

import org.cocos2d.types.CGPoint;

public class PathCell {
	int 	value;
	CGPoint parent;
	CGPoint position;
	
	public PathCell() {
		
	}
}
