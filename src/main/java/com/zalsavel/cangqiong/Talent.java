package com.zalsavel.cangqiong;

import com.zalsavel.client.data.TalentData;

public class Talent
{
	TalentData data;
	
	public Talent(TalentData tda)
	{
		this.data = tda;
	}
}
