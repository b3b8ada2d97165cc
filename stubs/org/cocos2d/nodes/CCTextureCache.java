// Stand-in for the cocos2d-android engine: loads image assets once; only their size is read.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static CCTextureCache sharedTextureCache_;

	private final HashMap<String, CCTexture2D> textures_ = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		synchronized (CCTextureCache.class) {
			if (sharedTextureCache_ == null)
				sharedTextureCache_ = new CCTextureCache();
			return sharedTextureCache_;
		}
	}

	public static void purgeSharedTextureCache() {
		synchronized (CCTextureCache.class) {
			sharedTextureCache_ = null;
		}
	}

	/** Reads the pixel size of the asset at assetPath; a missing asset throws. */
	public synchronized CCTexture2D addImage(String assetPath) {
		CCTexture2D texture = textures_.get(assetPath);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are decoded, so no pixels are loaded, unlike the real cache, which
			// decodes the whole bitmap into a GL texture.
			options.inJustDecodeBounds = true;
			try {
				InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(assetPath);
				try {
					BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("cannot read image asset " + assetPath, e);
			}
			texture = new CCTexture2D(assetPath, options.outWidth, options.outHeight);
			textures_.put(assetPath, texture);
		}
		return texture;
	}
}
