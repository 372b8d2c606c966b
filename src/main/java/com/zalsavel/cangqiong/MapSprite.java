/*
 * A sprite placed on the map: it loads a shared action set, steps its animation frames each tick,
 * moves by its type, and draws its frame, a face icon and, for type 4, a patrol area. For type 3,
 * cycle() runs aimed or random wandering, or a scripted auto-move once bAttackedByXiXing is set.
 * Every other type runs the scripted auto-move and then the back-and-forth walk. cycle() refreshes
 * frame data before movement reads curVx and curVy, and advances the frame index last. loadRes
 * must run before initAct, because frame data is read from actionSet.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionData;
import com.zalsavel.action.ActionSet;
import com.zalsavel.action.FrameData;
import com.zalsavel.client.data.NpcData;
import com.zalsavel.common.Common;
import com.zalsavel.common.Rectangle;
import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图中角色类
 */
public class MapSprite extends MapElement {

	public static final byte FACE_SURPRISE = 0;
	public static final byte FACE_MAD = 1;
	public static final byte FACE_SHAMED = 2;
	public static final byte FACE_LOVELY = 3;
	public static final byte FACE_GLAD = 4;
	public static final byte FACE_SHY = 5;
	public static final byte FACE_SAD = 6;
	public static final byte FACE_ANGER = 7;
	public static final byte FACE_SPEECHLESS = 8;
	public static final byte FACE_QUERY = 9;
	// action of hero

	public static final byte ACT_STAND = 0;
	public static final byte ACT_WALK = 1;
	// program type of action
	public static final byte ACT_STATE_NORMAL = 0;
	public static final byte ACT_STATE_ACTION = 1;
	public static final byte ACT_STATE_SAY = 2;
	public static final byte ACT_STATE_AUTOMOVE = 3;
	public static final byte ACT_STATE_AIM = 4;

	// 斗气范围
	public static final int DOUQI_DX = 20;
	/**
	 * Pixel margins added around the other sprite's foot rectangle by the isIn...Of range checks.
	 */
	public static final int DOUQI_DY = 20;
	public static final int TALK_DX = 20;
	public static final int TALK_DY = 10;

	public static final int FIGHT_DX = 5;
	public static final int FIGHT_DY = 5;

	public static final int EYESHOT_DX = 40;
	public static final int EYESHOT_DY = 40;

	public static final byte AUTO_MOVE_DES = 0;
	public static final byte AUTO_MOVE_TIME = 1;

	/**
	 * Size of the type 4 patrol area: 40 across the facing direction and 60 along it.
	 */
	public static final int PATROL_WIDTH = 40;
	public static final int PATROL_HEIGHT = 60;

	public byte actID;
	public byte actState;

	// action data
	// 加载过来后此数据保持不变
	public ActionSet actionSet;
	public FrameData curFrame;
	public ActionData curAction;

	byte faceID;
	boolean bShowFace;
	int showFaceTime;
	int showFaceTotalTime;

	//数据相关--------------------------------------
	public NpcData data;
	public String script;
	public int sortID;
	public boolean bAttackedByXiXing;
	public int DQ_ID;

	/**
	 * moveDistance must be positive for either walk routine to run; it bounds how far they go from
	 * the start position.
	 */
	public int moveDistance;
	public int desPosX;
	public int desPosY;
	public int nextDesTime;
	public int desTime;

	//普通npc移动有关变量
	int moveStayTime;
	boolean bMoveStay;
	boolean bMoveBack;

	boolean bSayTurnDir;
	boolean bSayKeepAct;
	byte sayBakDir;

	public boolean bHasResInCache;

	public Rectangle patrolRect;
	

	/**
	 * A loop total of -1 means no count, 0 loops forever and a positive value counts full passes.
	 */
	public int curActionLoopTime;
	public int curActionLoopTotalTime;

