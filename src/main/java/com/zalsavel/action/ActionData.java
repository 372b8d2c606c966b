package com.zalsavel.action;

/**
 * 动作数据: 一串步, 每个游戏 tick 走一步.
 * 第 i 步显示帧 frameID[i], 位移 (vX[i], vY[i]), bAttackFrame[i] 为攻击帧 (命中/放技能).
 */
public class ActionData {
	// 步数 (动作持续的 tick 数)
	public int frameNum;
	// 每步的帧下标 (ActionSet.frameDatas)
	public short[] frameID;
	// 每步的位移, 像素/tick
	public short[] vX;
	public short[] vY;
	// 每步是否攻击帧
	public boolean[] bAttackFrame;
}
