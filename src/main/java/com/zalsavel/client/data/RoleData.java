/*
 * Public fields for a playable role: map and fight images, weapon and armor types, skill learning
 * rows, and base stats with growth. There is no constructor, so numbers read as zero and arrays as
 * null until filled.
 */
package com.zalsavel.client.data;

public class RoleData
{
	public short sortID;
	public String name;
	
	public String[] imageFiles;
	public String actionFile;
	public byte step;
	
	public byte fightRate;
	public byte fightHeadID;
	public String[] fightImageFiles;
	public String fightActionFile;
	
	public byte weaponType;
	public byte armorType;
	
	//技能学习数据
	public short[][] skillLearnData;
	
	public short hp;
	public short hpGrowUp;
	
	public short mp;
	public short mpGrowUp;
	
	public short attack;
	public byte attackGrowUp;
	public short attackMax;
	
	public short defend;
	public byte defendGrowUp;
	
	public byte agile;
	
	public byte miss;
	public byte missGrowUp;
	
	public byte doubleHurt;
	public byte doubleHurtGrowUp;

}