	/**
	 * From and to points are used by autoMoveTo, the per-tick velocity by autoMove; autoMoveType
	 * picks which applies.
	 */
	int autoMoveFromX;
	int autoMoveFromY;
	int autoMoveToX;
	int autoMoveToY;
	int autoMoveVx;
	int autoMoveVy;
	int autoMoveTime;
	int autoMoveTotalTime;
	byte autoMoveType;
	
	/**
	 * Start position and direction, kept for the back-and-forth walk and random wandering.
	 */
	int initMapX;
	int initMapY;
	byte initDir;
	
	/**
	 * False while an action other than stand or walk is playing; act() then refuses to switch.
	 */
	public boolean bActFinished;

	private MapSprite aimSpr;
	
	public boolean bMoveAble;
	
	public int curVx;
	public int curVy;
	
	/**
	 * Last step taken, which isAtInitPos uses as its tolerance.
	 */
	public int curMoveX;
	public int curMoveY;
	
	public static final int MOVE_STAY_TIME_MAX = 40;

	public int curFrameIndex;

	/**
	 * Has no action set, so updateFrameCurData does nothing until loadRes is called.
	 */
	public MapSprite() {
		initCountTime();
		type = 1;
		bMoveAble = true;
		bCheckMapBlock = true;
	}

	public MapSprite(int sortID, NpcData sprData, int x, int y, byte dir) {
		initCountTime();

		this.ID = sortID;

		// npc数据类型映射到地图元素类型
		if (sprData.type == 20) {
			type = 2;
		} else if (sprData.type == 30) {
			type = 3;
		} else if (sprData.type == 40) {
			type = 4;
		} else if (sprData.type == 60) {
			type = 6;
		} else if (sprData.type == 70) {
			type = 7;
		} else if (sprData.type == 80) {
			type = 8;
		} else {
			type = 1;
			if (sprData.type == 10) {
				bSayTurnDir = true;
				bSayKeepAct = false;
			} else if (sprData.type == 11) {
				bSayTurnDir = false;
				bSayKeepAct = false;
			} else {
				bSayTurnDir = false;
				bSayKeepAct = true;
			}

		}

		// Must come before initAct below, which reads the action set through updateFrameCurData.
		loadRes(sprData);

		this.mapX = x;
		this.initMapX = x;
		this.mapY = y;
		this.initMapY = y;
		this.initDir = dir;
		nextDesTime = 0;
		desTime = 0;
		setDir(dir);
		initAct();
		bMoveAble = true;
		bCheckMapBlock = true;
	}

	String imageFiles[];
	String actionFile;

	public void loadRes(NpcData sprData) {
		data = sprData;
		sortID = data.sortID;
		// Any positive blockType makes the sprite blocking.
		if (data.blockType > 0)
			bBlock = true;
		else
			bBlock = false;

		loadRes(data.actionFile, data.imageFiles);
	}

	public void loadRes(String actFile, String imgFiles[]) {
		// 17、18 共用主角的动作集
		if (sortID == 17) {
			actionSet = Game.instance.roleAs2;
		} else if (sortID == 18) {
			actionSet = Game.instance.roleAs3;
		} else {
			imageFiles = new String[imgFiles.length];
			Image[] imgs = new Image[imgFiles.length];
			for (int i = 0; i < imgFiles.length; i++) {
				// Keys built here are the same strings freeRes later removes from the cache.
				imageFiles[i] = Game.ACTION_PATH + imgFiles[i] + Game.IMG_TYPE;
				imgs[i] = Common.getImageFromCache(imageFiles[i]);
			}

			actionFile = Game.ACTION_PATH + actFile + ".a2";
			// On a hit the cached set is shared, and on a miss the new set is stored so later
			// sprites with the same file share it.
			if (Common.resCache
					.containsKey(actionFile)) {
				actionSet = (ActionSet) Common.resCache
						.get(actionFile);
				bHasResInCache = true;
			} else {
				actionSet = ActionSet.createActionSet(actionFile, imgs);
				Common.resCache.put(actionFile, actionSet);
				bHasResInCache = false;
			}
		}

		// Foot size drives the range checks, the foot centres and the patrol rectangle.
		footWidth = actionSet.footWidth;
		footHeight = actionSet.footHeight;
	}

