/*
 * Public fields for one item type: price, icon, shop ids, HP and MP gains, battle bonuses and
 * flags for clearing statuses, fleeing or reviving.
 */
package com.zalsavel.client.data;

public class ItemData
{
	/**
	 * ITEM_DRUG is the only type code defined here, and nothing in the class checks type against
	 * it.
	 */
	public final static byte ITEM_DRUG = 0x00;
	
	public short sortID;
	
	public byte type;
	public byte quality;
	public short price;
	
	public String name;
	public String description;
	
	public byte iconID;
	public byte[] shopID;
	
	public boolean bRound;
	
	public short yuanNum; //元宝词条
	
	public short addHpValue;
	public short addHpMax;
	public byte addHpRate;
	
	public byte addMpRate;
	public short addsp;
	
	public short addMpValue;
	public short addMpMax;
	
	public byte addCrit;
	public byte addAttack;
	public byte addDefend;
	public byte addMiss;
	
	public boolean abnormal; //是否可解除异常
	public boolean flee; //是否逃跑
	public boolean relive; //是否复活
	
	public String toString(){
		return name;
	}
}
