/*
 * Public fields for one NPC type: sort id, image and action files, name, block type and type code.
 */
package com.zalsavel.client.data;

public class NpcData
{
	public short sortID;
	
	public String[] imageFiles;
	public String actionFile;
	public String name;
	
	//移动阻挡类型
	public byte blockType;
	
	public byte type;
}
