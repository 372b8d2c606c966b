/*
 * Public fields for one suit bonus: type, attack, attackMax, defend, agile, miss, doubleHurt,
 * hpMax, mpMax and num; no methods.
 */
package com.zalsavel.client.data;

public class SuitData
{
	public short sortID;
	
	public byte type;
	public short attack;
	public short attackMax;
	public short defend;
	
	public byte agile;
	
	public byte miss;
	public byte doubleHurt;
	
	public int hpMax;
	public int mpMax;
	
	public byte num;
	
	
}
