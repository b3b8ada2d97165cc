/*
 * Parses one part definition from newline-separated key=value text into an ID, a draw order, an
 * image list, a PartType and, for some types, a typed info object. definitionObjectDidInit sets
 * the defaults, and definitionObjectDidReceiveString then applies the lines in order. Many keys
 * cast partInfo to the info class of the part's type, so the Type line has to come before them.
 * Keys not listed here fall through every branch.
 */
package com.fenbenia.framework;

import java.util.ArrayList;

public class Part extends DefinitionObject {
	/**
	 * Type codes in the text are ordinals of this enum, from 0 for PART_TYPE_IMAGE up to 6 for
	 * PART_TYPE_DUMMY.
	 */
	public enum PartType
	{
		PART_TYPE_IMAGE,
		PART_TYPE_BUTTON,
		PART_TYPE_CHECKBOX,
		PART_TYPE_PROGRESS_BAR,
		PART_TYPE_LABELATLAS,
		PART_TYPE_LABEL,
		PART_TYPE_DUMMY
	}
	
	/**
	 * Marker for the per-type settings held in partInfo; it declares no members.
	 */
	public interface PartInfo {
		
	}
	
	public class PartDummyInfo implements PartInfo
	{
		/**
		 * Both default to 20 when a Type line makes this a dummy part.
		 */
		int width;
		int height;
	}
	
	public class PartImageInfo implements PartInfo
	{
		int blendType;
	}
	
	public class PartLabelAtlasInfo implements PartInfo
	{
		int totalChar;
		int charSpace;
		int totalRow;
		/**
		 * Taken from the first character of the StartChar value, so an empty value throws;
		 * defaults to '0', with totalRow 1, when Type makes a label atlas.
		 */
		char startChar;
		int alignment;
		String content;
	}
	
	public class PartLabelInfo implements PartInfo
	{
		int fontType;
		int fontSize;
		int width;
		int height;
		//Label的颜色
		byte r;
		/**
		 * Like r and b, parsed with Byte.parseByte, so the text must lie within -128 to 127; 200,
		 * for example, throws.
		 */
		byte g;
		byte b;
		//阴影
		boolean haveShadow;
		/**
		 * When Type makes a label, the shadow defaults to black, offset (2,2) and opacity 100;
		 * HaveShadow reads any nonzero integer as true.
		 */
		byte shadowR;
		byte shadowG;
		byte shadowB;
		int shadowOffsetX;
		int shadowOffsetY;
		byte shadowOpacity;
		int alignment;
		String content;
	}
	
	public class PartProgressBarInfo implements PartInfo
	{
		int alignment;
	}
	
	/**
	 * Image IDs in the order their ImageID lines appear.
	 */
	protected ArrayList<String> images;
	public String uniqueID;
	public int zAxis;
	public PartType type;
	public PartInfo partInfo;
	
	@Override
	void definitionObjectDidInit() {
		super.definitionObjectDidInit();
		
		images = new ArrayList<String>();
		// Image type with no info until a Type line says otherwise.
		type = PartType.PART_TYPE_IMAGE;
		partInfo = null;
	}
	
