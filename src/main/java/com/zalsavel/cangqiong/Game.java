package com.zalsavel.cangqiong;

import com.zalsavel.common.Common;
import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主类: 画布, 游戏循环, 状态机
 */
public class Game extends Canvas implements Runnable {

	public static Game instance;

	// 每帧时长(毫秒)
	public static final int FRAME_TIME = 80;

	public static final String IMG_PATH = "/pic/";
	public static final String IMG_TYPE = ".png";

	// 游戏状态, 8 为游戏菜单
	public static final byte STATE_LOADING = 0;
	public static final byte STATE_TITLE = 1;
	public static byte state;

	// 屏幕
	public static int uiWidth, uiHeight, gameHeight;
	public static int translateX, translateY;

	public Image img_loading1;
	private int loadingTime;
	private static final int LOADING_TIME_MAX = 20;

	// 主菜单
	public static final String[] STR_TITLE = { "开始游戏", "继续游戏", "游戏设置", "游戏帮助", "退出游戏" };
	private int titleIndex;

	public Game() {
		instance = this;
		uiWidth = getWidth();
		uiHeight = getHeight();
		gameHeight = uiHeight;
		Common.uiWidth = uiWidth;
		Common.uiHeight = uiHeight;
		img_loading1 = Tool.createImage(IMG_PATH + "loading1" + IMG_TYPE);
		state = STATE_LOADING;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		while (DoMidlet.bRunning) {
			long t = System.currentTimeMillis();
			cycle();
			Tool.countTimes++;
			repaint();
			long rest = FRAME_TIME - (System.currentTimeMillis() - t);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void cycle() {
		synchronized (pendingKeys) {
			for (int i = 0; i < pendingKeys.length; i++) {
				if (pendingKeys[i]) {
					Common.setKeyPressed(i);
					pendingKeys[i] = false;
				}
			}
		}
		switch (state) {
		case STATE_LOADING:
			cycleLoading();
			break;
		case STATE_TITLE:
			titleHandleKey();
			break;
		}
		Common.clearKeyStates();
	}

	protected void paint(Graphics g) {
		Common.setUIClip(g);
		switch (state) {
		case STATE_LOADING:
			drawLoading(g);
			break;
		case STATE_TITLE:
			drawTitle(g);
			break;
		}
	}

	// ---------------- 载入 ----------------
	private void cycleLoading() {
		loadingTime++;
		if (loadingTime > LOADING_TIME_MAX) {
			gotoMain();
		}
	}

	private void drawLoading(Graphics g) {
		Common.fillUIRect(g, 0);
		if (img_loading1 != null) {
			int w = img_loading1.getWidth();
			int h = img_loading1.getHeight();
			int dx = (uiWidth - w) / 2;
			int dy = (uiHeight - h) / 2;
			g.setClip(dx, dy, w * loadingTime / LOADING_TIME_MAX, h);
			g.drawImage(img_loading1, dx, dy, 0);
			Common.setUIClip(g);
		}
	}

	// ---------------- 主菜单 ----------------
	public void gotoMain() {
		titleIndex = 0;
		state = STATE_TITLE;
	}

	private void titleHandleKey() {
		if (isUpPressed()) {
			titleIndex = (titleIndex + STR_TITLE.length - 1) % STR_TITLE.length;
		} else if (isDownPressed()) {
			titleIndex = (titleIndex + 1) % STR_TITLE.length;
		} else if (isOkPressed() || Common.isKeyPressed(9, true)) {
			switch (titleIndex) {
			case 4:
				DoMidlet.instance.exit();
				break;
			}
		}
	}

	private void drawTitle(Graphics g) {
		Common.fillUIRect(g, 0x002c57);
		int fh = Common.dotFont.getHeight();
		String name = "苍穹";
		Common.dotFont.drawString(g, name, (uiWidth - Common.dotFont.stringWidth(name)) / 2, uiHeight / 4, 0xfeff4c, 0, (byte) 1);
		int ih = fh + 10;
		int y = uiHeight / 2;
		for (int i = 0; i < STR_TITLE.length; i++) {
			int x = (uiWidth - Common.dotFont.stringWidth(STR_TITLE[i])) / 2;
			if (i == titleIndex) {
				Tool.fillAlphaRect(g, 0x88ffffff, x - 10, y + i * ih - 4, Common.dotFont.stringWidth(STR_TITLE[i]) + 20, fh + 8);
				Common.dotFont.drawString(g, STR_TITLE[i], x, y + i * ih, 0xff0000, 0xffffff, (byte) 1);
			} else {
				Common.dotFont.drawString(g, STR_TITLE[i], x, y + i * ih, 0xffffff, 0, (byte) 1);
			}
		}
	}

	// ---------------- 按键 ----------------
	private final boolean[] pendingKeys = new boolean[100];

	// 设备键码 -> Common 按键编号
	private static int toKeyID(int keyCode) {
		switch (keyCode) {
		case -1: return 0;
		case -2: return 1;
		case -3: return 2;
		case -4: return 3;
		case -5: return 4;
		case -6: return 9;
		case -7: return 10;
		default:
			if (keyCode >= '0' && keyCode <= '9') {
				return 11 + keyCode - '0';
			}
			return -1;
		}
	}

	// 按键在界面线程送来, 下一帧开始时才生效
	private void setKeyPending(int id) {
		synchronized (pendingKeys) {
			pendingKeys[id] = true;
		}
	}

	public void keyPressed(int keyCode) {
		int id = toKeyID(keyCode);
		if (id >= 0) {
			setKeyPending(id);
		}
	}

	// Android 的返回键只以 keyReleased(99) 送来
	public void keyReleased(int keyCode) {
		if (keyCode == 99) {
			setKeyPending(99);
		}
	}

	public void hideNotify() {
	}

	public static boolean isOkPressed() {
		return Common.isKeyPressed(4, true) || Common.isKeyPressed(16, true);
	}

	public static boolean isUpPressed() {
		return Common.isKeyPressed(0, true) || Common.isKeyPressed(13, true);
	}

	public static boolean isDownPressed() {
		return Common.isKeyPressed(1, true) || Common.isKeyPressed(19, true);
	}

	public static boolean isLeftPressed() {
		return Common.isKeyPressed(2, true) || Common.isKeyPressed(15, true);
	}

	public static boolean isRightPressed() {
		return Common.isKeyPressed(3, true) || Common.isKeyPressed(17, true);
	}
}
