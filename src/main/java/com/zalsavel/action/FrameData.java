package com.zalsavel.action;

import com.zalsavel.common.Rectangle;

/**
 * 帧数据: 由若干切片拼成, 带外框/身体框/攻击框.
 * 所有坐标相对绘制点 (见 ActionSet 的文件格式说明).
 */
public class FrameData {
	// 外框: 整帧的包围盒
	public Rectangle edgeRect;
	// 身体框 (受击框)
	Rectangle bodyRect;
	// 攻击框, 宽高为 0 表示无
	Rectangle attackRect;

	// 切片
	int pieceNum;
	short[] pieceClip; // 切片下标 (ActionSet 的 clip 表)
	byte[] pieceTrans; // Sprite.TRANS_* 0..7
	short[] pieceX; // 变换后左上角相对绘制点的偏移
	short[] pieceY;
}
