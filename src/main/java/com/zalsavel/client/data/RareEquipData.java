/*
 * Public fields for one rare equipment type. Most stats pair a base value with a GrowUp value;
 * pilferage, buffResist, targetNum and skillHarm also have growth, while agile, fightRate, angerID
 * and attackMax do not.
 */
package com.zalsavel.client.data;

public class RareEquipData
{
	public short sortID;
	public String name;
	
	public short attack;
	public byte attackGrowUp;
	public short hp;
	public short hpGrowUp;
	public short defend;
	public byte defendGrowUp;
	public byte miss;
	public byte missGrowUp;
	public byte agile;
	public byte speed;
	public byte speedGrowUp;
	public byte doubleHurt;
	public byte doubleHurtGrowUp;
	
	public byte pilferage; //偷窃(几率)
	public byte pilferageGrowUp; //偷窃成长
	
	public byte buffResist; //异常抵抗
	public byte buffResistGrowUp;
	
	public byte fightRate;
	public byte targetNum;
	public byte targetNumGrowUp;
	
	public byte skillHarm;
	public byte skillHarmGrowUp;
	
	public byte angerID;
	
	public short attackMax;
	
	public byte petID;
	
	
	public byte fightHeadID;
	public String[] fightImageFiles;
	
	public String fightActionFile;
	
	
	
	
}
