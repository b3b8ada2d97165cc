/*
 * A layer that adds controls as children and registers itself as their delegate through an inner
 * handler. The handler forwards each control callback to an overridable method of this layer. The
 * touch hooks here do nothing, so subclasses override only the ones they need. A control captures
 * a touch only while this layer is touch-enabled and visible. For direct children, capture is also
 * refused when a touch-enabled child layer with non-negative z-order contains the touch.
 */
package com.fenbenia.framework;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

public class CDEUILayer extends CCLayer {
	public void addChildControl(CDEControl control) {
		addChild(control);
		setControlDelegate(control);
	}
	
	public void addChildControl(CDEControl control , int z) {
		addChild(control, z);
		setControlDelegate(control);
	}
	
	public void addChildControl(CDEControl control , int z, int tag) {
		addChild(control, z, tag);
		setControlDelegate(control);
	}
	/**
	 * Every control added here shares the same handler instance.
	 */
	private void setControlDelegate(CDEControl control) {
		control.setDelegate(getControlHandler());
	}
	
	//for callback
	public boolean shouldControlCaptureTouch(CDEControl control, MotionEvent event) {
		boolean result = isTouchEnabled() && getVisible();
		// Controls whose parent is not this layer skip the child-layer check and capture whenever
		// the layer is enabled and visible.
		if(result && control.getParent() == this){
			for(int i=0;i<getChildren().size();++i){
				CCNode node = getChildren().get(i);
				//if a touch-enabled child layer with non-negative z-order contains the touch, not capture;
				if(node instanceof CCLayer && node.getZOrder()>=0 && ((CCLayer)node).isTouchEnabled()  && Common.isTouchInside(node, event)){
					result = false;
					break;
				}
			}
		}
		return result;
	}

	public void onControlTouchBegan(CDEControl control, MotionEvent event) {
		
	}
	
	public void onControlTouchMoved(CDEControl control, MotionEvent event) {
		
	}
	
	public void onControlTouchEnded(CDEControl control, MotionEvent event) {
		
	}
	
	public void onControlTouchCancelled(CDEControl control, MotionEvent event) {
		
	}
	
	public void onControlClicked(CDEControl control) {
	}
	
	public void onButtonCheckChanged(final CDECheckButton button){
		
	}
	
	/**
	 * The handler is created on first use. A subclass that assigns controlHandler_ before adding
	 * controls substitutes its own handler.
	 */
	public CDEControlHandler getControlHandler() {
		if (controlHandler_ == null)
			controlHandler_ = new DefaultControlHandler();
		return controlHandler_;
	}
	

	protected CDEControlHandler controlHandler_;
	
	/**
	 * Each method delegates to the enclosing layer, so overriding the layer's methods is enough to
	 * react to control events.
	 */
	public class DefaultControlHandler implements CDEControlHandler, CDECheckButton.CDECheckButtonHandler {

		@Override
		public boolean shouldControlCaptureTouch(CDEControl control,
				MotionEvent event) {
			return CDEUILayer.this.shouldControlCaptureTouch(control, event);
		}

		@Override
		public void onControlTouchBegan(CDEControl control, MotionEvent event) {
			CDEUILayer.this.onControlTouchBegan(control, event);
		}
		
		@Override
		public void onControlTouchMoved(CDEControl control, MotionEvent event) {
			CDEUILayer.this.onControlTouchMoved(control, event);
		}

		@Override
		public void onControlTouchEnded(CDEControl control, MotionEvent event) {
			CDEUILayer.this.onControlTouchEnded(control, event);
		}

		@Override
		public void onControlTouchCancelled(CDEControl control,
				MotionEvent event) {
			CDEUILayer.this.onControlTouchCancelled(control, event);
		}

		@Override
		public void onControlClicked(CDEControl control) {
			CDEUILayer.this.onControlClicked(control);
		}

		@Override
		public void onButtonCheckChanged(CDECheckButton button) {
			CDEUILayer.this.onButtonCheckChanged(button);
		}
	}
}