	/**
	 * Only removes the cache keys, so the next load rebuilds the set; other sprites keep their own
	 * actionSet references.
	 */
	public void freeRes() {
		if (imageFiles != null) {
			for (int i = 0; i < imageFiles.length; i++) {
				Common.resCache.remove(imageFiles[i]);
			}
		}
		if (actionFile != null)
			Common.resCache.remove(actionFile);

		actionSet = null;
	}

	/**
	 * Sets bActFinished, so the next act() call is always accepted.
	 */
	public void initAct() {
		actID = ACT_STAND;
		actState = ACT_STATE_NORMAL;
		curFrameIndex = 0;
		bActFinished = true;
		curVy = 0;
		curVx = 0;
		curActionLoopTotalTime = -1;
		clearFace();
		updateFrameCurData();
	}

	/**
	 * Switches only to a different action, and only when the current one is finished. Stand and
	 * walk count as finished at once, so they can be interrupted on any frame. Returns true only
	 * when the switch happened; repeating the current action does not restart it.
	 */
	public boolean act(byte act) {
		boolean bDo = false;
		if (this.actID != act) {
			if (bActFinished) {
				this.actID = act;
				this.curFrameIndex = 0;
				if (this.actID == ACT_STAND || this.actID == ACT_WALK)
					bActFinished = true;
				else
					bActFinished = false;
				curActionLoopTotalTime = -1;
				updateFrameCurData();
				bDo = true;
			}
		}
		return bDo;
	}

	public void act(byte act, boolean bStop) {
		if (bStop) {
			initAct();
		}
		act(act);
	}

	public void act(byte act, boolean bStop, int loopTime) {
		if (bStop) {
			initAct();
		}
		// The loop count is stored only on a real switch; otherwise the running action keeps its
		// own settings.
		if (act(act)) {
			curActionLoopTotalTime = loopTime;
			curActionLoopTime = 0;
		}
	}

	public void updateFrameCurData() {
		if (actionSet != null) {
			// Each action has four direction entries, e.g. walk (1) with direction 2 gives index
			// 6. A mirrored frame negates vx so movement follows the flipped image.
			curAction = actionSet.actionDatas[(actID << 2) + curDir];
			curFrame = actionSet.frameDatas[curAction.frameID[curFrameIndex]];
			curVy = curAction.vY[curFrameIndex];
			if (bMirror) {
				curVx = -curAction.vX[curFrameIndex];
			} else {
				curVx = curAction.vX[curFrameIndex];
			}
		}
	}

	public void cycleActionCurData() {
		// A non-looping action left at frameNum by processNextAction is reset to standing here.
		if (curFrameIndex >= curAction.frameNum) {
			initAct();
		} else {
			updateFrameCurData();
		}
	}

	/**
	 * Runs after movement at the end of each tick. Total 2 wraps once, then initAct runs when
	 * curActionLoopTime reaches 2. With -1, stand and walk wrap and other actions stay past the
	 * end for cycleActionCurData to reset.
	 */
	public void processNextAction() {
		curFrameIndex++;
		if (curFrameIndex >= curAction.frameNum) {
			if (curActionLoopTotalTime == 0) {
				curFrameIndex = 0;
			} else if (curActionLoopTotalTime > 0) {
				curActionLoopTime++;
				if (curActionLoopTime < curActionLoopTotalTime) {
					curFrameIndex = 0;
				} else {
					initAct();
				}
			} else {
				if (actID == ACT_STAND || actID == ACT_WALK) {
					curFrameIndex = 0;
				}
			}
		}
	}

	public void cycleAction() {
		cycleActionCurData();
	}

	public void move() {
		move(curVx, curVy);
	}

	public void move(int vx, int vy) {
		// The step is recorded so isAtInitPos can measure closeness against it.
		curMoveX = vx;
		curMoveY = vy;
		mapX += curMoveX;
		mapY += curMoveY;
	}

