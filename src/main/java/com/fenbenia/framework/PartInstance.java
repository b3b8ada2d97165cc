/*
 * Builds one cocos2d node for a Part, choosing a sprite, button, progress bar, label atlas, text
 * label or bare node by part type, and then moves it between keyframes. Each setTarget call turns
 * the gap between the node's current position, rotation, opacity and scale and a target into
 * per-second rates over the time since the previous keyframe. update applies those rates each tick
 * and, once the interval has passed, sets the exact target values. Keyframes come either as direct
 * values or by index from a named PartState list built with addAnimation and chosen with
 * runAnimation, and a separate linear opacity fade runs through setFadeTarget and updateFade.
 */
package com.fenbenia.framework;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PartInstance
{
	CCNode _node;
	CCRGBAProtocol _sprite;
	Part _part;
	float _fadeTime, _fadeInterval, _fadeOriValue, _fadeValue;
	
	int _frame;
	/**
	 * Each Diff field is a rate per second toward its matching target field; update adds rate
	 * times dt and writes the target values once the interval ends.
	 */
	CGPoint _posDiff, _targetPos;
	float _angleDiff, _targetAngle;
	float _opacityDiff, _targetOpacity;
	float _scaleXDiff, _targetScaleX, _scaleYDiff, _targetScaleY;
	float _time, _timeInterval;
	/**
	 * _time counts seconds into the current interval, _timeInterval is its length, and
	 * _preFrameTime is the absolute time of the last keyframe, so each interval is the gap between
	 * two consecutive keyframe times.
	 */
	float _preFrameTime;
	
	/**
	 * Animation name to its states in the order they were added; a list position is the index that
	 * setTarget(time, index) takes.
	 */
	HashMap<String, ArrayList<PartState>> _animationList;
	ArrayList<PartState> _curAnimationArray;
	boolean _animationByFrame;
	
	int stateIdx;
	
	
	public PartInstance( CCNode parent, Part part )
	{
		_posDiff = CGPoint.zero();
		_part = part;
		
		stateIdx = -1;
		_frame = 0;

		_time = 0;
		_preFrameTime = 0;
		_timeInterval = 0;
		
		// Image parts show the first image; with more than one image, all of them, the first
		// included, become frames of an animation named "a" at 0.5 s per frame, which setFrame
		// selects by index.
		if( _part.type == Part.PartType.PART_TYPE_IMAGE )
		{
			String image = part.images.get(0);
			CDESprite obj = CDESprite.sprite(image);
			_node = obj;
			_sprite = obj;
			
			parent.addChild(_node,part.zAxis);
			
			if( part.images.size() > 1 )
			{
				CCAnimation animation = new CCAnimation( "a", 0.5f );
				for( int i = 0; i < part.images.size(); i ++ )
				{
					String image2 = part.images.get(i);
					CDESpriteFrame frameStruct = CDESpriteFrame.spriteFrame(image2);
					animation.addFrame( frameStruct );
				}
				
				((CDESprite)_node).addAnimation( animation );
			}
		}
		else if( _part.type == Part.PartType.PART_TYPE_BUTTON )
		{
			String image = part.images.get(0);
			if( part.images.size() > 1 )
			{
				String image2 = part.images.get(1);
				CDEButton button = CDEButton.button(image,image2);
				_node = button;
				_sprite = button;
			}
			else
			{
				CDEButton button = CDEButton.button(image);
				_node = button;
				_sprite = button;
			}
			
			//扩大微小的（小于30*30）按钮的范围
			if( ((CDEButton)_node).getContentSizeRef().width < 30 
				|| ((CDEButton)_node).getContentSizeRef().height < 30 )
			{
				((CDEButton)_node).setTouchToleranceX( 1.33f );
				((CDEButton)_node).setTouchToleranceY( 1.33f );
			}
			
			parent.addChild(_node,part.zAxis);
		}
		else if( _part.type == Part.PartType.PART_TYPE_PROGRESS_BAR )
		{
			String image = part.images.get(0);
			CDEProgressBar pb = CDEProgressBar.progressBar(image);
			_node = pb;
			_sprite = pb;
			
			if( ((Part.PartProgressBarInfo)_part.partInfo).alignment == 1 )
				pb.setType( CDEProgressBar.ProgressBarType.HorizontalBarLR );
			else
				pb.setType( CDEProgressBar.ProgressBarType.HorizontalBarRL );
		}
		else if( _part.type == Part.PartType.PART_TYPE_LABELATLAS )
		{
			String image = part.images.get(0);
			
			CDESpriteFrame frameStruct = CDESpriteFrame.spriteFrame(image);
			
			Part.PartLabelAtlasInfo partInfo = (Part.PartLabelAtlasInfo)_part.partInfo;
			int itemWidth, itemHeight, overlap=0;
			// Cell size is the atlas image split evenly by characters per row and by rows,
			// truncated to int: a 200 px wide image with 10 characters gives 20 px cells, and a
			// charSpace of 18 then gives an overlap of 2.
			itemWidth = (int)( frameStruct.getRect().size.width / partInfo.totalChar );
			itemHeight = (int)( frameStruct.getRect().size.height / partInfo.totalRow );

			overlap = -( partInfo.charSpace - itemWidth );
			//charSpace为文字间间隔，等于文字宽度减去overlap
			
			CDELabelAtlas label = CDELabelAtlas.label( "000", image, itemWidth, itemHeight, overlap, partInfo.startChar );
			
			_node = label;
			_sprite = label;

			if( partInfo.content != null )
				label.setString( partInfo.content );
			
			parent.addChild(_node,part.zAxis);
		}
		else if( _part.type == Part.PartType.PART_TYPE_LABEL )
		{
			Part.PartLabelInfo partInfo = (Part.PartLabelInfo)_part.partInfo;
			CCLabel.TextAlignment alignment = null;
			
			if( partInfo.alignment == 1 )
				alignment = CCLabel.TextAlignment.LEFT;
			else if( partInfo.alignment == 2 )
				alignment = CCLabel.TextAlignment.CENTER;
			else if( partInfo.alignment == 3 )
				alignment = CCLabel.TextAlignment.RIGHT;
				
			String font = "Arial";
			
			if( alignment != null )	//文本框-自动换行模式
			{
				CDELabel	label = CDELabel.makeLabel( partInfo.content, CGSize.make(partInfo.width,partInfo.height), alignment, font, partInfo.fontSize );
				_node = label;
				_sprite = label;
			}
			else		//固定大小，无需换行，超出不显示
			{
				CDELabel label = CDELabel.makeLabel( partInfo.content, font, partInfo.fontSize );
				_node = label;
				_sprite = label;
			}
			
			parent.addChild(_node,part.zAxis);
		}
		else if( _part.type == Part.PartType.PART_TYPE_DUMMY )
		{
			_sprite = null;
			_node = CCNode.node();
			parent.addChild(_node,part.zAxis);
		}
		
		_animationList = new HashMap<String, ArrayList<PartState>>();
	}
	
	/**
	 * Advances the current interval by dt. Before the interval ends, the node moves by rate times
	 * dt from where it stands now; once _time reaches _timeInterval the exact targets are written,
	 * so any drift in the stepped values is removed.
	 */
	void update( float dt )
	{
		_time += dt;
		if( _time >= _timeInterval )
		{
			_node.setPosition( _targetPos.x, _targetPos.y );
			_node.setRotation( _targetAngle );
			
			if( _sprite != null 
				&& _sprite.getOpacity() != _targetOpacity )
				_sprite.setOpacity( (int)_targetOpacity );
			
			_node.setScaleX( _targetScaleX );
			_node.setScaleY( _targetScaleY );
		}
		else
		{
			CGPoint p = _node.getPositionRef();
			int opacityB = _sprite != null ? _sprite.getOpacity() : 0;
			// Opacity steps from the node's current integer value, truncated and held within
			// 0..255: 250 plus a rate of 100 per second over dt 0.1 gives 260, so 255 is set.
			int opacityA = (int) ( opacityB + _opacityDiff*dt );
			
			_node.setPosition( p.x + _posDiff.x*dt, p.y + _posDiff.y*dt );
			_node.setRotation( _node.getRotation() + _angleDiff*dt );

			if( _sprite != null )
			{
				if( opacityA >= 255 && opacityB != 255 )
					_sprite.setOpacity(255);
				else if( opacityA <= 0 && opacityB != 0 )
					_sprite.setOpacity(0);
				else if( opacityA != opacityB )
					_sprite.setOpacity(opacityA);
			}
			_node.setScaleX( _node.getScaleX() + _scaleXDiff*dt );
			_node.setScaleY( _node.getScaleY() + _scaleYDiff*dt );			
		}
	}
	
	String getName()
	{
		return _part.uniqueID;
	}
	
	void setPosition( CGPoint p )
	{
		_node.setPosition( p.x, p.y );
	}
	
	void setRotation( float angle )
	{
		_node.setRotation( angle );
	}
	
	void setOpacity( float opacity )
	{
		if( _sprite != null 
			&& _sprite.getOpacity() != opacity )
			_sprite.setOpacity( (int)opacity );

	}
	
	void setScale( float scaleX, float scaleY )
	{
		_node.setScaleX(scaleX);
		_node.setScaleY(scaleY);
	}
	
	void resetTime()
	{
		_preFrameTime = 0;
		_time = 0;
		_timeInterval = 0;
	}
	
	/**
	 * Sets a keyframe to reach at absolute time time. With the previous keyframe at 0.5 and time
	 * 1.5 the interval is 1.0, so a node at x 10 heading for x 30 gets a rate of 20 per second.
	 */
	void setTarget( float time, CGPoint pos, float rot, float opacity, float scaleX, float scaleY )
	{
		// When the last interval has run out, the time past its end carries into the new one:
		// _time 1.05 after an interval of 1.0 leaves 0.05.
		if( _time >= _timeInterval )
			_time -= _timeInterval;
		
		_timeInterval = time - _preFrameTime;
		_preFrameTime = time;
		
		CGPoint p = _node.getPositionRef();
		_posDiff.set( (pos.x-p.x)*1.0f/_timeInterval, (pos.y-p.y)*1.0f/_timeInterval );
		_targetPos = pos;
		
		float rotation = _node.getRotation();
		// The rate goes the shorter way round: from 350 to 10 over 1 s the direct rate is -340,
		// but 10 + 360 - 350 gives 20, so 20 per second is kept.
		_angleDiff = (rot - rotation)/_timeInterval;
		_targetAngle = rot;
		
		//取绕行方向中最小的转角
		if( Math.abs( (rot+360-rotation)/_timeInterval ) < Math.abs( _angleDiff ) )
			_angleDiff = (rot+360-rotation)/_timeInterval;
		else if( Math.abs( (rot-360-rotation)/_timeInterval ) < Math.abs( _angleDiff ) )
			_angleDiff = (rot-360-rotation)/_timeInterval;
		
		if( _sprite != null )
			_opacityDiff = (opacity - _sprite.getOpacity())/_timeInterval;
		else
			_opacityDiff = 0;
		_targetOpacity = opacity;
		_scaleXDiff = (scaleX - _node.getScaleX())/_timeInterval;
		_targetScaleX = scaleX;
		_scaleYDiff = (scaleY - _node.getScaleY())/_timeInterval;
		_targetScaleY = scaleY;
	}
	
	/**
	 * Shows that frame index of the animation named "a" when the node is a CCSprite; asking for
	 * the current frame again does nothing.
	 */
	void setFrame( int frame )
	{
		if( _frame != frame )
		{
			_frame = frame;
			if( _node instanceof CCSprite )
				((CCSprite)_node).setDisplayFrame("a", _frame);
		}
	}
	
	CCSprite getSprite()
	{
		return ( _node instanceof CCSprite ) ? (CCSprite)_node : null;
	}
	
	/**
	 * Appends the state to the named list, creating the list on first use, so call order sets the
	 * state order.
	 */
	void addAnimation( String AnimationName, PartState State )
	{
		ArrayList<PartState> tempArray = _animationList.get( AnimationName );
		if( tempArray == null )
		{
			tempArray = new ArrayList<PartState>();
			_animationList.put( AnimationName, tempArray );
		}
		tempArray.add( State );
	}
	
	/**
	 * An unknown name leaves no current list, and setTarget(time, index) then only moves the
	 * timing forward.
	 */
	void runAnimation( String AnimationName )
	{
		_curAnimationArray = _animationList.get( AnimationName );
	}
	
	void setTarget( float time , int index )
	{
		// Unlike the other setTarget, this always subtracts the past interval, even when it has
		// not run out.
		_time -= _timeInterval;

		_timeInterval = time - _preFrameTime;
		_preFrameTime = time;
		
		if( _curAnimationArray != null && index < _curAnimationArray.size() )
		{
			PartState tempState = _curAnimationArray.get( index );
			
			// By-frame mode jumps straight to the stored state instead of setting rates for
			// update.
			if( _animationByFrame )
			{
				_node.setPosition( tempState.pos.x, tempState.pos.y );
				_node.setRotation( tempState.angle );
				if( _sprite != null )
					_sprite.setOpacity( (int)tempState.opacity );
				_node.setScaleX( tempState.scaleX );
				_node.setScaleY( tempState.scaleY );
			}
			else
			{
				float rot = tempState.angle;
				
				_posDiff = CGPoint.ccpMult( CGPoint.ccpSub( tempState.pos, 
						CGPoint.ccp(_node.getPosition().x, _node.getPosition().y) ), 1.0f/_timeInterval );
				_targetPos = tempState.pos;
				_angleDiff = ( rot - _node.getRotation() ) / _timeInterval;
				_targetAngle = rot;
				if( Math.abs( (rot+360-_node.getRotation()) / _timeInterval ) 
					< Math.abs( _angleDiff ) )
					_angleDiff = (rot+360-_node.getRotation())/_timeInterval;
				if( Math.abs( (rot-360-_node.getRotation()) / _timeInterval ) < Math.abs( _angleDiff ) )
					_angleDiff = (rot-360-_node.getRotation())/_timeInterval;

				if( _sprite != null )
					_opacityDiff = ( tempState.opacity-_sprite.getOpacity() )/_timeInterval;
				else
					_opacityDiff = 0;
				_targetOpacity = tempState.opacity;
				_scaleXDiff = ( tempState.scaleX - _node.getScaleX() ) / _timeInterval;
				_targetScaleX = tempState.scaleX;
				_scaleYDiff = ( tempState.scaleY - _node.getScaleY() ) / _timeInterval;
				_targetScaleY = tempState.scaleY;
			}
		}
	}	
	
	/**
	 * Starts a linear fade from the current opacity to value over time seconds; it reads _sprite,
	 * so the node must carry an opacity.
	 */
	public void setFadeTarget( float time, int value )
	{
		_fadeOriValue = _sprite.getOpacity();
		_fadeValue = value - _sprite.getOpacity();
		_fadeTime = 0;
		_fadeInterval = time;
	}
	
	/**
	 * Sets opacity by the elapsed share of the fade: 255 to 0 over 2 s gives 255 - 255 × 0.25 =
	 * 191.25 at 0.5 s, set as 191, and exactly the end value once the fade time is reached.
	 */
	void updateFade( float dt )
	{
		_fadeTime += dt;
		if( _fadeTime >= _fadeInterval )
		{
			_sprite.setOpacity( (int)(_fadeOriValue + _fadeValue) );
		}
		else
		{
			_sprite.setOpacity( (int)(_fadeOriValue+_fadeValue*_fadeTime/_fadeInterval) );
		}
	}
	
	void setAnimationByFrame( boolean isByFrame )
	{
		_animationByFrame = isByFrame;
	}


	CCNode getNode() {
		return _node;
	}
	
}
