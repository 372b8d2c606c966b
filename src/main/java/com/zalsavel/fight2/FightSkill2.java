/*
 * Plays one fight skill at a time. releaseSkill loads the skill's animation, records the caster
 * and the target team, and builds Particle effects placed by sort ID, either on the targets or at
 * fixed screen points. Each frame, cycle advances the particles; once the last particle outlives
 * its life, it applies status effects and theft, and skillFinish then clears the per-skill state.
 * magicForceAttack applies damage or healing when a visible particle reports a hit, using
 * forceAttack for attack skills and upDataIst for support skills. Falling-leaf particles and
 * target shaking use static arrays, set up by initLeafParNum and driven by upDataLeaf, and images
 * and action sets are shared through the Fight2.resCacheFight map.
 */
package com.zalsavel.fight2;

import com.zalsavel.action.ActionSet;
import com.zalsavel.cangqiong.Game;
import com.zalsavel.client.data.ItemData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 战斗技能
 * 
 */
public class FightSkill2 {
	//玩家技能
	/**浮尘火焰 */
	public static final short SK_FNHL = 0;
	/**倒日倾伸 */
	public static final short SK_DQSY = 1;
	/**倒日刻煞 */
	public static final short SK_DQKJ = 2;
	/**倒日黄泉 */
	public static final short SK_DQHY = 3;
	/**惊鸾乍呼（退场）*/
	public static final short SK_JLCH_1 = 4;
	/**惊鸾乍呼*/
	public static final short SK_JLCH_2 = 5;
	/**惊鸾乍呼（进场）*/
	public static final short SK_JLCH_3 = 6;
	/**凤浩天翔（退场）*/
	public static final short SK_FHTX_1 = 7;
	/**凤浩天翔*/
	public static final short SK_FHTX_2 = 8;
	/**凤浩天翔（进场）*/
	public static final short SK_FHTX_3 = 9;
	/**天地同毁（退场）*/
	public static final short SK_TDTM_1 = 10;
	/**天地同毁*/
	public static final short SK_TDTM_2 = 11;
	/**天地同毁（进场）*/
	public static final short SK_TDTM_3 = 12;
	/**虚幻焚阳（退场）*/
	public static final short SK_XHZ_1 = 13;
	/**虚幻焚阳*/
	public static final short SK_XHZ_2 = 14;
	/**虚幻焚阳（进场）*/
	public static final short SK_XHZ_3 = 15;
	
	//底图光影
	public static final short SK_BJB_1 = 16;
	public static final short SK_BJB_2 = 17;
	public static final short SK_BJB_3 = 18;	
	//背包
	public static final short SK_BB_1 = 19;
	public static final short SK_BB_2 = 20;
	public static final short SK_BB_3 = 21;	
	
	//魔神技能
	/**夜・风沙狂暴（进场）*/
	public static final short SK_YFSL_1 = 22;
	/**夜・风沙狂暴*/
	public static final short SK_YFSL_2 = 23;
	/**夜・风沙狂暴（退场）*/
	public static final short SK_YFSL_3 = 24;
	/**无情嗜血（进场）*/
	public static final short SK_DYJ_1 = 25;
	/**无情嗜血*/
	public static final short SK_DYJ_2 = 26;
	/**无情嗜血（退场）*/
	public static final short SK_DYJ_3 = 27;	
	/**夜・妖蚕（进场）*/
	public static final short SK_YN_1 = 28;
	/**夜・妖蚕*/
	public static final short SK_YN_2 = 29;
	/**夜・妖蚕（退场）*/
	public static final short SK_YN_3 = 30;	
	/**大地震动（进场）*/
	public static final short SK_DB_1 = 31;
	/**大地震动*/
	public static final short SK_DB_2 = 32;
	/**大地震动（退场）*/
	public static final short SK_DB_3 = 33;	
	/**妖の异术（进场）*/
	public static final short SK_DYYS_1 = 34;
	/**妖の异术*/
	public static final short SK_DYYS_2 = 35;
	/**妖の异术（退场）*/
	public static final short SK_DYYS_3 = 36;		
	/**盗圈の百日*/
	public static final short SK_DQBD_1 = 37;
	/**盗圈の百日*/
	public static final short SK_DQBD_2 = 38;
	/**盗圈の百日*/
	public static final short SK_DQBD_3 = 39;		
	/**两极碎封痕*/
	public static final short SK_LHSF_1 = 40;
	/**两极碎封痕*/
	public static final short SK_LHSF_2 = 41;
	/**两极碎封痕*/
	public static final short SK_LHSF_3 = 42;	
	/**夜灵爆动*/
	public static final short SK_YLBD_1 = 43;
	/**夜灵爆动*/
	public static final short SK_YLBD_2 = 44;
	/**夜灵爆动*/
	public static final short SK_YLBD_3 = 45;	
	/**孔蛊呆滞*/
	public static final short SK_KBDL_1 = 46;
	/**孔蛊呆滞*/
	public static final short SK_KBDL_2 = 47;
	/**孔蛊呆滞*/
	public static final short SK_KBDL_3 = 48;	
	/**渥焱索命*/
	public static final short SK_DB_ENEMY = 49;
	/**
	 * In releaseSkill each enemy-side sort ID shares a case group with player skills, so its
	 * particle layout is the same and only its SkillData differs.
	 */
	public static final short SK_YFSLC_ENEMY = 50;
	public static final short SK_DYJ_ENEMY = 51;
	public static final short SK_BJB_ENEMY = 52;
	public static final short SK_KBDL_ENEMY = 53;
	public static final short SK_XHZ_ENEMY_1 = 54;
	public static final short SK_XHZ_ENEMY_2 = 55;
	
	
	
