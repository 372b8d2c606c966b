package com.zalsavel.action;

import com.zalsavel.cangqiong.DoMidlet;
import com.zalsavel.common.Rectangle;
import com.zalsavel.common.Tool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动作集: a sprite animation set, read from an {@code .a2} file. The images are cut into
 * rectangles (clips), clips are placed into frames (pieces), frames are played as actions
 * (one step per game tick). The images are not in the file: the caller passes them, in order,
 * as the Image[].
 *
 * <p><b>Draw point.</b> The (x,y) given to drawFrame is the point the caller passes; every
 * piece offset and every rectangle in the file is relative to it. x is the left edge of the
 * foot rectangle (map: mapX; fight: finalPosX - footWidth/2). y is the top of the foot
 * rectangle for map sprites (MapSprite: mapY) and its bottom in fights (FightSprite2,
 * fight2.Particle). Effects, emotion bubbles and menu titles use the point their caller gives.
 *
 * <p><b>Mirror.</b> A mirrored frame is flipped horizontally about the line x = footWidth/2
 * (the foot centre): a piece or rectangle at x with drawn width w moves to footWidth-(x+w), and
 * each piece's transform gets a horizontal mirror composed with it. With footWidth 0 this is a
 * flip about the draw point.
 *
 * <p><b>File layout</b>, big-endian (DataInputStream), not compressed:
 * <pre>
 * byte[2] magic        'A' '2'
 * ubyte   version      1
 * short   footWidth    foot rectangle width (&gt;= 0)
 * short   footHeight   foot rectangle height (&gt;= 0)
 * ubyte   imageNum     images the set expects (clip image indices are 0..imageNum-1;
 *                      only used to warn when the Image[] is shorter)
 * ushort  clipNum
 *   clipNum times:
 *   ubyte   image      image index
 *   short   x, y       source rectangle top-left, in image pixels
 *   short   w, h       source rectangle size (&gt; 0)
 * ushort  frameNum     (&lt;= 32767)
 *   frameNum times:
 *   short   x, y, w, h edgeRect: bounding box of the whole frame
 *   short   x, y, w, h bodyRect: body / hit box (its height is the sprite height in fights)
 *   short   x, y, w, h attackRect: attack box; w = h = 0 means none
 *   ubyte   pieceNum
 *     pieceNum times, drawn in order (later pieces on top):
 *     ushort  clip     clip index (0..clipNum-1)
 *     ubyte   trans    MIDP Sprite.TRANS_* 0..7: 0 none, 1 mirror+rot180 (vertical flip),
 *                      2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90
 *     short   x, y     top-left of the transformed clip (drawn size is h x w for 4..7)
 * ushort  actionNum
 *   actionNum times:
 *   ushort  stepNum    = ActionData.frameNum, ticks (the callers need &gt;= 1)
 *     stepNum times:
 *     ushort  frame    frame index (0..frameNum-1)
 *     short   vX, vY   movement for this step, pixels per tick (map walking; callers negate
 *                      vX when mirrored)
 *     ubyte   attack   non-zero: attack step (hit lands / skill released / effect hits)
 * </pre>
 * Bytes after the last action are ignored. All rectangles are relative to the draw point.
 */
public class ActionSet {
	private static final int VERSION = 1;

	// 水平镜像后的变换: TRANS_* 左乘一次左右镜像
	private static final byte[] MIRROR_TRANS = { 2, 3, 0, 1, 5, 4, 7, 6 };

	public ActionData[] actionDatas;
	public FrameData[] frameDatas;
	public int actionNum;
	public int footWidth, footHeight;

	// 图片和切片
	Image[] images;
	int imageNum;
	byte[] clipImage;
	short[] clipX, clipY, clipW, clipH;

	/**
	 * 打开游戏资源 (Android assets), 路径可带或不带开头的 "/".
	 * 整个读进内存, 返回 ByteArrayInputStream, 所以 read(buf,0,len) 一次就能读满.
	 * 文件不存在时抛 IOException (FileNotFoundException).
	 */
	public static InputStream getResourceAsStream(String path) throws IOException {
		if (path == null) {
			throw new IOException("null path");
		}
		String p = path;
		int i;
		// Each pass removes one slash, so "a///b" takes two passes to become "a/b".
		while ((i = p.indexOf("//")) >= 0) { // "/map" + "/x.png" 之类的重复斜杠
			p = p.substring(0, i) + p.substring(i + 1);
		}
		// Asset paths are relative to the assets root, so a leading slash has to go.
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		DoMidlet midlet = DoMidlet.instance;
		if (midlet == null) {
			throw new IOException("no activity to open " + p);
		}
		return new ByteArrayInputStream(Tool.getBytesFromInput(midlet.getAssets().open(p)));
	}

	/** 从资源文件读动作集, 失败时打印原因并返回 null */
	public static ActionSet createActionSet(String path, Image[] imgs) {
		try {
			return load(Tool.getBytesFromInput(getResourceAsStream(path)), imgs);
		} catch (Exception e) {
			System.out.println("createActionSet " + path + ": " + e);
			return null;
		}
	}

