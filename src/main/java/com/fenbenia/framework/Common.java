package com.fenbenia.framework;

import android.view.MotionEvent;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

/**
 * Common static library
 */
public class Common {
	/**
	 * Creates a CGPoint from a string in the format "x,y"
	 */
	public static CGPoint pointWithString(String pointString) {
		String[] ss = pointString.split(",");		
		float x = Float.parseFloat(ss[0]);
		float y = Float.parseFloat(ss[1]); 

		return CGPoint.ccp(x, y);
	}
	
	/**
	 * Creates a CGSize from a string in the format "width,height"
	 */
	public static CGSize sizeWithString(String sizeString) {
		String[] ss = sizeString.split(",");
		float width = Float.parseFloat(ss[0]);
		float height = Float.parseFloat(ss[1]); 

		return CGSize.make(width, height);
	}
	
	/**
	 * Maps the touch's last recorded historical sample (the newest position before the current one
	 * in this batched event) into the node's coordinate space. With no history it falls back to
	 * the current touch position.
	 */
	public static CGPoint convertPreviousTouchToNodeSpace(CCNode node, MotionEvent event) {
		int maxHistory = event.getHistorySize()-1;
		// With assertions disabled this does not stop execution; the maxHistory<0 branch below
		// handles that case instead.
		assert(maxHistory>=0) : "convertPreviousTouchToNodeSpace() no previousTouches";

        OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		// The pooled point is only scratch space for the GL conversion; its coordinates are copied
		// out before it is returned to the pool, so no caller ever holds a pooled object.
		CGPoint point = pool.get();
			
		if(maxHistory<0) {
			ccMacros.CCLOGERROR(null, "convertPreviousTouchToNodeSpace() no previousTouches, will return current pos");
			CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), point);
		} else {
	        CCDirector.sharedDirector().convertToGL(event.getHistoricalX(maxHistory), event.getHistoricalY(maxHistory), point);
		}
        float x = point.x;
        float y = point.y;
        // Free before converting to node space: x and y are already copied, and
        // node.convertToNodeSpace returns its own point.
        pool.free(point);
        return node.convertToNodeSpace(x,y);
	}
	
	
	/**
	 * Same as convertPreviousTouchToNodeSpace, but the result is relative to the node's anchor
	 * point. With no history it also falls back to the current touch position.
	 */
	public static CGPoint convertPreviousTouchToNodeSpaceAR(CCNode node, MotionEvent event) {
		int maxHistory = event.getHistorySize()-1;
		if(maxHistory<0) {
			ccMacros.CCLOGERROR(null, "convertPreviousTouchToNodeSpaceAR() no previousTouches");
		}

		assert(maxHistory>=0) : "convertPreviousTouchToNodeSpaceAR() no previousTouches";
        OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint point = pool.get();
		if(maxHistory<0)
			CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), point);
		else
	        CCDirector.sharedDirector().convertToGL(event.getHistoricalX(maxHistory), event.getHistoricalY(maxHistory), point);
        float x = point.x;
        float y = point.y;
        pool.free(point);   
        return node.convertToNodeSpaceAR(x, y);
	}
	
	/**
	 * Check if point is within node.
	 */
	public static final boolean isPointInside(CCNode node, CGPoint pt) {
		// The box starts at the node's local origin and spans its content size, so pt must already
		// be in node space. For example, a 100x50 node contains (99,49) but not (-1,0).
		CGRect bb = CGRect.make(CGPoint.getZero(), node.getContentSize());
		return CGRect.containsPoint(bb, pt);
	}
	
	/**
	 * Returns false for a null event, so callers may pass a missing touch directly.
	 */
	public static final boolean isTouchInside(CCNode node, MotionEvent touchEvent) {
		if(touchEvent==null) {
			return false;
		}
		
		// The touch is converted into the node's local space first, because isPointInside compares
		// against a box rooted at (0,0).
		CGPoint pt = node.convertTouchToNodeSpace(touchEvent);
		return isPointInside(node, pt);
	}
	
	/* Align Left */
	/**
	 * Get x value so that node is aligned to left of canvas.
	 */
	public static final float getXAlignLeft(CCNode container, CCNode node) {
		// When the anchor point is relative, position refers to the anchor, so the anchor offset
		// in pixels is added to put the node's left edge at x=0. Otherwise position already marks
		// the left edge.
		return node.getRelativeAnchorPoint() ?  node.getAnchorPointInPixels().x : 0;
	}
	
	/**
	 * Get x value so that node is aligned to center of canvas.
	 */
	public static final float getXAlignCenter(CCNode container, CCNode node) {
		// Centering leaves (containerWidth - nodeWidth)/2 on each side. For example, a 480 wide
		// container and a 100 wide node with a 50px anchor give 190 + 50 = 240.
		return node.getRelativeAnchorPoint() ? (container.getContentSize().width - node.getContentSize().width) / 2.0f + node.getAnchorPointInPixels().x : (container.getContentSize().width - node.getContentSize().width) / 2.0f;
	}

	/** 
	 * Get x value so that node is aligned to right of canvas.
	 */
	public static final float getXAlignRight(CCNode container, CCNode node) {
		// Places the node's right edge on the container's right edge. For a 480 container and a
		// 100 node the left edge is at 380, plus the anchor offset when relative.
		return node.getRelativeAnchorPoint() ?  container.getContentSize().width - node.getContentSize().width + node.getAnchorPointInPixels().x : container.getContentSize().width - node.getContentSize().width;
	}
	
	/*
	 * Align Y
	 */

	/**
	 * Get y value so node is aligned to bottom of canvas.
	 */
	public static final float getYAlignBottom(CCNode container, CCNode node) {
		return node.getRelativeAnchorPoint() ?  node.getAnchorPointInPixels().y : 0;
	}

	/**
	 * Get y value so node is aligned to middle of canvas.
	 */
	public static final float getYAlignMiddle(CCNode container, CCNode node) {
		// Same rule as getXAlignCenter, applied to height.
		return node.getRelativeAnchorPoint() ? (container.getContentSize().height - node.getContentSize().height) / 2.0f  + node.getAnchorPointInPixels().y : (container.getContentSize().height - node.getContentSize().height) / 2.0f;
	}
	
	/**
	 * Get y value so node is aligned to top of canvas.
	 */
	public static final float getYAlignTop(CCNode container, CCNode node) {
		// Places the node's top edge at the container's top edge.
		return node.getRelativeAnchorPoint() ?  container.getContentSize().height - node.getContentSize().height + node.getAnchorPointInPixels().y : container.getContentSize().height - node.getContentSize().height;
	}
	
	/*
	 * Left to Right
	 */
	
	/**
	 * Get x value of child node, if its displaced from left by a given amount
	 */
	public static final float getXFromLeft(CCNode container, CCNode node, float fromLeft) {
		// fromLeft is the distance from the container's left edge to the node's left edge.
		return node.getRelativeAnchorPoint() ? node.getAnchorPointInPixels().x + fromLeft: fromLeft;
	}
	
	/**
	 * Get x value of child node, if its displaced from right by a given amount
	 */
	public static final float getXFromRight(CCNode container, CCNode node, float fromRight) {
		// Here fromRight locates the node's left edge, not its right edge: the node's width is not
		// subtracted. A 480 container with fromRight 100 puts the left edge at 380.
		return node.getRelativeAnchorPoint() ?  container.getContentSize().width - fromRight + node.getAnchorPointInPixels().x : container.getContentSize().width - fromRight;
	}
	
	/*
	 * Top to Bottom
	 */
	
	/**
	 * Get y value of child node, if its displaced from top by a given amount
	 */
	public static final float getYFromTop(CCNode container, CCNode node, float fromTop) {
		// fromTop is measured to the node's top edge, so the node's height is subtracted as well.
		// For a 320 container, fromTop 20 and a 40 high node, the bottom edge lands at 260.
		return node.getRelativeAnchorPoint() ? container.getContentSize().height - fromTop - node.getContentSize().height + node.getAnchorPointInPixels().y : container.getContentSize().height - fromTop - node.getContentSize().height;
	}
		
	/**
	 * Get y value of child node, if its displaced from bottom by a given amount
	 */
	public static final float getYFromBottom(CCNode container, CCNode node, float fromBottom) {
		// fromBottom is the distance from the container's bottom to the node's bottom edge.
		return node.getRelativeAnchorPoint() ? node.getAnchorPointInPixels().y + fromBottom : fromBottom;
	}
	

    /*
     * Anchored variants: ignore the node's size and anchor point
     */
    public static final float getXFromLeftAnchored(CCNode container, CCNode node, float fromLeft) {
        return fromLeft;
    }

    public static final float getYFromTopAnchored(CCNode container, CCNode node, float fromTop) {
        // Unlike getYFromTop, neither the node's height nor its anchor is used; the position
        // itself sits fromTop below the top edge.
        return container.getContentSize().height - fromTop;
    }

    public static final float getYFromBottomAnchored(CCNode container, CCNode node, float fromBottom) {
        return fromBottom;
    }


    /*
	 * Set position with reference to a given corner of the canvas
	 */
	
	/**
	 * Get position of child node, so that its displaced from left and top by given amounts
	 */
	public static final CGPoint getPositionFromLT(final CCNode container, final CCNode node, float left, float top) {
		// Combines getXFromLeft and getYFromTop, which both take the anchor offset into account.
		return CGPoint.ccp(getXFromLeft(container, node, left), getYFromTop(container, node, top));
	}
	
	/**
	 * Set position of child node, so that its displaced from left and top by given amounts
	 */
	public static final void setPositionFromLT(final CCNode container, final CCNode node, float left, float top) {
		node.setPosition(getPositionFromLT(container, node, left, top));
	}
	
	/**
	 * Get position of child node, so that its displaced from left and top by given amounts
	 */
	public static final CGPoint getPositionFromLTAnchored(final CCNode container, final CCNode node, float left, float top) {
		// The anchored variants place the node's position point directly, whatever its size or
		// anchor.
		return CGPoint.ccp(getXFromLeftAnchored(container, node, left), getYFromTopAnchored(container, node, top));
	}
	
	/**
	 * Set position of child node, so that its displaced from left and top by given amounts
	 */
	public static final void setPositionFromLTAnchored(final CCNode container, final CCNode node, float left, float top) {
		node.setPosition(getPositionFromLTAnchored(container, node, left, top));
	}
	
	/**
	 * Get position of child node, so that its displaced from right and top by given amounts
	 */
	public static final CGPoint getPositionFromRT(final CCNode container, final CCNode node, float right, float top) {
		// The x value comes from getXFromRight, so right locates the node's left edge rather than
		// its right edge.
		return CGPoint.ccp(getXFromRight(container, node, right), getYFromTop(container, node, top));
	}
	
	public static final void setPositionFromRT(final CCNode container, final CCNode node, float right, float top) {
		node.setPosition(getPositionFromRT(container, node, right, top));
	}

	/**
	 * Get position of child node, so that its displaced from right and bottom by given amounts
	 */
	public static final CGPoint getPositionFromRB(final CCNode container, final CCNode node, float right, float bottom) {
		return CGPoint.ccp(getXFromRight(container, node, right), getYFromBottom(container, node, bottom));
	}

	/**
	 * Set position of child node, so that its displaced from right and bottom by given amounts
	 */
	public static final void setPositionFromRB(final CCNode container, final CCNode node, float right, float bottom) {
		node.setPosition(getPositionFromRB(container, node, right, bottom));
	}

	/** 
	 * Get position so that the node is aligned to the left top of the canvas (containerNode)
	 */
	public static final CGPoint getPositionAlignLeftTop(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignLeft(containerNode, node), getYAlignTop(containerNode, node));
	}
	
	public static final CGPoint getPositionAlignLeftMiddle(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignLeft(containerNode, node), getYAlignMiddle(containerNode, node));
	}

	public static final CGPoint getPositionAlignLeftBottom(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignLeft(containerNode, node), getYAlignBottom(containerNode, node));
	}

	public static final CGPoint getPositionAlignCenterTop(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignCenter(containerNode, node), getYAlignTop(containerNode, node));
	}

	public static final CGPoint getPositionAlignCenterMiddle(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignCenter(containerNode, node), getYAlignMiddle(containerNode, node));
	}

	public static final CGPoint getPositionAlignCenterBottom(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignCenter(containerNode, node), getYAlignBottom(containerNode, node));
	}

	public static final CGPoint getPositionAlignRightTop(final CCNode container, final CCNode node) {
		return CGPoint.ccp(getXAlignRight(container, node), getYAlignTop(container, node));
	}

	public static final CGPoint getPositionAlignRightMiddle(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignRight(containerNode, node), getYAlignMiddle(containerNode, node));
	}

	public static final CGPoint getPositionAlignRightBottom(final CCNode containerNode, final CCNode node) {
		return CGPoint.ccp(getXAlignRight(containerNode, node), getYAlignBottom(containerNode, node));
	}

	public static final void setPositionAlignLeftTop(final CCNode containerNode, final CCNode node) {
		node.setPosition(getPositionAlignLeftTop(containerNode, node));
	}
	
	public static final void setPositionAlignLeftMiddle(final CCNode containerNode, final CCNode node) {
		node.setPosition(getPositionAlignLeftMiddle(containerNode, node));	
	}

	public static final void setPositionAlignLeftBottom(final CCNode containerNode, final CCNode node) {
		node.setPosition(getPositionAlignLeftBottom(containerNode, node));
	}
	

	public static final void setPositionAlignCenterTop(final CCNode container, final CCNode node) {
		node.setPosition(getPositionAlignCenterTop(container, node));
	}

	public static final void setPositionAlignCenterMiddle(final CCNode container, final CCNode node) {
		node.setPosition(getPositionAlignCenterMiddle(container, node));
	}

	public static final void setPositionAlignCenterBottom(final CCNode container, final CCNode node) {
		node.setPosition(getPositionAlignCenterBottom(container, node));
	}

	public static final void setPositionAlignRightTop(final CCNode container, final CCNode node) {
		node.setPosition(getPositionAlignRightTop(container, node));
	}
	
	public static final void setPositionAlignRightMiddle(final CCNode container, final CCNode node) {
		node.setPosition(getPositionAlignRightMiddle(container, node));
	}
	
	public static final void setPositionAlignRightBottom(final CCNode container, final CCNode node) {
		node.setPosition(getPositionAlignRightBottom(container, node));
	}
	
	/**
	 * Align x so that its aligned left, y displaced from canvas (container) top by amount y
	 */
	public static final void setPositionAlignLeftYFromTop(final CCNode containerNode, final CCNode node, float y) {
		node.setPosition(getXAlignLeft(containerNode, node), getYFromTop(containerNode, node, y));	
	}
	
	/**
	 * Mixes rules: x is aligned using the node's anchor and size, while y ignores both.
	 */
	public static final void setPositionAlignLeftYFromTopAnchored(final CCNode containerNode, final CCNode node, float y) {
		node.setPosition(getXAlignLeft(containerNode, node), getYFromTopAnchored(containerNode, node, y));
	}

	/**
	 * Align x so that its aligned center, y displaced from canvas (container) top by amount y
	 */
	public static final void setPositionAlignCenterYFromTop(final CCNode containerNode, final CCNode node, float y) {
		node.setPosition(getXAlignCenter(containerNode, node), getYFromTop(containerNode, node, y));	
	}
	
	/**
	 * x is centered using the node's size; y places the position point fromTop below the top edge.
	 */
	public static final void setPositionAlignCenterYFromTopAnchored(final CCNode containerNode, final CCNode node, float y) {
		node.setPosition(getXAlignCenter(containerNode, node), getYFromTopAnchored(containerNode, node, y));
	}

	/**
	 * Align x so that its aligned right, y displaced from canvas (container) top by amount y
	 */
	public static final void setPositionAlignRightYFromTop(final CCNode containerNode, final CCNode node, float y) {
		node.setPosition(getXAlignRight(containerNode, node), getYFromTop(containerNode, node, y));	
	}
	
	/**
	 * x is right-aligned using the node's size; y ignores the node's size and anchor.
	 */
	public static final void setPositionAlignRightYFromTopAnchored(final CCNode containerNode, final CCNode node, float y) {
		node.setPosition(getXAlignRight(containerNode, node), getYFromTopAnchored(containerNode, node, y));
	}
}
