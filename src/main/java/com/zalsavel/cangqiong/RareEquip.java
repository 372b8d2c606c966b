/*
 * Holds the live stats of a rare equipment, built from a RareEquipData template, together with its
 * level and quality progress. addExp only banks experience; callers test bLevelUp or getLevelNum
 * and then call addLevel, whose setLevel walks each level gained, charging that level's cost and
 * adding growth through refreshGrowUp. Quality stats are the template base plus growth per quality
 * step.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.RareEquipData;

public class RareEquip {
	
	public static final byte	LV_MAX = 99, CHARACTER_MAX = 3;
	public static final int LIFE_MAX	= 99999;
	public static final int PROPERTY_MAX	= 9999;

	public int attack,attackMax,hpMax,hp,def,miss,crit,agile,sp,spMax,targetNum,pilferage,upBuffResist,upSkillDam,upSpeed;
	public int quality;
	public byte petID,fightHeadID;
	public short angerID;
	
	public RareEquipData data;	// 神器模板
	
	public int level;// 初始1级
	public int curExp;// 当前经验
	public int nextExp;// 下级所需经验
	
	public RareEquip( RareEquipData data ){
		this.data = data;
		
		initData();
		
		// At level 1 this sets curExp to 0 and nextExp to 1 + 3 = 4.
		setLevel( 1 );
		setQuality( 1 );
	}
	
	public void initData(){
		level = 1;
		hp	= data.hp;	hpMax		=	data.hp;	sp		=	0;		spMax	=	300;
		attack			=	data.attack;
		attackMax		=	data.attackMax;
		def				=	data.defend;
		crit			=	data.doubleHurt;
		miss			=	data.miss;
		targetNum		=	data.targetNum;
		agile			=	data.agile;
		quality			=	1;
		pilferage		=	data.pilferage;
		upBuffResist	=	data.buffResist;
		upSkillDam		=	data.skillHarm;
		upSpeed			=	data.speed;
		petID			=	data.petID;
		angerID			=	data.angerID;
		fightHeadID		=	data.fightHeadID;
	}

	
	/** 物品使用到自己的效果 **/
	public boolean itemUseToMe(Item item) {
		addHp(item.data.addHpValue + hpMax*item.data.addHpRate/100);
		addSp(item.data.addsp);
		return Game.bag.addItem(item.data, -1) > 0;
	}


	public void addHp(int value) {
		hp += value;
		if (hp > hpMax) {
			hp = hpMax;
		}
	}

	public void addSp(int value) {
		sp += value;
		if (sp > 300) {
			sp = 300;
		}
	}

	/**
	 * 设置品质
	 */
	public void setQuality(int levelNew) {
		// Quality is clamped to 3. setQuality(5) gives add 2 and quality 3, so each stat becomes
		// its base plus twice its growth.
		int add = Math.min(levelNew, CHARACTER_MAX) - 1;// 从1阶起的成长次数
		if (levelNew > CHARACTER_MAX) {
			quality = CHARACTER_MAX;
		} else {
			quality = levelNew;
		}
		targetNum= data.targetNum + data.targetNumGrowUp*add;// 合击次数
		pilferage= data.pilferage + data.pilferageGrowUp*add;// 索敌
		upBuffResist= data.buffResist + data.buffResistGrowUp*add;// 异常抗性
		upSkillDam=	 data.skillHarm + data.skillHarmGrowUp*add;// 技能加成
		upSpeed= data.speed + data.speedGrowUp*add;// 速度
	}
	
	/**
	 * Previews a stat at another quality by adding growth to the current value, without changing
	 * any state.
	 */
	public int getQuality_targetNum(int levelNew) {
		int add = levelNew - quality;
		return targetNum + data.targetNumGrowUp*add;// 合击次数
	}
	public int getQuality_pilferage(int levelNew) {
		int add = levelNew - quality;
		return pilferage + data.pilferageGrowUp*add;// 索敌
	}
	public int getQuality_buffResist(int levelNew) {
		int add = levelNew - quality;
		return upBuffResist + data.buffResistGrowUp*add;// 异常抗性
	}
	public int getQuality_skillHarm(int levelNew) {
		int add = levelNew - quality;
		return upSkillDam + data.skillHarmGrowUp*add;// 技能加成
	}
	public int getQuality_upSpeed(int levelNew) {
		int add = levelNew - quality;
		return upSpeed + data.speedGrowUp*add;// 速度
	}
	

	/**
	 * 设置等级
	 */
	public void setLevel(int levelNew) {
		// bLevelMax also calls Game.instance.updateAchievement each time it is true. At the cap,
		// experience is pinned and agile is not recomputed.
		if (bLevelMax()) {
			level = LV_MAX;
			curExp = 1;
			nextExp = LV_MAX;
			return;
		}
		int beforeLevel = level;
		level = levelNew > LV_MAX ? LV_MAX : levelNew;
		if (level == 1) {
			curExp = 0;// 当前经验
			nextExp = level * level + getPerCent(level + 1);// 下级所需经验
		} else {
			// Each level gained adds growth and charges the previous level's cost. From level 1
			// with curExp 10 and nextExp 4, setLevel(2) leaves curExp 6 and nextExp 4 + 3 = 7.
			for (int i = 1; i <= level - beforeLevel; i++) {
				int nowLevel = beforeLevel + i;
				int overMore = getPerCent(nowLevel);
				refreshGrowUp(nowLevel);
				curExp -= nextExp;
				nextExp = nowLevel * nowLevel + overMore;// 下级所需经验
			}
		}
		curExp = curExp > 0 ? curExp : 0;
		agile = data.agile + level / 15;// 敏捷;
	}

	/**
	 * 提升一次品阶
	 */
	public void setCharacterLevel(int levelNew) {
		// Adds exactly one growth step whatever levelNew is, so the stats match setQuality only
		// when levelNew is quality + 1.
		if (!bCharacterMax()) {
			targetNum += data.targetNumGrowUp;// 合击次数
			pilferage += data.pilferageGrowUp;// 索敌
			upBuffResist += data.buffResistGrowUp;// 异常抗性
			upSkillDam += data.skillHarmGrowUp;// 技能加成
			upSpeed += data.speedGrowUp;// 速度
			quality = levelNew;
		}
	}

	
	/** 升级后刷新属性 **/
	public void refreshGrowUp(int upTo) {// 升级到upTo
		hpMax += data.hpGrowUp + upTo - upTo / 2;
		hp = hpMax;
		// attackGrowUp and defendGrowUp must be non-zero. For example, upTo 10 with attackGrowUp 4
		// adds 2 + 21 = 23.
		int up = (upTo / data.attackGrowUp) + 1 +20;
		attack += up;
		attackMax += up;
		int defUp = (upTo / data.defendGrowUp) + 1 + 10;
		def += defUp;
	}
	
	/** 品阶是否达到最高阶，3阶最高 **/
	public boolean bCharacterMax() {
		return (quality >= CHARACTER_MAX);
	}
	
	/** 是否达到最高级 **/
	public boolean bLevelMax() {
		boolean isMax = false;
		if (level >= LV_MAX) {
			isMax = true;
			Game.instance.updateAchievement(14);	//达到99 称号
		}
		return  isMax;
	}
	
	/**
	 * 增加经验
	 */
	public void addExp(int addExp) {
		curExp += addExp;
	}

	/**
	 * 回复状态
	 */
	public void fullStatus(){
		hp = hpMax;
	}

	/**
	 * 返回是否升级
	 */
	public boolean bLevelUp() {
		return (curExp >= nextExp);
	}

	/**
	 * 增加等级
	 */
	public void addLevel(int addLevel) {
		setLevel(level + addLevel);
	}
	
	/**
	 * 得到升几级
	 */
	public int getLevelNum() {
		// A dry run of the cost rule in setLevel, without the LV_MAX cap. From level 1 with curExp
		// 12 and nextExp 4: 12 - 4 = 8 with next cost 7, then 8 - 7 = 1 with next cost 12, so it
		// returns 2.
		int num = 0;
		int min = curExp;// 最小升级所需经验,当前经验
		int more = nextExp;// 更高级所需经验
		int lv = level;
		if (min < more) {
			return 0;
		} else {
			while (min >= more) {
				num += 1;
				min -= more;
				lv += 1;
				more = lv * lv + getPerCent(lv);// 下级所需经验

			}
			return num;
		}
	}

	/** 不同等级升级难度 */
	private int getPerCent(int currentLevel) {
		int PerCent = 0;
		if (currentLevel <= 9) {
			PerCent = 3;
		} else if (currentLevel >= 10 && currentLevel < 30) {
			PerCent = 30;
		} else if (currentLevel >= 30 && currentLevel < 50) {
			PerCent = 300;
		} else if (currentLevel >= 50 && currentLevel < 70) {
			PerCent = 3000;
		} else {
			PerCent = 7000;
		}
		return PerCent;
	}
}
