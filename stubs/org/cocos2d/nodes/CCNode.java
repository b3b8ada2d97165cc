// Stand-in for the cocos2d-android engine: the scene-graph node (no drawing).
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected CCNode parent_;
	protected final ArrayList<CCNode> children_ = new ArrayList<CCNode>();
	protected int zOrder_;
	protected int tag_ = -1;

	protected CGPoint position_ = CGPoint.zero();
	protected CGPoint anchorPoint_ = CGPoint.zero();
	/** anchorPoint_ times contentSize_, kept current by both setters. */
	protected CGPoint anchorPointInPixels_ = CGPoint.zero();
	/** When false (layers, scenes) the position places the node's origin, not its anchor. */
	protected boolean isRelativeAnchorPoint_ = true;
	protected CGSize contentSize_ = CGSize.make(0, 0);
	protected float scaleX_ = 1, scaleY_ = 1;
	/** Degrees, clockwise. */
	protected float rotation_;
	protected boolean visible_ = true;
	protected boolean isRunning_;

	private UpdateCallback updateCallback_;

	public CCNode() {
	}

	public static CCNode node() {
		return new CCNode();
	}

	// children

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder_, child.tag_);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag_);
	}

	/** A child added to a running node enters at once. */
	public CCNode addChild(CCNode child, int z, int tag) {
		insertChild(child, z);
		child.tag_ = tag;
		child.parent_ = this;
		if (isRunning_)
			child.onEnter();
		return this;
	}

	/** Children stay sorted by z; a child goes after those of equal z. */
	private void insertChild(CCNode child, int z) {
		int i = 0;
		while (i < children_.size() && children_.get(i).zOrder_ <= z)
			i++;
		children_.add(i, child);
		child.zOrder_ = z;
	}

	public void reorderChild(CCNode child, int z) {
		children_.remove(child);
		insertChild(child, z);
	}

	public List<CCNode> getChildren() {
		return children_;
	}

	public CCNode getParent() {
		return parent_;
	}

	public void setParent(CCNode parent) {
		parent_ = parent;
	}

	public int getZOrder() {
		return zOrder_;
	}

	// geometry

	public void setPosition(CGPoint position) {
		setPosition(position.x, position.y);
	}

	public void setPosition(float x, float y) {
		position_ = CGPoint.make(x, y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	/** The node's own point: read it, don't keep it. */
	public CGPoint getPositionRef() {
		return position_;
	}

	public void setAnchorPoint(CGPoint anchor) {
		setAnchorPoint(anchor.x, anchor.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint_ = CGPoint.make(x, y);
		updateAnchorPointInPixels();
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
	}

	public CGPoint getAnchorPointInPixels() {
		return CGPoint.make(anchorPointInPixels_.x, anchorPointInPixels_.y);
	}

	public boolean getRelativeAnchorPoint() {
		return isRelativeAnchorPoint_;
	}

	public void setContentSize(CGSize size) {
		contentSize_ = CGSize.make(size.width, size.height);
		updateAnchorPointInPixels();
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	/** The node's own size: read it, don't keep it. */
	public CGSize getContentSizeRef() {
		return contentSize_;
	}

	private void updateAnchorPointInPixels() {
		anchorPointInPixels_ = CGPoint.make(contentSize_.width * anchorPoint_.x, contentSize_.height * anchorPoint_.y);
	}

	public void setScale(float scale) {
		scaleX_ = scale;
		scaleY_ = scale;
	}

	public void setScaleX(float scaleX) {
		scaleX_ = scaleX;
	}

	public void setScaleY(float scaleY) {
		scaleY_ = scaleY;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setRotation(float rotation) {
		rotation_ = rotation;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	// coordinate spaces (GL points: origin bottom-left)

	/** Maps a point of this node's space into its parent's: anchor, scale, rotation, position. */
	private CGPoint nodeToParent(float x, float y) {
		float qx = (x - anchorPointInPixels_.x) * scaleX_;
		float qy = (y - anchorPointInPixels_.y) * scaleY_;
		double rad = Math.toRadians(rotation_);
		float c = (float)Math.cos(rad), s = (float)Math.sin(rad);
		float px = qx * c + qy * s + position_.x;
		float py = -qx * s + qy * c + position_.y;
		if (isRelativeAnchorPoint_)
			return CGPoint.make(px, py);
		return CGPoint.make(px + anchorPointInPixels_.x, py + anchorPointInPixels_.y);
	}

	private CGPoint parentToNode(float x, float y) {
		float qx = x - position_.x;
		float qy = y - position_.y;
		if (!isRelativeAnchorPoint_) {
			qx -= anchorPointInPixels_.x;
			qy -= anchorPointInPixels_.y;
		}
		double rad = Math.toRadians(rotation_);
		float c = (float)Math.cos(rad), s = (float)Math.sin(rad);
		float rx = qx * c - qy * s;
		float ry = qx * s + qy * c;
		return CGPoint.make(rx / scaleX_ + anchorPointInPixels_.x, ry / scaleY_ + anchorPointInPixels_.y);
	}

	/** World (GL) point to this node's space, through every ancestor. */
	public CGPoint convertToNodeSpace(float x, float y) {
		ArrayList<CCNode> chain = new ArrayList<CCNode>();
		for (CCNode n = this; n != null; n = n.parent_)
			chain.add(n);
		CGPoint p = CGPoint.make(x, y);
		for (int i = chain.size() - 1; i >= 0; i--)
			p = chain.get(i).parentToNode(p.x, p.y);
		return p;
	}

	/** Like convertToNodeSpace, relative to the anchor point. */
	public CGPoint convertToNodeSpaceAR(float x, float y) {
		return CGPoint.ccpSub(convertToNodeSpace(x, y), anchorPointInPixels_);
	}

	/** A point of this node's space to world (GL) space, through every ancestor. */
	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.make(x, y);
		for (CCNode n = this; n != null; n = n.parent_)
			p = n.nodeToParent(p.x, p.y);
		return p;
	}

	public CGPoint convertTouchToNodeSpace(MotionEvent event) {
		CGPoint gl = new CGPoint();
		CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), gl);
		return convertToNodeSpace(gl.x, gl.y);
	}

	// life cycle

	public boolean isRunning() {
		return isRunning_;
	}

	/** Enters the children, then lets this node's actions and schedules run. */
	public void onEnter() {
		for (int i = 0; i < children_.size(); i++)
			children_.get(i).onEnter();
		CCScheduler.sharedScheduler().resume(this);
		CCActionManager.sharedManager().resume(this);
		isRunning_ = true;
	}

	/** Pauses this node's actions and schedules, then exits the children. */
	public void onExit() {
		CCScheduler.sharedScheduler().pause(this);
		CCActionManager.sharedManager().pause(this);
		isRunning_ = false;
		for (int i = 0; i < children_.size(); i++)
			children_.get(i).onExit();
	}

	/** Stops the actions and schedules of this node and its children. */
	public void cleanup() {
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (int i = 0; i < children_.size(); i++)
			children_.get(i).cleanup();
	}

	// scheduling

	/** Calls the node's own update(float) every tick, found by reflection (it may be non-public). */
	public void scheduleUpdate() {
		if (updateCallback_ == null) {
			// CCCallFunc finds the method up the class chain and calls it, here with the tick's dt.
			final CCCallFunc update = new CCCallFunc(this, "update", 1) {
				@Override
				public void update(float d) {
					invoke(d);
				}
			};
			updateCallback_ = new UpdateCallback() {
				@Override
				public void update(float d) {
					update.update(d);
				}
			};
		}
		CCScheduler.sharedScheduler().schedule(updateCallback_, this, 0, !isRunning_);
	}

	// actions

	/** Starts at once on a running node; on any other it waits for onEnter. */
	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this, !isRunning_);
		return action;
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}
}
