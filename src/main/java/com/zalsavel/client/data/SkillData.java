/*
 * Holds one skill's data and builds its display text in toDescribe. Lines are added in a fixed
 * order: target count, costs, damage or healing, status chances, stat boosts and money cost. The
 * static Game.bDouQiReduce flag is read on each call, so the shown spUsed cost follows the flag's
 * current value.
 */
package com.zalsavel.client.data;

import com.zalsavel.cangqiong.Game;

public class SkillData
{
	/**
	 * In toDescribe, TYPE_ATT adds damage text and TYPE_IST adds healing text. TYPE_OTHER and any
	 * other code add neither.
	 */
	public final static byte TYPE_ATT=0;
	public final static byte TYPE_IST=1;
	public final static byte TYPE_OTHER=2;
	
	public short sortID;
	
	public byte level;
	public byte maxLv; //等级上限
	
	public byte type; //有攻击|增益|其它
	
	public short moneyUsed; //消耗的金钱
	
	public String name;
	public String description;
	public byte iconID;
	
	public byte targetNum; //3=群体 2=双体 其它=单体
	public byte time; //伤害次数
	public byte contrastType;
	
	public byte actionID;
	public String[] imageFiles;
	public String actionFile;
	
	public short hurt; //伤害值
	
	public short mpUsed; //消耗的真气
	public short spUsed; //消耗的武灵
	
	public byte miss; //落空
	public byte poison; //中毒
	public byte sleep; //昏睡
	public byte disorder; //混乱
	public byte deformation; //变形
	
	public byte buffOdds; //附加状态几率
	
	public boolean bFullScreen; //是否全屏动画
	public boolean bMove; //特效是否移动
	
	public int addHpValue; //增加生命值
	public byte addHpRate; //增加生命百分比
	
	public byte lastTime; //持续时间
	
	public byte att; //增加攻击
	public byte def; //增加防御
	public byte speed; //增加速度
	public byte crit; //增加暴击
	
	public byte shineType; //发光效果
	
	public byte swim; //眩晕
	public short levelPrice;
	public byte onceKill;
	public byte steal; //偷窃
		
	public String toString(){
		return name;
	}
	
	public String toDescribe(boolean bName){
		// Each target branch starts with "\n", so str is never empty; the substring(1) at the end
		// relies on this.
		String str = "";
		if(this.targetNum==3){
			str += "\n群体";
		}else if(this.targetNum==2){
			str += "\n双体";
		}else{
			str += "\n单体";
		}
		
		if(this.mpUsed>0){
			str += "（真气"+this.mpUsed+"点）";
		}
		if (this.spUsed > 0) {
			int num = this.spUsed;
			// Only the shown cost is halved, using integer division: spUsed 15 shows as 7.
			if (Game.bDouQiReduce) { //减半处理
				num /= 2;
			}
			str += "（武灵" + num + "点）";
		}
		
		switch(this.type){
		case TYPE_ATT:
			str += "\n造成"+this.hurt+"%伤害，伤害次数"+this.time;
			break;
		case TYPE_IST:
			if(this.addHpRate>0){
				str += "\n恢复"+this.addHpRate+"%+"+this.addHpValue+"点生命";
			}
			break;
		}
		// When all five status fields are above zero, a single random-status line replaces the
		// five separate lines.
		if(this.swim>0&&this.poison>0&&this.sleep>0&&this.disorder>0&&this.deformation>0){
			str += "\n有"+this.buffOdds+"%使目标获得一个随机异常";	
		}else{
			if(this.swim>0){
				str += "\n有"+this.buffOdds+"%几率使目标眩晕";
			}
			if(this.poison>0){
				str += "\n有"+this.buffOdds+"%几率使目标中毒";
			}
			if(this.sleep>0){
				str += "\n有"+this.buffOdds+"%几率使目标昏睡";
			}
			if(this.disorder>0){
				str += "\n有"+this.buffOdds+"%几率使目标混乱";
			}
			if(this.deformation>0){
				str += "\n有"+this.buffOdds+"%几率使目标变成动物";
			}
		}
		
		// Every chance line, including this one and the steal line, shows the same buffOdds value.
		if(this.onceKill>0){
			str += "\n有"+this.buffOdds+"%几率使目标立刻死亡";
		}
		
		if(this.steal>0){
			str += "\n有"+this.buffOdds+"%几率偷窃敌人物品";
		}
		
		if(this.speed>0){
			str += "\n增加"+this.speed+"点速度";
		}
		if(this.att>0){
			str += "\n增加百分之"+this.att+"攻击";
		}
		if(this.def>0){
			str += "\n增加百分之"+this.def+"防御";
		}
		if(this.crit>0){
			str += "\n增加"+this.crit+"点暴击";
		}
		
		// No leading "\n" here, so the money cost joins the end of the previous line.
		if(this.moneyUsed>0){
			str += "消耗"+this.moneyUsed+"金钱";
		}
		
		// With bName, the name is put before the text, and the leading newline then separates it
		// from the target line. Without it, substring(1) drops that newline, so the text starts
		// directly with the target count.
		if(bName){
			str = this.name+str;
		}else{
			str = str.substring(1);
		}
		
		return str;
	}
}