	//技能阶段
	public static final byte TYPE_ATT = 0;
	public static final byte TYPE_IST = 1;
	public static final byte TYPE_OTHER = 2;
	
	/**
	 * XCOORD lies 80 pixels left of the right UI edge; coord holds five x,y pairs around it, and
	 * every y is placed 150 pixels above its offset from the vertical middle.
	 */
	public static final int XCOORD = Game.uiWidth-80;	//中心X坐标
	public static final int[] coord = {
		XCOORD+10,Game.uiHeight/2-60-150,    XCOORD-45,Game.uiHeight/2-30-150,	XCOORD-45,Game.uiHeight/2+30-150,
		XCOORD+10,Game.uiHeight/2+60-150,    XCOORD,   Game.uiHeight/2-150					
	};

	/** 技能类型:攻击/辅助/其他 */
	public byte type;

	public byte targetNum;
	
	/** 阵容类型 */
	public static final byte TARGET_NONE = 1;

	/**
	 * Every loop over the leaf arrays is bounded by leafParNum, so when it is zero those arrays
	 * may be null without being touched.
	 */
	private static int leafParNum;

	//技能动作ID
	public int moveID;
	/**
	 * Cleared by releaseSkill and set only by cycle, after the last particle has expired and
	 * skillFinish has run.
	 */
	boolean bSkillFinish;
	public boolean bShowLine;
	/**
	 * Set by forceAttack and cleared by skillFinish, or by magicForceAttack when an attack skill
	 * has no hitting particle; while it is true, upDataScreen reapplies the flash every frame.
	 */
	public boolean bShineScreen;
	/**
	 * Static and shared by all instances: releaseSkill sets index sortID-1 for sort IDs 1 to 3, so
	 * SK_DQKJ (2) marks index 1. skillFinish does not reset it.
	 */
	public static boolean[]bRelease=new boolean[3];

	static int[] leafParX;
	static int[] leafParY;
	static int[] leafParSize;
	static int[] leafParVx;
	static int[] leafParVy;
	static int[] parCounter;
	/**
	 * Counts down once per upDataLeaf from LEAF_TOTAL_TIME; with the default of 90 the leaf phase
	 * ends on the 91st update, when the value drops to -1.
	 */
	static int leafTime;
	public static byte LEAF_IMAGE_NUM = 2;
	public static byte LEAF_TOTAL_TIME = 90;
	
	public ActionSet actionSet;
	Particle[] attackPars;
	/**
	 * Index of the particle currently being revealed in the sequential modes of upDataPars; it
	 * runs past the last index once every particle has been shown.
	 */
	public int parIndex;
	SkillData data;

	/**
	 * Per-frame x offsets for shaking targets, indexed by Tool.countTimes % 24. The table holds
	 * three zeros, nine negatives totalling -12, three zeros and nine positives totalling +12, so
	 * one full cycle returns a target to where it started.
	 */
	static int sprMove[]=new int[24];
	static{
		sprMove[3]=-1;sprMove[4]=-1;sprMove[5]=-1;
		sprMove[6]=-2;sprMove[7]=-2;sprMove[8]=-2;
		sprMove[9]=-1;sprMove[10]=-1;sprMove[11]=-1;
		
		sprMove[15]=1;sprMove[16]=1;sprMove[17]=1;
		sprMove[18]=2;sprMove[19]=2;sprMove[20]=2;
		sprMove[21]=1;sprMove[22]=1;sprMove[23]=1;
	}
	//发动者
	FightSprite2 fireRole;
	//目标方
	FightSprite2[] targetTeam;
	//buff
	public boolean bRandomBuff;
	
	/**
	 * The order matters: particles need actionSet from loadRes and targetTeam from
	 * fireRole.target, and initData needs data to be set.
	 */
	public void releaseSkill(SkillData data, FightSprite2 fireRole) {
		bSkillFinish = false;
		this.data = data;
		
		loadRes(data);
		this.fireRole = fireRole;
		this.targetTeam = fireRole.target;
		initData();

		// Full-screen skills start with a downward fill of colour 0 before any particle runs.
		if (this.data.bFullScreen) {
			Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0);
		}