	/** 从内存数据读动作集, 失败时打印原因并返回 null */
	public static ActionSet createActionSet(byte[] data, Image[] imgs) {
		try {
			return load(data, imgs);
		} catch (Exception e) {
			System.out.println("createActionSet: " + e);
			return null;
		}
	}

	/**
	 * Truncated data ends in an IOException, since DataInputStream throws EOFException when bytes
	 * run out. Both createActionSet overloads turn any failure into null. Bytes after the last
	 * action are never read.
	 */
	private static ActionSet load(byte[] data, Image[] imgs) throws IOException {
		if (data == null) {
			throw new IOException("no data");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readUnsignedByte() != 'A' || in.readUnsignedByte() != '2') {
			throw new IOException("not an .a2 file");
		}
		int version = in.readUnsignedByte();
		if (version != VERSION) {
			throw new IOException(".a2 version " + version);
		}
		ActionSet as = new ActionSet();
		if (imgs != null) { // 复制一份: Fight2 会改写同一个数组再建下一个动作集
			as.images = new Image[imgs.length];
			System.arraycopy(imgs, 0, as.images, 0, imgs.length);
		}
		as.footWidth = in.readShort();
		as.footHeight = in.readShort();
		as.imageNum = in.readUnsignedByte();
		// Only a warning. Pieces whose image is missing or null are skipped in drawFrame.
		if (imgs == null || imgs.length < as.imageNum) {
			System.out.println(".a2 wants " + as.imageNum + " images, got "
					+ (imgs == null ? 0 : imgs.length));
		}

		// 切片
		int clipNum = in.readUnsignedShort();
		as.clipImage = new byte[clipNum];
		as.clipX = new short[clipNum];
		as.clipY = new short[clipNum];
		as.clipW = new short[clipNum];
		as.clipH = new short[clipNum];
		for (int i = 0; i < clipNum; i++) {
			// Stored signed to save space; readers must mask with 0xff, as drawFrame does.
			as.clipImage[i] = (byte) in.readUnsignedByte();
			as.clipX[i] = in.readShort();
			as.clipY[i] = in.readShort();
			as.clipW[i] = in.readShort();
			as.clipH[i] = in.readShort();
			// A clip with zero or negative size is rejected at load rather than at draw time.
			if (as.clipW[i] <= 0 || as.clipH[i] <= 0) {
				throw new IOException("clip " + i + " is empty");
			}
		}

		// 帧
		int frameNum = in.readUnsignedShort();
		// Frame indices end up in short arrays, so a count above 32767 would make them wrap
		// negative.
		if (frameNum > Short.MAX_VALUE) {
			throw new IOException("too many frames");
		}
		as.frameDatas = new FrameData[frameNum];
		for (int i = 0; i < frameNum; i++) {
			FrameData fd = new FrameData();
			fd.edgeRect = readRect(in);
			fd.bodyRect = readRect(in);
			fd.attackRect = readRect(in);
			int n = in.readUnsignedByte();
			fd.pieceNum = n;
			fd.pieceClip = new short[n];
			fd.pieceTrans = new byte[n];
			fd.pieceX = new short[n];
			fd.pieceY = new short[n];
			for (int j = 0; j < n; j++) {
				int clip = in.readUnsignedShort();
				int trans = in.readUnsignedByte();
				// Validated at load so that drawFrame can index the clip arrays and MIRROR_TRANS
				// directly.
				if (clip >= clipNum || trans > 7) {
					throw new IOException("frame " + i + " piece " + j + ": clip " + clip + " trans " + trans);
				}
				fd.pieceClip[j] = (short) clip;
				fd.pieceTrans[j] = (byte) trans;
				fd.pieceX[j] = in.readShort();
				fd.pieceY[j] = in.readShort();
			}
			as.frameDatas[i] = fd;
		}

		// 动作
		as.actionNum = in.readUnsignedShort();
		as.actionDatas = new ActionData[as.actionNum];
		for (int i = 0; i < as.actionNum; i++) {
			ActionData ad = new ActionData();
			int n = in.readUnsignedShort();
			ad.frameNum = n;
			ad.frameID = new short[n];
			ad.vX = new short[n];
			ad.vY = new short[n];
			ad.bAttackFrame = new boolean[n];
			for (int j = 0; j < n; j++) {
				int f = in.readUnsignedShort();
				// Checked here so that drawFrame and getWidthOfAction can index frameDatas without
				// bounds checks. f < frameNum <= 32767 keeps the short cast non-negative.
				if (f >= frameNum) {
					throw new IOException("action " + i + " step " + j + ": frame " + f);
				}
				ad.frameID[j] = (short) f;
				ad.vX[j] = in.readShort();
				ad.vY[j] = in.readShort();
				ad.bAttackFrame[j] = in.readUnsignedByte() != 0;
			}
			as.actionDatas[i] = ad;
		}
		return as;
	}

