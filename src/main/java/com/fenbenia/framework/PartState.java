/*
 * Holds one keyframe of a part (part ID, position, angle, frame, scale and opacity), filled from
 * newline-separated key=value text through the DefinitionObject hooks.
 */
package com.fenbenia.framework;

import org.cocos2d.types.CGPoint;

public class PartState extends DefinitionObject
{
	public String uniqueID;
	public CGPoint pos;
	public float angle;
	public int frame;
	public float scaleX, opacity, scaleY;
	
	// 初始化后会执行
	@Override
	void definitionObjectDidInit()
	{
		super.definitionObjectDidInit();
		// Defaults for keys the text leaves out: frame -1, no scaling, full opacity.
		frame = -1;
		scaleX = 1.0f;
		scaleY = 1.0f;
		opacity = 255.0f;
	}
	
	/*
	 * 按行解析“键=值”格式的字符串，设置PartState的属性
	 */
	@Override
	void definitionObjectDidReceiveString( String str )
	{
		super.definitionObjectDidReceiveString(str);
		
		String[] attrString = str.split("\n");
		for( String sTemp : attrString )
		{
			String keyString, valueString;
			String[] keyAndValue;
			
			// A line with no value reads as empty. Unknown keys are ignored and later duplicates
			// overwrite earlier ones.
			keyAndValue = sTemp.split("=");
			// The line is split at every '=', so only the text up to a second '=' becomes the
			// value; an empty or non-numeric value for a numeric key makes valueOf throw
			// NumberFormatException, which is not caught here.
			keyString = keyAndValue[0];
			valueString = keyAndValue.length > 1 ? keyAndValue[1] : "";
			if( keyString.compareTo("PartID") == 0 )
			{
				uniqueID = valueString;
			}
			else if( keyString.compareTo("Position") == 0 )
			{
				pos = Common.pointWithString(valueString);
			}
			else if( keyString.compareTo("Angle") == 0 )
			{
				angle = Float.valueOf( valueString );
			}
			else if( keyString.compareTo("Frame") == 0 )
			{
				frame = Integer.valueOf( valueString );
			}
			else if( keyString.compareTo("ScaleX") == 0 )
			{
				scaleX = Float.valueOf( valueString );
			}
			else if( keyString.compareTo("ScaleY") == 0 )
			{
				scaleY = Float.valueOf( valueString );
			}
			else if( keyString.compareTo("Opacity") == 0 )
			{
				opacity = Float.valueOf( valueString );
			}
		}
		
	}
	
}
