/*
 * Public fields for one equipment type, with the EQUIP_TYPE constants giving byte codes for its
 * kind and toString joining name and price.
 */
package com.zalsavel.client.data;

public class EquipData
{
	/**
	 * Codes 0 to 7 meant for the type field; this class never checks type against them.
	 */
	public final static byte EQUIP_TYPE_EPEE = 0x00;
	public final static byte EQUIP_TYPE_LYRE = 0x01;
	public final static byte EQUIP_TYPE_SWORD = 0x02;
	public final static byte EQUIP_TYPE_ARMOR_BOY = 0x03;
	public final static byte EQUIP_TYPE_ARMOR_GIRL = 0x04;
	public final static byte EQUIP_TYPE_HAT = 0x05;
	public final static byte EQUIP_TYPE_SHOES = 0x06;
	public final static byte EQUIP_TYPE_JEWELRY = 0x07;
	
	public short sortID;
	
	public byte[] shopID;
	
	public String name;
	public byte type; //装备种类
	public byte suitType; //套装类别
	
	public int price; //售价
	public byte quality; //品质
	
	public String description; //说明
	
	public byte partType; //身体部位类型
	public short level; //使用等级
	
	public boolean bSealed; //是否封印
	
	public short hpMax;
	public short mpMax;
	
	public short attackMin;
	public short attackMax;
	public short defend;
	
	public byte agile;
	
	public byte miss;
	public byte doubleHurt;
	public byte poison;
	public byte sleep;
	public byte onceKill;
	
	public byte swim;
	
	public byte iconID;
	
	public byte attackTime;
	
	/**
	 * Two spaces separate the parts, so name "Iron Sword" with price 120 gives "Iron Sword  120".
	 */
	public String toString(){
		return name+"  "+price;
	}
}
