package com.zalsavel.cangqiong;

import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 地图元素: 主角, npc, 粒子的基类
 * type: 0 主角, 1 普通npc, 2/3/4/6/7/8 对应npc类型20/30/40/60/70/80(3 游荡或追击的妖兽, 4 巡逻), 5 粒子
 */
public abstract class MapElement {
	public int ID;
	public int type;
	// 脚下矩形左上角的地图坐标
	public int mapX, mapY;
	public int footWidth, footHeight;
	// 方向: 0 上, 1 下, 2 左, 3 右
	public byte curDir;
	public boolean bMirror;
	public boolean bDisappear;
	// 挡住别的元素
	public boolean bBlock;
	// 移动时检查地图的通行
	public boolean bCheckMapBlock;
	// 飞行中, 不受阻挡
	public boolean bFly;
	public int countTime;

	// 错开各元素的计时, 让npc不同时转身
	public void initCountTime() {
		countTime = Tool.getNextRnd(0, 10);
	}

	public byte getOpDir(byte dir) {
		return (byte) (dir ^ 1);
	}

	public abstract void cycle();

	public abstract void draw(Graphics g, int viewMapX, int viewMapY, int dx, int dy);

	public abstract boolean isInScreen(int viewMapX, int viewMapY, int viewWidth, int viewHeight);
}
