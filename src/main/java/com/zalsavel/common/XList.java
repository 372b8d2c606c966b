/*
 * Single-column list over a fixed String array that tracks a focus row and the first visible row.
 * setFocusIndex is the one place that clamps the focus and scrolls the window so the focus is
 * among the getItemNumShown visible rows; handleKey and cycle both go through it. draw then
 * renders that window with XFont.
 */
package com.zalsavel.common;

import javax.microedition.lcdui.Graphics;

/**
 * 单列文字列表, 带焦点, 超出 showMax 行时滚动
 */
public class XList {
	private String[] items;
	private int width;
	private int itemHeight;
	private int showMax;
	private XFont font;
	private int focusIndex;
	private int firstIndex;

	public XList(String[] items, int width, int itemHeight, int showMax, XFont font) {
		this.items = items;
		this.width = width;
		this.itemHeight = itemHeight;
		this.showMax = showMax;
		this.font = font;
	}

	// 上下键移动焦点, 到头后回绕; 确定键留给调用者
	public void handleKey() {
		// The flags are read with clear true, so the key press is used up. Going up from row 0
		// wraps to the last row, and going down from the last row wraps to row 0.
		if (Common.isKeyPressed(0, true) || Common.isKeyPressed(13, true)) {
			setFocusIndex(focusIndex > 0 ? focusIndex - 1 : items.length - 1);
		} else if (Common.isKeyPressed(1, true) || Common.isKeyPressed(19, true)) {
			setFocusIndex(focusIndex < items.length - 1 ? focusIndex + 1 : 0);
		}
	}

	public void cycle() {
		setFocusIndex(focusIndex);
	}

	public int getFocusIndex() {
		return focusIndex;
	}

	// 设焦点并让它留在显示的行里
	public void setFocusIndex(int index) {
		// Example: 8 items, showMax 5, firstIndex 0, focus set to 6. Since 6 >= 0 + 5, firstIndex
		// becomes 6 - 5 + 1 = 2, and rows 2..6 are shown.
		focusIndex = Math.max(0, Math.min(index, items.length - 1));
		if (focusIndex < firstIndex) {
			firstIndex = focusIndex;
		} else if (focusIndex >= firstIndex + getItemNumShown()) {
			firstIndex = focusIndex - getItemNumShown() + 1;
		}
	}

	public int getItemNum() {
		return items.length;
	}

	public int getItemNumShown() {
		return Math.min(showMax, items.length);
	}

	public int getFirstIndexShown() {
		return firstIndex;
	}

	public String getItemAt(int index) {
		return items[index];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return getItemNumShown() * itemHeight;
	}

	// fmt = {字色, 边色, 字体效果}; align: 0 居中, 2 靠右, 其它靠左
	public void draw(Graphics g, int x, int y, int[] fmt, int[] focusFmt, byte align) {
		for (int i = 0; i < getItemNumShown(); i++) {
			int index = firstIndex + i;
			int[] f = index == focusIndex ? focusFmt : fmt;
			String s = items[index];
			int sx = x;
			if (align == 0) {
				sx = x + (width - font.stringWidth(s)) / 2;
			} else if (align == 2) {
				sx = x + width - font.stringWidth(s);
			}
			// Text is centred vertically in its row by half the gap between the row height and the
			// font height.
			font.drawString(g, s, sx, y + i * itemHeight + (itemHeight - font.getHeight()) / 2, f[0], f[1], (byte) f[2]);
		}
	}
}
