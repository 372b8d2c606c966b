package com.zalsavel.cangqiong;
import com.zalsavel.client.data.SuitData;
import com.zalsavel.common.Common;
import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Graphics;

public class GameMenu
{

	public byte state;

	// 属性翻译
	public static final String[] STR_SUIT_UP = {"生命", "真气", "攻击力", "防御力", "闪避", "暴击", "敏捷"};

	/** 稀有装备的属性 */
	private String[] rare_Nature = new String[4];

	/** 灵兽技能 */
	private String[] pet_Nature = new String[4];

	public boolean isFight;

	private int fireIndex = 0;

	private final float zoomX = Tool.getPower(3.0, 0.5);
	private final float zoomY = Tool.getPower(3.0, 0.5);

	public static int gameWidth;
	public static int gameHeight;
	public static int uiWidth;
	public static int uiHeight;

	/** 跟新稀有装备属性 */
	public void upDataRareEquipNature()
	{
		RareEquip rare = (RareEquip)(Game.bagFire.elementAt(fireIndex));
		Pet pet = (Pet)(Game.bagFire.elementAt(fireIndex));
		int petAttID = pet.attackID;

		rare_Nature[0] = STR_RARE_SKILL[rare.data.sortID];
		switch (rare.data.sortID)
		{
		case 0:

			rare_Nature[1] = rare.getQuality_targetNum(1) + "个";
			rare_Nature[2] = rare.getQuality_targetNum(2) + "个";
			rare_Nature[3] = rare.getQuality_targetNum(3) + "个";

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).buffOdds + "%" + "几率";
			pet_Nature[2] = Game.getSkillData(petAttID + 1).buffOdds + "%" + "几率";
			pet_Nature[3] = Game.getSkillData(petAttID + 2).buffOdds + "%" + "几率";
			break;

		case 1:

			rare_Nature[1] = rare.getQuality_pilferage(1) + "%" + "几率";
			rare_Nature[2] = rare.getQuality_pilferage(2) + "%" + "几率";
			rare_Nature[3] = rare.getQuality_pilferage(3) + "%" + "几率";

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).buffOdds + "%" + "几率";
			pet_Nature[2] = Game.getSkillData(petAttID + 1).buffOdds + "%" + "几率";
			pet_Nature[3] = Game.getSkillData(petAttID + 2).buffOdds + "%" + "几率";
			break;

		case 2:

