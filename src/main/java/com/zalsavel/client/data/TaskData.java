/*
 * Public fields for one task: type code, required task items, and experience, money, item and
 * equipment rewards in parallel id and count arrays.
 */
package com.zalsavel.client.data;

public class TaskData
{
	public final static byte TYPE_DELIVER=0;
	public final static byte TYPE_MONSTER=1;
	public final static byte TYPE_ITEM=2;
	public short sortID;
	
	public boolean bMaster;
	
	public byte type;
	
	public String name;
	public String description;
	/**
	 * Starts as "" rather than null, unlike name and description.
	 */
	public String doneScript = "";
	
	public short[] taskItemIDs;
	public short[] taskItemNums;
	
	public short rewardExp;
	public short rewardMoney;
	public short[] rewardItemIDs;
	public short[] rewardItemNums;
	
	public short[] rewardEquipIDs;
	public short[] rewardEquipNums;
	
	public String toString(){
		return name;
	}
}
