/*
 * Represents one combatant on the battle field: an enemy, a pet, a rare-equipment companion or the
 * player's role. Each constructor loads an ActionSet through loadRes, copies stats from its data
 * object and starts the stand action. Each tick, cycle() runs these in order: upData (a per-type
 * action state machine that also advances the frame), cycleForceAttack (damage on attack frames),
 * cycleBuff (timed effect counters and the deformation animation), upDataDeformation and
 * upDataScreen. The round-based methods such as poisonCycle, attCycle and isAstrictBuffCycle are
 * separate from cycle() and lower per-round counters. The static pet bonuses set by setFightBuff
 * are shared by every sprite.
 */
package com.zalsavel.fight2;

import com.zalsavel.action.ActionData;
import com.zalsavel.action.ActionSet;
import com.zalsavel.action.FrameData;
import com.zalsavel.cangqiong.Enemy;
import com.zalsavel.cangqiong.Game;
import com.zalsavel.cangqiong.Pet;
import com.zalsavel.cangqiong.RareEquip;
import com.zalsavel.cangqiong.Role;
import com.zalsavel.client.data.EnemyData;
import com.zalsavel.client.data.PetData;
import com.zalsavel.client.data.RareEquipData;
import com.zalsavel.client.data.RoleData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.Rectangle;
import com.zalsavel.common.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗中精灵
 */
public class FightSprite2 {
	// 动作
	public static final byte ACT_STAND = 0; // 站立
	/**
	 * getCurData turns an action id into an index as (actID << 1) + curDir, so every action has a
	 * left and a right variant. For example, ACT_HURTED (3) facing DIR_RIGHT (1) selects
	 * actionDatas[7].
	 */
	public static final byte ACT_FLY = 1; // 移动
	public static final byte ACT_ATTACK = 2; // 攻击
	public static final byte ACT_HURTED = 3; // 受击
	public static final byte ACT_ASHENIA = 4; // 濒临死亡
	public static final byte ACT_SKILL = 5; // 放技能
	public static final byte ACT_CRIT = 6; // 暴击
	public static final byte ACT_ONE_KILL = 7; // 一击必杀
	public static final byte ACT_DIE = 8; // 死亡
	public static final byte ACT_ATTACK2 = 9; // 第二攻击动作

	// 面向
	public static final byte DIR_LEFT = 0; // 左
	public static final byte DIR_RIGHT = 1; // 右

	// 变身动作
	public static final byte DEFORMATION_CHANGE = 0;
	/**
	 * Deformation ids index demActionSet.actionDatas directly with no direction offset (see
	 * getDeformationData).
	 */
	public static final byte DEFORMATION_STAND = 1;
	public static final byte DEFORMATION_HURT = 2;

	// 灯光索引
	public static final byte LIGHT_BLOOD = 0;
	/**
	 * Timed LIGHT values index fightLightAs.actionDatas in setDeBuff and drawBuff. LIGHT_ROUND and
	 * LIGHT_SWIM share the value 2, so they select the same switch case and the same light
	 * animation.
	 */
	public static final byte LIGHT_POISON = 1;
	public static final byte LIGHT_ROUND = 2;
	public static final byte LIGHT_SWIM = 2;
	public static final byte LIGHT_SLEEP = 3;
	public static final byte LIGHT_DISORDER = 4;
	public static final byte LIGHT_DEFORMATION = 5;
	public static final byte LIGHT_ONEKILL = 6;
	public static final byte LIGHT_CRIT = 7;
	public static final byte LIGHT_SPEED = 8;
	public static final byte LIGHT_MISS = 9;
	public static final byte LIGHT_REGAIN = 10;
	public static final byte LIGHT_IMMUNE = 11;
	public static final byte LIGHT_ATT = 12;
	public static final byte LIGHT_DEF = 13;
	public static final byte LIGHT_UPCRIT = 14;

	// 敌人类型
	public static final byte TYPE_ENEMY = 1;
	public static final byte TYPE_RAEQUIP = 2;
	public static final byte TYPE_RAEQUIP_PET = 3;
	// 敌人类型
	public static final byte TYPE_ROLE = 0;
	/**
	 * TYPE_MAGIC shares the value 1 with TYPE_ENEMY. The constructors only assign TYPE_ROLE,
	 * TYPE_ENEMY, TYPE_RAEQUIP and TYPE_RAEQUIP_PET to type.
	 */
	public static final byte TYPE_MAGIC = 1;

	// 血条
	public static final byte ENEMY_HP_WIDTH = 50;

	// 状态
	public FrameData curFrame; // 当前帧
	public ActionData curAction; // 当前动作
	public int curFrameIndex; // 当前帧索引
	/**
	 * cycleAction increments curFrameIndex right after loading a frame, so isHit and
	 * isReleaseSkill read this copy to test the frame actually shown.
	 */
	public int saveFrameIndex; // 记录帧索引
	/**
	 * Computed in getCurData as (actID << 1) + curDir.
	 */
	public int curActionID; // act和dir共同确定动作
	public int actID; // 当前动作
	public int skillIndex;
	int disorder; // 混乱
	int sleep; // 昏睡
	int def; // 防御
	byte immuneType; // 免疫类型,所免疫状态与SKILL的给状态类型相同
	public int footWidth;
	public int footHeight;
	public byte type;
	public byte curDir;
	public ActionSet actionSet; // 精灵行为集合
	public int curVx;
	public int curVy;
	/**
	 * When true, initAct holds the last frame of the current action instead of looping back to
	 * stand.
	 */
	public boolean bKeepAction; // 是否保持最后一帧
	public ActionSet demActionSet;
	public FrameData demCurFrame; // 当前变身帧
	public ActionData demCurAction; // 当前变身动作
	public int finalPosX; // 最终坐标x
	public int finalPosY; // 最终坐标y
	/**
	 * Accumulates damage from forceAttack; loseHp subtracts it from hp and resets it to zero. A
	 * one-kill hit assigns it instead of adding to it.
	 */
	int finalLoseHp; // 最终失去的Hp
	Particle dropPars;
	boolean dropSign;
	boolean bOptfor;
	/**
	 * Shared action sets that setDeBuff picks from when a deformation lands. draw uses them
	 * through demActionSet.
	 */
	public static ActionSet pigAs;
	public static ActionSet sheepAs;
	public static ActionSet tortoiseAs;
	int sp;
	byte order;
	public byte faceDir;
	public boolean bMirror;

