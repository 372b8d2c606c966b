/*
 * Wraps a PetData record and drives its progression. Nurture points fed to UpLevel(short) cross
 * thresholds taken from the raise table; each crossing raises the level and adds attack and tier
 * bonuses, and refreshNature resets the next threshold from the level. setMapPet shows a chosen
 * bag pet on the map.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.NpcData;
import com.zalsavel.client.data.PetData;

public class Pet {
	public static byte MOVE_LENGTH = 30;
	public static short[] raise = new short[] { 100, 200, 300, 1000, 1200, 1400, 2000, 2500, 3000, 5000, 6000, 7000 };// 12阶宝物升级所需培养度
	int ag = 0, growth = 0;
	public PetData data;
	public byte fightHeadID;// 战斗头像ID
	public byte attackID;// 攻击动作组ID

	public Pet(PetData petData) {
		this.data = petData;
		initData();
	}

	/**
	 * Returns how many thresholds were crossed, including crossings past LEVELMAX that raise no
	 * level. For example, from level 0 with threshold 100 and num 250, nowRaise goes 250 to 150
	 * (level 1), then to 50 (level 2), and the method returns 2.
	 */
	public int UpLevel(short num) {
		int count = 0;
		data.nowRaise += num;

		while (data.nowRaise >= data.raiseNumber) {
			data.nowRaise -= data.raiseNumber;
			count++;
			if (data.level < data.LEVELMAX){
				data.level++;
				data.attackMax += getAttackGrowth();
				levelGrow();
				if (data.level == 120) {
					data.raiseNumber = raise[11];
				} else {
					data.raiseNumber = raise[data.level / 10];
				}
			}
			// This runs after the assignment above, so refreshNature sets the threshold that the
			// next loop test uses.
			refreshNature();

		}
		return count;

	}

	public boolean UpLevel() {
		if (data.level < data.LEVELMAX) {
			data.level += 1;
			data.attackMax += getAttackGrowth();
			levelGrow();
			if (data.level < data.LEVELMAX) {
				data.raiseNumber = raise[data.level / 11];
			}
		} else {
			return false;
		}
		refreshNature();
		return true;
	}

	public void refreshNature() {
		if (data.level >= data.LEVELMAX) {
			data.raiseNumber = raise[data.level / 10 - 1];
		} else {
			data.raiseNumber = raise[data.level / 10];
		}
	}

	public int getAttackGrowth() {
		// Uses the level after the increment: sortID 1 at level 45 gives 14 * 2 = 28.
		data.attackgrowth = (data.sortID + 13) * (data.level / 30 + 1);
		return data.attackgrowth;
	}

	public void initData() {
		this.fightHeadID = data.fightHeadID;
		this.attackID = data.attackID;
		if (data.sortID == 0) {// 法宝 异常抗性
			data.upBuffResist = 25;
		} else if (data.sortID == 1) {// 武器 技能伤害
			data.upSkillDam = 10;
		} else if (data.sortID == 2) {// 护身符 速度
			data.upSpeed = 1;
		}
		data.nowRaise = 0;// 培养度
		data.level = 0;
		data.attackMax = 120;// 基础攻击成长
		refreshNature();
	}

	/**
	 * 宝物升级成长
	 */
	public void levelGrow() {
		data.agile = (byte) (data.level / 10 + 2);// 敏捷;

		// The bonus grows with tier without limit, but attackID has only three steps per sort. For
		// sortID 0 at level 93, tier is 3, resistance becomes 100 and attackID becomes 6.
		int tier = data.level / 31;
		if (data.sortID == 0) {
			data.upBuffResist = tier * 25 + 25;
			if (tier > 2)
				tier = 2;
			data.attackID = (byte) (tier + 4);
		} else if (data.sortID == 1) {
			data.upSkillDam = tier * 10 + 10;
			if (tier > 2)
				tier = 2;
			data.attackID = (byte) (tier + 7);
		} else if (data.sortID == 2) {
			data.upSpeed = tier + 1;
			if (tier > 2)
				tier = 2;
			data.attackID = (byte) (tier + 10);
		}
	}

	/**
	 * Spawns the map sprite offset up-left of the role and hides it while the role flies, or
	 * reloads the resources of the existing sprite.
	 */
	public static void setMapPet(int n) {
		Pet pet = ((Pet) Game.bagFire.elementAt(n));
		NpcData npcData = Game.npcDatas[pet.data.npcID];
		if (Game.mapPet == null) {
			Game.mapPet = new MapSprite(-20, npcData, Game.instance.role.mapX - MOVE_LENGTH, Game.instance.role.mapY
					- MOVE_LENGTH, (byte) 1);
			Game.instance.addMapElement(Game.mapPet);
			if (Game.instance.role.bFly) {
				Game.mapPet.bDisappear = true;
			}
		} else {
			Game.mapPet.freeRes();
			Game.mapPet.loadRes(npcData);
		}
	}

	public String toDescribe() {
		String str = "";

		if (data.upBuffResist > 0) {
			str += "异常抗性" + data.upBuffResist + "%" + "(" + "每阶增加25%" + ")";
		} else if (data.upSkillDam > 0) {
			str += "技能加成" + data.upSkillDam + "%" + "(" + "每阶增加10%" + ")";
		} else if (data.upSpeed > 0) {
			str += "速度增加" + data.upSpeed + "点" + "(" + "每阶增加1点" + ")";
		}
		return str;
	}
}
