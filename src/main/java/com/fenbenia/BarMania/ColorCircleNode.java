/*
 * Draws a flat-colored filled sector or hollow arc of an ellipse with OpenGL ES. Vertices and
 * per-vertex colors live in two direct buffers built once; shape setters recompute the vertices
 * when a value changes, color setters rewrite the whole color buffer, and draw hands both to GL. A
 * new node is a full ellipse starting at 90 degrees.
 */
package com.fenbenia.BarMania;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class ColorCircleNode extends CCNode implements CCRGBAProtocol {
	ccColor3B color_;
	int opacity_;
	
	boolean isHollow;
	int angle, startAngle;
	float x_radius;
	float y_radius;
	float lineWidth;
	
	FloatBuffer triVertices;
	ByteBuffer triColors;
	
	public static ColorCircleNode node(ccColor4B aColor, float r) {
		return new ColorCircleNode(aColor, r);
	}
	
	public static ColorCircleNode node(ccColor4B aColor, float rx, float ry) {
		return new ColorCircleNode(aColor, rx, ry);
	}
	
	public ColorCircleNode(ccColor4B aColor, float r) {
		this(aColor, r, r);
	}
	
	public ColorCircleNode(ccColor4B aColor, float rx, float ry) {
		//對頂點緩衝區
		ByteBuffer vbb = ByteBuffer.allocateDirect(1448 * 2);
		vbb.order(ByteOrder.nativeOrder());
		triVertices = vbb.asFloatBuffer();
		
		//對顏色緩衝區
		triColors = ByteBuffer.allocateDirect(1448);
		triColors.order(ByteOrder.nativeOrder());
		
		color_ = ccColor3B.ccc3(aColor.r, aColor.g, aColor.b);
		opacity_ = aColor.a;
		
		angle = 360;
		startAngle = 90;
		x_radius = rx;
		y_radius = ry;
		
		updateColor();
		updateVertices();		
	}
	
	public void setColor(ccColor3B color) {
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
		updateColor();
	}
	
	public ccColor3B getColor() {
		return ccColor3B.ccc3(color_.r, color_.g, color_.b);
	}
	
	public int getOpacity() {
		return opacity_;
	}
	
	public void setOpacity(int opacity) {
		opacity_ = opacity;
		updateColor();
	}
	
	public void setOpacityModifyRGB(boolean b) {
	}
	
	public boolean doesOpacityModifyRGB() {
		return false;
	}
	
	void updateColor() {//對顏色進行修改
		// Writes the same color and opacity into every 4-byte group, so the fill is flat.
		for (int i = 0; i < triColors.capacity(); i++) {
			if (i % 4 == 0) // r
				triColors.put(i, (byte)color_.r);
			else if (i % 4 == 1) // g
				triColors.put(i, (byte)color_.g);
			else if (i % 4 == 2) // b
				triColors.put(i, (byte)color_.b);
			else
				triColors.put(i, (byte)opacity_);				
		}
	}
	
	void setIsHollow(boolean IsHollow) {
		if (IsHollow != isHollow) {
			isHollow = IsHollow;
			updateVertices();
		}
	}
	
	/**
	 * A value of 360 becomes 0.
	 */
	void setDrawAngle(int Angle) {
		// A full circle is only possible from the constructor's 360; setDrawAngle(360) leaves a
		// fan of two vertices, which draws no triangle.
		if (angle != Angle % 360) {
			angle = Angle % 360;
			updateVertices();
		}
	}
	
	int getDrawAngle() {
		return angle;
	}
	
	void setDrawStartAngle(int Angle) {
		if (startAngle != Angle) {
			startAngle = Angle;
			updateVertices();
		}
	}
	
	void changeRadius(float r) {
		x_radius = r;
		y_radius = r;
		
		updateVertices();
	}
	
	void updateVertices() {
		if (isHollow) {
			// Hollow: one rim point per degree, angle points in all, joined back to the first by
			// GL_LINE_LOOP.
			for (int i = 0; i < angle; i++) {
				triVertices.put(i * 2, (float)(Math.cos(ccMacros.CC_DEGREES_TO_RADIANS(startAngle + i)) * x_radius));
				triVertices.put(i * 2 + 1, (float)(Math.sin(ccMacros.CC_DEGREES_TO_RADIANS(startAngle + i)) * y_radius));
			}
		} else {
			// Filled: the center goes at index 0, then angle + 1 rim points, so angle 90 from
			// start 90 spans 90 to 180 degrees in 92 vertices, matching draw's angle + 2.
			triVertices.put(0, 0); // x
			triVertices.put(1, 0); // y
			for (int i = 0; i < angle + 1; i++) {
				triVertices.put((i + 1) * 2, (float)(Math.cos(ccMacros.CC_DEGREES_TO_RADIANS(startAngle + i)) * x_radius));
				triVertices.put((i + 1) * 2 + 1, (float)(Math.sin(ccMacros.CC_DEGREES_TO_RADIANS(startAngle + i)) * y_radius));
			}
		}
		
		lineWidth = 1.0f;
	}
	
	public void draw(GL10 gl) {
		// Disable states
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		// Set the vertex array
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, triVertices);
		// Set the color array
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, triColors);
		
		if (isHollow) {
			gl.glLineWidth(lineWidth);
			gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, angle);
		} else {
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, angle+2);
		}
		
		// Re-enable ...
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
