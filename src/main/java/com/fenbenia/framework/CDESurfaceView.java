package com.fenbenia.framework;

import android.content.Context;

import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/**
 * GL view that always measures to the frame CDEFramework fitted to the display.
 */
public class CDESurfaceView extends CCGLSurfaceView {
	private final CGSize frameSize_;
	
	public CDESurfaceView(Context context, CGSize frameSize) {
		super(context);
		frameSize_ = frameSize;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, and the casts drop any fraction of the frame
		// size.
		setMeasuredDimension((int) frameSize_.width, (int) frameSize_.height);
	}
}