	private static Rectangle readRect(DataInputStream in) throws IOException {
		int x = in.readShort();
		int y = in.readShort();
		int w = in.readShort();
		int h = in.readShort();
		return new Rectangle(x, y, w, h);
	}

	/** 画第 frameId 帧, 下标越界时不画 */
	public void drawFrame(Graphics g, int frameId, int x, int y, boolean mirror) {
		if (frameDatas != null && frameId >= 0 && frameId < frameDatas.length) {
			drawFrame(g, frameDatas[frameId], x, y, mirror);
		}
	}

	/** 画一帧, (x,y) 为绘制点; 没有图片的切片跳过 */
	public void drawFrame(Graphics g, FrameData fd, int x, int y, boolean mirror) {
		if (fd == null) {
			return;
		}
		for (int i = 0; i < fd.pieceNum; i++) {
			int c = fd.pieceClip[i];
			// clipImage keeps the unsigned image index in a signed byte, so the mask turns a
			// stored 200 back into 200 instead of -56.
			int imgIndex = clipImage[c] & 0xff;
			if (images == null || imgIndex >= images.length || images[imgIndex] == null) {
				continue;
			}
			int w = clipW[c];
			int h = clipH[c];
			int trans = fd.pieceTrans[i];
			int px = fd.pieceX[i];
			if (mirror) {
				int dw = (trans & 4) != 0 ? h : w; // 4..7 转了 90 度, 画出来宽是 h
				// Example: footWidth 32, piece at x 4 drawn 10 wide. It ends at 14, so mirrored it
				// starts at 32 - 14 = 18, with the same gap of 4 now on the right.
				px = footWidth - (px + dw);
				trans = MIRROR_TRANS[trans];
			}
			Tool.drawRegion(g, images[imgIndex], clipX[c], clipY[c], w, h, trans, x + px, y + fd.pieceY[i]);
		}
	}

	/** 循环播放动作: 画第 count % frameNum 步 */
	public void drawFrameCycle(Graphics g, int actionId, int count, int x, int y, boolean mirror) {
		if (actionDatas == null || actionId < 0 || actionId >= actionDatas.length) {
			return;
		}
		ActionData ad = actionDatas[actionId];
		// A zero-step action would divide by zero below.
		if (ad.frameNum <= 0) {
			return;
		}
		// Java's % keeps the sign of count. A count of -1 over 4 steps gives -1 here and 3 after
		// the correction below.
		int step = count % ad.frameNum;
		if (step < 0) {
			step += ad.frameNum;
		}
		drawFrame(g, ad.frameID[step], x, y, mirror);
	}

	// 复制矩形, 需要时绕脚底中心水平翻转
	private Rectangle getRect(Rectangle r, boolean mirror) {
		if (r == null) {
			// A null rectangle yields a fresh default Rectangle, never null, so callers can read
			// the result unchecked.
			return new Rectangle();
		}
		int x = r.x;
		if (mirror) {
			// Same formula as for pieces. With footWidth 32, a box at x -4 that is 40 wide maps to
			// 32 - 36 = -4, so a box centred on the foot stays where it is.
			x = footWidth - (r.x + r.width);
		}
		return new Rectangle(x, r.y, r.width, r.height);
	}

	/** 身体框 (相对绘制点, 新对象) */
	public Rectangle getBodyRect(FrameData fd, boolean mirror) {
		return getRect(fd == null ? null : fd.bodyRect, mirror);
	}

	/** 外框 (相对绘制点, 新对象) */
	public Rectangle getEdgeRect(FrameData fd, boolean mirror) {
		return getRect(fd == null ? null : fd.edgeRect, mirror);
	}

	/** 攻击框 (相对绘制点, 新对象), 宽高为 0 表示无 */
	public Rectangle getAttackRect(FrameData fd, boolean mirror) {
		return getRect(fd == null ? null : fd.attackRect, mirror);
	}

	/** 动作的宽度: 各帧外框并起来的宽, 下标越界返回 0 */
	public int getWidthOfAction(int act) {
		if (actionDatas == null || act < 0 || act >= actionDatas.length) {
			return 0;
		}
		ActionData ad = actionDatas[act];
		int left = 0;
		int right = 0;
		boolean first = true;
		for (int i = 0; i < ad.frameNum; i++) {
			Rectangle r = frameDatas[ad.frameID[i]].edgeRect;
			// Frames with an empty edge box do not widen the action. If every frame is empty the
			// result is 0.
			if (r.width <= 0) {
				continue;
			}
			if (first || r.x < left) {
				left = r.x;
			}
			if (first || r.x + r.width > right) {
				right = r.x + r.width;
			}
			first = false;
		}
		// Example: edge boxes spanning -10..20 and -5..30 give left -10 and right 30, so the width
		// is 40.
		return right - left;
	}
}