	public void setDir(byte dir) {
		this.curDir = dir;
		// The frame index resets, but curAction only follows the new direction on the next
		// updateFrameCurData.
		curFrameIndex = 0;
	}

	public void setPos(int x, int y) {
		this.mapX = x;
		this.mapY = y;
	}

	public int getFootCenterX() {
		return mapX + (footWidth >> 1);
	}

	public int getFootCenterY() {
		return mapY + (footHeight >> 1);
	}

	/**
	 * Walks out along the current axis until more than moveDistance from the start, then stands 41
	 * ticks (moveStayTime must exceed 40), turning randomly every 10 ticks. It then faces opposite
	 * initDir, walks back until within one step of the start, stays again and faces initDir.
	 */
	public void processNpcDes() {
		if (moveDistance > 0) {
			if (actState == ACT_STATE_NORMAL) {
				if (bMoveStay) {
					moveStayTime++;
					if (moveStayTime > MOVE_STAY_TIME_MAX) {
						moveStayTime = 0;
						bMoveStay = false;
						if (bMoveBack)
							setDir(getOpDir(initDir));
						else
							setDir(initDir);
					} else {
						if (countTime % 10 == 0) {
							setDir((byte) Tool.getNextRnd(0, 4));
						}
					}
					act(ACT_STAND);
				} else {
					if (bMoveBack) {
						if (isAtInitPos()) {
							bMoveStay = true;
							bMoveBack = false;
						}
					} else {
						if (isAtDesPos()) {
							bMoveStay = true;
							bMoveBack = true;
						}
					}
					act(ACT_WALK);
					move();
				}
			}
		}
	}

	public void setAim(MapSprite spr) {
		aimSpr = spr;
	}

	/**
	 * Every nextDesTime ticks (Tool.getNextRnd(10, 20)) it picks a goal: the aimed sprite's
	 * position, or a random point within moveDistance of the start. Between picks it walks if
	 * Game.canSpriteMove allows, otherwise it calls Game.spriteOffMove.
	 */
	public void processEnemyDes() {
		if (moveDistance > 0) {
			if (actState == ACT_STATE_NORMAL) {
				desTime++;

				if (desTime >= nextDesTime) {
					desTime = 0;
					nextDesTime = Tool.getNextRnd(10, 20);

					if (aimSpr == null) {
						desPosX = initMapX + Tool.getNextRnd(-moveDistance, moveDistance);
						desPosY = initMapY + Tool.getNextRnd(-moveDistance, moveDistance);
					} else {
						desPosX = aimSpr.mapX;
						desPosY = aimSpr.mapY;
					}
					int fcx = mapX;
					int fcy = mapY;
					if (fcx == desPosX && fcy == desPosY) {
						act(ACT_STAND);
					} else {
						act(ACT_WALK);
					}
					// A coin flip decides which axis is tried first. An axis is taken only if the
					// gap is at least the current speed on it, so gap 3 with curVx 4 skips x; if
					// neither qualifies, the direction stays. 3 and 2 point to greater and smaller
					// x, 1 and 0 to greater and smaller y.
					if (Tool.getNextRnd(0, 100) < 50) {
						if (Math.abs(desPosX - fcx) >= Math.abs(curVx)) {
							if (desPosX > fcx) {
								setDir((byte) 3);
							} else {
								setDir((byte) 2);
							}
						} else if (Math.abs(desPosY - fcy) >= Math.abs(curVy)) {
							if (desPosY > fcy) {
								setDir((byte) 1);
							} else {
								setDir((byte) 0);
							}
						}
					} else {
						if (Math.abs(desPosY - fcy) >= Math.abs(curVy)) {
							if (desPosY > fcy) {
								setDir((byte) 1);
							} else {
								setDir((byte) 0);
							}
						} else if (Math.abs(desPosX - fcx) >= Math.abs(curVx)) {
							if (desPosX > fcx) {
								setDir((byte) 3);
							} else {
								setDir((byte) 2);
							}
						}
					}
				} else {
					if (Game.canSpriteMove(this)) {
						act(ACT_WALK);
						move();
					} else {
						Game.spriteOffMove(this, 4);
					}

				}
			}
		}

	}

