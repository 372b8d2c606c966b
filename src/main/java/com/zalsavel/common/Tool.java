/*
 * Static helpers shared by the game: loading resources through ActionSet.getResourceAsStream into
 * byte arrays and Images, random numbers and weighted picks, rectangle tests, and drawing. The
 * drawing helpers stack up: numbers and image text call drawTile, which cuts a row-major cell out
 * of an image with drawRegion. Each scaled variant wraps the plain one in drawCanvasSave,
 * drawScale and drawCanvasRestore so the scale never leaks into later drawing.
 */
package com.zalsavel.common;

import com.zalsavel.action.ActionSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具类: 绘图, 随机数, 读文件
 */
public class Tool {
	/**
	 * Every drawRegion call here anchors the region's top-left corner at the given point.
	 */
	public static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	// 上下波动的偏移
	public static final int[] WAVE_POS = { 0, 1, 2, 1, 0, -1, -2, -1 };
	// 全局帧计数, 每帧加一
	public static int countTimes;

	private static final Random rnd = new Random();

	// 读取图片, 路径为资源路径
	public static Image createImage(String path) {
		// A missing resource (null stream becomes an IOException) or an undecodable image is
		// logged and gives null, so callers must cope with a null Image.
		try {
			byte[] data = getBytesFromInput(ActionSet.getResourceAsStream(path));
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("createImage " + path + ": " + e);
			return null;
		}
	}

	// 读完整个流并关闭
	public static byte[] getBytesFromInput(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no stream");
		}
		// The finally block closes the stream even when a read throws midway.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String toUTF(byte[] data, int offset, int len) {
		try {
			return new String(data, offset, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static void reportException(Exception e) {
		e.printStackTrace();
	}

	// [min, max) 之间的随机数
	public static int getNextRnd(int min, int max) {
		// An empty or reversed range returns min instead of letting nextInt throw on a bound of
		// zero or less, e.g. getNextRnd(3, 3) gives 3.
		if (max <= min) {
			return min;
		}
		return min + rnd.nextInt(max - min);
	}

	// 按权重随机选出一项, 返回下标; bPercent 为真时权重是百分比, 余下的落在最后一项
	public static int getOddsResult(byte[] odds, boolean bPercent) {
		int sum = 0;
		for (int i = 0; i < odds.length; i++) {
			sum += odds[i];
		}
		// Example: odds {20, 30} with bPercent gives sum 50 and r in [0, 100); r = 10 gives 10 -
		// 20 < 0, so index 0; r = 40 gives 20 - 30 < 0, so index 1; r = 70 never drops below zero,
		// so it falls to the last index, 1.
		int r = getNextRnd(0, bPercent ? Math.max(sum, 100) : sum);
		for (int i = 0; i < odds.length; i++) {
			r -= odds[i];
			if (r < 0) {
				return i;
			}
		}
		return odds.length - 1;
	}

	public static float getPower(double base, double exp) {
		return (float) Math.pow(base, exp);
	}

	public static int sqrt(int v) {
		return (int) Math.sqrt(v);
	}

	public static boolean isRectIntersected(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so boxes that only touch do not count: (0,0,10,10) and
		// (10,0,5,5) fail because 10 < 10 is false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	// 半透明填充, argb 的高字节为透明度
	public static void fillAlphaRect(Graphics g, int argb, int x, int y, int w, int h) {
		g.setColor(argb);
		// The alpha byte has to be set separately; alpha goes back to 255 afterwards so later
		// drawing stays opaque.
		g.setAlpha(argb >>> 24);
		g.fillRect(x, y, w, h);
		g.setAlpha(255);
	}

	// 填充底色, bEdge 为真时再描一圈边色
	public static void fillRect(Graphics g, int x, int y, int w, int h, int bgColor, int edgeColor, boolean bEdge) {
		g.setColor(bgColor);
		g.fillRect(x, y, w, h);
		if (bEdge) {
			g.setColor(edgeColor);
			// MIDP drawRect covers w+1 by h+1 pixels, so subtracting one keeps the border on the
			// edge pixels of the filled area.
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int trans) {
		if (img != null) {
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), trans, x, y, TOP_LEFT);
		}
	}

	// 以 (x,y) 为轴心缩放
	public static void drawImage(Graphics g, Image img, int x, int y, int trans, float zx, float zy) {
		drawImage(g, img, x, y, trans, zx, zy, x, y);
	}

	// 以 (px,py) 为轴心缩放
	public static void drawImage(Graphics g, Image img, int x, int y, int trans, float zx, float zy, int px, int py) {
		// Each save is paired with one restore, so the scale applies only to this image.
		g.drawCanvasSave();
		g.drawScale(zx, zy, px, py);
		drawImage(g, img, x, y, trans);
		g.drawCanvasRestore();
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int trans, int dx, int dy) {
		if (img != null) {
			g.drawRegion(img, sx, sy, w, h, trans, dx, dy, TOP_LEFT);
		}
	}

	// 画第 idx 块图块, 图块在图中按行排列
	public static void drawTile(Graphics g, Image img, int idx, int tileW, int tileH, int trans, int x, int y) {
		if (img == null || tileW <= 0 || tileH <= 0) {
			return;
		}
		// Columns come from the image width, with at least one so a tile wider than the image
		// still works. Example: a 64-wide image with 16-pixel tiles has 4 columns, so idx 6 reads
		// from (32, 16).
		int cols = Math.max(1, img.getWidth() / tileW);
		drawRegion(g, img, idx % cols * tileW, idx / cols * tileH, tileW, tileH, trans, x, y);
	}

	public static void drawTile(Graphics g, Image img, int idx, int tileW, int tileH, int trans, int x, int y, float zx,
			float zy, int px, int py) {
		g.drawCanvasSave();
		g.drawScale(zx, zy, px, py);
		drawTile(g, img, idx, tileW, tileH, trans, x, y);
		g.drawCanvasRestore();
	}

	// 图片数字, 图中横排 0-9
	public static void drawImageNum(Graphics g, Image img, String num, int x, int y, int numW, int space) {
		for (int i = 0; i < num.length(); i++) {
			// A character outside '0'..'9' draws nothing but still uses its slot, because x comes
			// from i, so "1-2" leaves a gap.
			int n = num.charAt(i) - '0';
			if (n >= 0 && n <= 9) {
				drawTile(g, img, n, numW, img.getHeight(), 0, x + i * (numW + space), y);
			}
		}
	}

	public static void drawImageNum(Graphics g, Image img, String num, int x, int y, int numW, int space, int alpha) {
		g.setAlpha(alpha);
		drawImageNum(g, img, num, x, y, numW, space);
		g.setAlpha(255);
	}

	public static void drawImageNum(Graphics g, Image img, String num, int x, int y, int numW, int space, float zx,
			float zy, int px, int py) {
		g.drawCanvasSave();
		g.drawScale(zx, zy, px, py);
		drawImageNum(g, img, num, x, y, numW, space);
		g.drawCanvasRestore();
	}

	// 图片文字: str 的每个字在 table 中的位置即图中字块的序号, 字块为正方形
	public static void drawImageString(Graphics g, Image img, String str, String table, int x, int y, int space,
			int trans) {
		if (img == null) {
			return;
		}
		// Glyphs are square, with a side equal to the image height. A character missing from table
		// is skipped but keeps its slot.
		int w = img.getHeight();
		for (int i = 0; i < str.length(); i++) {
			int idx = table.indexOf(str.charAt(i));
			if (idx >= 0) {
				drawTile(g, img, idx, w, w, trans, x + i * (w + space), y);
			}
		}
	}
}