	@Override
	void definitionObjectDidReceiveString(String str) {
		super.definitionObjectDidReceiveString(str);
		
		String[] lines = str.split("\n");
		for (String string : lines) {
			// A line without a value reads as empty; a value containing '=' is cut at the first
			// one.
			String[] keyvalue = string.split("=");
			String key = keyvalue[0];
			String value = keyvalue.length > 1 ? keyvalue[1] : "";
			
			// Each line matches at most one key, compared exactly and case-sensitively.
			if (key.compareTo("PartID") == 0)
			{
				uniqueID = value;
			}
			else if (key.compareTo("ImageID") == 0)
			{
				// ImageID lines are dropped only once Type has made this a label; any read before
				// the Type line are kept.
				if (type != PartType.PART_TYPE_LABEL)
					images.add(value);
			}
			else if (key.compareTo("ZAxis") == 0)
			{
				zAxis = Integer.parseInt(value);
			}
			else if (key.compareTo("Type") == 0)
			{
				// Type=5 selects PART_TYPE_LABEL; a code outside 0 to 6 throws. Image, button and
				// checkbox types have no branch and keep whatever partInfo already holds.
				int typeCode = Integer.parseInt(value);
				type = PartType.values()[typeCode];
				
				// The new info object replaces any earlier one, so settings read before this line
				// are lost.
				if (type == PartType.PART_TYPE_PROGRESS_BAR)
	            {
	                partInfo = new PartProgressBarInfo();
	            }
	            else if (type == PartType.PART_TYPE_LABELATLAS)
	            {
	                partInfo = new PartLabelAtlasInfo();
	                ((PartLabelAtlasInfo)partInfo).totalRow = 1;
	                ((PartLabelAtlasInfo)partInfo).startChar = '0';
	            }
	            else if (type == PartType.PART_TYPE_LABEL)
	            {
	                partInfo = new PartLabelInfo();
	                ((PartLabelInfo)partInfo).haveShadow = false;
	                ((PartLabelInfo)partInfo).shadowR = 0;
	                ((PartLabelInfo)partInfo).shadowG = 0;
	                ((PartLabelInfo)partInfo).shadowB = 0;
	                ((PartLabelInfo)partInfo).shadowOffsetX = 2;
	                ((PartLabelInfo)partInfo).shadowOffsetY = 2;
	                ((PartLabelInfo)partInfo).shadowOpacity = 100;
	            }
	            else if (type == PartType.PART_TYPE_DUMMY)
	            {
	                partInfo = new PartDummyInfo();
	                ((PartDummyInfo)partInfo).width = 20;
	                ((PartDummyInfo)partInfo).height = 20;
	            }
			}
			else if (key.compareTo("Content") == 0)
	        {
				// Any type other than a label atlas is treated as a label here, so Content needs a
				// label or label atlas part.
				if (type == PartType.PART_TYPE_LABELATLAS)
				{
					((PartLabelAtlasInfo)partInfo).content = value;
				}
				else
				{
					((PartLabelInfo)partInfo).content = value;
				}
	        }
			else if (key.compareTo("Align") == 0)
	        {
				// Align is ignored for types other than these three.
				if (type == PartType.PART_TYPE_PROGRESS_BAR)
	            {
	                ((PartProgressBarInfo)partInfo).alignment = Integer.parseInt(value);
	            }
	            else if (type == PartType.PART_TYPE_LABELATLAS)
	            {
	                ((PartLabelAtlasInfo)partInfo).alignment = Integer.parseInt(value);
	            }
	            else if (type == PartType.PART_TYPE_LABEL)
	            {
	                ((PartLabelInfo)partInfo).alignment = Integer.parseInt(value);
	            }
	        }
			else if (key.compareTo("Blend") == 0)
			{
				// Image and button parts get their blend info here; other types keep the info that
				// Type gave them.
				if (partInfo == null)
	            {
	                partInfo = new PartImageInfo();
	            }
			}
			else if (key.compareTo("TotalChar") == 0)
			{
				((PartLabelAtlasInfo)partInfo).totalChar = Integer.parseInt(value);
			}
			else if (key.compareTo("CharSpace") == 0)
			{
				((PartLabelAtlasInfo)partInfo).charSpace = Integer.parseInt(value);
			}
			else if (key.compareTo("Row") == 0)
			{
				((PartLabelAtlasInfo)partInfo).totalRow = Integer.parseInt(value);
			}
			else if (key.compareTo("StartChar") == 0)
			{
				((PartLabelAtlasInfo)partInfo).startChar = value.charAt(0);
			}
			else if (key.compareTo("Font") == 0)
			{
				((PartLabelInfo)partInfo).fontType = Integer.parseInt(value);
			}
			else if (key.compareTo("FontSize") == 0)
			{
				((PartLabelInfo)partInfo).fontSize = Integer.parseInt(value);
			}
			else if (key.compareTo("Width") == 0)
			{
				// Any non-label type is treated as a dummy, so Width and Height apply only to
				// label and dummy parts; Width=64 on a dummy replaces its default of 20.
				if (type == PartType.PART_TYPE_LABEL)
				{
					((PartLabelInfo)partInfo).width = Integer.parseInt(value);
				}
				else
				{
					((PartDummyInfo)partInfo).width = Integer.parseInt(value);
				}
			}
			else if (key.compareTo("Height") == 0)
			{
				if (type == PartType.PART_TYPE_LABEL)
				{
					((PartLabelInfo)partInfo).height = Integer.parseInt(value);
				}
				else
				{
					((PartDummyInfo)partInfo).height = Integer.parseInt(value);
				}
			}
			else if (key.compareTo("LabelR") == 0)
			{
				((PartLabelInfo)partInfo).r = Byte.parseByte(value);
			}
			else if (key.compareTo("LabelG") == 0)
			{
				((PartLabelInfo)partInfo).g = Byte.parseByte(value);
			}
			else if (key.compareTo("LabelB") == 0)
			{
				((PartLabelInfo)partInfo).b = Byte.parseByte(value);
			}
			else if (key.compareTo("HaveShadow") == 0)
			{
				((PartLabelInfo)partInfo).haveShadow = Integer.parseInt(value) != 0;
			}
			else if (key.compareTo("ShadowR") == 0)
			{
				((PartLabelInfo)partInfo).shadowR = Byte.parseByte(value);
			}
			else if (key.compareTo("ShadowG") == 0)
			{
				((PartLabelInfo)partInfo).shadowG = Byte.parseByte(value);
			}
			else if (key.compareTo("ShadowB") == 0)
			{
				((PartLabelInfo)partInfo).shadowB = Byte.parseByte(value);
			}
			else if (key.compareTo("ShadowOffsetX") == 0)
			{
				((PartLabelInfo)partInfo).shadowOffsetX = Integer.parseInt(value);
			}
			else if (key.compareTo("ShadowOffsetY") == 0)
			{
				((PartLabelInfo)partInfo).shadowOffsetY = Integer.parseInt(value);
			}
			else if (key.compareTo("ShadowOpacity") == 0)
			{
				((PartLabelInfo)partInfo).shadowOpacity = Byte.parseByte(value);
			}
		}		
	}
}
