/*
 * Shared static state for the whole game: UI size, fonts, an image cache and a table of key flags.
 * Input code sets a flag with setKeyPressed, and readers such as XList.handleKey take it back out
 * with isKeyPressed(key, true), so each press is handled once unless another reader only peeks
 * with clear false.
 */
package com.zalsavel.common;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 公共状态: 按键, 界面范围, 字体, 资源缓存
 * 按键编号: 0-3 上下左右, 4 确定键, 9 左软键(确定), 10 右软键(返回), 11-20 数字键0-9, 99 Android返回键
 */
public class Common {
	public static int uiWidth, uiHeight;
	public static XFont sysFont = new XFont(Font.getDefaultFont());
	public static XFont dotFont = sysFont;
	public static Hashtable resCache = new Hashtable();

	/**
	 * One flag per key number, so valid keys are 0..99; the highest listed code, 99, just fits.
	 */
	private static final boolean[] keyStates = new boolean[100];

	public static void setKeyPressed(int key) {
		keyStates[key] = true;
	}

	// 按键是否按下过, clear 为真时清掉
	public static boolean isKeyPressed(int key, boolean clear) {
		boolean b = keyStates[key];
		if (clear) {
			keyStates[key] = false;
		}
		return b;
	}

	public static void clearKeyStates() {
		for (int i = 0; i < keyStates.length; i++) {
			keyStates[i] = false;
		}
	}

	public static void setUIClip(Graphics g) {
		g.setClip(0, 0, uiWidth, uiHeight);
	}

	public static void fillUIRect(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, uiWidth, uiHeight);
	}

	public static Image getImageFromCache(String file) {
		Image img = (Image) resCache.get(file);
		// A failed load is never stored, so each later call for that file tries to load it again
		// and returns null again.
		if (img == null) {
			img = Tool.createImage(file);
			if (img != null) {
				resCache.put(file, img);
			}
		}
		return img;
	}
}
