/*
 * Public fields for one talent: name, description, lvUpNum and stat bonuses. The empty constructor
 * leaves all fields at Java defaults.
 */
package com.zalsavel.client.data;

public class TalentData
{
	public short sortID;
	public String name;
	public String description;
	
	public short lvUpNum;
	
	public short hpMax;
	public short mpMax;
	public short attack;
	public short defend;
	public byte miss;
	public byte crit;

	
	
	public TalentData(){
	}
	
	
}
