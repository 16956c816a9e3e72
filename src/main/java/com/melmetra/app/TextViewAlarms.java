/*
 * Makes a TextView paint its whole content six times onto the same canvas in each draw pass.
 */
package com.melmetra.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewAlarms extends TextView
{
	/**
	 * The Context and AttributeSet constructor lets the view be inflated from a layout XML file.
	 */
	public TextViewAlarms(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// Draws the view several times over itself
		for (int i = 0; i < 6; i++)
			super.draw(canvas);
	}
}
