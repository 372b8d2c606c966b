/*
 * Public fields for one pet: level, stats, raising values and fight images.
 */
package com.zalsavel.client.data;

public class PetData
{
	public short sortID;
	public short npcID;
	public String name;
	
	public byte level;
	public byte agile; //速度/敏捷
	
	public short attackMax;
	
	public byte attackID;
	
	public int raiseNumber; //抚养值
	public int nowRaise; //当前抚养值
	
	public int upSpeed;
	public int attackgrowth;
	public int upBuffResist;
	public int upSkillDam; //战斗技能伤害
	
	public byte fightHeadID;
	public String[] fightImageFiles;
	public String fightActionFile;
	
	/**
	 * LEVELMAX is an instance field, not static or final, so each pet carries its own copy that
	 * starts at 120.
	 */
	public byte LEVELMAX=120;//最大等级
	
	
	
	
}
