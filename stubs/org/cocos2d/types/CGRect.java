// Stand-in for the cocos2d-android engine: a rectangle of an origin and a size.
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin;
	public CGSize size;

	public CGRect(float x, float y, float w, float h) {
		origin = new CGPoint(x, y);
		size = new CGSize(w, h);
	}

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(x, y, w, h);
	}

	public static CGRect make(CGPoint origin, CGSize size) {
		return new CGRect(origin.x, origin.y, size.width, size.height);
	}

	public static float maxX(CGRect r) {
		return r.origin.x + r.size.width;
	}

	public static float maxY(CGRect r) {
		return r.origin.y + r.size.height;
	}

	/** The left and bottom edges are inside, the right and top edges are not. */
	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= r.origin.x && p.y >= r.origin.y && p.x < maxX(r) && p.y < maxY(r);
	}
}
