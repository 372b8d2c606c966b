/*
 * Exposes rank display and score-upload entry points for the game, but every method body here is
 * empty, so each call returns at once without drawing, reading keys or sending data.
 */
package com.zalsavel.cangqiong;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * qq联网
 */
public class QQNetWork {

	/**
	 * Nothing in this class assigns this field, so it stays false unless callers set it.
	 */
	public boolean bClosed;
	
	public QQNetWork(MIDlet app, Display display, Displayable dis, int gameID, int cpID) {
	}

	public void parseRankData(String scoreStr) {
	}

	public void startMBox(int pageId) {
	}

	public void requestData(int dataType) {
	}

	public void gotoRank(int w, int h) {
	}

	public void rankHandleKey() {
	}

	public void drawRank(Graphics g, int x, int y) {
	}

	public void gotoUploadScore(int value, String content, int w, int h) {
	}

	public void uploadScore() {
	}

	public void uploadScoreHandleKey() {
	}

	public void drawUploadScore(Graphics g, int x, int y) {
	}
}
