/*
 * Public fields for one enemy type: images and action file, base stats with per-level GrowUp
 * values, status odds, immuneType and skill tables. It has no methods, so its loader must set
 * every field.
 */
package com.zalsavel.client.data;

public class EnemyData
{
	public short sortID;
	public String name;
	
	public byte ratio;
	
	public String[] imageFiles;
	public String actionFile;
	
	public boolean bBoss;
	
	public int hp;
	public short hpGrowUp;
	public short attack;
	public byte attackGrowUp;
	public short attackMax;
	public short defend;
	public byte defendGrowUp;
	
	public byte agile;
	
	public byte miss;
	public byte doubleHurt;
	
	public byte poison;
	public byte sleep;
	public byte disorder;
	public byte dizzy;
	public byte onceKill;
	
	public byte immuneType;
	
	/**
	 * Nothing here checks that skillIDs and skillOdds have the same shape.
	 */
	public byte[][] skillIDs;
	public byte[][] skillOdds;
	public byte[] skillFireHp;
	public byte[] skillFireOdds;
	
	
}