	// 状态效果
	int ratio; // 伤害倍率
	int poison; // 毒
	/**
	 * Damage range for poisonCycle. upDataTargetBuff copies it from the poisoned target's own
	 * attack and attackMax.
	 */
	public int poison_min, poison_max;
	int swim; // 晕眩
	int upAtt; // 提升攻击值
	int upDef;
	int upCrit;
	int upAgile;
	int crit; // 暴击率
	int miss; // 没中概率
	/**
	 * Each timed effect uses a time/total pair: setDeBuff sets time to 0 and total to the light's
	 * frame count, cycleBuff counts time up to total, and drawBuff shows the light while time <
	 * total.
	 */
	int bloodTime; // 受击血效动画时间
	int bloodTotalTime;
	int poisonRound; // 毒回合
	int attRound; // 攻击回合
	int defRound; // 防御回合
	int speedRound; // 回合数
	int critRound; // 暴击回合
	int swimRound; // 眩晕回合
	int sleepRound; // 睡眠回合
	int disorderRound; // 混乱回合
	int onceKill; // 一击杀死
	boolean bShow; // 是否显示
	boolean bDie; // 死亡
	boolean bDeformation; // 是否变身
	boolean bHurtOver; // 被打是否结束
	boolean bAttackOver; // 攻击是否结束
	int curAttackTime; // 当前攻击时间
	int headPosX; // 头像坐标
	int attack; // 普通攻击
	int attackMax;
	public int mapX;
	public int mapY;
	public int setHurt; // 身上是否中招
	int immuneTime; // 免疫动画时间
	int immuneTotalTime;
	int oneKillTime;
	int oneKillTotalTime;
	int missTime;
	int missTotalTime;
	int critTime;
	int critTotalTime;
	int regainTime;
	int regainTotalTime;
	public Role player;
	public RoleData roleData; // 人物数据
	RareEquip rEquip;
	public RareEquipData rEquipData; // 观赏系装备数据
	public PetData petData; // 宠物数据
	public EnemyData enemyData; // 敌人数据
	public byte[] orderList;
	byte demActID;
	int deformation; // 变身
	int deformationRound; // 变身回合
	int level;
	int hp;
	int hpMax;
	int mp;
	int mpMax;
	int agile; // 敏捷
	String name; // 名字
	public Enemy enemy;
	/**
	 * Static, so the value is shared by every sprite. setFightBuff fills it from the pet, and the
	 * status odds checks compare against it.
	 */
	public static int fightLimitResist; // 抗性
	public static int fightLimitSkillDam; // 魔攻增幅
	public static int fightLimitSpeed; // 速度
	public int demActionID;
	boolean bBoss;
	public static ActionSet fightLightAs; // 灯效
	public static ActionSet fightBuffAs; // 灯效
	int headID; // 头像id
	public boolean bShowRole; // 主角是否显示
	boolean bOneKill;
	boolean bCrit;
	boolean bUpDataPoison;
	public byte kind;

	/**
	 * Order matters here: loadRes sets footWidth, footHeight and curAction first; initEnemyData
	 * sets the base stats; setEnemyLevel then adds per-level growth on top of those base stats.
	 */
	public FightSprite2(Enemy enemy, int x, int y, int level) {
		this.enemy = enemy;
		enemyData = enemy.enemyData;
		loadRes(enemyData.actionFile, enemyData.imageFiles);
		mapX = x;
		finalPosX = x;
		mapY = y;
		finalPosY = y;
		type = TYPE_ENEMY;
		initActProperty(); // 初始化动作属性
		initbHurtOver();
		initEnemyData(level);
		setEnemyLevel(level);
		faceDir = DIR_RIGHT;
		curDir = DIR_RIGHT;
		act(ACT_STAND); // 站立
	}

	/**
	 * Vertical offsets added to finalPosY while a pet stands. The eight entries sum to zero, and
	 * each one is used for five ticks, so over a full cycle the pet bobs without drifting.
	 */
	public byte[] petMoveY = new byte[] { 0, 1, 2, 1, 0, -1, -2, -1 };
	byte petYDir;

	byte petXDir;

	/**
	 * initPetData builds petColRect from finalPosX, finalPosY and the foot size, so loadRes and
	 * the position assignments must run before it.
	 */
	public FightSprite2(Pet pet, int x, int y) {
		System.out.println(pet.data.name);
		petData = pet.data;
		loadRes(petData.fightActionFile, petData.fightImageFiles);
		mapX = x;
		finalPosX = x;
		mapY = y;
		finalPosY = y;
		type = TYPE_RAEQUIP_PET;
		initPetData(pet);
		initActProperty(); // 初始化动作属性
		faceDir = DIR_LEFT;
		curDir = DIR_LEFT;
		act(ACT_STAND); // 站立
	}

	/**
	 * Stats come from the RareEquip instance, while the name, head and rate come from its data.
	 */
	public FightSprite2(RareEquip rareEquip, int x, int y) {
		rEquip = rareEquip;
		rEquipData = rareEquip.data;
		loadRes(rEquipData.fightActionFile, rEquipData.fightImageFiles);
		mapX = x;
		finalPosX = x;
		mapY = y;
		finalPosY = y;
		type = TYPE_RAEQUIP;
		initOrder();
		initRareEquipData(rareEquip.level);
		initActProperty(); // 初始化动作属性
		initbHurtOver();
		orderList = new byte[] { 0, 1, 2, 3, 4, 5 };
		faceDir = DIR_LEFT;
		curDir = DIR_LEFT;
		act(ACT_STAND); // 站立
	}

	/**
	 * A role whose data sortID is 2 gets kind 1. That switches spriteAttMove to a slower vertical
	 * speed and makes draw add an extra overlay during FLY and ATTACK. A role that enters with hp
	 * at or below 0 starts in ACT_DIE.
	 */
	public FightSprite2(Role role, int x, int y) {
		roleData = role.data;
		player = role;
		loadRes(roleData.fightActionFile, roleData.fightImageFiles);
		mapX = x;
		finalPosX = x;
		mapY = y;
		finalPosY = y;
		type = TYPE_ROLE;
		if ((role.data.sortID == 2))
			kind = 1;	
		initOrder();
		initRoleData();
		initActProperty(); // 初始化动作属性
		initbHurtOver();
		bDie = false;
		orderList = new byte[] { 0, 1, 2, 3, 4, 5 };
		faceDir = DIR_LEFT;
		curDir = DIR_LEFT;
		if (hp <= 0) {
			bDie = true;
			act(ACT_DIE); // 死亡
		} else
			act(ACT_STAND); // 站立
	}

	// 初始化主角数据
	public void initRoleData() {
		name = roleData.name;
		immuneType = player.immuneType;
		bDeformation = false;
		bBoss = false;
		bShow = true;
		bDie = false;
		setHurt = 0;
		bShowRole = true;
		headID = roleData.fightHeadID;
		level = player.level;
		hp = player.hp;
		hpMax = player.hpMaxFinal;
		mp = player.mp;
		mpMax = player.mpMaxFinal;
		attack = player.attackFinal;
		attackMax = player.attackMaxFinal;
		def = player.defFinal;
		crit = player.critFinal;
		miss = player.missFinal;
		swim = player.swimFinal;
		poison = player.poisonFinal;
		onceKill = player.onceKillFinal;
		ratio = roleData.fightRate;
		targetNum = 1;
		// Agility includes the static fightLimitSpeed, so the pet speed bonus counts only if
		// setFightBuff ran before this sprite was constructed.
		agile = player.agileFinal + fightLimitSpeed+Game.DQLTagile; // 敏捷
	}

	/**
	 * Sets the enemy's base stats before setEnemyLevel adds growth. It also rolls which drop items
	 * this enemy carries.
	 */
	public void initEnemyData(int enemyLevel) {
		bDie = false;
		bOptfor = false;
		bDeformation = false;
		bShow = true;
		headID = 3;
		targetNum = 1;
		setHurt = 0;
		bBoss = enemyData.bBoss;
		name = enemyData.name;
		immuneType = enemyData.immuneType;
		agile = enemyData.agile; // 敏捷
		level = enemyLevel;
		hp = enemyData.hp;
		hpMax = enemyData.hp;
		attack = enemyData.attack;
		attackMax = enemyData.attackMax;
		def = enemyData.defend;
		crit = enemyData.doubleHurt;
		miss = enemyData.miss;
		onceKill = enemyData.onceKill;
		swim = enemyData.dizzy;
		poison = enemyData.poison;
		sleep = enemyData.sleep;
		disorder = enemyData.disorder;
		ratio = enemyData.ratio;
		// stealItem is always created, so it stays an empty Vector when the drop data has no item
		// ids.
		stealItem = new Vector();
		short[] itemIDs = enemy.dropData.itemIDs;
		if (itemIDs==null)
			return;
		for (int i = 0; i < itemIDs.length; i++) {
			// Each drop entry is rolled independently and kept when the roll from
			// Tool.getNextRnd(0, 100) is at most itemOdds[i].
			int odds = Tool.getNextRnd(0, 100);
			if (odds <= this.enemy.dropData.itemOdds[i])
				stealItem.addElement(Game.getItemData(itemIDs[i]));
		}
	}

