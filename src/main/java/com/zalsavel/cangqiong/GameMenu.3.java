package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.XList;
import com.zalsavel.common.styledtext.Style;

import java.util.Vector;

public class GameMenu {
	private int roleIndex;// 角色索引
	private int partIndex;// 部位索引
	
	private int itemRaiseLabel;
	private int itemLabel;
	public byte state;
	ScrollStyledText itemDescribe;
	public int describeH;
	XList skillList;// 技能列表
	ScrollStyledText skillDescribe;
	private XList talentlist;
	private XList taskList;
	Equip naEquip;
	Item naItem;
	SkillData naSkillData;
	
	public String strSuit;
	private ActionSet titleAs;// 标题动作
	private int titleIndex;// 标题索引
	private int titleTime;// 标题计时
	private int titleToTalTime;// 标题总帧数
	public static int uiWidth;// UI宽
	public static int uiHeight;// UI高

	private Vector shopItem = new Vector();// 商店物品表
	GameRectPack shopPack;
	GameRectPack partPack;
	GameRectPack itemPack;
	GameRectPack RaiseItemPack;

	private int shopItemPice;// 商店售价
	public int taskIndex;

	public int natureNor[] = new int[6];// 生命、魔法、攻、防、闪、暴属性

	public static final String STR_SUIT_NUM[] = { "二件:", "三件:", "四件:" };// 套装

	public boolean isUseItem() {
		boolean istUse = true;
		boolean bDie = false;
		boolean bLoseHp = false;

		if (!naItem.data.relive
				|| getRoleTeamActive() >= Game.roleTeam.size() && !bDie) {
			if (naItem.data.abnormal) {
				istUse = false;
			} else if (!isUpNature(naItem)
					&& (!isIstHp(naItem) || getRoleTeamLoseHp() >= Game.roleTeam
							.size() && !bLoseHp)) {
				istUse = false;
			}
		}
		return istUse;

	}

	public boolean isUpNature(Item na) {

		return na.data.addAttack > 0
				|| na.data.addDefend > 0
				|| na.data.addHpMax > 0
				|| na.data.addMpMax > 0
				|| na.data.addCrit > 0
				|| na.data.addMiss > 0;
	}

	public boolean isIstHp(Item na) {
		return (na.data.addHpValue > 0 || na.data.addHpRate > 0)
				&& !naItem.data.relive;
	}

	public boolean isIstMp(Item na) {
		return (na.data.addMpValue > 0 || na.data.addMpRate > 0)
				&& !naItem.data.relive;
	}

	public boolean isIstSp(Item na) {
		return na.data.addsp > 0 && !naItem.data.relive;
	}

	/**
	 * 获取同伴存活人数
	 * 
	 * @return 同伴存活人数
	 */
	public int getRoleTeamActive() {
		int num = 0;

		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role role = (Role) Game.roleTeam.elementAt(i);
			if (role.hp <= 0)
				num++;
		}

