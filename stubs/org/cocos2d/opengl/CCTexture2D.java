// Stand-in for the cocos2d-android engine: an image asset known by its path and pixel size.
package org.cocos2d.opengl;

public class CCTexture2D {
	private final String path_;
	private final int width_, height_;

	public CCTexture2D(String path, int width, int height) {
		path_ = path;
		width_ = width;
		height_ = height;
	}

	public String getPath() {
		return path_;
	}

	public int getWidth() {
		return width_;
	}

	public int getHeight() {
		return height_;
	}
}