	// 设置怪物等级
	public void setEnemyLevel(int lvl) {
		// A non-boss level is drawn by Tool.getNextRnd(lvl - 1, lvl + 1) and floored at 1. Growth
		// is then applied once per level: with base hp 100, hpGrowUp 10 and a rolled level of 3,
		// hp and hpMax both end at 130.
		if (!bBoss) {
			int minLv = lvl - 1;
			int maxLv = lvl + 1;
			this.level = Tool.getNextRnd(minLv, maxLv);
			level = level > 1 ? level : 1;
			for (int i = 0; i < level; i++) {
				// The chained assignment keeps hpMax equal to hp after each growth step.
				this.hpMax = this.hp += this.enemyData.hpGrowUp;
				this.attack += this.enemyData.attackGrowUp;
				this.attackMax += this.enemyData.attackGrowUp;
				this.def += this.enemyData.defendGrowUp;
			}
		} else {
			// Bosses keep the given level and their data stats unchanged, with no growth applied.
			level = lvl;
			this.hpMax = this.hp;
		}
	}

	public void initRareEquipData(int level) {
		this.level = level;
		bDeformation = false;
		bDie = false;
		bShow = true;
		bShowRole = true;
		setHurt = 0;
		hp = rEquip.hp;
		hpMax = rEquip.hpMax;
		attack = rEquip.attack;
		attackMax = rEquip.attackMax;
		def = rEquip.def;
		crit = rEquip.crit;
		miss = rEquip.miss;
		targetNum = rEquip.targetNum;
		agile = rEquip.agile; // 敏捷
		ratio = rEquipData.fightRate;
		name = rEquipData.name;
		headID = rEquipData.fightHeadID;
		immuneType = 0;
	}

	/**
	 * Pets set no hp or def here; only identity, attack, agility and the roaming area are
	 * prepared.
	 */
	public void initPetData(Pet pet) {
		bShow = true;
		bShowRole = true;
		bDie = false;
		name = petData.name;
		headID = petData.fightHeadID;
		immuneType = 0;
		agile = pet.data.agile;
		targetNum = 1;
		level = pet.data.level+1;
		attackMax = petData.attackMax;
		// attack is attackMax shifted by a random offset from Tool.getNextRnd(-20, 20), so it is
		// not bounded by attackMax.
		attack = attackMax + Tool.getNextRnd(-20, 20);
		ratio = 1;
		// The roaming box is the foot box grown by 10 px on every side. With finalPosX 100 and
		// footWidth 40, x = 100 - 20 - 10 = 70 and the width is 60.
		int bigReX = finalPosX - footWidth / 2 - 10;
		int bigReY = finalPosY - footHeight / 2 - 10;
		int bigReW = footWidth + 20;
		int bigReH = footHeight + 20;
		petColRect = new Rectangle(bigReX, bigReY, bigReW, bigReH);
		if (Tool.getNextRnd(0, 2) == 0)
		{
			this.petXDir = 1;
		}
		else
		{
			this.petXDir = -1;
		}
	}
	/**
	 * Static: every pet sprite reads the same rectangle, and each pet constructor replaces it.
	 */
	public static Rectangle petColRect;
	// 加载主角技能
	public void loadRoleSkill() {
		// Hands each of the player's SkillData entries to Fight2.skill.loadRes so their resources
		// are ready before use.
		if (!player.skills.isEmpty()) {
			for (int i = 0; i < player.skills.size(); i++) {
				SkillData data = (SkillData) player.skills.elementAt(i);
				Fight2.skill.loadRes(data);
			}
		}
	}

	// 加载敌人技能
	public void loadEnemySkill() {
		// skillIDs is two-dimensional; every id in every row is looked up in Game.skillDatas and
		// loaded.
		for (int i = 0; i < enemyData.skillIDs.length; i++)
			for (int j = 0; j < enemyData.skillIDs[i].length; j++) {
				int id = enemyData.skillIDs[i][j];
				Fight2.skill.loadRes(Game.skillDatas[id]);
			}
	}

	// 加载宠物技能
	public void loadPetSkill() {
		SkillData data = Game.skillDatas[petData.attackID];
		Fight2.skill.loadRes(data);
	}

	// 设置动作属性
	public void initActProperty() {
		curAttackTime = 0;
		headPosX = 0;
		bAttackOver = false;
	}

	public void initOrder() {
		order = 1;
	}

	/**
	 * Returns the drawn position to the home slot (mapX, mapY) after an attack finishes.
	 */
	public void initPos() {
		finalPosX = mapX;
		finalPosY = mapY;
	}

	public void initOptfor() {
		bOptfor = false;
	}

	public void setOptfor() {
		bOptfor = true;
	}

	public void initbHurtOver() {
		bHurtOver = false;
	}

	/**
	 * Writes the fight's hp and mp back to the Role. This only works for role sprites, because
	 * player is only assigned in the Role constructor.
	 */
	public void setNature() {
		player.hp = hp;
		player.mp = mp;
	}

	public void setRareEquipNature() {

	}

	/**
	 * Runs every frame of ACT_ATTACK and places the attacker beside its target. While disordered,
	 * bMirror is set and the horizontal offset is reversed. Against several targets it uses
	 * targetX and targetY from spriteAttMove; against one target it uses target[0]'s home
	 * position. target must be set.
	 */
	public void setPos() {
		if (disorderRound > 0) {
			bMirror = true;
			if (target.length > 1) {
				if (faceDir == DIR_RIGHT) {
					finalPosX = targetX + (target[0].footWidth >> 1);
					finalPosY = targetY;
				} else {
					finalPosX = targetX - (target[0].footWidth >> 1);
					finalPosY = targetY;
				}
			} else {
				if (faceDir == DIR_RIGHT) {
					finalPosX = target[0].mapX + (target[0].footWidth >> 1);
					finalPosY = target[0].mapY + 1;
				} else {
					finalPosX = target[0].mapX - (target[0].footWidth >> 1);
					finalPosY = target[0].mapY + 1;
				}
			}
		} else {
			bMirror = false;
			if (target.length > 1) {
				if (faceDir == DIR_RIGHT) {
					finalPosX = targetX;
					finalPosY = targetY;
				} else {
					finalPosX = targetX;
					finalPosY = targetY;
				}
			} else {
				// Single target, not disordered: facing right stands half a foot width to the
				// target's left. Facing left stands to its right with an extra 20 px; for mapX 200
				// and footWidth 40 that gives x = 240 and y = mapY + 1.
				if (faceDir == DIR_RIGHT) {
					finalPosX = target[0].mapX - (target[0].footWidth >> 1);
					finalPosY = target[0].mapY + 1;
				} else {
					finalPosX = target[0].mapX + (target[0].footWidth >> 1) + 20;
					finalPosY = target[0].mapY + 1;
				}
			}
		}
	}

	public void setPetPos(int tx, int ty) {
		finalPosX = tx;
		finalPosY = ty;
	}

