/*
 * Holds the TalentData record passed at construction; it has no behaviour.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.TalentData;

public class Talent
{
	TalentData data;
	
	public Talent(TalentData data)
	{
		this.data = data;
	}
}
