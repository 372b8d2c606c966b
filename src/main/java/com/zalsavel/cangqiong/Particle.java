/*
 * A map element that plays one ActionSet action frame by frame while it moves. Each cycle picks
 * curFrame, decides when the particle disappears, and then moves it in a straight line, along a
 * vertical wave or round a spiral, as particleType and args direct; draw renders curFrame at its
 * map position shifted into screen space.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionData;
import com.zalsavel.action.ActionSet;
import com.zalsavel.action.FrameData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Rectangle;

import javax.microedition.lcdui.Graphics;

public class Particle extends MapElement {
	
	public static final int PARTICLE_TYPE_WAVE = 1; // 波浪线(上下波动)
	public static final int PARTICLE_TYPE_ROLLING = 2; // 旋转线
	
	/** 用于表示该粒子为下层粒子 **/
	public boolean isBottomLayer; // true为下层

	/** 所属 **/
	public MapSprite owner;

	/** 动作组和动作数据 **/
	public ActionSet actionSet;
	public ActionData actionData;
	public FrameData curFrame;
	public SkillData skill;

	public int curFrameIndex; // 当前动作帧
	public int Vx, Vy; // 速度

	/**
	 * At zero or below, the action plays once and the particle vanishes after its last frame.
	 * Above zero, the frames loop until cycle has run more than life times.
	 */
	public int life; // 生命,即循环次数
	public int aliveTimes; // 已循环次数

	/** 粒子类型 **/
	public int particleType;
	/**
	 * The wave type reads args[0] as the peak vertical speed, whose sign gives the swing
	 * direction, and args[1] as the step. The rolling type reads args[0] and args[1] as the
	 * centre, args[2] as the start radius and args[3] as the growth per frame. Call setArgs before
	 * cycle for either type.
	 */
	int[] args; // 参数,由具体的粒子类型来理解

	public Particle() {
		type = 5;
	}

	/**
	 * owner must be non-null, because its mirror flag is copied here.
	 */
	public Particle(ActionSet as, int id, int x, int y, int vx, int vy, MapSprite mps) {
		type = 5;
		actionSet = as;
		actionData = actionSet.actionDatas[id];
		mapX = x;
		mapY = y;
		Vx = vx;
		Vy = vy;
		owner = mps;
		bMirror = owner.bMirror;
	}

	public Particle(ActionSet as, int id, int x, int y, int vx, int vy) {
		type = 5;
		actionSet = as;
		actionData = actionSet.actionDatas[id];
		mapX = x;
		mapY = y;
		Vx = vx;
		Vy = vy;
	}
	
	public Particle(ActionSet as, int id, int x, int y, int vx, int vy,MapSprite mps,boolean bm) {
		type = 5;
		actionSet = as;
		actionData = actionSet.actionDatas[id];
		mapX = x;
		mapY = y;
		Vx = vx;
		Vy = vy;
		owner = mps;
		bMirror = bm;
	}
	
	public Particle(ActionSet as, int id, int x, int y, int vx, int vy, boolean isBottomLayer, MapSprite mps) {
		this(as, id, x, y, vx, vy, mps);
		this.isBottomLayer = isBottomLayer;
	}

	public Particle(ActionSet actionSet, int actionId, int x, int y, int vx, int vy, MapSprite mps, int particleType) {
		this(actionSet, actionId, x, y, vx, vy, mps);
		this.particleType = particleType;
	}
	
	public void setArgs(int particleType, int[] args) {
		this.args = args;
		this.particleType = particleType;
	}

	public void setLife(int life) {
		this.life = life;
	}

	@Override
	public void cycle() {

		if (life > 0) { // 需要循环的只在lifeTime内循环
			this.aliveTimes++;
			if (this.aliveTimes > this.life)
				this.bDisappear = true;
			if (curFrameIndex >= actionData.frameNum)
				curFrameIndex = 0;
			this.curFrame = this.actionSet.frameDatas[this.actionData.frameID[curFrameIndex]];
		} else {
			if (curFrameIndex >= actionData.frameNum) {
				this.bDisappear = true;
			} else {
				this.curFrame = this.actionSet.frameDatas[this.actionData.frameID[curFrameIndex]];
			}
		}
		curFrameIndex++;
		switch (particleType) {
			case PARTICLE_TYPE_WAVE :
				this.mapX += Vx;
				this.mapY += Vy;
				// 波动
				if (args[0] > 0) {
					Vy -= args[1];
					if (Vy <= -args[0]) {
						Vy = -args[0];
						args[0] = -args[0];
					}
				} else {
					Vy += args[1];
					if (Vy >= -args[0]) {
						Vy = -args[0];
						args[0] = -args[0];
					}
				}
				break;
			case PARTICLE_TYPE_ROLLING :
				// The angle steps 45 degrees per frame while the radius grows, which traces a
				// spiral. When looping wraps the index, the radius falls back to its start value.
				int angleIndex = curFrameIndex % 8;
				int radius = args[2] + args[3] * curFrameIndex;
				if (curFrameIndex != 0) {
					this.mapX = args[0] + getRX(radius, angleIndex);
					this.mapY = args[1] + getRY(radius, angleIndex);
				}
				break;
			default :
				this.mapX += Vx;
				this.mapY += Vy;
				break;
		}
	}

	/**
	 * Diagonals scale by 1000/1414 with integer division, so r 100 at index 1 gives 70. Together
	 * with getRY, index 2 points to larger y, which is lower on screen.
	 */
	private int getRX(int r, int angleIndex) {
		switch (angleIndex) {
			case 0 :
				r = r;
				break;
			case 1 :
			case 7 :
				r = r * 1000 / 1414;
				break;
			case 2 :
			case 6 :
				r = 0;
				break;
			case 3 :
			case 5 :
				r = -r * 1000 / 1414;
				break;
			case 4 :
				r = -r;
				break;
			default :
				r = 0;
				break;
		}
		return r;
	}

	private int getRY(int r, int angleIndex) {
		switch (angleIndex) {
			case 0 :
			case 4 :
				r = 0;
				break;
			case 1 :
			case 3 :
				r = r * 1000 / 1414;
				break;
			case 2 :
				r = r;
				break;
			case 5 :
			case 7 :
				r = -r * 1000 / 1414;
				break;
			case 6 :
				r = -r;
				break;
			default :
				r = 0;
				break;
		}
		return r;
	}

	@Override
	public void draw(Graphics g, int viewMapX, int viewMapY, int dx, int dy) {
		if (bDisappear)
			return;
		int screenX = mapX - viewMapX + dx;
		int screenY = mapY - viewMapY + dy;
		actionSet.drawFrame(g, curFrame, screenX, screenY, bMirror);
	}

	@Override
	public boolean isInScreen(int viewMapX, int viewMapY, int viewWidth, int viewHeight) {
		return true;
	}

	public Rectangle getAttackRect() {
		return actionSet.getAttackRect(curFrame, bMirror);
	}


	public boolean attack(MapSprite mps) {
		if (bDisappear)
			return false;
		if (curFrame == null)
			return false;
		return false;
	}

}
