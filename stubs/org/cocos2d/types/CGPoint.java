// Stand-in for the cocos2d-android engine: a 2D point with the vector helpers the game calls.
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public CGPoint() {
	}

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	public static CGPoint getZero() {
		return new CGPoint(0, 0);
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return new CGPoint(a.x + b.x, a.y + b.y);
	}

	public static CGPoint ccpSub(CGPoint a, CGPoint b) {
		return new CGPoint(a.x - b.x, a.y - b.y);
	}

	public static CGPoint ccpMult(CGPoint v, float s) {
		return new CGPoint(v.x * s, v.y * s);
	}

	public static CGPoint ccpNeg(CGPoint v) {
		return new CGPoint(-v.x, -v.y);
	}

	public static float ccpDot(CGPoint a, CGPoint b) {
		return a.x * b.x + a.y * b.y;
	}

	public static float ccpCross(CGPoint a, CGPoint b) {
		return a.x * b.y - a.y * b.x;
	}

	public static CGPoint ccpPerp(CGPoint v) {
		return new CGPoint(-v.y, v.x);
	}

	public static float ccpLength(CGPoint v) {
		return (float)Math.sqrt(v.x * v.x + v.y * v.y);
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return ccpLength(ccpSub(a, b));
	}

	public static CGPoint ccpNormalize(CGPoint v) {
		return ccpMult(v, 1.0f / ccpLength(v));
	}

	/** Angle in radians; gives the unit vector (cos a, sin a). */
	public static CGPoint ccpForAngle(float a) {
		return new CGPoint((float)Math.cos(a), (float)Math.sin(a));
	}

	/** Complex multiplication: rotates a by the angle of b and scales it by b's length. */
	public static CGPoint ccpRotate(CGPoint a, CGPoint b) {
		return new CGPoint(a.x * b.x - a.y * b.y, a.x * b.y + a.y * b.x);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