	/**
	 * spriteAttMove computes velocity from the target toward this sprite, so subtracting it moves
	 * the sprite toward the target.
	 */
	public void move() {
		finalPosX -= curVx;
		finalPosY -= curVy;
	}

	/**
	 * cycleAction increments the index after loading a frame, so this becomes true on the tick
	 * after the last frame has been shown.
	 */
	public boolean actOver() {
		return curFrameIndex >= curAction.frameNum;
	}

	FightSprite2[] target;
	int targetNum; // 攻击人数

	public void setTarget(FightSprite2[] tarSprite) {
		target = tarSprite;
	}

	/**
	 * Clears the previous attack's target and the one-kill and crit flags, so the sticky results
	 * of isOneKill and isCrit start fresh. It also resets the screen effect.
	 */
	public void initActivate() {
		targetX = 0;
		targetY = 0;
		target = null;
		bCrit = false;
		bOneKill = false;
		Fight2.setFillScreen(Fight2.SCREEN_NONE, -1);
		initActProperty();
	}

	/**
	 * Advances the current action per sprite type. Roles and rare equipment play CRIT/ONE_KILL,
	 * then FLY, then ATTACK, then stand or ashenia; ATTACK2 moves back by (27, 15) and then flies.
	 * Enemies only leave ATTACK and HURTED on their own. Pets bob while standing, and fly, cast a
	 * skill and return.
	 */
	public void upData() {
		if (type == TYPE_ROLE || type == TYPE_RAEQUIP) {
			// Death waits for the current action to end so the hurt animation finishes. The early
			// return skips cycleAction for that tick, because act has already loaded the first
			// frame.
			if (hp <= 0) {
				if (actID != ACT_DIE) {
					if (actOver()) {
						hp = 0;
						act(ACT_DIE);
						return;
					}
				}
			}
			switch (actID) {
			case ACT_STAND:
				curVy = 0;
				curVx = 0;
				break;
			case ACT_FLY:
				move();
				if (actOver()) {
					act(ACT_ATTACK);
				}
				break;
			case ACT_ATTACK:
				setPos();
				if (actOver()) {
					// Ending an attack uses up one disorder round and clears the mirror flag
					// before the sprite returns home.
					disorderCycle();
					bAttackOver = true;
					initPos();
					if (isAshenia()) {
						act(ACT_ASHENIA);
					} else {
						act(ACT_STAND);
					}
				}
				break;
			case ACT_HURTED:
				if (actOver()) {
					bHurtOver = true;
					if (isAshenia()) {
						act(ACT_ASHENIA);
					} else {
						act(ACT_STAND);
					}
				}
				break;
			case ACT_SKILL:
				if (actOver()) {
					if (isAshenia()) {
						act(ACT_ASHENIA);
					} else {
						act(ACT_STAND);
					}
				}
				break;
			case ACT_CRIT:
			case ACT_ONE_KILL:
				if (actOver()) {
					act(ACT_FLY);
				}
				break;
			case ACT_DIE:
				if (actOver()) {
					// Marking the dead sprite as done lets an attacker's bAttackOver check count
					// it.
					bHurtOver = true;
				}
				break;
			case ACT_ATTACK2:
				if (actOver()) {
					// Shifts the position before FLY so the flight starts from the offset point.
					finalPosX -= 27;
					finalPosY -= 15;
					act(ACT_FLY);
				}
				break;
			default:
				break;
			}
		} else if (type == TYPE_ENEMY) {
			// For enemies, other actions such as ACT_DIE keep looping through cycleAction and
			// initAct.
			switch (actID) {
			case ACT_ATTACK:
				setPos();
				if (actOver()) {
					disorderCycle();
					bAttackOver = true;
					initPos();
					act(ACT_STAND);
				}
				break;
			case ACT_HURTED:
				if (actOver()) {
					bHurtOver = true;
					act(ACT_STAND);
				}
				break;
			default:
				break;
			}
		} else if (type == TYPE_RAEQUIP_PET) {
			switch (actID) {
			case ACT_STAND:
				// 宠物在活动范围内上下浮动、左右游走
				{
					// The box is taken before this tick's vertical offset is applied. When it
					// leaves petColRect on either side, the horizontal direction reverses.
					Rectangle smRect = new Rectangle(finalPosX - this.footWidth / 2, finalPosY - this.footHeight / 2,  this.footWidth,  this.footHeight);
					finalPosY += this.petMoveY[(Tool.countTimes / 5) % this.petMoveY.length];
					if (smRect.x < FightSprite2.petColRect.x)
					{
						this.petXDir = 1; 
					}
					else if (smRect.x + smRect.width > FightSprite2.petColRect.x + FightSprite2.petColRect.width)
					{
						this.petXDir = -1; 
					}
					// Horizontal roaming advances 1 px every third tick, which is slower than the
					// bobbing.
					if (Tool.countTimes % 3 == 0)
					{
						finalPosX += this.petXDir; 
					}
					break;
				}
			case ACT_FLY:
				move();
				if (actOver()) {
					act(ACT_SKILL);
				}
				break;
			case ACT_SKILL:
				// The pet stays pinned at the point given to spriteAttMove while the skill action
				// plays.
				setPetPos(targetX, targetY);
				if (actOver()) {
					bAttackOver = true;
					initPos();
					act(ACT_STAND);
				}
				break;
			default:
				break;
			}
		}
		// The frame advances after the transition logic for every type, then any drop particle
		// effect is updated.
		cycleAction();
		if (dropPars != null)
			dropPars.cycle();
	}

