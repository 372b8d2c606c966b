/*
 * Scrolls wrapped styled text vertically inside a clipped box. The constructor wraps the string,
 * and setScrollParam must run before cycle or draw to set the box, line height and step. cycle,
 * called once per frame, moves the offset drawDy after a short hold, and draw paints only the
 * lines visible at that offset.
 */
package com.zalsavel.common;

import com.zalsavel.common.styledtext.Style;
import com.zalsavel.common.styledtext.StyledText;

import javax.microedition.lcdui.Graphics;

public class ScrollStyledText {
	public static final byte END_TYPE_NULL   = 0;
	public static final byte END_TYPE_TOP    = 1;
	public static final byte END_TYPE_BOTTOM = 2;
	public static final byte END_TYPE_MIDDLE = 3;
	
	static final int STAY_TIMES_MAX = 10;
	byte alignType;
	
	int drawDy;
	int scrollStep;
	int width, height, lineHeight;
	boolean bScroll;
	StyledText text;
	XFont xFont;
	private byte endType = END_TYPE_NULL;
	
	private int stayTimes;

	public ScrollStyledText(String desStr, int width, XFont font, Style style, byte type)
	{
		if(desStr != null)
		{
			this.width = width;
			xFont = font;
			alignType = type;
			this.text = new StyledText(desStr, width, xFont, style, null); 
		}
	}
	
	public void setScrollParam(int height0, int lineHeight0, int scrollStep0)
	{
		height = height0;
		lineHeight = lineHeight0;
		scrollStep = scrollStep0;
		drawDy = 0;
		stayTimes = 0;
		// Scrolling is needed only when the text is taller than the box, e.g. 5 lines of 12 px is
		// 60 > 48.
		if(lineHeight * text.getLineNum() > height) bScroll = true;
		else bScroll = false;
	}
	
	public void setEndType(byte endType0)
	{
		endType = endType0;
	}
	
	public void setBottom(int scrollStep0)
	{
		drawDy = height;
		scrollStep = scrollStep0;
		bScroll = true;
	}
	
	public int getLineNum()
	{
		return text.getLineNum();
	}
	
	public void cycle()
	{
		if(bScroll)
		{
			stayTimes ++;
			// The first STAY_TIMES_MAX calls hold the text still; the counter resets only in
			// setScrollParam or stop.
			if(stayTimes > STAY_TIMES_MAX)
			{	
				drawDy -= scrollStep;
				int totalHeight = lineHeight * text.getLineNum();
				switch(endType)
				{
					// Once the text has fully left the top, it restarts from just below the box.
					case END_TYPE_NULL: if(drawDy <= -totalHeight) drawDy = height; break;
					case END_TYPE_TOP: if(drawDy <= -totalHeight) bScroll = false; break;
					// Stops when the last line's bottom meets the box bottom; MIDDLE stops at the
					// box's vertical centre.
					case END_TYPE_BOTTOM: if(drawDy <= (-totalHeight + height)) bScroll = false; break;
					case END_TYPE_MIDDLE: if(drawDy <= (-totalHeight + (height >> 1))) bScroll = false; break;
				}
			}
		}
	}
	
	public void start()
	{
		bScroll = true;
	}
	
	public void stop()
	{
		drawDy = 0;
		stayTimes = 0;
		bScroll = false;
	}
	
	public void pause()
	{
		bScroll = false;
	}
    
    public int getWidth()
    {
    	return width;
    }
    
    public int getHeight()
    {
    	return height;
    }
	
	public void draw(Graphics g, int x0, int y0)
    {    
		g.setClip(x0 - 1, y0, width + 2, height);
		int iStart = -drawDy / lineHeight;
		if(iStart < 0) iStart = 0;
		int iEnd = (height - drawDy) / lineHeight + 1;
		int totalLine = text.getLineNum();
		if(iEnd >= totalLine) iEnd = totalLine - 1;
    	for(int i = iStart;i <= iEnd;i++)
		{
    		int x2d = x0;
			int y2d = i * lineHeight + y0 + drawDy;
			// 0 centres the line, 2 aligns it right, anything else keeps it left
			switch(alignType)
			{
				case 0: x2d = x0 + ((width - text.getLineWidth(i)) >> 1); break;
				case 2: x2d = x0 + (width - text.getLineWidth(i)); break;
			}
			text.drawLine(g, i, x2d, y2d);
		}
    }
}