	/**
	 * Moves by a fixed vx, vy each tick for time ticks.
	 */
	public void autoMove(int vx, int vy, int time) {
		autoMoveVx = vx;
		autoMoveVy = vy;
		autoMoveTotalTime = time;
		autoMoveTime = 0;
		autoMoveType = AUTO_MOVE_TIME;
		actState = ACT_STATE_AUTOMOVE;
	}

	/**
	 * Moves in a straight line from the current position to (mx, my) over time ticks.
	 */
	public void autoMoveTo(int mx, int my, int time) {
		autoMoveFromX = mapX;
		autoMoveFromY = mapY;
		autoMoveToX = mx;
		autoMoveToY = my;
		autoMoveTotalTime = time;
		autoMoveTime = 0;
		autoMoveType = AUTO_MOVE_DES;
		actState = ACT_STATE_AUTOMOVE;

	}

	/**
	 * Ticks 1 to total move the sprite, and the next tick stands it and returns to NORMAL; a total
	 * of 0 ends at once without moving. Going from 0 to 10 over 4 ticks gives positions 2, 5, 7
	 * and 10, so the target is hit exactly.
	 */
	public void processAutoMove() {
		if (actState == ACT_STATE_AUTOMOVE) {
			autoMoveTime++;
			if (autoMoveTime > autoMoveTotalTime) {
				act(ACT_STAND);
				actState = ACT_STATE_NORMAL;
			} else {
				act(ACT_WALK);
				if (autoMoveType == AUTO_MOVE_TIME) {
					move(autoMoveVx, autoMoveVy);
				} else if (autoMoveType == AUTO_MOVE_DES) {
					int nextX = autoMoveFromX +
							(autoMoveToX - autoMoveFromX) * autoMoveTime / autoMoveTotalTime;
					int nextY = autoMoveFromY +
							(autoMoveToY - autoMoveFromY) * autoMoveTime / autoMoveTotalTime;
					move(nextX - mapX, nextY - mapY);
				}

			}
		}
	}

	public boolean isAtInitPos() {
		// Directions 0 and 1 measure on y, the others on x; true once the offset from the start is
		// smaller than the last step.
		if (curDir != 0 && curDir != 1) {
			return Math.abs(mapX - initMapX) < Math.abs(curMoveX);
		} else
			return Math.abs(mapY - initMapY) < Math.abs(curMoveY);
	}

	public boolean isAtDesPos() {
		// True once the offset from the start passes moveDistance on the facing axis.
		if (curDir != 0 && curDir != 1) {
			return Math.abs(mapX - initMapX) > moveDistance;
		} else
			return Math.abs(mapY - initMapY) > moveDistance;
	}

	/**
	 * Offsets are relative to mapX, mapY and reach out from the foot centre in the facing
	 * direction. Facing 1 with footWidth 20 gives x = -10, y = footHeight / 2 and a 40 by 60 area.
	 */
	public void updatePatrolRect() {
		if (type == 4) {
			if (patrolRect == null)
				patrolRect = new Rectangle();

			switch (curDir) {
			case 0:
				patrolRect.x = ((footWidth - PATROL_WIDTH) >> 1);
				patrolRect.y = ((footHeight >> 1) - PATROL_HEIGHT);
				patrolRect.width = PATROL_WIDTH;
				patrolRect.height = PATROL_HEIGHT;
				break;
			case 1:
				patrolRect.x = ((footWidth - PATROL_WIDTH) >> 1);
				patrolRect.y = (footHeight >> 1);
				patrolRect.width = PATROL_WIDTH;
				patrolRect.height = PATROL_HEIGHT;
				break;
			case 3:
				patrolRect.x = ((footWidth >> 1));
				patrolRect.y = ((footHeight - PATROL_WIDTH) >> 1);
				patrolRect.width = PATROL_HEIGHT;
				patrolRect.height = PATROL_WIDTH;
				break;
			case 2:
				patrolRect.x = ((footWidth >> 1) - PATROL_HEIGHT);
				patrolRect.y = ((footHeight - PATROL_WIDTH) >> 1);
				patrolRect.width = PATROL_HEIGHT;
				patrolRect.height = PATROL_WIDTH;
				break;

			}

		}
	}