	/**
	 * One-kill takes precedence over crit. During the charge action the screen fills with 0; on
	 * hit frames of the attack it shakes and fills with 0xff0000 for one-kill or 0xffffff for
	 * crit, and a miss frame fills with 0.
	 */
	public void upDataScreen() {
		if (bOneKill) {
			if (actID == ACT_ONE_KILL) {
				Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0);
			} else if (actID == ACT_ATTACK) {
				if (isHit()) {
					Fight2.setFillScreen(Fight2.SCREEN_SHAKE, -1);
					Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN,
							0xff0000);
				} else {
					Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0);
				}
			}
		} else if (bCrit) {
			if (actID == ACT_CRIT) {
				Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0);
			} else if (actID == ACT_ATTACK) {
				if (isHit()) {
					Fight2.setFillScreen(Fight2.SCREEN_SHAKE, -1);
					Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0xffffff);
				} else {
					Fight2.setFillScreen(Fight2.SCREEN_FILL_DOWN, 0);
				}
			}
		}
	}

	public void upDataDeformation() {
		if (demActionSet != null) {
			switch (demActID) {
			case DEFORMATION_CHANGE:
				if (demFrameIndex >= demCurAction.frameNum) {
					// A finished change animation with no rounds left is the change back, so the
					// sprite stops drawing its deformed form.
					if (deformationRound == 0)
						bDeformation = false;
					actDeformation(DEFORMATION_STAND);
				}
				break;
			case DEFORMATION_HURT:
				if (demFrameIndex >= demCurAction.frameNum) {
					actDeformation(DEFORMATION_STAND);
				}
				break;
			default:
				break;
			}
		}
	}

	// 是否濒临死亡(生命值小于20%)
	public boolean isAshenia() {
		// Integer threshold of 20% of hpMax. hpMax 250 gives 50, so hp 50 counts; hpMax 4 gives 0,
		// so only hp 0 or less counts.
		return hp <= ((hpMax * 20) / 100);
	}

	// 技能：是否一击必杀
	public boolean isOneKill(FightSprite2 tgSprite) {
		if (onceKill == 0)
			return false;
		// Two rolls are needed. The first must fall below onceKill, and bosses are never affected.
		boolean odds = Tool.getNextRnd(0, 99) < onceKill;
		if (odds) {
			if (!tgSprite.bBoss) {
				int oneKillOdd = Tool.getNextRnd(0, 100);
				// The second chance grows with the attacker's own missing hp. With hpMax 1000, hp
				// 400, level 2 and onceKill 10: 600 / 198 = 3, so the odds are 13.
				int onceKillOdds = (hpMax - hp) / (level * 99) + onceKill;
				if (oneKillOdd < onceKillOdds)
					bOneKill = true;
			}
		}
		// The result returns bOneKill, which stays true from an earlier success until initActivate
		// clears it.
		return bOneKill;
	}

	// 技能：是否暴击
	public boolean isCrit() {
		// The roll still happens when crit is 0. A true result persists until initActivate or a
		// later call made with crit at 0.
		if (crit == 0)
			bCrit = false;
		int critOdds = Tool.getNextRnd(0, 100);
		if (critOdds < crit)
			bCrit = true;
		return bCrit;
	}

	// 技能：是否没中
	public boolean isMiss() {
		if (miss == 0)
			return false;
		int missOdds = Tool.getNextRnd(0, 100);
		return (missOdds < miss);
	}

	// 技能：是否眩晕（抗性小于抗性才能使目标身上产生负面效果，否则无效）
	public boolean isSwim() {
		if (swim == 0)
			return false;
		System.out.println("眩晕" + swim);
		// Two-stage check: first a roll below swim, then the static fightLimitResist must be below
		// swim plus a roll from Tool.getNextRnd(0, 100 - swim). With swim 30 and resistance 50,
		// the second roll must exceed 20.
		boolean odds = Tool.getNextRnd(0, 99) < swim;
		if (odds) {
			int swimOdd = Tool.getNextRnd(0, 100 - swim);
			if (fightLimitResist < swim + swimOdd)
				return true;
		}
		return false;
	}

	// 技能：是否睡眠（抗性小于抗性才能使目标身上产生负面效果，否则无效）
	public boolean isSleep() {
		// Same two-stage odds and resistance check as isSwim, using the sleep chance.
		if (sleep == 0)
			return false;
		boolean odds = Tool.getNextRnd(0, 99) < sleep;
		if (odds) {
			int sleepOdd = Tool.getNextRnd(0, 100 - sleep);
			if (fightLimitResist < sleep + sleepOdd)
				return true;
		}
		return false;
	}

	// 技能：是否变身（抗性小于抗性才能使目标身上产生负面效果，否则无效）
	public boolean isDeformation() {
		// Same two-stage check as isSwim, using the deformation chance.
		if (deformation == 0)
			return false;
		boolean odds = Tool.getNextRnd(0, 99) < deformation;
		if (odds) {
			int deformationOdd = Tool.getNextRnd(0, 100 - deformation);
			if (fightLimitResist < deformation + deformationOdd)
				return true;
		}
		return false;
	}

	// 技能：是否混乱（抗性小于抗性才能使目标身上产生负面效果，否则无效）
	public boolean isDisorder() {
		// Same two-stage check as isSwim, using the disorder chance.
		if (disorder == 0)
			return false;
		boolean odds = Tool.getNextRnd(0, 99) < disorder;
		if (odds) {
			int disorderOdd = Tool.getNextRnd(0, 100 - disorder);
			if (fightLimitResist < disorder + disorderOdd)
				return true;
		}
		return false;
	}

	// 是否能行动
	public boolean isActivity() {
		// Any remaining swim, sleep, deformation or disorder round, or death, stops the sprite
		// from acting.
		return swimRound <= 0 && sleepRound <= 0 && deformationRound <= 0
				&& disorderRound <= 0 && !bDie;
	}

	// 是否中毒
	public boolean isPoison() {
		// Same two-stage check as isSwim, using the poison chance.
		if (poison == 0)
			return false;
		boolean odds = Tool.getNextRnd(0, 99) < poison;
		if (odds) {
			int poisonOdd = Tool.getNextRnd(0, 100 - poison);
			if (fightLimitResist < poison + poisonOdd)
				return true;
		}
		return false;
	}

	// 释放一帧内总攻击
	public void cycleForceAttack() {
		// Runs every tick. isHit does not depend on the target, so on a hit frame every target is
		// struck and on any other frame none is.
		if (target == null)
			return;
		for (int i = 0; i < target.length; i++) {
			if (isHit()) {
				forceAttack(target[i]);
			}
		}
	}

	public boolean isHit() {
		// This must use saveFrameIndex because upData's cycleAction has already moved
		// curFrameIndex ahead before cycleForceAttack runs.
		return curAction != null && actID == ACT_ATTACK
				&& curAction.bAttackFrame[saveFrameIndex];
	}

	// 攻击目标,计算伤害是否暴击，目标播放受伤动作
	public void forceAttack(final FightSprite2 tgSprite) {
		// Clearing bHurtOver makes bAttackOver wait for this target. A miss sets it back
		// immediately and shows only the miss light.
		tgSprite.bHurtOver = false;
		if (isMiss()) {
			tgSprite.bHurtOver = true;
			tgSprite.setDeBuff(LIGHT_MISS, (byte) 0);
		} else {
			// A one-kill sets the loss to the full hpMax of a non-boss, or normal damage for a
			// boss, replacing any amount already accumulated.
			if (bOneKill) {
				int oneKillDam;
				if (tgSprite.bBoss)
					oneKillDam = getAttackDam(tgSprite);
				else
					oneKillDam = tgSprite.hpMax;
				Fight2.setShowNum(Fight2.NUM_HURT, oneKillDam,
						tgSprite);
				tgSprite.finalLoseHp = oneKillDam;
			} else if (bCrit) {
				// Crit doubles one rolled normal damage value.
				int critDam = getAttackDam(tgSprite) * 2;
				Fight2.setShowNum(Fight2.NUM_CRIT, critDam, tgSprite);
				tgSprite.finalLoseHp += critDam;
			} else {
				int attackDam = getAttackDam(tgSprite);
				Fight2.setShowNum(Fight2.NUM_HURT, attackDam, tgSprite);
				tgSprite.finalLoseHp += attackDam;
			}
			// Any hit wakes a sleeping target, and a deformed target plays its hurt form.
			if (tgSprite.sleepRound > 0)
				tgSprite.sleepRound = 0;
			if (tgSprite.deformationRound > 0)
				tgSprite.actDeformation(DEFORMATION_HURT);
			// 自身加sp
			addSp(1);
			tgSprite.setDeBuff(LIGHT_BLOOD, (byte) 0);
			tgSprite.loseHp();
			tgSprite.act(ACT_HURTED);
		}
	}

	// 失去血量
	public void loseHp() {
		// 失去hp
		hp -= finalLoseHp;
		// 获得sp
		int sp = 0;
		if (finalLoseHp >= 100)
			sp = finalLoseHp / 100;
		addSp(sp);
		// Resetting the accumulated loss lets the next hit count from zero. hp is then clamped at
		// 0.
		finalLoseHp = 0;
		setHurt = 0;
		if (hp < 0)
			hp = 0;
	}

	/**
	 * Healing is capped at hpMax.
	 */
	public void addHp(int hpValue) {
		hp += hpValue;
		if (hp > hpMax)
			hp = hpMax;
	}

	public void addMp(int mpValue) {
		mp += mpValue;
		if (mp > mpMax)
			mp = mpMax;
	}

	// 增加sp
	public void addSp(int spValue) {
	}

	/**
	 * mp is clamped at 0.
	 */
	public void loseMp(int mpValue) {
		mp -= mpValue;
		if (mp <= 0)
			mp = 0;
	}

	public void loseSp(int spValue) {
		// Spends from the shared Game.bag.yuanShen pool rather than a per-sprite value, and clamps
		// it at 0.
		Game.bag.yuanShen -= spValue;
		if (Game.bag.yuanShen <= 0)
			Game.bag.yuanShen = 0;
	}

	// 复活
	public void revive() {
		// Restores full hp and mp and shows the sprite standing again.
		hp = hpMax;
		mp = mpMax;
		bDie = false;
		bShow = true;
		act(ACT_STAND);
	}

	// 是否释放法术(技能)
	public boolean isReleaseSkill() {
		// The skill counterpart of isHit: true on the flagged frames of ACT_SKILL. curAction must
		// be set.
		return actID == ACT_SKILL && curAction.bAttackFrame[saveFrameIndex];
	}

	/*
	 * 攻击是否结束：攻击者攻击结束且目标全部被打结束或死亡时，目标被打状态归0
	 */
	public boolean bAttackOver() {
		// Counts targets that are done being hit or are dead. target must be non-null.
		int num = 0;
		for (int i = 0; i < target.length; i++) {
			if (target[i].bHurtOver || target[i].bDie)
				num++;
		}
		// Once the attacker has finished and every target is counted, their bHurtOver flags are
		// reset so the next attack starts from a clean state.
		if (bAttackOver && num >= target.length) {
			for (int i = 0; i < target.length; i++)
				target[i].initbHurtOver();
			return true;
		}
		return false;
	}

	public void cycle() {
		// The order matters: upData advances the frame first, so cycleForceAttack and the buff
		// updates see the frame just loaded.
		upData();
		cycleForceAttack();
		cycleBuff();
		upDataDeformation();
		upDataScreen();
	}

	public void draw(Graphics g) {
		// Converts the foot-centered position into the draw anchor and adds the shared screen
		// shake.
		int drawX = -(footWidth >> 1) + finalPosX + Fight2.shakeX;
		int drawY = +(footHeight >> 1) + finalPosY + Fight2.shakeY;
		if (bShow) {
			if (type == TYPE_ENEMY) {
				if (bDeformation) {
					demActionSet.drawFrame(g, demCurFrame, drawX, drawY, false);
				} else {
					actionSet.drawFrame(g, curFrame, drawX, drawY, bMirror);
				}
			} else {
				if (bShowRole) {
					if (bDeformation) {
						
						// A deformed role or rare equipment is always drawn mirrored, while a
						// deformed enemy is drawn unmirrored.
						boolean mirror = (type == TYPE_ROLE || type == TYPE_RAEQUIP) ? true
								: false;
						demActionSet.drawFrame(g, demCurFrame, drawX, drawY, mirror);
					} else {
						actionSet.drawFrame(g, curFrame, drawX, drawY, bMirror);
						// kind 1 sprites also draw the looping first action of their set at the
						// home position during FLY and ATTACK.
						if (kind == 1 && (this.actID == ACT_FLY || this.actID == ACT_ATTACK))
						{							
							actionSet.drawFrameCycle(g, 0, Tool.countTimes, mapX, mapY, false);
						}
					}
				}
			}
			if (type == TYPE_ENEMY) {
				Common.setUIClip(g);
				// The 50 px bar is centered over the foot width and placed one body-rect height
				// above the draw anchor.
				drawEnemyHp(g, drawX - (footWidth - ENEMY_HP_WIDTH) / 2, drawY
						- getBodyRect().height);
			}
		} else {
			// A hidden enemy draws its drop particles, so dropPars must be set whenever an enemy's
			// bShow is false.
			if (type == TYPE_ENEMY)
				dropPars.draw(g);
		}
	}

	public void drawBuff(Graphics g) {
		int drawX = -(footWidth >> 1) + finalPosX + Fight2.shakeX;
		int drawY = +(footHeight >> 1) + finalPosY + Fight2.shakeY;
		// Timed lights use their own counter as the frame, so they play once. Round-based states
		// use Tool.countTimes and loop while their rounds last.
		if (bloodTime < bloodTotalTime)
			fightLightAs.drawFrameCycle(g, LIGHT_BLOOD, bloodTime, drawX, drawY
					- 25, false);
		if (poisonRound > 0)
			fightLightAs.drawFrameCycle(g, LIGHT_POISON, Tool.countTimes,
					drawX, drawY, false);
		if (swimRound > 0)
			fightLightAs.drawFrameCycle(g, LIGHT_SWIM, Tool.countTimes, drawX,
					drawY - getBodyRect().height, false);
		if (sleepRound > 0)
			fightLightAs.drawFrameCycle(g, LIGHT_SLEEP, Tool.countTimes, drawX,
					drawY - getBodyRect().height + 10, false);
		if (disorderRound > 0)
			fightLightAs.drawFrameCycle(g, LIGHT_DISORDER, Tool.countTimes,
					drawX + 20, drawY - 20, false);
		if (oneKillTime < oneKillTotalTime)
			fightLightAs.drawFrameCycle(g, LIGHT_ONEKILL, oneKillTime, drawX,
					drawY, false);
		if (critTime < critTotalTime)
			fightLightAs.drawFrameCycle(g, LIGHT_CRIT, critTime, drawX, drawY,
					false);
		if (missTime < missTotalTime)
			fightLightAs.drawFrameCycle(g, LIGHT_MISS, missTime, drawX, drawY,
					false);
		if (regainTime < regainTotalTime)
			fightLightAs.drawFrameCycle(g, LIGHT_REGAIN, regainTime, drawX,
					drawY, false);
		if (immuneTime < immuneTotalTime)
			fightLightAs.drawFrameCycle(g, LIGHT_IMMUNE, immuneTime, drawX,
					drawY, false);
	}

	public void drawHpRect(Graphics g, int hpX, int hpY, int dw) {
		// Draws three 1 px rows in different shades to form the bar fill.
		g.setColor(0xf5234c);
		g.fillRect(hpX, hpY, dw, 1);
		g.setColor(0x930325);
		g.fillRect(hpX, hpY + 1, dw, 1);
		g.setColor(0x621918);
		g.fillRect(hpX, hpY + 2, dw, 1);
	}

	public void drawEnemyHp(Graphics g, int hpX, int hpY) {
		int hpH = 5;
		g.setColor(0x6131f);
		g.fillRect(hpX, hpY, ENEMY_HP_WIDTH, hpH);
		// The fill spans at most 48 px inside a 1 px border. For hp 30 and hpMax 100, that is 14
		// px.
		int dw = (48 * hp) / hpMax;
		// A living enemy always shows at least 1 px of fill.
		if (dw == 0 && hp > 0)
			dw = 1;
		drawHpRect(g, hpX + 1, hpY + 1, dw);
	}

	public void cycleBuff() {
		// Each timed effect counter stops at its total, which hides its light in drawBuff.
		if (bloodTime < bloodTotalTime)
			bloodTime++;
		if (missTime < missTotalTime)
			missTime++;
		if (regainTime < regainTotalTime)
			regainTime++;
		if (oneKillTime < oneKillTotalTime)
			oneKillTime++;
		if (critTime < critTotalTime)
			critTime++;
		if (immuneTime < immuneTotalTime)
			immuneTime++;
		cycleDeformationAction();
	}

	/**
	 * Clears the control and poison rounds and critRound. It leaves attRound, defRound and
	 * speedRound untouched.
	 */
	public void clearDeBuff() {
		poisonRound = 0;
		swimRound = 0;
		sleepRound = 0;
		disorderRound = 0;
		deformationRound = 0;
		critRound = 0;
		bDeformation = false;
	}

	public void cycleAction() {
		// At the end of an action initAct loops or holds it; otherwise the current frame is
		// loaded. The index then advances.
		if (curFrameIndex >= curAction.frameNum) {
			initAct();
		} else {
			getCurData();
		}
		this.curFrameIndex++;
	}

	public void initAct() {
		// Normal end: restart the index and fall back to ashenia or stand for roles and rare
		// equipment, or stand for others. Dying sprites keep replaying ACT_DIE.
		if (!bKeepAction) {
			curFrameIndex = 0;
			if (type == TYPE_ROLE || type == TYPE_RAEQUIP) {
				if (isAshenia()) {
					if (actID != ACT_DIE)
						act(ACT_ASHENIA);
				} else {
					if (actID != ACT_DIE)
						act(ACT_STAND);
				}
			} else {
				if (actID != ACT_DIE)
					act(ACT_STAND);
			}
			getCurData();
		} else {
			// Holding at frameNum - 1 means the next increment reaches the end again, so the last
			// frame is re-shown every tick.
			curFrameIndex = curAction.frameNum - 1;
		}
	}

	public void act(int act) {
		curFrameIndex = 0;
		actID = act;
		getCurData();
	}

	public void getCurData() {
		// Both the action and its frame are looked up from the current actID, curDir and
		// curFrameIndex.
		curActionID = (actID << 1) + curDir;
		curAction = actionSet.actionDatas[curActionID];
		curFrame = actionSet.frameDatas[curAction.frameID[curFrameIndex]];
		saveFrameIndex = curFrameIndex;
	}

	public Rectangle getBodyRect() {
		return actionSet.getBodyRect(curFrame, false);
	}

	int targetX, targetY;

	public void spriteAttMove(int tarX, int tarY) {
		targetX = tarX;
		targetY = tarY;
		int[] xy = new int[2];
		// The direction from the target to this sprite is normalized to 10-bit fixed point. For a
		// distance of 60 and -80, if Tool.sqrt gives 100, xy becomes 614 and -819.
		int distSquare = (finalPosX - tarX) * (finalPosX - tarX)
				+ (finalPosY - tarY) * (finalPosY - tarY);
		int l = Tool.sqrt(distSquare);
		if (l != 0) {
			// When the distance is 0, xy stays {0, 0} and the sprite does not move.
			xy[0] = (((finalPosX - tarX) << 10) / l);
			xy[1] = (((finalPosY - tarY) << 10) / l);
		}
		int ySpeed = 16;
		// With the example xy, curVx = (614 * 13) >> 10 = 7 and curVy = (-819 * 16) >> 10 = -13;
		// move then shifts x by -7 and y by +13.
		if(kind == 1)
			ySpeed = 12;
		int xSpeed = 13;
		curVx = (xy[0] * xSpeed) >> 10;
		curVy = (xy[1] * ySpeed) >> 10;
	}

	// 读取资源文件
	public void loadRes(String actionFile, String[] imageFiles) {
		// Images are loaded through the shared fight cache keyed by path. A failure is printed,
		// and the remaining images stay null.
		Image[] imgs = new Image[imageFiles.length];
		try {
			for (int i = 0; i < imageFiles.length; i++) {
				String tempfile = "/action/" + imageFiles[i]
						+ Game.IMG_TYPE;
				imgs[i] = getImageFromCacheFight(tempfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The action set is cached by its path, so sprites that use the same file share one
		// ActionSet.
		String cacheKey = "/action/" + actionFile + ".a2";
		if (Fight2.resCacheFight.containsKey(cacheKey)) {
			actionSet = (ActionSet) Fight2.resCacheFight.get(cacheKey);
		} else {
			actionSet = ActionSet.createActionSet(cacheKey, imgs);
			Fight2.resCacheFight.put(cacheKey, actionSet);
		}
		// Setting curAction here lets actOver and cycleAction work before the first act() call.
		curAction = actionSet.actionDatas[0];
		footWidth = actionSet.footWidth;
		footHeight = actionSet.footHeight;
	}

	// 载入战斗中要加载的图片
	public static Image getImageFromCacheFight(String file) {
		Image img;
		// Each path is loaded at most once; later calls return the cached Image.
		if (Fight2.resCacheFight.containsKey(file)) {
			img = (Image) Fight2.resCacheFight.get(file);
		} else {
			img = Tool.createImage(file);
			Fight2.resCacheFight.put(file, img);
		}
		return img;
	}

	// 设置中招状态
	public void setDeBuff(byte de, byte round) {
		// Timed lights restart their counter and take their total from the light's frame count.
		// Round-based states just store the round count.
		switch (de) {
		case LIGHT_BLOOD: // 受击血效
			bloodTime = 0;
			bloodTotalTime = fightLightAs.actionDatas[LIGHT_BLOOD].frameNum;
			break;
		case LIGHT_POISON:
			poisonRound = round;
			break;
		case LIGHT_SWIM:
			swimRound = round;
			break;
		case LIGHT_SLEEP:
			sleepRound = round;
			break;
		case LIGHT_DISORDER:
			disorderRound = round;
			break;
		case LIGHT_DEFORMATION:
			// Two independent rolls: a 0 on the first picks sheepAs; otherwise a 1 on the second
			// picks pigAs; anything else picks tortoiseAs.
			if (Tool.getNextRnd(0, 3) == 0) {
				demActionSet = sheepAs;
			} else if (Tool.getNextRnd(0, 3) == 1) {
				demActionSet = pigAs;
			} else {
				demActionSet = tortoiseAs;
			}
			bDeformation = true;
			actDeformation(DEFORMATION_CHANGE);
			deformationRound = round;
			break;
		case LIGHT_ONEKILL:
			oneKillTime = 0;
			oneKillTotalTime = fightLightAs.actionDatas[LIGHT_ONEKILL].frameNum;
			break;
		case LIGHT_CRIT:
			critTime = 0;
			critTotalTime = fightLightAs.actionDatas[LIGHT_CRIT].frameNum;
			break;
		case LIGHT_SPEED:
			speedRound = round;
			break;
		case LIGHT_MISS:
			missTime = 0;
			missTotalTime = fightLightAs.actionDatas[LIGHT_MISS].frameNum;
			break;
		case LIGHT_REGAIN: // 回复
			regainTime = 0;
			regainTotalTime = fightLightAs.actionDatas[LIGHT_REGAIN].frameNum;
			break;
		case LIGHT_IMMUNE: // 免疫
			immuneTime = 0;
			immuneTotalTime = fightLightAs.actionDatas[LIGHT_IMMUNE].frameNum;
			break;
		case LIGHT_ATT:
			attRound = round;
			break;
		case LIGHT_DEF:
			defRound = round;
			break;
		case LIGHT_UPCRIT:
			critRound = round;
			break;
		default:
			break;
		}
	}

	// 给目标施加状态
	public void upDataTargetBuff() {
		FightSprite2 targetSp;
		// For each target, at most one of deformation, swim or sleep is applied, tried in that
		// order, and each clears the other two. Poison and disorder are then rolled independently.
		// Every status lasts 2 rounds.
		for (int i = 0; i < target.length; i++) {
			targetSp = target[i];
			if (isDeformation()) { // 变身
				targetSp.sleepRound = 0;
				targetSp.swimRound = 0;
				targetSp.setDeBuff(LIGHT_DEFORMATION, (byte) 2);
			} else if (isSwim()) { // 眩晕
				targetSp.sleepRound = 0;
				targetSp.deformationRound = 0;
				targetSp.setDeBuff(LIGHT_SWIM, (byte) 2);
			} else if (isSleep()) { // 睡眠
				targetSp.deformationRound = 0;
				targetSp.swimRound = 0;
				targetSp.setDeBuff(LIGHT_SLEEP, (byte) 2);
			}
			if (isPoison()) { // 中毒
				// Poison damage is later rolled from the target's own attack range, not the
				// attacker's.
				targetSp.poison_min = targetSp.attack;
				targetSp.poison_max = targetSp.attackMax;
				targetSp.setDeBuff(LIGHT_POISON, (byte) 2);
			}
			if (isDisorder()) { // 混乱
				targetSp.setDeBuff(LIGHT_DISORDER, (byte) 2);
			}
			// 免疫
			switch (targetSp.immuneType) {
			// Immunity runs after every application and clears the matching state. For immuneType
			// 1 to 5 the immune light plays on each call, whether or not that state landed.
			case 1:
				targetSp.poisonRound = 0;
				targetSp.setDeBuff(LIGHT_IMMUNE, (byte) 0);
				break;
			case 2:
				targetSp.swimRound = 0;
				targetSp.setDeBuff(LIGHT_IMMUNE, (byte) 0);
				break;
			case 3:
				targetSp.sleepRound = 0;
				targetSp.setDeBuff(LIGHT_IMMUNE, (byte) 0);
				break;
			case 4:
				targetSp.disorderRound = 0;
				targetSp.setDeBuff(LIGHT_IMMUNE, (byte) 0);
				break;
			case 5:
				targetSp.deformationRound = 0;
				targetSp.setDeBuff(LIGHT_IMMUNE, (byte) 0);
				break;
			default:
				break;
			}
		}
	}

	// 束缚类状态循环（返回true表示仍被束缚）
	public boolean isAstrictBuffCycle() {
		/**
		 * 减状态回合数。
		 */
		if (swimRound > 0)
			swimRound--;
		if (sleepRound > 0)
			sleepRound--;
		// Both counters drop by one per call; true means the sprite is still swimming or asleep
		// after this round.
		return (swimRound > 0 || sleepRound > 0);
	}

	// 中毒循环
	public void poisonCycle() {
		// Uses up one poison round and plays the hurt action.
		poisonRound--;
		act(ACT_HURTED);
		int firstDps = Tool.getNextRnd(poison_min, poison_max);
		int secondDps = Tool.getNextRnd(poison_min, poison_max);
		// Same formula as getAttackDam but against the sprite's own def. With rolls 24 and 28,
		// level 2, ratio 1 and def 10: (12 + 28) - 10 = 30. The minimum is 1.
		int overDps = ((firstDps / level) + secondDps) * ratio - def;
		if (overDps <= 1)
			overDps = 1;
		finalLoseHp = overDps;
		loseHp();
		Fight2.setShowNum(Fight2.NUM_HURT, overDps, this);
	}

	// 变身循环
	public boolean isDeformationCycle() {
		boolean result = false;
		// Returns true if the sprite was deformed at the start of this round.
		if (deformationRound > 0) {
			deformationRound--;
			// When the last round ends, the change animation is played again. upDataDeformation
			// then clears bDeformation after it finishes.
			if (demActionID!=DEFORMATION_CHANGE)
			{
				// 回合结束时播放变回动画
				if (deformationRound==0)
				{
					actDeformation(DEFORMATION_CHANGE);
				}
			}
			result = true;
		}
		return result;
	}

	// 混乱循环
	public void disorderCycle() {
		bMirror = false;
		if (disorderRound > 0)
			disorderRound--;
	}

	// 速度加成循环
	public void speedCycle() {
		// When the bonus rounds run out, the stored upAgile is taken back off agile and cleared.
		// attCycle, critCycle and defCycle follow the same pattern.
		if (speedRound > 0) {
			speedRound--;
			if (speedRound <= 0) {
				agile -= upAgile;
				upAgile = 0;
			}
		}
	}

	// 暴击循环
	public void critCycle() {
		if (critRound > 0) {
			critRound--;
			if (critRound <= 0) {
				crit -= upCrit;
				upCrit = 0;
			}
		}
	}

	// 普通攻击加成循环
	public void attCycle() {
		// For example, attack 100 with upAtt 20 and attRound 1 drops to attack 80 on this call.
		if (attRound > 0) {
			attRound--;
			if (attRound <= 0) {
				attack -= upAtt;
				upAtt = 0;
			}
		}
	}

	// 普通防御加成循环
	public void defCycle() {
		if (defRound > 0) {
			defRound--;
			if (defRound <= 0) {
				def -= upDef;
				upDef = 0;
			}
		}
	}

	// 获取变身数据
	public void getDeformationData() {
		// The deformation frame is chosen by demActID and demFrameIndex with no direction offset.
		demActionID = demActID;
		demCurAction = demActionSet.actionDatas[demActionID];
		demCurFrame = demActionSet.frameDatas[demCurAction.frameID[demFrameIndex]];
	}

	public int demFrameIndex;

	// 变身循环
	public void cycleDeformationAction() {
		if (demActionSet != null) {
			// Loops the deformation animation the same way cycleAction loops the normal one.
			if (demFrameIndex >= demCurAction.frameNum) {
				initDeformationAct();
			} else {
				getDeformationData();
			}
			demFrameIndex++;
		}
	}

	// 初始化变身帧索引和数据
	public void initDeformationAct() {
		demFrameIndex = 0;
		getDeformationData();
	}

	// 变身
	public void actDeformation(byte act) {
		demFrameIndex = 0;
		demActID = act;
		getDeformationData();
	}

	// 普攻伤害公式
	public int getAttackDam(FightSprite2 tgSprite) {
		// Two rolls from the attack range, one of them divided by level. With rolls 50 and 44,
		// level 5, ratio 2 and target def 30: (10 + 44) * 2 - 30 = 78. The minimum is 1.
		int firstDps = Tool.getNextRnd(attack, attackMax);
		int secondDps = Tool.getNextRnd(attack, attackMax);
		int overDps = ((firstDps / this.level) + secondDps) * ratio
				- tgSprite.def;
		if (overDps <= 1)
			overDps = 1;
		return overDps;
	}

	/**
	 * Command menu indices, matching the six entries of the orderList assigned in the
	 * constructors.
	 */
	public static final byte ORDER_ANGER = 0; // 怒气
	public static final byte ORDER_ATT = 1; // 攻击
	public static final byte ORDER_MAGIC = 2; // 法术
	public static final byte ORDER_PROP = 3; // 道具
	public static final byte ORDER_SHOP = 4; // 商城
	public static final byte ORDER_FLEE = 5;
	public static final byte ORDER_GOD = 6;

	public static final byte TARGET_NONE = 1;
	public static final int ATTACK_INTERVAL_INIT = 100;
	Vector stealItem;

	public static void setFightBuff(final Pet pet) // 宠物战斗加成
	{
		// Overwrites the static bonuses shared by every sprite. These affect all later resistance
		// checks, and the agility of role sprites built afterwards.
		fightLimitResist = 0;
		fightLimitSkillDam = 0;
		fightLimitSpeed = 0;
		fightLimitResist = pet.data.upBuffResist; // 加宠物抗性
		fightLimitSkillDam = pet.data.upSkillDam; // 加宠物技能增幅
		fightLimitSpeed = pet.data.upSpeed; // 加速度
	}
}