		return Game.roleTeam.size() - num;
	}

	/**
	 * 获取同伴满血人数
	 * 
	 * @return 同伴满血人数
	 */
	public int getRoleTeamLoseHp() {
		int num = 0;

		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role role = (Role) Game.roleTeam.elementAt(i);
			if (role.hp < role.hpMaxFinal && role.hp != 0)
				num++;
		}

		return Game.roleTeam.size() - num;
	}

	/**
	 * 获取同伴满魔人数
	 * 
	 * @return 同伴满魔人数
	 */
	public int getRoleTeamLoseMp() {
		int num = 0;

		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role role = (Role) Game.roleTeam.elementAt(i);
			if (role.mp < role.mpMaxFinal && role.mp != 0)
				num++;
		}

		return Game.roleTeam.size() - num;
	}

	/**
	 * 初始化技能升级描述
	 */

	public void initSkillLevelUpDescribe() {
		Game.instance.updateAchievement(6);
		int sw = GameMenu.uiWidth - 10;
		int ih = Common.dotFont.getHeight() + 2;
		skillDescribe = new ScrollStyledText(
				getNextLeveSkill(naSkillData).toDescribe(true), sw,
				Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
		skillDescribe.setScrollParam(120, ih, 2);
	}

	/**
	 * 获取升级技能
	 * 
	 * @return 和当前技能相关的下一个技能
	 */

	private SkillData getNextLeveSkill(SkillData sl) {
		return Game.skillDatas[sl.sortID + 1];
	}

	/**
	 * 更新装备属性
	 * 
	 * @param ed
	 * @return 属性
	 */
	public int[] upDataEquipNature(EquipData ed) {
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		EquipData equips[] = new EquipData[5];

		for (int j = 0; j < equips.length; j++) {
			equips[j] = na.equips[j];
			equips[ed.partType] = ed;
		}
		int suit[] = getSuitNature(equips);
		int nature[] = new int[6];

		if (ed != null) {
			int na1[] = new int[6];
			for (int i = 0; i < na.equips.length; i++) {

				if (na.equips[i] != null && na.equips[i].type == ed.type) {
					na1[0] = na.equips[i].hpMax;
					na1[1] = na.equips[i].mpMax;
					na1[2] = na.equips[i].attackMax;
					na1[3] = na.equips[i].defend;
					na1[4] = na.equips[i].miss;
					na1[5] = na.equips[i].doubleHurt;
				}
			}
			nature[0] = (na.hpMaxFinal - na1[0] + ed.hpMax) + suit[0];
			nature[1] = (na.mpMaxFinal - na1[1] + ed.mpMax) + suit[1];
			nature[2] = (na.attackMaxFinal - na1[2] + ed.attackMax) + suit[3];
			nature[3] = (na.defFinal - na1[3] + ed.defend) + suit[4];
			nature[4] = (na.missFinal - na1[4] + ed.miss) + suit[5];
			nature[5] = (na.critFinal - na1[5] + ed.doubleHurt) + suit[6];
			if (na.suitHp > 0) {
				nature[0] = (na.hpMaxFinal - na1[0] + ed.hpMax) + suit[0]
						- na.suitHp;
			}
			if (na.suitMp > 0) {
				nature[1] = (na.mpMaxFinal - na1[1] + ed.mpMax) + suit[1]
						- na.suitMp;
			}
			if (na.suitAttMax > 0) {
				nature[2] = (na.attackMaxFinal - na1[2] + ed.attackMax)
						+ suit[3] - na.suitAttMax;
			}
			if (na.suitDef > 0) {
				nature[3] = (na.defFinal - na1[3] + ed.defend) + suit[4]
						- na.suitDef;
			}
			if (na.suitMiss > 0) {
				nature[4] = (na.missFinal - na1[4] + ed.miss) + suit[5]
						- na.suitMiss;
			}
			if (na.suitCrit > 0) {
				nature[5] = (na.critFinal - na1[5] + ed.doubleHurt) + suit[6]
						- na.suitCrit;
			}
			if (nature[0] > 99999)
				nature[0] = 99999;
			if (nature[1] > 99999)
				nature[1] = 99999;
			if (nature[2] > 9999)
				nature[2] = 9999;
			if (nature[3] > 9999)
				nature[3] = 9999;
			if (nature[4] > 100)
				nature[4] = 100;
			if (nature[5] > 100)
				nature[5] = 100;

		}
		return nature;
	}

	/**
	 * 获取角色属性
	 */
	public void getRoleNature() {
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		natureNor[0] = na.hpMaxFinal;
		natureNor[1] = na.mpMaxFinal;
		natureNor[2] = na.attackMaxFinal;
		natureNor[3] = na.defFinal;
		natureNor[4] = na.missFinal;
		natureNor[5] = na.critFinal;
	}

	/**
	 * 更新装备属性描述
	 * 
	 * @param equip
	 * @param pace
	 */
	public void upDataEquipDescribe(Equip equip, int pace) {
		if (equip != null) {
			int colourID = equip.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;

			itemDescribe = new ScrollStyledText(STR_EQUIP_COLOUR[colourID]
					+ equip.data.name
					+ "（需" + "" + sTR_EQUIP_LV[equip.data.level / 10]
					+ "）"
					+ "</c>\n" +
					// 该装备属性描述
					equip.toNature() + strSuit, sw, Common.dotFont,
					STYLE_NATURE_EQUIP, (byte) 1);
			describeH = itemDescribe.getLineNum() * ih;
			itemDescribe.setScrollParam(describeH, ih, pace);
		}
	}

	/**
	 * 更新装备寄养描述
	 * 
	 * @param equip
	 * @param pace
	 */
	public void upDataRaiseEquipDescribe(Equip equip, int pace) {
		if (equip != null) {
			int colourID = equip.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;
			String str = new String("喂养度").toString();
			str += ": " + Integer.toString(equip.data.price / 5 * 1) + "点";

			itemDescribe = new ScrollStyledText(STR_EQUIP_COLOUR[colourID]
					+ equip.data.name
					+ "（" + "等级" + "" + equip.data.level + "）"
					+ "</c>\n" +
					// 该装备属性描述
					str, sw, Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
			describeH = itemDescribe.getLineNum() * ih;
			itemDescribe.setScrollParam(describeH, ih, pace);
		}
	}

	/**
	 * 更新装备部位
	 */

	public void upDataPartEquip() {
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		EquipData equip = na.equips[partIndex];

		// 显示身上装备某个部位的装备信息
		if (equip != null) {
			// 把该部位的装备信息显示
			naEquip = new Equip(equip, 1);
			strSuit = "";
			if (equip.suitType != -1) {
				strSuit += "\n" + STR_EQUIP_COLOUR[equip.quality]
						+ "套装属性(额外增加)" + "</c>\n";
				for (int i = 0; i < STR_SUIT_NUM.length; i++) {
					if (na.getSuitNum(equip) == i + 2) {

						strSuit += STR_SUIT_NUM[i] + "<c=05e300,000000,1>"
								+ (getSuitDescribe(Game.getSuit(naEquip, i + 2))
								+ "</c>" + "\n");
					} else {
						strSuit += STR_SUIT_NUM[i] + "<c=7c7c7c,000000,1>"
								+ getSuitDescribe(Game.getSuit(naEquip, i + 2))
								+ "</c>" + "\n";
					}

				}
				strSuit = strSuit.substring(0, strSuit.length() - 1);
			}

			upDataEquipDescribe(naEquip, 1);
		} else {

			itemDescribe = null;
		}
	}

	/**
	 * 更新装备背包
	 */

	public void upDataBagEquip() {
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		Vector equips = Game.bag.matchingEquip(na.equipTypes[partIndex]);

		partPack.upDataSize(equips.size());
		if (!equips.isEmpty()) {
			naEquip = (Equip) equips.elementAt(partPack.getFocusIndex());

			strSuit = "";
			if (naEquip.data.suitType != -1) {
				strSuit += "\n" + STR_EQUIP_COLOUR[naEquip.data.quality]
						+ "套装属性(额外增加)" + "</c>\n";
				for (int i = 0; i < STR_SUIT_NUM.length; i++) {
					strSuit += STR_SUIT_NUM[i] + "<c=7c7c7c,000000,1>"
							+ getSuitDescribe(Game.getSuit(naEquip, i + 2))
							+ "</c>" + "\n";
				}
				strSuit = strSuit.substring(0, strSuit.length() - 1);
			}
			upDataEquipDescribe(naEquip, 1);
		} else {
			itemDescribe = null;
		}
	}

	/**
	 * 更新物品背包
	 */

	public void upDataBagItem() {

		Vector items = Game.bag.items[itemLabel];

		itemPack.upDataSize(items.size());
		if (!items.isEmpty()) {
			naItem = (Item) items.elementAt(itemPack.getFocusIndex());
			upDataItemDescribe(naItem, 1);
		} else {
			itemDescribe = null;
		}
	}
	
	public void upDataBagRaiseItem() {

		Vector items = Game.bag.getRaiseItem()[itemRaiseLabel];

		RaiseItemPack.upDataSize(items.size());
		if (itemRaiseLabel == 0) {
			if (!items.isEmpty()) {
				naItem = (Item) items.elementAt(RaiseItemPack.getFocusIndex());
				upDataRaiseItemDescribe(naItem, 1);
			} else {
				itemDescribe = null;
			}
		} else if (itemRaiseLabel == 1) {
			if (!items.isEmpty()) {
				naEquip = (Equip) items.elementAt(RaiseItemPack.getFocusIndex());
				upDataRaiseEquipDescribe(naEquip, 1);
			} else {
				itemDescribe = null;
			}
		}
	}

	/**
	 * 更新物品描述
	 * 
	 * @param item
	 * @param pace
	 */

	public void upDataItemDescribe(Item item, int pace) {

		if (item != null) {
			int colourID = item.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;
			String str = "";
			if (item.data.type == 2) {
				str = "\n";
			}

			itemDescribe = new ScrollStyledText(STR_EQUIP_COLOUR[colourID]
					+ item.data.name + str + item.data.description + "</c>" +
					// 该药品属性描述
					item.toDescribe(), sw, Common.dotFont, STYLE_NATURE_EQUIP,
					(byte) 1);
			describeH = itemDescribe.getLineNum() * ih;
			itemDescribe.setScrollParam(describeH, ih, pace);
		}
	}

	/**
	 * 物品寄养描述
	 * 
	 * @param item
	 * @param pace
	 */

	public void upDataRaiseItemDescribe(Item item, int pace) {

		if (item != null) {
			int colourID = item.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;
			String str = new String("喂养度").toString();
			str += ": " + Integer.toString(item.data.price / 4) + "点";

			itemDescribe = new ScrollStyledText(STR_EQUIP_COLOUR[colourID]
					+ item.data.name + "</c>\n" +
					// 该药品属性描述
					str, sw, Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
			describeH = itemDescribe.getLineNum() * ih;
			itemDescribe.setScrollParam(describeH, ih, pace);
		}
	}

	/**
	 * 更新天赋描述
	 * 
	 * @param str
	 * @param pace
	 */

	public void upDataTalentDescribe(String str, int pace) {
		// 天赋字符
		int sw = GameMenu.uiWidth - 10;
		int ih = Common.dotFont.getHeight() + 2;

		itemDescribe = new ScrollStyledText(str, sw, Common.dotFont,
				STYLE_NATURE_EQUIP, (byte) 1);
		itemDescribe.setScrollParam(uiHeight-20, ih, pace);
	}

	public static final Style STYLE_NATURE_EQUIP;// 装备说明风格
	public static final String sTR_EQUIP_LV[] = { "武生", "武士", "武者", "武将",
			"武帅", "武王", "武皇", "武帝", "武圣", "武神" };// 装备等级字符
	public static final String STR_EQUIP_COLOUR[];

	/**
	 * 更新技能
	 */

	public void upDataSkill() {
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);

		if (skillList != null) {
			naSkillData = (SkillData) na.skillsMenu.elementAt(skillList
					.getFocusIndex());
			upDataSkillDescribe(naSkillData, 1);
		}

	}

	/**
	 * 更新技能描述
	 */
	public void upDataSkillDescribe(SkillData sk, int pace) {
		int sw = 150;
		int ih = Common.dotFont.getHeight() + 2;

		itemDescribe = new ScrollStyledText(sk.toDescribe(true), sw,
				Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
		describeH = 54;
		itemDescribe.setScrollParam(describeH, ih, pace);
	}

	/**
	 * 更新任务
	 */
	public void upDataTask() {
		GameTask gt;

		if (!Game.gameTasks.isEmpty()) {
			gt = (GameTask) Game.gameTasks.elementAt(taskIndex);

			upDataTaskDescribe(gt, 1);
		}
	}

	/**
	 * 更新任务描述
	 */
	public void upDataTaskDescribe(GameTask gt, int pace) {
		int sw = 150;
		int ih = Common.dotFont.getHeight() + 1;
		itemDescribe = new ScrollStyledText(gt.taskData.description, sw,
				Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
		describeH = ih * 3 + 10;
		itemDescribe.setScrollParam(describeH, ih, pace);
	}

	/**
	 * 更新商店
	 */
	public void upDataShop() {
		if (!shopItem.isEmpty()) {
			Object obj = getShopFocusItem();
			if (obj instanceof Item) {

				shopItemPice = ((Item) obj).data.price;
			} else if (obj instanceof Equip) {
				shopItemPice = ((Equip) obj).data.price;
			}
			if (state == 37 || state == 39) {
				shopItemPice /= 10;
			}
			upDataShopDescribe(obj, 1);
		}
	}

	/**
	 * 更新商店选项索引
	 * 
	 * @return 商店选项索引
	 */

	public Object getShopFocusItem() {
		Object obj = shopItem.elementAt(shopPack.getFocusIndex());
		return obj;
	}

	/**
	 * 更新商店描述
	 */

	public void upDataShopDescribe(Object obj, int pace) {
		int colourID;
		if (obj instanceof Item) {

			String des = ((Item) obj).toDescribe();
			colourID = ((Item) obj).data.quality;
			String name = ((Item) obj).data.name;
			int sw = 170;
			int ih = Common.dotFont.getHeight() + 2;
			itemDescribe = new ScrollStyledText(STR_EQUIP_COLOUR[colourID]
					+ name + "</c>" + des, sw, Common.dotFont,
					STYLE_NATURE_EQUIP, (byte) 1);
			describeH = 70;
			itemDescribe.setScrollParam(describeH, ih, pace);
		} else if (obj instanceof Equip) {
			colourID = ((Equip) obj).data.quality;
			int lv = ((Equip) obj).data.level;
			String des = STR_EQUIP_COLOUR[colourID] + ((Equip) obj).data.name
					+ "（" + "需" + "" + sTR_EQUIP_LV[lv / 10] + "）"
					+ "</c>\n" +
					// 该商店装备属性描述
					((Equip) obj).toNature();
			int sw = 170;
			int ih = Common.dotFont.getHeight() + 2;
			itemDescribe = new ScrollStyledText(des, sw, Common.dotFont,
					STYLE_NATURE_EQUIP, (byte) 1);
			describeH = 70;
			itemDescribe.setScrollParam(describeH, ih, pace);
		}
	}

	/**
	 * 初始化任务列表
	 * 
	 * @param tasks
	 */
	private void initTaskList(Vector tasks) {
		if (!tasks.isEmpty()) {
			String rStrs[] = new String[tasks.size()];

			for (int i = 0; i < rStrs.length; i++) {
				GameTask gt = (GameTask) tasks.elementAt(i);
				rStrs[i] = gt.toString();

			}

			int skillNum = tasks.size();
			// 记算出来本button中能显示几项
			int showMax = 6;
			int iw = 150;
			if (skillNum < showMax)
				showMax = skillNum;
			taskList = new XList(rStrs, iw, 18, showMax, Common.dotFont);
			taskIndex = taskList.getFocusIndex();
		}

	}

	public boolean isSkillUse() {
		return naSkillData.addHpRate > 0 || naSkillData.addHpValue > 0;
	}

	public boolean isSkillLevel() {
		return naSkillData.level < naSkillData.maxLv;
	}

	/**
	 * 检测同伴是否有未满血的
	 * 
	 * @return 有未满血的同伴
	 */

	public boolean isRoleTeamLoseHp() {
		boolean able = false;

		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role na = (Role) Game.roleTeam.elementAt(i);
			if (na.hp < na.hpMaxFinal) {
				able = true;
				break;
			}
		}
		return able;
	}

	/**
	 * 初始化我的技能列表
	 */
	public void upDataRoleSkillList() {
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		if (na.setMenuShowSkill()) {
			if (!na.skillsMenu.isEmpty()) {
				String rStrs[] = new String[na.skillsMenu.size()];
				for (int i = 0; i < rStrs.length; i++) {
					SkillData sk = (SkillData) na.skillsMenu.elementAt(i);
					rStrs[i] = sk.toString();

				}
				int showMax = 3;
				if (showMax > rStrs.length)
					showMax = rStrs.length;
				int ih = 16;
				skillList = new XList(rStrs, 134, ih, showMax, Common.dotFont);
			}
		}

	}

	/**
	 * 装上装备
	 * 
	 * @return true or False;
	 */
	public boolean roleChangeEquip() {
		boolean change = false;
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);

		if (na.level < naEquip.data.level) {
			Game.instance.showMessage("等级不足", (byte) 0, (byte) 0, false);
		} else {
			if (naEquip != null) {
				na.changeEquip(partIndex, naEquip.data);
				na.refreshNature();
				Game.instance.showMessage(na.data.name + "装备了"
						+ naEquip.data.name, (byte) 0, (byte) 0, false);
				change = true;
			}
		}
		return change;
	}

	public void upDataTalentList() {
		Role na = (Role) Game.roleTeam.elementAt(0);
		String rStrs[] = new String[Game.talent.length - (na.talentLv + 1)];
		if (rStrs.length != 0) {
			for (int i = 0; i < rStrs.length; i++) {

				rStrs[i] = Game.talent[na.talentLv + 1 + i].name;
			}
			int showMax = 3;
			if (showMax > rStrs.length)
				showMax = rStrs.length;
			int ih = 25;
			talentlist = new XList(rStrs, 120, ih, showMax, Common.dotFont);
		} else {
			talentlist = null;
		}

	}

	public void upDataTitle() {
		// 初始化标题动画定时器
		titleTime = 0;
		titleToTalTime = titleAs.actionDatas[titleIndex].frameNum;
	}
}
