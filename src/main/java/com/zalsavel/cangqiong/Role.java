/*
 * Models a playable character sprite with base stats from a RoleData record, five equipment slots,
 * a skill list kept sorted by sortID, experience and levelling, and a weapon that circles the
 * character. Base values such as hpMax, attack and def change through initData, through
 * refreshGrowUp while setLevel runs, and through item use. refreshNature then adds equipment, suit
 * bonuses (refreshSuit), permanent item bonuses (toplimit fields) and talent bonuses into the
 * *Final fields, and updateLimits caps them. Changes to equips, toplimit or Talent fields show in
 * the Final values only after refreshNature runs; changeEquip, removeEquip and setLevel call it
 * themselves. Equipment moves to and from Game.bag, and the static pet is shared by every Role.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.RoleData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Role extends MapSprite
{
	/**
	 * setLevel clamps level to this value and then fixes curExp at 0 and nextExp at 100.
	 */
	public static final byte LV_MAX=(byte)99;
	
	//属性上限
	public static final int ATT_NUM_MAX = 9999;
	/**
	 * Cap that updateLimits applies to missFinal, swimFinal, poisonFinal and onceKillFinal;
	 * ATT_NUM_MAX caps crit, both attacks and defence.
	 */
	public static final int NATURE_NUM_MAX = 100;
	/**
	 * Cap for hpMaxFinal and mpMaxFinal.
	 */
	public static final int LEFT_NUM_MAX = 99999;
	
	/**
	 * Slot indices into equips and equipTypes, 0 to 4, matching EQUIP_NUM.
	 */
	public static final byte EQUIP_PART_WEAPON		= (byte)0;
	public static final byte EQUIP_PART_ARMOR		= (byte)1;
	public static final byte EQUIP_PART_JEWELRY		= (byte)2;
	public static final byte EQUIP_PART_HAT			= (byte)3;
	public static final byte EQUIP_PART_SHOES		= (byte)4;
	public static final int EQUIP_NUM = 5;
	
	//定义武器悬浮移动点
	final static int SWORD_D_Xs[] =
	{3, 2, 1, 0, -1, -2, -3, -2, -1, 0, 1, 2};
	/**
	 * Paired with SWORD_D_Xs, these 12 offsets trace a closed loop. Indices 0 to 5 are treated as
	 * behind the body and 6 to 11 as in front (see cycleAction).
	 */
	final static int SWORD_D_Ys[] =
	{0, -2, -3, -4, -3, -2, 0, 2, 3, 4, 3, 2};
	
	public RoleData data;
	public int recordID;
	public EquipData equips[]=new EquipData[EQUIP_NUM];
	/**
	 * Equipment type each slot accepts; changeEquip rejects an EquipData whose type differs.
	 */
	public byte equipTypes[]=new byte[EQUIP_NUM];
	public int talentLv=-1;
	
	public byte order=(byte)1;
	
	/**
	 * The sword steps from swordCurPosIndex toward swordNextPosIndex one index per cycleAction,
	 * wrapping at 12.
	 */
	int swordCurPosIndex;
	int swordNextPosIndex;
	public byte agile;
	public byte agileFinal;
	/**
	 * Static, so one pet is shared by all Role instances; set and cleared by changeRareEquip.
	 */
	public static Pet pet;
	public int hp;
	public int hpMax;
	public int hpMaxFinal;
	public int mp;
	public int mpMax;
	public int mpMaxFinal;
	
	public boolean bShowSword;
	boolean bSwordFront;

	public int attack;
	public int attackMax;
	public int attackMaxFinal;
	public int attackFinal;
	public int def;
	public int defFinal;
	public int crit;
	public int critFinal;
	public int miss;
	public int missFinal;
	public int swim;
	public int swimFinal;
	public int poison;
	public int poisonFinal;
	public int onceKill;
	public int onceKillFinal;
	
	public int propIndex;
	public int skillIndex;
	
	public int skillHuan;
	
	public int toplimitHp;
	public int toplimitMp;
	public int toplimitAtt;
	public int toplimitDef;
	public int toplimitCrit;
	public int toplimitMiss;
	
	public int suitHp;
	public int suitMp;
	public int suitAtt;
	public int suitAttMax;
	public int suitDef;
	public int suitMiss;
	public int suitCrit;
	public int suitAgile;
	
	public int TalentHpMax;
	public int TalentMpMax;
	public int TalentAttack;
	public int TalentDefend;
	public int TalentCrit;
	public int TalentMiss;
	
	public byte immuneType;

	//角色等级
	public int level;
	//升级经验
	public int nextExp;
    //当前经验
    public int curExp;
	
	public static final int TALENT_LEVEL = 10;
	/**
	 * Owned skills, kept ascending by sortID by addSkill, with at most one skill per contrastType.
	 */
	public Vector skills=new Vector<SkillData>();
	public Vector skillsMenu=new Vector<SkillData>();
	public Vector mp_skill=new Vector<SkillData>();
	public Vector sp_skill=new Vector<SkillData>();
	//可学习的技能  vector装 skillData
	public Vector learnSkills=new Vector();
	
	public boolean bShowLevelUp;
	int showLevelUpTime;
	
	/**
	 * level starts at 0 here, so setLevel(1) takes its level == 1 branch and sets curExp 0 and
	 * nextExp 4.
	 */
	public Role()
	{
		initCountTime();
		setLevel(1);
		type = 0;
	}
	
	public Role(RoleData data)
	{
		initCountTime();
		type = 0;
		
		this.data = data;
		// initData sets level to 1 first, so the setLevel(1) that follows adds no growth and only
		// resets experience to 0 of 4.
		initData();
		setLevel(1);
		
		//学习技能
		checkSkillToLearn();
	}
	
	public void initData()
	{
		sortID = data.sortID;
		ID = data.sortID;

		//武器、护甲类型从RoleData继承，其余部位使用默认类型
		equipTypes[EQUIP_PART_WEAPON] = data.weaponType;
		equipTypes[EQUIP_PART_ARMOR] = data.armorType;
		// Jewelry, hat and shoes accept fixed type codes 7, 5 and 6 whatever the RoleData says.
		equipTypes[EQUIP_PART_JEWELRY] = 7;
		equipTypes[EQUIP_PART_HAT] = 5;
		equipTypes[EQUIP_PART_SHOES] = 6;
		
		this.level = 1;
		this.hp = data.hp;
		this.hpMax = data.hp;
		this.mp = data.mp;
		this.mpMax = data.mp;
		this.attack=data.attack;
		this.attackMax = data.attackMax;
		this.def = data.defend;
		this.crit=data.doubleHurt;
		this.miss=data.miss;
		this.agile=data.agile;
		// Computes the Final values from base stats alone, since no equipment is set yet.
		this.refreshNature();
		
		bCheckMapBlock = true;
	}
	
	public void loadRes()
	{
		loadRes(data.actionFile, data.imageFiles);
		
		initAct();
	}
	
	public void setData(RoleData data)
	{
		this.data = data;
		
		sortID = data.sortID;
		ID = data.sortID;
	}
	
	public void checkProperty()
	{
		//检查装备是否符合
		if (equips[EQUIP_PART_ARMOR]==null)
		{
			
		}
	}
	
	
	//根据等级查找可学习的技能
	public void checkSkillToLearn()
	{
		// Each skillLearnData row holds the required level at index 0 and skill ids after it.
		// Every row whose level is at or below the current level is offered to addSkill.
		for (int i = 0; i <data.skillLearnData.length; i++)
		{
			if (data.skillLearnData[i][0] <= level)
			{
				for(int j=1;j<data.skillLearnData[i].length;j++)
				{
					addSkill(Game.getSkillData(data.skillLearnData[i][j]));
				}
			}
		}
		
	}
	
	public void getLvLearnSkill()
	{
		// The list is cleared first, so it reflects only the current level and skill set.
		learnSkills.removeAllElements();
		for(int i=0;i<data.skillLearnData.length;i++)
		{
			if (data.skillLearnData[i][0]<=level)
			{
				for(int j=1;j<data.skillLearnData[i].length;j++)
				{
					addLearnSkill(Game.getSkillData(data.skillLearnData[i][j]));
				}
			}
		}
	}
	
	public boolean addLearnSkill(SkillData skill)
	{
		// Blocks the skill when an owned skill of the same contrastType has an equal or higher
		// sortID. Lower-tier owned skills do not block it, because addSkill replaces them.
		for (int i = 0; i<skills.size();i++)
		{
			SkillData sk=(SkillData)skills.elementAt(i);
			
			if (sk.sortID < skill.sortID && sk.contrastType == skill.contrastType)
			{
				continue;//低阶技能由addSkill替换
			}
			else if(sk.contrastType == skill.contrastType)
			{
				return false;//相同则无法添加技能
			}
		}
		
		learnSkills.addElement(skill);
		
		return true;
		
	}
	
	public boolean setMenuShowSkill()
	{
		if (!skills.isEmpty())
		{
			// Rebuilt from scratch as a new Vector each call, keeping only skills that cost MP.
			// When skills is empty, the old menu is left unchanged and false is returned.
			skillsMenu=new Vector();
			for (int i = 0; i <skills.size(); i++)
			{
				SkillData sk=(SkillData)skills.elementAt(i);
				if (sk.mpUsed > 0)
					skillsMenu.addElement(sk);
			}
			return true;
		}
		return false;
	}
		
	public boolean addSkill(SkillData skill)
	{
		//现住技能与新添加技能相同ID条件下，保存高级技能
		for (int i = 0; i<skills.size();i++)
		{
			SkillData sk=(SkillData)skills.elementAt(i);
			// A lower sortID of the same contrastType is treated as a lower tier and removed. An
			// equal or higher one makes the new skill rejected.
			if (sk.sortID < skill.sortID && sk.contrastType == skill.contrastType)
			{
				removeSkill(sk);
			}
			else if(sk.contrastType == skill.contrastType)
			{
				return false;//相同则无法添加技能
			}
		}
		//加入技能  寻找有无小技能
		int place=0;// -1表示加到末尾，否则插入到该位置
		for(int i=0;i<skills.size();i++)
		{
			SkillData sk = (SkillData)skills.elementAt(i);
			
			//将新技能位置固定
			if (skill.sortID < sk.sortID)
			{
				place = i;
				break;
			}
			else place = -1;
		}
		if (place!=-1)
			skills.insertElementAt(skill, place);
		else 
			skills.addElement(skill);
		
		return true;
	}
	
	public boolean addSkill(SkillData skill,int place)
	{
		// Rejects only an exact sortID duplicate; contrastType and ordering are not checked, so
		// the caller's place decides the position.
		for(int i=0;i<skills.size();i++)
		{
			SkillData sk=(SkillData)skills.elementAt(i);
			if (sk.sortID==skill.sortID)
				return false;
		}
		skills.insertElementAt(skill, place);
		
		setMenuShowSkill();
		return true;
	}
	
	/**
	 * Matches by sortID, not identity; returns the removed instance, or null when absent.
	 */
	public SkillData removeSkill(SkillData skill)
	{
		for(int i=0;i<skills.size();i++)
		{
			SkillData sk=(SkillData)skills.elementAt(i);
			if (sk.sortID==skill.sortID)
			{
				skills.removeElementAt(i);
				return sk;
			}
		}
		return null;
	}
	
	public int getSkillPlace(SkillData skill)
	{
		for(int i=0;i<skills.size();i++)
		{
			SkillData sk=(SkillData)skills.elementAt(i);
			if (sk.sortID==skill.sortID)
			{
				return i;
			}
		}
		// Returns 0 both for a skill at index 0 and for one that is not found.
		return 0;
	}
	
	public boolean act(byte act)
	{
		boolean b = false;
		// A new action starts only when it differs and the current one has finished. Stand and
		// walk mark themselves finished at once, so any action can interrupt them, while other
		// actions block changes until they end.
		if(actID != act && bActFinished)
		{
			actID = act;
			curFrameIndex = 0;
			//开始循环动作
			if(actID == ACT_STAND || actID == ACT_WALK )
			{
				bActFinished = true;
			}
			else bActFinished = false;
			// -1 selects the one-shot or stand/walk path in processNextAction rather than the
			// counted or infinite loop.
			curActionLoopTotalTime = -1;
			//更新动作数据
			updateFrameCurData();
			b = true;
		}
		return b;
	}
	
	public void setDir(byte dir)
	{
		// A negative dir is ignored. Otherwise only the sword's target index changes, so the sword
		// swings round to its new side over later frames instead of jumping.
		if(dir >= 0)
		{
			curDir = dir;
			
			setSwordPos(false);
		}
	}
	
	public void showSword(boolean bShow)
	{
		// Showing the sword from hidden snaps it straight to its target position, so it does not
		// sweep in.
		if(!bShowSword && bShow)
		{
			setSwordPos(true);
		}
		
		bShowSword = bShow;
	}
	
	public void setSwordPos(boolean bSet)
	{
		// Directions 0 and 2 park the sword at index 0 (behind); the others at index 6 (in front).
		if(curDir == 0 || curDir == 2)
		{
			swordNextPosIndex = 0;
		}
		else swordNextPosIndex = 6;
		
		if(bSet)swordCurPosIndex = swordNextPosIndex;
	}
	
	public void updateFrameCurData()
	{
		if(actionSet != null)
		{
			// Action data is stored as four directions per action, so the index is actID*4 +
			// curDir.
			curAction = actionSet.actionDatas[(actID<<2)+curDir];
			curFrame = actionSet.frameDatas[curAction.frameID[curFrameIndex]];
			curVy = curAction.vY[curFrameIndex];
			//对称处理
			if(bMirror)
			{
				// Mirrored frames reuse unmirrored data, so the horizontal velocity is negated.
				curVx = -curAction.vX[curFrameIndex];
			}
			else
			{
				curVx = curAction.vX[curFrameIndex];
			}
		}
	}
	
	public void processNextAction()
	{
		curFrameIndex++;
		//判断动作是否结束
		if(curFrameIndex >= curAction.frameNum)
		{
			//如果是无限循环
			if(curActionLoopTotalTime == 0)curFrameIndex = 0;
			else if(curActionLoopTotalTime > 0)//处理一定数量的循环动作
			{
				curActionLoopTime++;
				if(curActionLoopTime < curActionLoopTotalTime)
				{
					curFrameIndex = 0;
				}
				else initAct();
			}
			//每次动画结束继续
			else if(actID == ACT_STAND || actID == ACT_WALK )
			{
				curFrameIndex = 0;
			}
		}
	}
	
	public void cycleActionCurData()
	{
		// Reaching the end returns the sprite to its initial action instead of reading frame data
		// past the end.
		if(curFrameIndex >= curAction.frameNum)
		{
			initAct();
		}
		else
		{
			//更新动作数据
			updateFrameCurData();
		}
	}
	
	public void cycleAction()
	{
		cycleActionCurData();
		
		//武器移动处理
		if(swordCurPosIndex != swordNextPosIndex)
		{
			// Advances one step per cycle through the 12-point loop. Example: going from 0 to 6
			// takes six cycles through 1 to 5, drawn behind, then front once it reaches 6.
			swordCurPosIndex++;
			swordCurPosIndex %= SWORD_D_Xs.length;
		}
		
		if(swordCurPosIndex < 6)
		{
			bSwordFront = false;
		}
		else 
		{
			bSwordFront = true;
		}
	}
	
	public void drawSword(Graphics g, int drawX, int drawY)
	{
		if(bShowSword)
		{
			final int swordX = SWORD_D_Xs[swordCurPosIndex] * 7;
			final int sy = SWORD_D_Ys[swordCurPosIndex] * 2;
			final int waveY = sy + Tool.WAVE_POS[(Tool.countTimes >> 1) % Tool.WAVE_POS.length];
		}
	}

	public void drawBack(Graphics g, int drawX, int drawY)
	{
		if(bDisappear)
		{
		}
	}
	
	public void drawFront(Graphics g, int drawX, int drawY)
	{
		if(bDisappear)
		{
		}
	}
	
	public String getInfo()
	{
		String info = "LV "+level;
		info += "\n生命 " + hp + "/" + hpMax;
		info += "\n魔法 " + mp + "/" + mpMax;
		
		return info;
	}
	
	public void setLevel(int lev)
	{
		// The previous level is kept so that every intermediate level gets its stat growth and
		// experience cost.
		int bfLevel = level;
		level = lev;
		
		//角色升级统计
		if (level>=2)
		{
			Game.instance.updateAchievement(1);
		}
		if(level>=20&&level<50)
		{
			Game.instance.updateAchievement(19);
		}
		else if(level>=50&&level<99)
		{
			
			if (Game.state==8 &&Game.bBuyMust)
			{
				System.out.println("最厉害的选手");
				Game.instance.updateAchievement(20);
			}
		}
		
		if(level == 1)
		{
			curExp = 0;
			// Level 1 needs 1*1 + 3 = 4 experience.
			nextExp = level * level + 3;
		}
		else
		{
			// Applies growth and deducts the previous threshold once per level gained. Example:
			// from 1 to 3 with curExp 12, level 2 leaves curExp 8 and nextExp 2*2+3 = 7, then
			// level 3 leaves curExp 1 and nextExp 3*3+3 = 12.
			for(int i = 1; i <= level - bfLevel; i++)
			{
				int tempLevel = bfLevel + i;
				int percent = getPerCent(tempLevel);
				
				refreshGrowUp(tempLevel);
				curExp -= nextExp;
				nextExp = tempLevel * tempLevel +percent;
			}
		}
		
		// Negative leftover experience, for example when levels are granted without enough
		// experience, is clamped to 0.
		curExp = curExp > 0?curExp:0;
		// Growth has already been applied for every level above 99 before this cap.
		if(level > LV_MAX)
		{
			level = LV_MAX;
			curExp = 0;
			nextExp = 100;
		}
		
		refreshNature();
	}
	
	public void addLevel(int lv, boolean bShowLv)
	{
		setLevel(level + lv);
		
		// Only sets the display flag and restarts its timer.
		if(bShowLv)showLevelUp();
	}
	
	public void showLevelUp()
	{
		bShowLevelUp = true;
		showLevelUpTime = 0;
	}
	
	public void addHp(int value)
	{
		hp+=value;
		// Healing is capped at the final maximum; negative values are not floored at 0.
		if(hp > hpMaxFinal)
		{
			hp = hpMaxFinal;
		}
	}
	
	public void addMp(int value)
	{
		mp+=value;
		if(mp > mpMaxFinal)
		{
			mp = mpMaxFinal;
		}
	}
	
	public void addSp(int value)
	{
	}
	
	public void addExp(int exp)
	{
		// Only accumulates experience; bLevelUp and getLevelNum report whether it is enough, and
		// addLevel or setLevel perform the level-up.
		curExp += exp;
	}
	
	//计算升到指定等级后的属性
	public int[] levelUpNature(int lv)
	{
		int[] nature = new int[4];
		// Same formulas as refreshGrowUp, but it returns a preview of [hpMax, mpMax, attack, def]
		// without changing the role.
		nature[0] = hpMax + (data.hpGrowUp + lv) - lv/2;
		nature[1] = mpMax + (data.mpGrowUp + lv) - lv/2;		//魔法
		int upAtt = lv / data.attackGrowUp + 1 + 20;
		nature[2] = attack + upAtt;
		int upDef = lv / data.defendGrowUp + 1 + 10;
		nature[3] = def + upDef;
		
		return nature;
	}
	
	//刷新角色升级成长属性
	public void refreshGrowUp(int lv)
	{
		// hp and mp are refilled to the new base maximum rather than to the Final maximum.
		// Example: lv 10 with hpGrowUp 20 adds 20+10-10/2 = 25 hpMax.
		hp = hpMax = hpMax + (data.hpGrowUp + lv) - lv/2; 
		mp = mpMax = mpMax + (data.mpGrowUp + lv) - lv/2; 	//魔法
		// attackGrowUp and defendGrowUp are divisors and must be nonzero. Example: lv 10 with
		// attackGrowUp 3 gives 3+1+20 = 24, added to both attack and attackMax.
		int upAtt = lv / data.attackGrowUp + 1 + 20;
		attack= attack + upAtt;
		attackMax= attackMax + upAtt;
		int upDef = lv / data.defendGrowUp + 1 + 10;
		def = def + upDef;
	}
	
	
	public boolean bLevelUp()
	{
	    return curExp >= nextExp;
	}
	
	public int getLevelNum()
	{
		// Simulates level-ups on copies without changing state. Example: level 1, curExp 12,
		// nextExp 4 gives 2 levels, with 8 then 1 experience left.
		int exp = curExp;
	    int nExp = nextExp;
	    int lv = level;
	    int num = 0;
	    while(exp >= nExp)
	    {
	    	num++;
	    	exp -= nExp;
	    	lv++;
	    	nExp = lv*lv+getPerCent(lv);	    	
	    }
		return num;
	}
	
	/**
	 * 这里是根据等级范围来确定升级的难度（每一个区间对应一个具体数，对应具体曲线）
	 */
	private int getPerCent(int level) 
	{
			int per;
			// Ranges: up to 9 gives 3, 10 to 29 gives 30, 30 to 49 gives 300, 50 to 69 gives 3000,
			// and 70 and above give 7000. This is added to level squared to form the next
			// threshold.
			if(level<=9)per=3;
			else if(level>=10&&level<30)per=30;
			else if(level>=30&&level<50)per=300;
			else if(level>=50&&level<70)per=3000;
			else per = 7000;
			
			return per;
	}

	public void refreshNature()
	{
		// Slots hold equipment sums in the order hpMax, mpMax, crit, min attack, max attack,
		// defend, miss, swim, poison, onceKill, agile.
		int[] nature = new int[11];
		for(int i = 0; i < equips.length; i++)
		{
			if(equips[i] != null)
			{
				nature[0] += equips[i].hpMax;
				nature[1] += equips[i].mpMax;
				nature[2] += equips[i].doubleHurt;
				nature[3] += equips[i].attackMin;
				nature[4] += equips[i].attackMax;
				nature[5] += equips[i].defend;
				nature[6] += equips[i].miss;
				nature[7] += equips[i].swim;
				nature[8] += equips[i].poison;
				nature[9] += equips[i].onceKill;
				nature[10] += equips[i].agile;
			}
		}
		//套装属性加成
		refreshSuit();
		//影响了hp和mp最大值，还有之后的显示
		hpMaxFinal = hpMax + nature[0]+toplimitHp + TalentHpMax + suitHp;
		
		mpMaxFinal = mpMax + nature[1]+toplimitMp + TalentMpMax + suitMp;
		critFinal = crit + nature[2]+toplimitCrit + TalentCrit + suitCrit;
		
		// toplimitAtt and TalentAttack are added to both the minimum and the maximum attack.
		attackFinal = attack + nature[3]+toplimitAtt + TalentAttack + suitAtt;
		attackMaxFinal = attackMax + nature[4]+toplimitAtt + TalentAttack + suitAttMax;
		defFinal = def + nature[5]+toplimitDef + TalentDefend + suitDef;
		missFinal = miss + nature[6]+toplimitMiss + TalentMiss + suitMiss;
		
		// Swim, poison and one-hit-kill take only base plus equipment, with no item, talent or
		// suit bonus.
		swimFinal = swim + nature[7];
		poisonFinal = poison + nature[8];
		onceKillFinal = onceKill + nature[9];
		// The byte cast keeps only the low 8 bits of the sum.
		agileFinal = (byte)(agile + nature[10] + suitAgile);
		
		 updateLimits(); 
	}
	
	//刷新各个属性最大域值
	public void updateLimits()
	{
		//最大生命
		if (hpMaxFinal > LEFT_NUM_MAX)
		{
			hpMaxFinal = LEFT_NUM_MAX;
			// Current hp is lowered along with the capped maximum so that it never exceeds it.
			hp = Math.min(hp, hpMaxFinal);
			Game.instance.updateAchievement(25);
		}
		//最大魔法
		if (mpMaxFinal > LEFT_NUM_MAX)
		{
			mpMaxFinal = LEFT_NUM_MAX;
			mp = Math.min(mp, mpMaxFinal);
			Game.instance.updateAchievement(26);
		}
		//暴击率
		if (critFinal > ATT_NUM_MAX)
		{
			critFinal = ATT_NUM_MAX;
			Game.instance.updateAchievement(29);
		}
		//最小攻击
		if (attackFinal > ATT_NUM_MAX)
		{
			attackFinal = ATT_NUM_MAX;
			Game.instance.updateAchievement(27);
		}
		//最大攻击
		if (attackMaxFinal > ATT_NUM_MAX)
		{
			attackMaxFinal = ATT_NUM_MAX;
		}
		//防御
		if (defFinal > ATT_NUM_MAX)
		{
			defFinal = ATT_NUM_MAX;
			Game.instance.updateAchievement(28);
		}
		//回避
		if (missFinal > NATURE_NUM_MAX)
		{
			missFinal = NATURE_NUM_MAX;
			Game.instance.updateAchievement(30);
		}
		if (swimFinal > NATURE_NUM_MAX)
		{
			swimFinal = NATURE_NUM_MAX;
		}
		//中毒
		if (poisonFinal > NATURE_NUM_MAX)
		{
			poisonFinal = NATURE_NUM_MAX;
		}
		//一击必杀
		if (onceKillFinal > NATURE_NUM_MAX)
		{
			onceKillFinal = NATURE_NUM_MAX;
		}
		
		//防止当前生命/魔法/值 大于他们的最大值 
		if (hp > hpMaxFinal)
		{
			hp = hpMaxFinal;
		}
		if (mp > mpMaxFinal)
		{
			mp = mpMaxFinal;
		}
		
	}

	//刷新套装属性加成
	public void refreshSuit()
	{
		int[] suitID = new int[equips.length];
		int[] num = new int[equips.length];
		int[] type = new int[equips.length];
		int index;
		// Totals are zeroed first, so each call recomputes them from the current equipment.
		suitHp = suitMp = suitAtt = suitAttMax = suitDef = suitMiss = suitCrit = suitAgile = 0;
		
		for(int i = 0; i < equips.length; i++)//各个位置
		{
			if(this.equips[i] != null)
			{
				// Empty slots are marked -1 so that the grouping loop below ignores them.
				suitID[i] = this.equips[i].suitType;
			}
			else suitID[i] = -1;
			num[i] = 0;
			type[i] = -1;
		}
		
		index = 0;
		int curSuitID;
		int count = 0;
		
		//记录类型  数量
		while(true)
		{
			// Each pass takes the suit id of the first unconsumed slot, counts every slot with
			// that id into type[index] and num[index], and marks them consumed. It stops once all
			// slots are -1, so there are at most five passes. With every slot empty, curSuitID
			// stays 0, nothing matches, and the loop exits after one pass.
			curSuitID = 0;
			count = 0;
			
			for(int i = 0; i < suitID.length; i++)
			{
				if(suitID[i] != -1)
				{
					curSuitID = suitID[i];
					break;
				}
			}
			for(int i = 0; i < suitID.length; i++)
			{
				if(curSuitID == suitID[i])
				{
					type[index] = suitID[i];
					num[index]++;
					suitID[i] = -1;
				}
			}
			
			for(int i = 0; i < suitID.length; i++)
			{
				if(suitID[i] == -1)count++;
			}
			
			index++;
			
			if(count >= suitID.length)
			{
				break;
			}
		}
		
		//找到数据 并加入
		for(int i = 0; i < type.length; i++)
		{
			if(type[i] != -1)
			{
				for(int j = 0; j < Game.suitDatas.length; j++)
				{
					if(type[i] == Game.suitDatas[j].type)
					{
						// A bonus is applied only when the equipped count equals an entry's num
						// exactly. Example: three pieces of one suit match an entry for 3 pieces
						// but not one for 2.
						if(num[i] == Game.suitDatas[j].num)
						{
							this.suitHp += Game.suitDatas[j].hpMax;
							this.suitMp += Game.suitDatas[j].mpMax;
							this.suitAtt += Game.suitDatas[j].attack;
							this.suitAttMax += Game.suitDatas[j].attackMax;
							this.suitDef += Game.suitDatas[j].defend;
							this.suitMiss += Game.suitDatas[j].miss;
							this.suitCrit += Game.suitDatas[j].doubleHurt;
							this.suitAgile += Game.suitDatas[j].agile;
						}
					}
				}
			}
		}
	}
	
	//获取本装备的该套装件数
	public int getSuitNum(EquipData data)
	{
		int num = 0;//最小值
		
		// A null item counts 0. Otherwise the count includes the item itself if it is equipped.
		if(data == null)return num;
		
		for(int i = 0; i < equips.length; i++)
		{
			if(equips[i]!= null)
			{
				if(equips[i].suitType == data.suitType)
				{
					num++;
				}
			}
		}
		
		return num;
	}
	
	
	//技能治疗
	public void skillCure(SkillData data)
	{
		hp += data.addHpValue;
		// The percentage uses integer division. Example: addHpRate 25 with hpMaxFinal 400 heals
		// 100.
		hp += data.addHpRate * hpMaxFinal / 100; 
		
		
		if(hp > hpMaxFinal)
		{
			hp = hpMaxFinal;
		}
	}
	
	/**
	 * 道具  使用到  自身
	 * @param item
	 */
	public boolean itemUseToMe(Item item)
	{
		int hp=0;
		int mp=0;
		int sp=0;
		// Flat amount plus a percentage of the final maximum. Example: 50 + 10 * 400 / 100 = 90
		// hp.
		hp=item.data.addHpValue + item.data.addHpRate * hpMaxFinal / 100;
		mp=item.data.addMpValue +item.data.addMpRate * mpMaxFinal / 100;
		sp=item.data.addsp;
		
		this.addHp(hp);
		this.addMp(mp);
		this.addSp(sp);
		
		//道具永久增加属性
		toplimitHp += item.data.addHpMax;
		toplimitMp += item.data.addMpMax;
		toplimitAtt += item.data.addAttack;
		toplimitDef += item.data.addDefend;
		toplimitCrit += item.data.addCrit;
		toplimitMiss += item.data.addMiss;
		
		//从背包删除
		return (Game.bag.addItem(item.data, -1)>0);
	}
	
	/**
	 * 更换到自身装备，将原装备加到背包，将新的更换
	 * @param eqIndex
	 * @param data  取消装备就是传空equipdata
	 */
	public void changeEquip(int eqIndex,EquipData data)
	{
		// Invalid slots and type mismatches return before the bag or the slot is touched.
		if (eqIndex < 0 || eqIndex>=EQUIP_NUM || (data != null && data.type != equipTypes[eqIndex])) return;
			
		//先把原装备放回背包,再把背包中的新装备删除
		if (equips[eqIndex] != null)
			Game.bag.addEquip(equips[eqIndex], 1);
		//避免空指针问题   没有指定装备则选择:不装备
		if (data !=null)
		{
			//指定装备必须与位置种类一致
			if (data.type == equipTypes[eqIndex])
			{
				equips[eqIndex] = data;
				Game.bag.addEquip(data,-1);
			}
		}
		else equips[eqIndex] = null;
		
		refreshNature();
		
		
	}
	
	/**
	 * 某个装备装备上的个数
	 */
	public int getEquip(EquipData equipData)
	{
		int equipNum = 0;
		for(int i = 0; i < equips.length; i++)
		{
			if(equips[i] != null)
			{
				if(equips[i].sortID == equipData.sortID)
				{
					equipNum++;
				}
			}
		}
		
		return equipNum;
	}
	
	/**
	 * 卸下身上与指定装备相同的装备并放回背包
	 */
	public void removeEquip(EquipData data)
	{
		if (data != null)
		{
			for (int i = 0; i < EQUIP_NUM; i++)
			{
				//删除指定数据
				if (equips[i] !=null && equips[i].sortID == data.sortID)
				{
					equips[i] = null;
					//给背包添加1个数量
					Game.bag.addEquip(data, 1);
				}
			}
			//刷新装备
			refreshNature();
		}
	}
	
	/**
	 * 获取对应部位是否装备
	 * @param partID
	 * @return
	 */
	public boolean getPartEquip(int partID)
	{
		// partID must be 0 to 4; other values throw ArrayIndexOutOfBoundsException.
		return equips[partID] != null;
	}
	
	// 魔法合体  小于0表示取消
	public static void changeRareEquip(int raeIndex)
	{
		// A negative index clears both the role's pet and the pet sprite on the map. Otherwise the
		// pet is taken from Game.bagFire at that index.
		if (raeIndex<0)
		{
			Role.pet=null;
			
			//主角地图上去除魔法合体的图片
			Game.mapPet = null;
			Game.instance.deleteMapPet();
		}
		else{Role.pet=(Pet)Game.bagFire.elementAt(raeIndex);Pet.setMapPet(raeIndex);}
	}
	
	public static boolean bRareEquip()
	{
		return pet != null ;
	}
	
	public void fullStatus() 
	{
		hp = hpMaxFinal;mp = mpMaxFinal;
	}
	
	public int getFinalLv()
	{
		return level;
	}
	
	public int getFinalHp()
	{
		return hpMaxFinal;
	}
	
	public int getFinalMp()
	{
		return mpMaxFinal;
	}
	
	public int getFinalAtt()
	{
		// The attack reported is the final maximum attack, not the minimum.
		return attackMaxFinal;
	}
	
	public int getFinalDef()
	{
		return defFinal;
	}
	
	public int getFinalCrit()
	{
		return critFinal;
	}
	//天赋技能效果加成
	public void TalentCount(int id)
	{
		// Bonuses accumulate with every call, so calling it twice with one id doubles them. They
		// take effect after refreshNature.
		TalentHpMax += Game.talent[id].hpMax;
		TalentMpMax += Game.talent[id].mpMax;
		TalentAttack += Game.talent[id].attack;
		TalentDefend += Game.talent[id].defend;
		TalentCrit += Game.talent[id].crit;
		TalentMiss += Game.talent[id].miss;
	}

}