		switch (data.sortID) {
		case SK_FNHL:
			attackPars = new Particle[1];
			// Placed from the camera translation rather than from a target, so the target count
			// does not matter here.
			attackPars[0] = new Particle(actionSet,data.actionID,Game.translateX+180, Game.translateY*2+140, 0, 0, false);
			parIndex = 0;
			break;
		case SK_DQSY:
		case SK_DQKJ:
		case SK_DQHY:
			attackPars = new Particle[targetTeam.length];
			for (int i = 0; i < targetTeam.length; i++)
				attackPars[i] = new Particle(actionSet,data.actionID,targetTeam[i].finalPosX, targetTeam[i].finalPosY, 0, 0, false,true);
			// The three sort IDs 1, 2 and 3 map to bRelease indices 0, 1 and 2; parIndex starts at
			// 0 so upDataPars can reveal all particles together.
			bRelease[data.sortID-1] = true;
			parIndex = 0;
			break;
		case SK_DYJ_1://无情嗜血（进场）
		case SK_DYJ_2://无情嗜血
		case SK_DYJ_3://无情嗜血（退场）	
		case SK_YN_1://夜・妖蚕（进场）
		case SK_YN_2://夜・妖蚕
		case SK_YN_3://夜・妖蚕（退场）	
		case SK_DB_1://大地震动（进场）
		case SK_DB_2://大地震动
		case SK_DB_3://大地震动（退场）	
		case SK_DYJ_ENEMY://无情嗜血
		case SK_DB_ENEMY://大地震动
		case SK_KBDL_ENEMY://孔蛊呆滞
		case SK_XHZ_ENEMY_1://虚幻焚阳（退场）
		case SK_XHZ_ENEMY_2://虚幻焚阳
		case SK_JLCH_1://惊鸾乍呼（退场）
		case SK_JLCH_2://惊鸾乍呼
		case SK_JLCH_3://惊鸾乍呼（进场）
		case SK_FHTX_1://凤浩天翔（退场）
		case SK_FHTX_2://凤浩天翔
		case SK_FHTX_3://凤浩天翔（进场）
		case SK_TDTM_1://天地同毁（退场）
		case SK_TDTM_2://天地同毁
		case SK_TDTM_3://天地同毁（进场）
		case SK_XHZ_1://虚幻焚阳（退场）
		case SK_XHZ_2://虚幻焚阳
		case SK_XHZ_3://虚幻焚阳（进场）	
		
		case SK_DYYS_1://妖の异术（进场）
		case SK_DYYS_2://妖の异术
		case SK_DYYS_3://妖の异术（退场）	
		case SK_DQBD_1://盗圈の百日（进场）
		case SK_DQBD_2://盗圈の百日
		case SK_DQBD_3://盗圈の百日（退场）	
		case SK_LHSF_1://两极碎封痕（进场）
		case SK_LHSF_2://两极碎封痕
		case SK_LHSF_3://两极碎封痕（退场）	
		case SK_YLBD_1:// 夜灵爆动（进场）
		case SK_YLBD_2:// 夜灵爆动
		case SK_YLBD_3:// 夜灵爆动（退场）	
		case SK_KBDL_1:// 孔蛊呆滞（进场）
		case SK_KBDL_2:// 孔蛊呆滞
		case SK_KBDL_3:// 孔蛊呆滞（退场）
			// One particle per target at the target's final position. parIndex is not touched,
			// because upDataPars ignores these sort IDs.
			attackPars = new Particle[targetTeam.length];
			for (int i = 0; i < attackPars.length; i++) {
				attackPars[i] = new Particle(actionSet,data.actionID,targetTeam[i].finalPosX, targetTeam[i].finalPosY, 0, 0, false);
			}
			break;
		case SK_BJB_1://底图光影（退场）
		case SK_BJB_2://底图光影
		case SK_BJB_3://底图光影（进场）	
		case SK_BJB_ENEMY://底图光影（敌方）
			attackPars = new Particle[targetTeam.length];
			for (int i = 0; i < attackPars.length; i++) {
				attackPars[i] = new Particle(actionSet,data.actionID,targetTeam[i].finalPosX, targetTeam[i].finalPosY, 0, 0, false);
			}
			parIndex = 0;
			break;
		case SK_BB_1://背包（退场）
		case SK_BB_2://背包
		case SK_BB_3://背包（进场）	
			// A single particle on the first target, so the target team must hold at least one
			// sprite.
			attackPars = new Particle[1];
			attackPars[0] = new Particle(actionSet,data.actionID,targetTeam[0].finalPosX, targetTeam[0].finalPosY, 0, 0, false);
			break;
		case SK_YFSL_1://夜・风沙狂暴（进场）
		case SK_YFSL_2://夜・风沙狂暴
		case SK_YFSL_3://夜・风沙狂暴（退场）
		case SK_YFSLC_ENEMY://夜・风沙狂暴
			attackPars = new Particle[1];
			// x follows the first target while y is a fixed offset from the camera, so the effect
			// spans a row rather than sitting on the sprite.
			attackPars[0] = new Particle(actionSet,data.actionID,targetTeam[0].finalPosX, Game.translateY*2+160, 0, 0, false);
			parIndex = 0;
			break;
		}
	}

	/**
	 * Reshows every role, marks the caster's attack as over and drops the per-skill references. It
	 * dereferences fireRole before nulling it, so it must run only once per release.
	 */
	public void skillFinish() {
		//显示所有角色
		for(int i = 0; i<Game.instance.fight.roleTeam.length;i++){
			Game.instance.fight.roleTeam[i].bShowRole = true;
		}
		this.actionSet = null;
		attackPars = null;
		bRandomBuff = false;
		fireRole.bShowRole = true;
		this.data = null;
		fireRole.bAttackOver = true;
		bShineScreen = false;
		fireRole = null;
		targetTeam = null;
		moveID = 0;
		// Resets Fight2's theft timer to 10 after every skill, whether or not it stole anything.
		Fight2.stealTime = 10; //重置偷窃时间
	}

	/**
	 * Copies the skill's category and action ID from data, so data must be assigned before this
	 * call.
	 */
	public void initData() {
		this.type = data.type;
		this.moveID = data.actionID;
	}

	/**
	 * A count of zero or less leaves leafParNum at 0, so upDataLeaf and drawLeaf skip their loops.
	 * The timer is reset in every case.
	 */
	private static void initLeafParNum(int num) {
		leafParNum = num;
		leafTime = LEAF_TOTAL_TIME;
		if (num <= 0) {
			leafParX = null;
			leafParY = null;
			leafParVx = null;
			leafParVy = null;
		} else {
			leafParX = new int[leafParNum];
			leafParY = new int[leafParNum];
			leafParSize = new int[leafParNum];
			leafParVx = new int[leafParNum];
			leafParVy = new int[leafParNum];
			parCounter = new int[leafParNum];
		}
	}
	
	/**
	 * Each call moves every leaf, shakes the targets one step, and ends the skill once leafTime
	 * falls below zero; targetTeam must be set.
	 */
	public void upDataLeaf(){
		leafTime--;
		for (int i = 0; i < leafParNum; i++) {
			// Freshly allocated arrays hold 0, and the x<=0 test therefore respawns every leaf on
			// the first update.
			if (leafParX[i] <= 0 || leafParY[i] >= Game.gameHeight) {
				// Even-indexed leaves respawn higher (y -80 to -40) and odd ones just above the
				// top (y -40 to 0) over a band 20 pixels wider, which staggers their entry.
				if ((i & 1) == 0) {
					leafParX[i] = Tool.getNextRnd(0, Common.uiWidth);
					leafParY[i] = Tool.getNextRnd(-80, -40);
				} else {
					leafParX[i] = Tool.getNextRnd(0, Common.uiWidth+20);
					leafParY[i] = Tool.getNextRnd(-40, 0);
				}

				leafParVx[i] = Tool
						.getNextRnd(-2, 2);
				leafParVy[i] = Tool.getNextRnd(4, 7);
			}
			// The size index is re-rolled every frame in the range 0 to LEAF_IMAGE_NUM, and
			// drawLeaf uses it to choose an image from Fight2.img_leaf.
			leafParSize[i] = Tool.getNextRnd(0, LEAF_IMAGE_NUM);

			leafParX[i] += leafParVx[i];
			leafParY[i] += leafParVy[i];
		} 
		//目标左右晃动
		for(int i = 0;i < targetTeam.length;i++){
			// Offsets accumulate on finalPosX, so targets drift with the sprMove pattern until
			// initPos restores them below.
			targetTeam[i].finalPosX += sprMove[Tool.countTimes%sprMove.length];
		}
		// Positions are restored before damage so that the hurt animation and damage numbers
		// appear at the proper spots; the buffs follow, and then skillFinish.
		if (leafTime < 0) {
			for(int i = 0;i < targetTeam.length;i++){
				targetTeam[i].initPos();
			}
			for(int i = 0;i < targetTeam.length;i++){
				forceAttack(targetTeam[i]);
			}
			upDataTargetBuff();
			skillFinish();
			return;
		}
	}
	
	/**
	 * shineType 0 and 1 give downward fills in 0xff0000 and 0xffffff, and 2 gives a border effect;
	 * any other value changes nothing.
	 */
	public void upDataScreen(){
		if (bShineScreen) {
			switch (data.shineType) {
			case 0:
				Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0xff0000);
				break;
			case 1:
				Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0xffffff);
				break;
			case 2:
				Fight2.setFillScreen(Fight2.SCREEN_BORDER, -1);
				break;

			}
		}
	}
	
	/**
	 * Controls when hidden particles become visible. Sort IDs not listed here leave every particle
	 * in whatever visibility state it was created with.
	 */
	public void upDataPars(){
		switch (data.sortID) {
		case SK_FNHL:
			// Reveals particles one after another: when the current one has disappeared, the next
			// is shown. With a single particle this guard never passes.
			if (parIndex < attackPars.length-1) {
				if (attackPars[parIndex].bDisappear) {
					parIndex++;
					attackPars[parIndex].bDisappear = false;
				}
			}
			break;
		case SK_DQSY:
		case SK_DQKJ:
		case SK_DQHY:
			// attackPars has one entry per target, so with parIndex at 0 this shows all of them at
			// once and pushes parIndex to the length, and later frames skip it.
			if (parIndex >= attackPars.length-targetTeam.length && parIndex < attackPars.length) {
				for (int i = attackPars.length-targetTeam.length; i < attackPars.length; i++){
					attackPars[i].bDisappear = false;
					parIndex++;
				}
			}
			break;
		case SK_BJB_1://底图光影（退场）
		case SK_BJB_2://底图光影
		case SK_BJB_3://底图光影（进场）		
			if (parIndex < attackPars.length-1) {
				if (attackPars[parIndex].bDisappear) {
					parIndex++;
					attackPars[parIndex].bDisappear = false;
				}
			}
			break;
			
		}
	}

	/**
	 * Does nothing until releaseSkill has built particles. Effects and theft run before
	 * skillFinish because both read data and targetTeam, which it nulls.
	 */
	public void cycle() {
		if(attackPars!=null){
			upDataPars();
			
			for (int i = 0; i < attackPars.length; i++) {
				if(!attackPars[i].bDisappear){
					attackPars[i].cycle();
				}
			}
			
			// Only the last particle's lifetime decides when the skill ends; earlier particles may
			// still be alive.
			if (attackPars[attackPars.length-1].aliveTimes > attackPars[attackPars.length-1].life) {
				upDataTargetBuff();
				upDataOther();
				skillFinish();
				bSkillFinish = true;
			}
			// Runs after skillFinish on the final frame; skillFinish clears bShineScreen, so data,
			// which is now null, is not read.
			upDataScreen();
		}
	}

	public void loadRes(SkillData data) {
		loadRes(data.actionFile, data.imageFiles);
	}
	
	/**
	 * A hit counts only if at least one visible particle reports isHit in this frame. Each such
	 * frame reapplies the effect to every target.
	 */
	public void magicForceAttack(){
		if(attackPars!=null){
			boolean bForceAttack = false;
			for (int i = 0; i < attackPars.length; i++) {
				if (attackPars[i].isHit() && !attackPars[i].bDisappear) {
					bForceAttack = true;
				}
			}
			if(type == TYPE_ATT){
				if (bForceAttack) {
					for(int i = 0; i<targetTeam.length;i++){
						forceAttack(targetTeam[i]);
					}
				}else{
					bShineScreen = false;
				}
			}else if(type == TYPE_IST){
				if(bForceAttack){
					for(int i = 0; i<targetTeam.length;i++){
						FightSprite2 targetSp = targetTeam[i];
						targetSp.bHurtOver = true;
						upDataIst(targetSp);
					}
				}
			}else{
				if(bForceAttack){
					for(int i = 0; i<targetTeam.length;i++){
						FightSprite2 targetSp = targetTeam[i];
						targetSp.bHurtOver = false;
						targetSp.act(FightSprite2.ACT_HURTED);
					}
				}
			}
		}
	}
	
	/**
	 * The damage source is chosen in priority order: a fixed setHurt, then a one-kill roll, then a
	 * crit, then normal skill damage. The last three all scale with data.hurt as a percentage.
	 */
	public void forceAttack(FightSprite2 tgSprite){
		tgSprite.bHurtOver = false;
		bShineScreen = true;
		if (tgSprite.setHurt != 0) {
			int setDam = tgSprite.setHurt;
			Fight2.setShowNum(Fight2.NUM_HURT, setDam, tgSprite);
			tgSprite.finalLoseHp += setDam;
			
		} else if (isOneKill(tgSprite)) {
			fireRole.setDeBuff(FightSprite2.LIGHT_ONEKILL, (byte)0);
			int oneKillDam = 0;
			if(tgSprite.bBoss)  {
				tgSprite.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0) ;
				oneKillDam = fireRole.getAttackDam(tgSprite) * (data.hurt + FightSprite2.fightLimitSkillDam) / 100;
			}
			else 
			{
				oneKillDam = tgSprite.hpMax;
			}
			Fight2.setShowNum(Fight2.NUM_HURT, oneKillDam, tgSprite);
			// Assigns rather than adds, so any damage already pending on the target is replaced by
			// the kill amount.
			tgSprite.finalLoseHp = oneKillDam;
		} else if (fireRole.isCrit()) {
			// For example, an attack damage of 200 with hurt 150 gives 200*2*150/100 = 600; the
			// crit ignores fightLimitSkillDam.
			int critDam = fireRole.getAttackDam(tgSprite) * 2 * data.hurt / 100;
			Fight2.setShowNum(Fight2.NUM_HURT, critDam, tgSprite);
			tgSprite.finalLoseHp += critDam;
		} else {
			// For example, attack damage 200, hurt 150 and fightLimitSkillDam 10 give 200*160/100
			// = 320.
			int attackDam = fireRole.getAttackDam(tgSprite) * (data.hurt + FightSprite2.fightLimitSkillDam) / 100;
			Fight2.setShowNum(Fight2.NUM_HURT, attackDam, tgSprite);
			tgSprite.finalLoseHp += attackDam;
		}
		tgSprite.setDeBuff(FightSprite2.LIGHT_BLOOD, (byte)0);
		tgSprite.loseHp();
		tgSprite.act(FightSprite2.ACT_HURTED);
	}
	
	/**
	 * Dead targets get nothing. Each stat part applies only when its data field is positive, and
	 * stats are raised in place, with the amount stored in the matching up* field.
	 */
	public void upDataIst(FightSprite2 tgSprite){
		if (!tgSprite.bDie) {
			// A flat amount plus a share of max HP: for example, addHpValue 50 with addHpRate 20
			// on 1000 max HP heals 50+200 = 250.
			int value = data.addHpValue + tgSprite.hpMax * data.addHpRate / 100;
			if (value > 0) {
				tgSprite.addHp(value);
				Fight2.setShowNum(Fight2.NUM_HP, value, tgSprite);
				tgSprite.setDeBuff(FightSprite2.LIGHT_REGAIN, (byte)0);
			}
			if (data.speed > 0) {
				tgSprite.upAgile = data.speed;
				tgSprite.agile += data.speed;
				// The speed buff runs with duration -1 when the skill costs SP or the target's
				// speedRound is -1; otherwise it lasts data.lastTime.
				if (data.spUsed > 0) {
					tgSprite.setDeBuff(FightSprite2.LIGHT_SPEED, (byte)-1);
				}else {
					if (tgSprite.speedRound == -1) {
						tgSprite.setDeBuff(FightSprite2.LIGHT_SPEED, (byte)-1);
					}else {
						tgSprite.setDeBuff(FightSprite2.LIGHT_SPEED, this.data.lastTime);
					}
				}
			}
			if (data.att > 0) {
				// A percentage of current attack: att 20 on attack 300 adds 60 for 5 rounds.
				// Defence below works the same way.
				tgSprite.upAtt = (data.att * tgSprite.attack / 100);
				tgSprite.attack += tgSprite.upAtt;
				tgSprite.setDeBuff(FightSprite2.LIGHT_ATT, (byte)5);
			}
			if (data.def > 0) {
				tgSprite.upDef = (data.def * tgSprite.def / 100);
				tgSprite.def += tgSprite.upDef;
				tgSprite.setDeBuff(FightSprite2.LIGHT_DEF, (byte)5);
			}
			if (data.crit > 0) {
				tgSprite.upCrit = (data.crit);
				tgSprite.crit += tgSprite.upCrit;
				tgSprite.setDeBuff(FightSprite2.LIGHT_UPCRIT, this.data.lastTime);
			}
		}
	}

	/**
	 * For each target, a successful isSteal roll takes the first queued item, puts it in the bag
	 * and sets the message. The roll is made before the emptiness check, so it happens even when
	 * the target has nothing left.
	 */
	public void upDataOther(){
		//偷窃
		if (data.steal == 1) {
			for (int i = 0; i < targetTeam.length; i++) {
				FightSprite2 targetSp = targetTeam[i];
				if (isSteal() == true && targetSp.stealItem.isEmpty() == false) {
					ItemData item = (ItemData)targetSp.stealItem.elementAt(0);
					targetSp.stealItem.removeElementAt(0);
					Fight2.str_steal = Fight2.STR_GET + item.toString();
					Game.bag.addItem(item, 1);
				}else if (i == 0) { // 前面的目标偷到了就不改
					Fight2.str_steal = Fight2.STR_ON_STEAL;
				}
			}
		}
	}

	/**
	 * Rolls status effects for each target, then lets the target's immuneType cancel some of them.
	 * Each is* call makes its own random rolls.
	 */
	public void upDataTargetBuff(){
		for (int i = 0; i < targetTeam.length; i++) {
			FightSprite2 targetSp = targetTeam[i];
			if (bRandomBuff) {
				// Only results 0 to 4 are handled; any other value applies nothing. In random mode
				// bosses receive no status at all.
				int bID = Tool.getNextRnd(0, 5);
				if(!targetSp.bBoss){
					switch (bID) {
					case 0:
						if(isDeformation(targetSp.type)){
							targetSp.sleepRound = 0;
							targetSp.swimRound = 0;
							targetSp.setDeBuff(FightSprite2.LIGHT_DEFORMATION, (byte)2);
						}
						break;
					case 1:
						if(isSwim(targetSp.type)){
							targetSp.sleepRound = 0;
							targetSp.deformationRound = 0;
							targetSp.setDeBuff(FightSprite2.LIGHT_SWIM, (byte)2);
						}
						break;
					case 2:
						if(isSleep(targetSp.type)){
							targetSp.deformationRound = 0;
							targetSp.swimRound = 0;
							targetSp.setDeBuff(FightSprite2.LIGHT_SLEEP, (byte)2);
						}
						break;
					case 3:
						if(isDisorder(targetSp.type)){
							targetSp.setDeBuff(FightSprite2.LIGHT_DISORDER, (byte)2);
						}
						break;
					case 4:
						if(isPoison(targetSp.type)){
							targetSp.poison_min = targetSp.attack;
							targetSp.poison_max = targetSp.attackMax;
							targetSp.setDeBuff(FightSprite2.LIGHT_POISON, (byte)2);
						}
						break;
					}
				}
			} else {
				//变形，睡眠，晕眩有冲突 预先设定
				if(isDeformation(targetSp.type)){
					if(targetSp.bBoss)
						targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0) ;
					else
					{
						targetSp.sleepRound = 0;
						targetSp.swimRound = 0;
						targetSp.setDeBuff(FightSprite2.LIGHT_DEFORMATION, (byte)2);
					}
				}
				else if(isSwim(targetSp.type)){
					if(targetSp.bBoss)
						targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0) ;
					else
					{
						targetSp.sleepRound = 0;
						targetSp.deformationRound = 0;
						targetSp.setDeBuff(FightSprite2.LIGHT_SWIM, (byte)2);
					}
				}
				else if(isSleep(targetSp.type)){
					if(targetSp.bBoss)
						targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0) ;
					else
					{
						targetSp.deformationRound = 0;
						targetSp.swimRound = 0;
						targetSp.setDeBuff(FightSprite2.LIGHT_SLEEP, (byte)2);
					}
				}
				else if(isDisorder(targetSp.type)){
					if(targetSp.bBoss)
						targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0) ;
					else
					{
						targetSp.setDeBuff(FightSprite2.LIGHT_DISORDER, (byte)2);
					}
				}
				
				// Poison is rolled separately, so it can stack with any control effect; it uses
				// the target's own attack range as its damage range.
				if(isPoison(targetSp.type)){
					targetSp.poison_min = targetSp.attack;
					targetSp.poison_max = targetSp.attackMax;
					targetSp.setDeBuff(FightSprite2.LIGHT_POISON, (byte)2);
				}
			}
			//状态克星
			switch (targetSp.immuneType) {
			case 2:
				targetSp.swimRound = 0;
				targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0);
				break;
			case 3:
				targetSp.sleepRound = 0;
				targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0);
				break;
			case 4:
				targetSp.disorderRound = 0;
				targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0);
				break;
			case 5:
				targetSp.deformationRound = 0;
				targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0);
				break;
			case 6:
				targetSp.setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte)0);
				break;
			}
			
		}
	}

	/**
	 * Steals when the skill allows theft and a roll between 0 and 99 is below buffOdds; with
	 * buffOdds 40 this means a roll of 0 to 39.
	 */
	public boolean isSteal() {
		boolean result = false;
		if (data.steal != 0) {
			int steal = Tool.getNextRnd(0, 99);
			if (steal < data.buffOdds) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Needs two separate rolls below buffOdds and a non-boss target; with buffOdds 30, both rolls
	 * must fall between 0 and 29.
	 */
	public boolean isOneKill(FightSprite2 tgSprite){
		boolean result = false;
		if(data.onceKill !=0){
			boolean bTrigger = (Tool.getNextRnd(0, 99) < data.buffOdds)?true:false;
			if(bTrigger){
				if(!tgSprite.bBoss){
					int oneKill = Tool.getNextRnd(0,99);
					if(oneKill < data.buffOdds){
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The first roll must be under buffOdds. For type 0 sprites a second roll from 0 to
	 * 100-buffOdds is added to buffOdds and must exceed fightLimitResist: with buffOdds 30 and
	 * resist 50, the second roll must be above 20. Other types succeed as soon as the first roll
	 * passes.
	 */
	public boolean isSwim(int SpriteType){
		boolean result = false;
		if(data.swim!=0){
			boolean bTrigger = (Tool.getNextRnd(0, 99) < data.buffOdds)?true:false;
			if(bTrigger){
				int swimOdd = Tool.getNextRnd(0, 100-data.buffOdds);
				if (SpriteType == 0) {
					if (FightSprite2.fightLimitResist < swimOdd + data.buffOdds) {
						result = true;
					}
				}else {
					result = true;
				}
			}
		}
		return result;
	}
	
	public boolean isSleep(int SpriteType){
		boolean result = false;
		if(data.sleep!=0){
			boolean bTrigger = (Tool.getNextRnd(0, 99) < data.buffOdds)?true:false;
			if(bTrigger){
				int sleepOdd = Tool.getNextRnd(0, 100-data.buffOdds);
				if (SpriteType == 0) {
					if (FightSprite2.fightLimitResist < sleepOdd + data.buffOdds) {
						result = true;
					}
				}else {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the same two-roll test as isSwim but checks the deformation flag; the printed lines
	 * only echo the rolls.
	 */
	public boolean isDeformation(int SpriteType){
		boolean result = false;
		if(data.deformation!=0){
			boolean bTrigger = (Tool.getNextRnd(0, 99) < data.buffOdds)?true:false;
			if(bTrigger){
				System.out.println("bTrigger");
				int deformationOdd = Tool.getNextRnd(0, 100-data.buffOdds);
				System.out.println("随机变形几率"+deformationOdd);
				System.out.println("技能附加变形几率"+data.buffOdds);
				if (SpriteType == 0) {
					if (FightSprite2.fightLimitResist < data.buffOdds + deformationOdd) {
						result = true;
					}
				}else {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the same two-roll test as isSwim but checks the disorder flag.
	 */
	public boolean isDisorder(int SpriteType){
		boolean result = false;
		if(data.disorder!=0){
			boolean bTrigger = (Tool.getNextRnd(0, 99) < data.buffOdds)?true:false;
			if(bTrigger){
				int disorderOdd = Tool.getNextRnd(0, 100-data.buffOdds);
				if (SpriteType == 0) {
					if (FightSprite2.fightLimitResist < data.buffOdds + disorderOdd) {
						result = true;
					}
				}else {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the same two-roll test as isSwim but checks the poison flag.
	 */
	public boolean isPoison(int SpriteType){
		boolean result = false;
		if(data.poison!=0){
			boolean bTrigger = (Tool.getNextRnd(0, 99) < data.buffOdds)?true:false;
			if(bTrigger){
				int poisonOdd = Tool.getNextRnd(0, 100-data.buffOdds);
				if (SpriteType == 0) {
					if (FightSprite2.fightLimitResist < data.buffOdds + poisonOdd) {
						result = true;
					}
				}else {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Particles are drawn in array order, so later targets' effects cover earlier ones; speed
	 * lines go underneath.
	 */
	public void draw(Graphics g) {
		if (attackPars != null) {
			if (bShowLine) {
				Common.setUIClip(g);
				// Centres a 240-pixel band horizontally; Tool.countTimes%3 cycles the three line
				// patterns, one per frame.
				drawSpeedLine(g, (Game.uiWidth-240)/2, Game.uiHeight/2-80-150, Tool.countTimes%3);
			}
			for (int i = 0; i < attackPars.length; i++) {
				if (attackPars[i] != null) {
					attackPars[i].draw(g);
				}
			}
		}

	}
	
	/**
	 * Needs initLeafParNum to have run and Fight2.img_leaf to hold enough images for every size
	 * index upDataLeaf can produce.
	 */
	public void drawLeaf(Graphics g){
		for (int i = 0; i < leafParNum; i++) {
			Tool.drawImage(g, (Fight2.img_leaf)[leafParSize[i]], leafParX[i],leafParY[i], 0);
		}
	}
	
	/**
	 * Each pattern draws eight streaks of three widths at fixed offsets; any type other than 0 to
	 * 2 draws nothing.
	 */
	public static void drawSpeedLine(Graphics g,int x,int y,int type){
		if(type==0){
			drawSpeedLineBig(g, x+52,y);
			drawSpeedLineAmong(g,x+94,y+14);
			drawSpeedLineSmall(g,x+55,y+24);
			drawSpeedLineSmall(g,x+155,y+47);
			drawSpeedLineSmall(g,x+191,y+60);
			drawSpeedLineBig(g, x-8,y+100);
			drawSpeedLineBig(g, x-47,y+53);
			drawSpeedLineAmong(g,x-19,y+87);
		} else if(type==1){
			drawSpeedLineBig(g, x+171,y);
			drawSpeedLineAmong(g,x+72,y+6);
			drawSpeedLineSmall(g,x+35,y+27);
			drawSpeedLineSmall(g,x+127,y+43);
			drawSpeedLineBig(g, x+71,y+69);
			drawSpeedLineBig(g, x+94,y+100);
			drawSpeedLineAmong(g,x+163,y+84);
			drawSpeedLineSmall(g,x+186,y+61);
		} else if(type==2){
			drawSpeedLineAmong(g,x,y);
			drawSpeedLineAmong(g,x+10,y+15);
			drawSpeedLineSmall(g,x-26,y+13);
			drawSpeedLineSmall(g,x+106,y+21);
			drawSpeedLineAmong(g,x+166,y+36);
			drawSpeedLineSmall(g,x+213,y+51);
			drawSpeedLineBig(g, x+172,y+95);
			drawSpeedLineBig(g, x+185,y+77);
		}
	}

	/**
	 * Each streak is a stack of one-pixel lines in three blue and white tints, and the longest
	 * line sits at the bottom.
	 */
	public static void drawSpeedLineAmong(Graphics g,int x,int y){
		g.setColor(0x20b0da);
		g.drawLine(x+1,y,x+5,y);
		g.drawLine(x,y+1,x+34,y+1);

		g.setColor(0xffffff);
		g.drawLine(x,y+2,x+41,y+2);

		g.setColor(0x65ebff);
		g.drawLine(x,y+3,x+57,y+3);

	}
	
	public static void drawSpeedLineSmall(Graphics g,int x,int y){
		g.setColor(0x20b0da);
		g.drawLine(x+4,y,x+44,y);	
		g.drawLine(x+8,y+2,x+42,y+2);
		g.drawLine(x,y+3,x+46,y+3);
		g.drawLine(x+51,y+3,x+54,y+3);
		
		g.setColor(0x65ebff);
		g.drawLine(x+3,y,x+36,y);	
	}
	
	public static void drawSpeedLineBig(Graphics g,int x,int y){
		g.setColor(0xffffff);
		g.drawLine(x+6,y,x+68,y);	

		g.setColor(0x65ebff);
		g.drawLine(x+3,y+1,x+79,y+1);	

		g.setColor(0x20b0da);
		g.drawLine(x,y+2,x+71,y+2);	
	}
	
	/**
	 * Images are loaded first because a newly built action set needs them. If loading throws, the
	 * remaining slots stay null and are passed on unchanged.
	 */
	public void loadRes(String actionFile, String[] imageFiles) {
		Image[] imgs = new Image[imageFiles.length];
		try {
			for (int i = 0; i < imageFiles.length; i++) {
				String tempfile = "/action/" + imageFiles[i] + Game.IMG_TYPE;
				imgs[i] = getImageFromCacheFight(tempfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Action sets and images share one cache keyed by path, so an action set built once is
		// reused across skills with the same action file.
		String cacheKey = "/action/" + actionFile + ".a2";
		if (Fight2.resCacheFight.containsKey(cacheKey)) {
			actionSet = (ActionSet) Fight2.resCacheFight.get(cacheKey);
		} else {
			actionSet = ActionSet.createActionSet(cacheKey, imgs);
			Fight2.resCacheFight.put(cacheKey, actionSet);
		}
	}

	/**
	 * Caches a created image under its path on a miss; later calls return the same Image instance.
	 */
	public static Image getImageFromCacheFight(String file) {
		Image img;
		if (Fight2.resCacheFight.containsKey(file)) {
			img = (Image) Fight2.resCacheFight.get(file);
		} else {
			img = Tool.createImage(file);
			Fight2.resCacheFight.put(file, img);
		}
		return img;
	}

	/**
	 * Uses the same formula as the heal in upDataIst but only returns the amount, without applying
	 * it; data must be set.
	 */
	public int getRecoverHp(FightSprite2 tgSprite) {
		int hp = 0;
		hp = data.addHpValue + tgSprite.hpMax * data.addHpRate / 100;
		return hp;
	}
}
