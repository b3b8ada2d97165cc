/*
 * Plays keyframe animations on a cocos2d node whose part sprites come from an MObject looked up by
 * name. The constructor builds one PartInstance per part, each handed the shared _objectNode.
 * setAnimation then binds each part to its state slot in the animation's first frame and starts
 * playback. Each update adds the elapsed time to _time. Once that time passes the current frame's
 * time, animationNextFrame applies that frame's images and event, steps the frame index, and gives
 * every bound part a tween target for the new frame. Reflection callbacks can fire on frame events
 * and when a non-looping animation ends.
 */
package com.fenbenia.framework;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class MObjectInstance {
	
	/**
	 * One entry per part of the MObject, in the object's part order; getPartByIndex indexes this
	 * list directly.
	 */
	public ArrayList<PartInstance> _partInstances;
	protected Object _animationEndCallback;
	protected Method _animationEndInvocation;
	protected String _animationEndSelector;
	protected Object _eventCallback;
	protected Method _eventInvocation;
	protected String _eventSelector;
	/**
	 * The animation being played; null until setAnimation, so update, restartAnimation, setFrame
	 * and execFunc need setAnimation called first.
	 */
	MAnimation animation;
	CCNode _objectNode;
	/**
	 * Index of the frame being tweened toward; -1 only while a blend into frame 0 is pending,
	 * which tells animationNextFrame not to apply any frame images yet.
	 */
	int _animationFrame;
	boolean _loop;
	boolean _blending;
	/**
	 * Length of the tween into frame 0 when setAnimation blends, in the same units as update's
	 * delta.
	 */
	public float BLENDING_TIME;
	boolean _end;
	/**
	 * Time accumulated since the timeline last restarted; update compares it against _interval,
	 * the time value of the frame being targeted.
	 */
	float _time;
	float _interval;
	/**
	 * False until the first setAnimation, which snaps parts straight to frame 0's pose instead of
	 * tweening from where they stand.
	 */
	boolean _inited;
	boolean _animationByFrame;
	protected Method _fadeAnimationEndInvocation;
	protected Object _fadeAnimationEndCallback;
	protected String _fadeAnimationEndSelector;
	boolean _isFadeAnimation;
	float _fadeToValue;
	float _fadeTime;
	
	public MObjectInstance(String name)
	{
		// 这里会申请内存，如果MObject未加载，会直接报错
		this.BLENDING_TIME = 0.066666f;
		this._objectNode = CCNode.node();
		MObject object = CDEMObjectCenter.sharedMObjectCenter().getResource(name);
		this._partInstances = new ArrayList<PartInstance>();
		// Parts are created in the object's order, so an index here matches getPartByIndex.
		for (int i = 0; i < object.parts.size(); i++) {
			Part part = object.parts.get(i);
			
			PartInstance partInstance = new PartInstance(_objectNode, part);
			
			this._partInstances.add(partInstance);
		}
		
		_time = 0;
		_interval = 0;
		_inited = false;
		// Starting with _blending true means the first step onto frame 1 after the initial
		// setAnimation clears it and calls resetAnimation, which reapplies frame 0's images and
		// restarts the timeline.
		_blending = true;
		_animationEndCallback = null;
		_eventCallback = null;
		_animationByFrame = false;
	}
	
	public static MObjectInstance initWithName(String name)
	{
		return new MObjectInstance(name);
	}
	
	public CCNode getNode()
	{
		return this._objectNode;
	}
	
	void restartAnimation()
	{
		// Passes loop false and blending false, so a looping animation restarts as a one-shot that
		// jumps straight to frame 0.
		setAnimation(animation.uniqueID, false, false);
	}
	
	/*
	 * 获取当前MObjectInstance拥有的部件数
	 * Returns:返回部件数量
	 */
	int getPartSize()
	{
		return _partInstances.size();
	}
	
	/*
	 * 通过索引获取部件
	 * @param Index:组件在资源文件中的索引
	 * Returns:查询到的PartInstance，如果不存在返回null
	 */
	PartInstance getPartByIndex(int Index)
	{
		// An index at or past the size yields null; a negative index reaches ArrayList.get and
		// throws.
		return Index < _partInstances.size() ? _partInstances.get(Index) : null;
	}
	
	/*
	 * 通过部件名字获取部件
	 * @param Name:需要获取部件的名字
	 * Returns:查询到的PartInstance，如果不存在返回null
	 */
	PartInstance getPartByName(String Name)
	{
		// Returns the first part whose name matches exactly; later parts with the same name are
		// never reached.
		for (int i = 0; i < _partInstances.size(); i++) {
			PartInstance instance = _partInstances.get(i);
			if (instance.getName().compareTo(Name) == 0)
			{
				return instance;
			}
		}
		return null;
	}
	
	/*
	 * 设置动画
	 * @param animationName:动画资源文件名
	 * @param loop:是否循环播放该动画
	 * @param blending:是否在动画开始时，过渡一下
	 */
	public void setAnimation(String animationName, boolean loop, boolean blending)
	{
		_loop = loop;
		_end = false;
		
		// The animation must exist and have at least one frame, since both branches read
		// frames.get(0).
		animation = CDEMAnimationCenter.sharedMAnimationCenter().getResource(animationName);
		if (_inited == false)
		{
			_inited = true;
			_time = 0;
			_interval = 0;
			_animationFrame = 0;
			
			MFrame frame = animation.frames.get(0);
			// A part's stateIdx is the position of its state in frame 0's partStates, or -1 if
			// frame 0 has none; animationNextFrame reuses that index for every later frame, so all
			// frames must list part states in the same order.
			for (PartInstance partInstance : _partInstances) {
				partInstance.stateIdx = -1;
				for (int j = 0; j < frame.partStates.size(); j++)
				{
					PartState partState = frame.partStates.get(j);
					if (partInstance.getName().compareTo(partState.uniqueID) == 0)
					{
						partInstance.stateIdx = j;
						
						partInstance.resetTime();
						partInstance.setPosition(partState.pos);
						partInstance.setRotation(partState.angle);
						partInstance.setOpacity(partState.opacity);
						partInstance.setScale(partState.scaleX, partState.scaleY);
					}
				}
			}
			
			// With _animationFrame 0, this applies frame 0's images and sets up the tween toward
			// frame 1.
			animationNextFrame();
		}
		else
		{
			// Later calls rebind stateIdx the same way but leave each part where it is, so the new
			// animation starts from the current pose.
			MFrame frame = animation.frames.get(0);
			for (PartInstance partInstance : _partInstances) {
				partInstance.stateIdx = -1;
				int j = 0;
				for (PartState partState : frame.partStates)
				{
					if (partInstance.getName().compareTo(partState.uniqueID) == 0)
					{
						partInstance.stateIdx = j;
					}
					++j;
				}
			}
			
			// Frame -1 makes animationNextFrame skip images and tween to frame 0 over
			// BLENDING_TIME; frame 0's images appear only when that blend ends.
			if (blending)
			{
				_blending = true;
				_time = 0;
				_animationFrame = -1;
				for (PartInstance partInstance : _partInstances) {
					partInstance.resetTime();
				}
				animationNextFrame();
			}
			else
			{
				// Without blending, frame 0's images are applied at once and parts tween from
				// their current pose toward frame 1, with frame 1's time as the interval.
				_blending = false;
				_time = 0;
				_animationFrame = 0;
				for (PartInstance partInstance : _partInstances) {
					partInstance.resetTime();
				}
				animationNextFrame();
			}
		}
	}
	
	/*
	 * 给每个部件设置帧状态
	 */
	void setPartFrame()
	{
		// Fires the event callback whenever the frame carries an event; exceptions from the
		// callback are printed.
		MFrame frame = animation.frames.get(_animationFrame);
		
		if (frame.event != null && _eventCallback != null)
		{
			try {
				_eventInvocation.invoke(_eventCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		for (PartState partState : frame.partStates) {
			// A state frame of -1 leaves that part's current image unchanged; unlike
			// getPartByName, every part with a matching name is updated.
			if (partState.frame != -1)
			{
				for (PartInstance partInstance : _partInstances) {
					if (partInstance.getName().compareTo(partState.uniqueID) == 0)
					{
						partInstance.setFrame(partState.frame);
					}
				}
			}
		}
	}
	
	/*
	 * 动画重置
	 */
	void resetAnimation()
	{
		// Called when a loop wraps and when a blend finishes; zeroing _time restarts the timeline
		// that update compares frame times against.
		_time = 0;
		_animationFrame = 0;
		for (PartInstance partInstance : _partInstances) {
			partInstance.resetTime();
		}
		// Applies frame 0's images, then moves on to 1 so the next tween targets frame 1 rather
		// than repeating 0; a one-frame animation stays on 0.
		setPartFrame();
		_animationFrame = 1 % animation.frames.size();
	}
	
	void animationNextFrame()
	{
		if (_animationFrame != -1)
		{
			setPartFrame();
		}
		
		++_animationFrame;
		
		// With three looping frames, reaching frame 2 applies its images and the index hits 3.
		// resetAnimation then applies frame 0's images and sets the index to 1, and the parts are
		// targeted at frame 1.
		if (_animationFrame >= animation.frames.size())
		{
			if (!_loop)
			{
				// A non-looping animation clamps to its last frame, and the end callback fires
				// only once because _end is set, until setAnimation starts the next one.
				_animationFrame = animation.frames.size() - 1;
				// 非循环时，动画到最后一帧，动画停下，并且如果有动画完成要回调的方法，那么就调用它
				if (!_end)
				{
					if (_animationEndCallback != null)
					{
						try {
							_animationEndInvocation.invoke(_animationEndCallback);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					_end = true;
				}
				return;
			}
			else
			{
				resetAnimation();
			}
		}
		
		// Reaching frame 1 with _blending set means a blend, or the first setAnimation, has just
		// finished, so the timeline restarts and frame 1's time counts from here.
		if (_blending == true && _animationFrame == 1)
		{
			_blending = false;
			resetAnimation();
		}
		
		
		MFrame frame = animation.frames.get(_animationFrame);
		
		// Only a blend into frame 0 uses BLENDING_TIME; every other target uses the frame's own
		// time value.
		if (_blending == true && _animationFrame == 0)
		{
			_interval = BLENDING_TIME;
		}
		else
		{
			_interval = frame.time;
		}
		
		for (PartInstance partInstance : _partInstances) {
			
			// Parts that frame 0 does not list get no targets and keep their current pose.
			if (partInstance.stateIdx == -1)
				continue;
			PartState partState = frame.partStates.get(partInstance.stateIdx);
			partInstance.setTarget(_interval, CGPoint.make(partState.pos.x, partState.pos.y), partState.angle, partState.opacity, partState.scaleX, partState.scaleY);
		}
		
	}
	
	/*
	 * 设置动画结束后的回调对象和方法，通过Java反射查找方法
	 * @param target:回调的目标对象
	 * @param selector:回调方法名
	 */
	public void setAnimationEndCallback(Object target, String selector)
	{
		// The target must not be null, or getClass throws outside the try. The selector must name
		// a public no-argument method; if lookup fails, the invocation is cleared.
		_animationEndCallback = target;
		_animationEndSelector = selector;
		
		try {
			Class tclass = _animationEndCallback.getClass();
			_animationEndInvocation = tclass.getMethod(_animationEndSelector);
			
		} catch (Exception e) {
			_animationEndInvocation = null;
			Log.e("CallFunc", "Exception "+ e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Same lookup as setAnimationEndCallback; the method found is invoked with no arguments from
	 * setPartFrame whenever a frame carrying an event is applied.
	 */
	public void setEventCallback(Object target, String selector)
	{
		_eventCallback = target;
		_eventSelector = selector;
		
		try {
			Class tclass = _eventCallback.getClass();
			_eventInvocation = tclass.getMethod(_eventSelector);
			
		} catch (Exception e) {
			_eventInvocation = null;
			Log.e("CallFunc", "Exception "+ e.toString());
			e.printStackTrace();
		}
	}
	
	/*
	 * 更新动画，MObjectInstance需要在每帧中，调用此update函数
	 * @param delta:与上一次更新的间隔时间
	 */
	public void update(float delta)
	{
		// _time is only set by setAnimation, resetAnimation and setFrame, never reduced here, and
		// at most one frame step happens per call however large delta is.
		_time += delta;
		
		for (PartInstance partInstance : _partInstances) {
			partInstance.update(delta);
		}

		// With _interval 0.1 and updates of 0.06, the step happens on the second call at 0.12; the
		// next frame's time must then exceed 0.12, or it steps again on the following update.
		if (_time > _interval)
		{
			animationNextFrame();
		}
	}
	
	/*
	 * 围绕MObjectInstance节点左右翻转
	 */
	public void flip()
	{
		// Any positive scale becomes -1 and anything else 1, so a node scaled to 2 ends up at plus
		// or minus 1.
		if (_objectNode.getScaleX() > 0)
		{
			_objectNode.setScaleX(-1);
		}
		else
		{
			_objectNode.setScaleX(1);
		}
	}
	
	/*
	 * 获取部件的世界坐标
	 * @param partName:部件的唯一名称
	 */
	CGPoint getWorldPos(String partName)
	{
		// Only the first part with this name is used; with no match the origin is returned.
		for (PartInstance partInstance : _partInstances) {
			if (partInstance.getName().compareTo(partName) != 0) {
				continue;
			}
			
			CCSprite sprite = partInstance.getSprite();
			
			// Rotates the sprite's local position by its own rotation, without the node's
			// rotation. A sprite at (10,0) with rotation 0, on a flipped node at (100,50), gives
			// (90,50).
			CGPoint p = CGPoint.ccpRotate(CGPoint.ccp(sprite.getPosition().x,
					sprite.getPosition().y),
					CGPoint.ccpForAngle(ccMacros.CC_DEGREES_TO_RADIANS(sprite.getRotation())));
			
			// The flip mirrors the part about the node, before the node position is added.
			return CGPoint.ccpAdd(CGPoint.ccp(p.x*_objectNode.getScaleX(), p.y), CGPoint.ccp(_objectNode.getPosition().x, _objectNode.getPosition().y));
		}
		
		return CGPoint.zero();
	}
	
	/*
	 * 获取部件的世界角度
	 * @param partName:部件的唯一名称
	 */
	float getWorldRot(String partName)
	{
		for (PartInstance partInstance : _partInstances) {
			if (partInstance.getName().compareTo(partName) == 0)
			{
				CCSprite sprite;
				sprite = partInstance.getSprite();
				
				// Node rotation 10 and sprite rotation 20 on a flipped node give (10+20)*-1 = -30;
				// an unknown name gives 0.
				return (_objectNode.getRotation() + sprite.getRotation()) * _objectNode.getScaleX();
			}
		}
		
		return 0.0f;
	}
	
	/*
	 * 设置部件是否显示
	 * @param partName:部件的唯一名称，为null时设置所有部件
	 * @param visible:设置显示状态
	 */
	public void setPartVisible(String partName, boolean visible)
	{
		// A null name changes every part; otherwise every part with that name changes, not just
		// the first.
		if (partName == null)
		{
			for (PartInstance partInstance : _partInstances) {
				CCSprite sprite = partInstance.getSprite();
				sprite.setVisible(visible);
			}
		}
		else
		{
			for (PartInstance partInstance : _partInstances) {
				if (partInstance.getName().compareTo(partName) == 0)
				{
					CCSprite sprite = partInstance.getSprite();
					sprite.setVisible(visible);
				}
			}
		}
	}
	
	/*
	 * 设置部件的帧
	 * @param partName:需要设置的部件的唯一名字
	 * @param frame:帧索引
	 */
	void setPartFrame(String partName, int frame)
	{
		for (PartInstance partInstance : _partInstances) {
			if (partInstance.getName().compareTo(partName) == 0)
			{
				// Shows the given index of the sprite's animation registered under the name "a".
				partInstance.getSprite().setDisplayFrame("a", frame);
			}
		}
	}
	
	/*
	 * 设置整个人物一个动作
	 * @param action:设置的动作
	 */
	void setAction(CCAction action)
	{
		for (PartInstance partInstance : _partInstances) {
			CCSprite sprite = partInstance.getSprite();
			
			// Each sprite runs its own copy, so the caller's action instance is never run itself.
			sprite.runAction(action.copy());
		}
	}
	
	/*
	 * 对指定的部件设置一个动作
	 * @param partName:部件的唯一名称
	 * @param action:设置的动作
	 */
	public void setPartAction(String partName, CCAction action)
	{
		for (PartInstance partInstance : _partInstances) {
			if (partInstance.getName().compareTo(partName) == 0)
			{
				CCSprite sprite = partInstance.getSprite();
				// Unlike setAction, the action is run as given, without copying.
				sprite.runAction(action);
			}
		}
	}
	
	/*
	 * 设置部件的放大缩小比例
	 * @param partName:部件的唯一名称
	 * @param scale:要设置的比例
	 */
	public void setPartScale(String partName, float scale)
	{
		for (PartInstance partInstance : _partInstances) {
			if (partInstance.getName().compareTo(partName) == 0)
			{
				CCSprite sprite = partInstance.getSprite();
				sprite.setScale(scale);
			}
		}
	}
	
	/*
	 * 设置部件的透明度
	 * @param partName:部件的唯一名称
	 * @param opacity:要设置的透明度
	 */
	public void setPartOpacity(String partName, float opacity)
	{
		for (PartInstance partInstance : _partInstances) {
			if (partInstance.getName().compareTo(partName) == 0)
			{
				CCSprite sprite = partInstance.getSprite();
				// The float is truncated, so 127.9 becomes 127; a part with no sprite is skipped.
				if (sprite != null)
					sprite.setOpacity((int) opacity);
			}
		}		
	}
	
	/*
	 * 设置部件的混合模式，目前不做任何处理
	 * @param partName:部件的唯一名称
	 * @param blend_mode:混合模式
	 */
	void setPartAlphaBlendMode(String partName, int blend_mode)
	{
	}
	
	/*
	 * 设置MObjectInstance所有部件的透明度
	 * @param opacity:要设置的透明度
	 */
	public void setWholeOpacity(float opacity)
	{
		// Writes straight to each sprite, whereas ResetOpacity goes through
		// PartInstance.setOpacity.
		for (PartInstance partInstance : _partInstances) {
			CCSprite sprite = partInstance.getSprite();
			if (sprite != null)
			{
				sprite.setOpacity((int) opacity);
			}
		}
	}
	
	/*
	 * 添加一个动画到当前动画
	 * @param animationName:动画资源文件名，为动画中对应的部件添加该动画
	 */
	void addAnimation(String animationName)
	{
		// This only registers the states on the parts; the animation playing goes on.
		MAnimation animation = CDEMAnimationCenter.sharedMAnimationCenter().getResource(animationName);
		
		// Every frame is walked, so a part gets one addAnimation call per frame that lists it, in
		// frame order.
		for (int k = 0; k < animation.frames.size(); k++) {
			MFrame frame = animation.frames.get(k);
			for (int i = 0; i < _partInstances.size(); i++) {
				PartInstance partInstance = _partInstances.get(i);
				for (int j = 0; j < frame.partStates.size(); j++) {
					PartState partState = frame.partStates.get(j);
					if (partInstance.getName().compareTo(partState.uniqueID) == 0)
					{
						partInstance.addAnimation(animationName, partState);
					}
				}
			}
		}
	}
	
	/*
	 * 给所有部件重新设置透明度
	 * @param value:透明度的值
	 */
	void ResetOpacity(float value)
	{
		for (int i = 0; i < _partInstances.size(); i++) {
			PartInstance partInstance = _partInstances.get(i);
			partInstance.setOpacity(value);
		}
	}
	
	/*
	 * 给所有部件用淡入淡出的效果
	 * @param duration:用多长时间做完这件事
	 */
	void runFadeAnimation(float duration, boolean IsFadeIn)
	{
		// Fading in targets 255 and fading out 0; every part is given the same duration and
		// target.
		_isFadeAnimation = true;
		if (IsFadeIn)
		{
			_fadeToValue = 255;
		}
		else
		{
			_fadeToValue = 0;
		}
		_fadeTime = duration;
	
		for (int i = 0; i < _partInstances.size(); i++) {
			PartInstance partInstance = _partInstances.get(i);
			partInstance.setFadeTarget(duration, (int) _fadeToValue);
		}
	}
	
	/**
	 * Only stores the target and selector; no method is looked up here.
	 */
	void setFadeAnimationEndCallback(Object target, String selector)
	{
		_fadeAnimationEndCallback = target;
		_fadeAnimationEndSelector = selector;
	}
	
	void removeAnimationEndCallback()
	{
		// Clearing the target is enough to stop the callback, since animationNextFrame and
		// execFunc check it before invoking.
		if (_animationEndCallback != null)
		{
			_animationEndCallback = null;
		}
	}
	
	/*
	 * 设置动画是否按帧的速度来
	 * @param isByFrame:是否按帧的速度来
	 */
	void setAnimationByFrame(boolean isByFrame)
	{
		_animationByFrame = isByFrame;
		
		for (int i = 0; i < _partInstances.size(); i++) {
			PartInstance partInstance = _partInstances.get(i);
			partInstance.setAnimationByFrame(_animationByFrame);
		}
	}
	
	void execFunc()
	{
		// Jumps to the last frame and fires the end callback at most once, because the target is
		// cleared after the call; _end is left as it was.
		_animationFrame = animation.frames.size() - 1;
		
		if(_animationEndCallback != null)
		{
			try {
				_animationEndInvocation.invoke(_animationEndCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			_animationEndCallback = null;
		}
	}
	
	void setFrame(int frameIdx)
	{
		// frameIdx must lie within the frames list. Because _time equals _interval afterwards, the
		// next update with a positive delta steps on, applying this frame's images and tweening
		// toward the next one.
		MFrame frame = animation.frames.get(frameIdx);
		_time = frame.time;
		_interval = frame.time;
		_animationFrame = frameIdx;
	
		for (int i = 0; i < _partInstances.size(); i++) {
			PartInstance partInstance = _partInstances.get(i);
			partInstance.stateIdx = -1;
			for (int j = 0; j < frame.partStates.size(); j++) {
				PartState partState = frame.partStates.get(j);
				if (partInstance.getName().compareTo(partState.uniqueID) == 0)
				{
					partInstance.stateIdx = j;
					
					partInstance.resetTime();
					partInstance.setPosition(CGPoint.ccp(partState.pos.x, partState.pos.y));
					partInstance.setRotation(partState.angle);
					partInstance.setOpacity(partState.opacity);
					partInstance.setScale(partState.scaleX, partState.scaleY);
				}
			}
		}
	}
	
	CCNode getPartNode(String partName)
	{
		// First matching part's node, or null for an unknown name.
		for (int i = 0; i < _partInstances.size(); i++) {
			PartInstance partInstance = _partInstances.get(i);
			if (partInstance.getName().compareTo(partName) == 0)
			{
				return partInstance.getNode();
			}
		}
		
		return null;
	}


}
