/*
 * Public fields for one drop entry: experience and money minimums with percents, plus item and
 * equipment IDs with odds; no behaviour.
 */
package com.zalsavel.client.data;

public class DropData
{
	public short sortID;
	
	public int expMin;
	public byte expPercent;
	
	public int moneyMin;
	public byte moneyPercent;
	
	public short[] itemIDs;
	public short[] itemOdds;

	public short[] equipIDs;
	public short[] equipOdds;
}