			rare_Nature[1] = rare.getQuality_buffResist(1) + "";
			rare_Nature[2] = rare.getQuality_buffResist(2) + "";
			rare_Nature[3] = rare.getQuality_buffResist(3) + "";

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).addHpRate + "%";
			pet_Nature[2] = Game.getSkillData(petAttID + 1).addHpRate + "%";
			pet_Nature[3] = Game.getSkillData(petAttID + 2).addHpRate + "%";
			break;

		case 3:

			rare_Nature[1] = rare.getQuality_skillHarm(1) + "";
			rare_Nature[2] = rare.getQuality_skillHarm(2) + "";
			rare_Nature[3] = rare.getQuality_skillHarm(3) + "";

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).buffOdds + "%" + "几率";
			pet_Nature[2] = Game.getSkillData(petAttID + 1).buffOdds + "%" + "几率";
			pet_Nature[3] = Game.getSkillData(petAttID + 2).buffOdds + "%" + "几率";
			break;

		case 4:

			rare_Nature[1] = rare.getQuality_upSpeed(1) + "";
			rare_Nature[2] = rare.getQuality_upSpeed(2) + "";
			rare_Nature[3] = rare.getQuality_upSpeed(3) + "";

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).hurt + "%" + "伤害";
			pet_Nature[2] = Game.getSkillData(petAttID + 1).hurt + "%" + "伤害";
			pet_Nature[3] = Game.getSkillData(petAttID + 2).hurt + "%" + "伤害";
			break;
		}
	}

	// 获取装备属性描述
	public String getSuitDescribe(SuitData data)
	{
		String describe = "";
		if (data.hpMax > 0)
		{
			describe += STR_SUIT_UP[0] + data.hpMax + "，";
		}
		if (data.mpMax > 0)
		{
			describe += STR_SUIT_UP[1] + data.mpMax + "，";
		}
		if (data.attackMax > 0)
		{
			describe += STR_SUIT_UP[2] + data.attackMax + "，";
		}
		if (data.defend > 0)
		{
			describe += STR_SUIT_UP[3] + data.defend + "，";
		}
		if (data.miss > 0)
		{
			describe += STR_SUIT_UP[4] + data.miss + "，";
		}
		if (data.doubleHurt > 0)
		{
			describe += STR_SUIT_UP[5] + data.doubleHurt + "，";
		}
		if (data.agile > 0)
		{
			describe += STR_SUIT_UP[6] + data.agile + "，";
		}
		// 去掉末尾的逗号
		if (describe.length() == 0)
		{
			return describe;
		}
		return describe.substring(0, describe.length() - 1);
	}

	public void draw(Graphics g)
	{
		// 非战斗时先绘制底层UI
		if (!isFight)
		{
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Game.instance.drawUI(g);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
		}

		int x = (gameWidth - uiWidth) / 2;
		int y = (gameHeight - uiHeight) / 2 - gameHeight / 7;
		if (state == 0)
		{
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawChoice(g, (int)((gameWidth - 360) / 2.0), gameHeight * 3 / 5);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
		}

		switch (state)
		{
		case 1:
		case 7:
		case 8:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawNature(g, x, y);
			break;

		case 2:
		case 9:
		case 10:
		case 12:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSkill(g, x, y);
			break;

		case 4:
		case 20:
		case 21:
		case 22:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawItem(g, x, y);
			break;

		case -15:
		case -14:
		case 3:
		case 13:
		case 14:
		case 15:
		case 16:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawPet(g, x, y);
			drawItemRaise(g, x, y);
			drawItemRaiseQueren(g, x, y);
			break;

		case 5:
		case 23:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawTask(g, x, y);
			break;

		case 6:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystem(g, x, y);
			break;

		case 11:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSkillLevelUp(g, x, y);
			break;

		case 27:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawTalent(g, x, y);
			break;

		case 28:
		case 29:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawTalentLvUp(g, x, y);
			break;

		case 30:
		case 31:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystem(g, x, y);
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSave(g);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			break;

		case 32:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystem(g, x, y);
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			int clistH = Common.dotFont.getHeight() + 2 * 10;
			int clistY = (Game.uiHeight - clistH) >> 1;
			Game.instance.drawOption(g, 1, clistY);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			break;

		case 33:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystemHelp(g, x, y);
			break;

		case 34:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystemGoToMain(g, x, y);
			break;

		case 35:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case 36:
		case 37:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case 38:
		case 39:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			drawBuyItemNum(g, x, y);
			break;
		}
	}

	public void draw480(Graphics g)
	{
		int x = (gameWidth - uiWidth) / 2;
		int y = (gameHeight - uiHeight) / 2 - gameHeight / 7;
		if (state == 0)
		{
			drawChoice480(g, (gameWidth - 240) / 2, gameHeight * 1 / 2);
		}

		switch (state)
		{
		case 1:
		case 7:
		case 8:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawNature(g, x, y);
			break;

		case 2:
		case 9:
		case 10:
		case 12:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSkill(g, x, y);
			break;

		case 4:
		case 20:
		case 21:
		case 22:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawItem(g, x, y);
			break;

		case -15:
		case -14:
		case 3:
		case 13:
		case 14:
		case 15:
		case 16:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawPet(g, x, y);
			drawItemRaise(g, x, y);
			drawItemRaiseQueren(g, x, y);
			break;

		case 5:
		case 23:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawTask(g, x, y);
			break;

		case 6:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystem(g, x, y);
			break;

		case 11:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSkillLevelUp(g, x, y);
			break;

		case 27:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawTalent(g, x, y);
			break;

		case 28:
		case 29:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawTalentLvUp(g, x, y);
			break;

		case 30:
		case 31:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystem(g, x, y);
			drawSave(g);
			break;

		case 32:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystem(g, x, y);
			int clistH = Common.dotFont.getHeight() + 2 * 10;
			int clistY = (Game.uiHeight - clistH) >> 1;
			Game.instance.drawOption(g, 1, clistY);
			break;

		case 33:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystemHelp(g, x, y);
			break;

		case 34:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystemGoToMain(g, x, y);
			break;

		case 35:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case 36:
		case 37:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case 38:
		case 39:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			drawBuyItemNum(g, x, y);
			break;
		}

		// 绘制UI
		Game.instance.drawUI(g);

	}
}
