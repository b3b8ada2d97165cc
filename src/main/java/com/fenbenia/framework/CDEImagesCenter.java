package com.fenbenia.framework;

/**
 * Shared manager of the image definitions: each maps an image ID to a rectangle inside a PNG
 * asset.
 */
public class CDEImagesCenter extends DefinitionObjectManager<CDEImagesCenter.ImageDefinition> {
	private static CDEImagesCenter _sharedImagesCenter = null;
	
	public CDEImagesCenter() {
		super(ImageDefinition.class);
	}
	
	/**
	 * Lazily created, single shared instance, guarded by the class lock.
	 */
	public static CDEImagesCenter sharedImagesCenter() {
		synchronized(CDEImagesCenter.class) {
			if (_sharedImagesCenter == null) {
				_sharedImagesCenter = new CDEImagesCenter();
			}
			return _sharedImagesCenter;
		}
	}
	
	/**
	 * One image row: ImageID, File (asset path of the PNG) and X, Y, Width, Height, the
	 * rectangle inside that PNG in pixels with a top-left origin.
	 */
	public static class ImageDefinition extends DefinitionObject {
		public String imageID;
		public String file;
		public float x, y, width, height;
		
		@Override
		void definitionObjectDidReceiveString(String definitionText) {
			super.definitionObjectDidReceiveString(definitionText);
			// Each line is one Key=Value cell of the row; unknown keys are ignored.
			for (String line : definitionText.split("\n")) {
				// Only the text between the first and second '=' is kept, and a cell with no '='
				// gets an empty value, which makes Float.parseFloat throw for X, Y, Width or
				// Height.
				String[] keyValue = line.split("=");
				String key = keyValue[0];
				String value = keyValue.length > 1 ? keyValue[1] : "";
				// Keys match case-sensitively.
				if (key.compareTo("ImageID") == 0) {
					imageID = value;
				} else if (key.compareTo("File") == 0) {
					file = value;
				} else if (key.compareTo("X") == 0) {
					x = Float.parseFloat(value);
				} else if (key.compareTo("Y") == 0) {
					y = Float.parseFloat(value);
				} else if (key.compareTo("Width") == 0) {
					width = Float.parseFloat(value);
				} else if (key.compareTo("Height") == 0) {
					height = Float.parseFloat(value);
				}
			}
		}
		
		@Override
		public String getKey() {
			// Null until an ImageID cell is read; such a row is stored under the null key.
			return imageID;
		}
	}
}
