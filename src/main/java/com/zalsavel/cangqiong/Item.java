/*
 * Pairs an item definition with a count and turns it into display text: a name with its quantity,
 * and a multi-line description of its effects.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.ItemData;

public class Item
{
	public ItemData data;
	public int number;

	public Item(ItemData dt, int num)
	{
		data = dt;
		number = num;
	}

	public String toString()
	{
		int num;

		// The count is shown without its sign, so -3 and 3 both print as × 3.
		if (number < 0)
		{
			num = -number;
		}
		else
		{
			num = number;
		}

		return data.name + " × " + num;
	}

	public String toDescribe()
	{
		// Each effect adds a line that starts with a newline, so a non-empty result begins with a
		// line break; an item with no listed effect yields an empty string.
		String describe = "";

		// When both a percentage and a flat amount apply they share one line, so rate 10 and value
		// 50 give 生命恢复10%+50点; otherwise each positive one gets its own line.
		if ((data.addHpRate > 0) && (data.addHpValue > 0))
		{
			describe += "\n" + "生命恢复" + data.addHpRate + "%";
			describe += "+" + data.addHpValue + "点";
		}
		else
		{
			if (data.addHpRate > 0)
			{
				describe += "\n" + "生命恢复" + data.addHpRate + "%";
			}

			if (data.addHpValue > 0)
			{
				describe += "\n" + "生命恢复" + data.addHpValue + "点";
			}
		}

		if ((data.addMpRate > 0) && (data.addMpValue > 0))
		{
			describe += "\n" + "真气恢复" + data.addMpRate + "%";
			describe += "+" + data.addMpValue + "点";
		}
		else 
		{
			if (data.addMpRate > 0)
			{
				describe += "\n" + "真气恢复" + data.addMpRate + "%";
			}

			if (data.addMpValue > 0)
			{
				describe += "\n" + "真气恢复" + data.addMpValue + "点";
			}
		}

		if (data.addsp > 0)
		{
			describe += "\n" + "怒气恢复" + data.addsp + "点";
		}

		if ((data.addHpMax) > 0)
		{
			describe += "\n" + "提升生命最大值" + data.addHpMax + "点";
		}

		if ((data.addMpMax) > 0)
		{
			describe += "\n" + "提升真气最大值" + data.addMpMax + "点";
		}

		if ((data.addAttack) > 0)
		{
			describe += "\n" + "提升攻击" + data.addAttack + "点";
		}

		if ((data.addDefend) > 0)
		{
			describe += "\n" + "提升防御" + data.addDefend + "点";
		}

		if ((data.addCrit) > 0)
		{
			describe += "\n" + "提升暴击" + data.addCrit + "点";
		}

		if ((data.addMiss) > 0)
		{
			describe += "\n" + "提升闪避" + data.addMiss + "点";
		}

		if (data.abnormal)
		{
			describe += "\n" + "解除所有异常状态";
		}

		// The test is inverted: this line is added when bRound is false.
		if (data.bRound == false)
		{
			describe += "\n" + "不消耗回合";
		}

		if (data.flee)
		{
			describe += "\n" + "逃跑所消耗道具";
		}

		if (data.relive)
		{
			describe += "\n" + "复活";
		}

		return describe;
	}
}