	/**
	 * Relies on patrolRect already built by updatePatrolRect, which cycle calls each tick.
	 */
	public boolean isSpriteInPatrol(MapSprite spr) {
		if (type == 4) {
			return Tool.isRectIntersected(
					mapX + patrolRect.x, mapY + patrolRect.y,
					patrolRect.width, patrolRect.height,
					spr.mapX, spr.mapY,
					spr.footWidth, spr.footHeight);
		} else {
			return false;
		}
	}
	
	/**
	 * Order per tick: refresh frame data, face timer, movement by type, patrol area, then advance
	 * the frame. A disappeared sprite only clears its face.
	 */
	@Override
	public void cycle() {
		countTime++;

		if (bDisappear) {
			clearFace();
		} else {
			cycleAction();
			cycleFace();
			if(bMoveAble){
				if (type == 3) {
					if (bAttackedByXiXing) {
						processAutoMove();
					} else {
						processEnemyDes();
					}
				} else {
					processAutoMove();
					processNpcDes();
				}
			}
			
			updatePatrolRect();
			processNextAction();
		}
	}

	/**
	 * A negative id or time clears the face. Time 0 shows the face until it is cleared, and any
	 * positive time is replaced by the face action's frame count.
	 */
	public void setFace(byte fid, int tm) {
		if (fid >= 0 && tm >= 0) {
			this.faceID = fid;
			if (tm == 0)
				this.showFaceTotalTime = tm;
			else
				this.showFaceTotalTime = Game.faceAs.actionDatas[faceID].frameNum;
			showFaceTime = 0;
			bShowFace = true;
		} else {
			clearFace();
		}

	}

	public void clearFace() {
		bShowFace = false;
	}

	public void cycleFace() {
		if (bShowFace) {
			// A total of 0 never expires by itself.
			if (showFaceTotalTime > 0) {
				if (showFaceTime >= showFaceTotalTime) {
					clearFace();
				}
			}
			showFaceTime++;
		}
	}

	public void drawFace(Graphics g, int drawX, int drawY) {

		if (!bDisappear && bShowFace) {
			Rectangle er = actionSet.getEdgeRect(curFrame, bMirror);
			// Centres the face over the foot width and places it 5 pixels above the top of the
			// current frame's edge rectangle.
			int fdx = drawX + ((actionSet.footWidth - Game.faceAs.footWidth) / 2);
			int fdy = er.y + drawY - 5;
			Game.faceAs.drawFrameCycle(g, faceID, showFaceTime, fdx, fdy, false);
		}
	}

	public void drawAction(Graphics g, int drawX, int drawY) {
		if (actionSet != null) {
			actionSet.drawFrame(g, curFrame, drawX, drawY, bMirror);
		}
	}

	public int getDrawX(int viewMapX, int dx) {
		return mapX - viewMapX + dx;
	}

	public int getDrawY(int viewMapY, int dy) {
		return mapY - viewMapY + dy;
	}

	public void drawBack(Graphics g, int drawX, int drawY) {
		if (type == 4) {
			// (countTimes & 7) > 1 holds for 6 of every 8 ticks, so the translucent patrol area
			// blinks.
			if ((Tool.countTimes & 0x07) > 1) {
				Common.setUIClip(g);
				Tool.fillAlphaRect(g,
						0x88FFFFFF,
						drawX + patrolRect.x, drawY + patrolRect.y,
						patrolRect.width, patrolRect.height);
			}
		}
	}
	
