/*
 * Turns a box's item and equipment entries, each a string holding an id and a count, into parallel
 * short arrays. item/itemNum share indexes with Str_item, and equip/equipNum with Str_equip; they
 * stay null until the matching get method runs.
 */
package com.zalsavel.client.data;

import com.zalsavel.common.XFont;

public class BoxData
{
	public short ID;
	public short NpcType;
	public String[] Str_item;
	public short[] item;
	public short[] itemNum;

	public String[] Str_equip;
	public short[] equip;
	public short[] equipNum;

	public int mapId;
	public int money;

	public void getItemData(){
		if(null==Str_item||Str_item.length<=0)return;
		this.item = new short[Str_item.length];
		this.itemNum = new short[Str_item.length];
		for(int i=0;i<Str_item.length;i++){
			String[] str = XFont.getStringArray(Str_item[i], ',');
			// An entry "12,3" gives id 12 and count 3. An entry with fewer than two parts throws,
			// and values outside the short range wrap.
			this.item[i] = (short)Integer.parseInt(str[0]);
			this.itemNum[i] = (short)Integer.parseInt(str[1]);
		}
	}

	public void getEquipData(){
		if(null==Str_equip||Str_equip.length<=0)return;
		this.equip = new short[Str_equip.length];
		this.equipNum = new short[Str_equip.length];
		for(int i=0;i<Str_equip.length;i++){
			String[] str = XFont.getStringArray(Str_equip[i], ',');
			this.equip[i] = (short)Integer.parseInt(str[0]);
			this.equipNum[i] = (short)Integer.parseInt(str[1]);
		}
	}

}