	public void drawFront(Graphics g, int drawX, int drawY) {
		
	}
	
	/**
	 * Draws the back layer, frame, face and front layer in that order, all at the same screen
	 * offset.
	 */
	@Override
	public void draw(Graphics g, int viewMapX, int viewMapY, int dx, int dy) {
		if (!bDisappear) {
			int drawX = mapX - viewMapX + dx;
			int drawY = mapY - viewMapY + dy;
			drawBack(g, drawX, drawY);
			drawAction(g, drawX, drawY);
			drawFace(g, drawX, drawY);
			drawFront(g, drawX, drawY);
		}
	}

	@Override
	public boolean isInScreen(int viewMapX, int viewMapY, int viewWidth, int viewHeight) {
		// Needs curFrame set, so it requires a loaded action set.
		return Tool.isRectIntersected(
				mapX + curFrame.edgeRect.x, mapY + curFrame.edgeRect.y,
				curFrame.edgeRect.width, curFrame.edgeRect.height, viewMapX,
				viewMapY, viewWidth, viewHeight);
	}

	public boolean isInDouQiOf(MapSprite spr) {
		// Only the other sprite's vertical extent is widened, by 20 above and below.
		return Tool.isRectIntersected(mapX, mapY, footWidth, footHeight,
				spr.mapX, spr.mapY - DOUQI_DY,
				spr.footWidth, spr.footHeight + (DOUQI_DY << 1));
	}

	public boolean isInTalkRangeOf(MapSprite spr) {
		return Tool.isRectIntersected(mapX, mapY, footWidth, footHeight,
				spr.mapX - TALK_DX, spr.mapY - TALK_DY, spr.footWidth
						+ (TALK_DX << 1), spr.footHeight
						+ (TALK_DY << 1));
	}

	public boolean isInFightRangeOf(MapSprite spr) {
		return Tool.isRectIntersected(mapX, mapY, footWidth, footHeight, spr.mapX
				- FIGHT_DX, spr.mapY - FIGHT_DY, spr.footWidth
				+ (FIGHT_DX << 1), spr.footHeight + (FIGHT_DY << 1));

	}
	
	public boolean isInEyeshotOf(MapSprite spr) {
		return Tool.isRectIntersected(mapX, mapY, footWidth, footHeight, spr.mapX
				- EYESHOT_DX, spr.mapY - EYESHOT_DY, spr.footWidth
				+ (EYESHOT_DX << 1), spr.footHeight + (EYESHOT_DY << 1));

	}
	/**
	 * Compares foot centres; a tie between dx and dy turns the sprite horizontally, e.g. dx 5 and
	 * dy 5 gives direction 3 or 2.
	 */
	public void faceTo(MapSprite spr) {
		int fcx = mapX + (footWidth >> 1);
		int fcy = mapY + (footHeight >> 1);
		int spx = spr.mapX + (spr.footWidth >> 1);
		int spy = spr.mapY + (spr.footHeight >> 1);
		int dx = Math.abs(fcx - spx);
		int dy = Math.abs(fcy - spy);
		if (dx >= dy) {
			if (fcx < spx)
				setDir((byte) 3);
			else
				setDir((byte) 2);
		} else {
			if (fcy < spy)
				setDir((byte) 1);
			else
				setDir((byte) 0);
		}

	}

	public void sayTo(MapSprite spr) {
		if (!bSayKeepAct) {
			if (bSayTurnDir) {
				// The direction is saved only on entering SAY, so repeated calls do not overwrite
				// it with the turned direction.
				if (actState != ACT_STATE_SAY)
					sayBakDir = curDir;
				faceTo(spr);
			}
			initAct();
		}
		actState = ACT_STATE_SAY;
	}
	
	/**
	 * Restores the saved direction only for sprites that turned in sayTo.
	 */
	public void sayFinished() {
		if (!bSayKeepAct) {
			initAct();
			if (bSayTurnDir)
				setDir(sayBakDir);
		}
		actState = ACT_STATE_NORMAL;
	}
}
