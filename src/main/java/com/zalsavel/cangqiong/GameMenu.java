package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.ItemData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ResPak;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XList;
import com.zalsavel.common.styledtext.Style;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameMenu {

	public boolean bClosed;  //是否关闭

	public final static byte STATE_CHOICE = 0;//主菜单

	//0=主菜单//1=属性//2=技能//3=灵兽//4=物品//5=任务
	public final static byte STATE_NATURE = 1; //角色属性界面
	public final static byte STATE_PET = 3; //灵兽界面
	public final static byte STATE_ITEM = 4; //物品界面
	public final static byte STATE_TASK = 5; //任务界面

	//属性界面
	public final static byte STATE_NATURE_EQUIP = 8; //角色装备
	public final static byte STATE_NATURE_PART = 7; //选择分栏
	private final static int MENUX = 240;

	//技能界面
	public final static byte STATE_SKILL = 2;   //技能界面
	public final static byte STATE_SKILL_SELECT = 9; //技能 选择
	public final static byte STATE_SKILL_OPTION = 10; //技能选择 选择界面 升级 取消
	public final static byte STATE_SKILL_LEVELUP = 11; //技能 升级操作
	public final static byte STATE_SKILL_USE = 12; //技能 使用操作

	//物品界面
	public final static byte STATE_ITEM_SELECT = 20; //物品选择
	public final static byte STATE_ITEM_OPTION = 21; //物品选择 选择界面 使用 取消
	public final static byte STATE_ITEM_SELECT_ROLE = 22;
	public final static byte STATE_TASK_SELECT = 23;//任务选择

	//灵兽界面
	public final static byte STATE_PET_OPTION = 13; //灵兽选择 选择界面 升级 取消
	public final static byte STATE_PET_ITEMLVUP = 15; //灵兽 喂养
	public final static byte STATE_PET_ITEMLVUP_QUEREN = -15; //灵兽 喂养确定
	public final static byte STATE_PET_LVUP = 14; //灵兽 升级
	public final static byte STATE_PET_LVUP_BIAOQIAN = -14; //灵兽 升级提示
	public final static byte STATE_PET_LVUP_OK = 16; //灵兽 升级完成

	//系统菜单
	public final static byte STATE_SYSTEM = 6;
	public final static byte STATE_SYSTEM_SAVE = 30;
	public final static byte STATE_SYSTEM_LOAD = 31;
	public final static byte STATE_SYSTEM_SET = 32;
	public final static byte STATE_SYSTEM_HELP = 33;
	public final static byte STATE_SYSTEM_GOTO_MAIN = 34;

	//修为界面
	public final static byte STATE_TALENT = 27;
	public final static byte STATE_TALENT_LVUP = 28;
	public final static byte STATE_TALENT_END = 29;

	//商店状态
	public final static byte STATE_SHOP_SELECT = 35;
	public final static byte STATE_SHOP_BUY = 36;
	public final static byte STATE_SHOP_SELL = 37;
	public final static byte STATE_SHOP_BUYNUM = 38;
	public final static byte STATE_SHOP_SELLNUM = 39;

	private int systemIndex;

	//状态index
	private int itemOption;       //状态选择操作
	private int partIndex;        //装备界面的状态index
	private int roleIndex;        //角色选择index
	private int itemLabel;        //物品界面标签
	public int skillOption;       //技能选择检测;
	private int rareLvOption;		//特殊技能index
	public int[] natureCon;

	private int item_rl_index;
	private int itemRaiseLabel;

	private int fireIndex = 0;
	private int fireOption;

	public byte state;
	Item naItem;
	Equip naEquip;
	SkillData naSkillData;

	//显示关键  用字串源
	public static final String STR_MONEY = "金钱";
	public static final String STR_NEED = "需要金钱:";
	public static final String STR_HAVE = "持有金钱:";
	public static final String STR_ON = "确定";
	public static final String STR_OFF = "取消";
	public static final String STR_TALENY_OVER = "恭喜您，修为已经修炼至最高，您已经成为一代高手!";
	public static final String STR_TALENY_OK = "修炼成功!";
	public static final String STR_TALENT_END = "修为已满!";
	public static final String STR_RARE_SP = "怒气技能";
	public static final String STR_MONEY_NO = "金钱不足!是否购买?";
	public static final String STR_LEVEL_NO = "等级不足";
	public static final String STR_LEVEL_FULL = "等级已满";
	public static final String STR_LIFE = "不需要使用这个技能";
	public static final String STR_BAGMONEY_NO = "金钱不足";
	public static final String STR_ITEM_NULL = "物品栏为空";
	public static final String STR_EXP = "经验";
	public static final String STR_GE = "个";
	public static final String STR_HURT = "伤害";
	public static final String STR_NEED_LV = "等级";
	public static final String STR_ODD = "几率";
	public static final String STR_RAISE = "喂养度";
	public static final String STR_LEVEL_UP = "升级";
	public static final String STR_SUIT = "套装属性(额外增加)";

	public static final String STR_NATURE_FULL = "属性已满无法使用";
	public static final String STR_LEVEL_OK = "升级成功";
	public static final String STR_LEARN = "习得";

	public static final String STR_RARE_EQUIP = "您还没有获得玄晶!";

	public static final String STR_ON_EQUIP = "没有可以装备的物品";

	public static final String STR_NO_IST = "不需要使用这件物品";
	public static final String STR_SELL_OK = "出售成功";
	public static final String STR_BUY_OK = "购买成功";
	public static final String STR_ON_BUY = "你无法携带更多";
	public static final String STR_NO_HAVE = "无";
	public static final String STR_NO_SELL = "没有物品可以出售";
	public static final String STR_RETURN = "返回";
	public static final String STR_USE = "使用了";
	public static final String STR_PUT_ON = "装备了";
	public static final String STR_TASK_NO = "没有任务";

	//修为界面
	public static final String STR_QIANNENG = "潜能";
	public static final String STR_QIANNENG_NEXT = "请先修行";
	public static final String STR_QIANNENG_NO = "潜能不足!";

	//系统界面
	public static final String STR_GOTO_MAIN_MENU = "是否返回主菜单?";
	public static final String STR_SK_LV_MONEY = "升级价格";
	public static final String STR_SAVE_OK = "保存成功！";
	public static final String STR_NOLOAD = "无记录！";
	public static final String STR_MP_LACK = "真气不足!";
	public static final String STR_USE_NO = "无法使用!";
	public static final String STR_PROMPT = "请按照提示操作";
	public static final String STR_NOSAVE = "在虚空境中无法使用此功能";
	public static final int fontW = Common.dotFont.getWidth();
	public static final short[] RARE_EQUIP_LV_MONEY = {3000, 5000};
	public static final byte EQUIP_ICON_NUM = 27;
	public static final byte ITEM_ICON_NUM = 7;

	byte[] Roledir;
	boolean bRoleFly;

	public static final int BACK_COLOUR = 0x2C57;
	public String strSuit;

	public static final byte TITLE_NUM = 6;
	public static final byte TITLE_HEIGHT = 16;
	public ActionSet[] ShowPet;
	public static int uiWidth, uiHeight;
	public static int gameWidth;
	public static int gameHeight;

	public GameMenu() {
		gameWidth = Game.uiWidth;
		gameHeight = Game.uiHeight;
		uiWidth = 176;
		uiHeight = 208;
		bClosed = true;
	}

	public void initGameMenu() {
		bClosed = false;
		roleIndex = 0;
		partIndex = 0;
		partPack = new GameRectPack(Game.bag.equips[partIndex].size(), 2, 5);
		itemPack = new GameRectPack(Game.bag.items[0].size(), 3, 5);
		RaiseItemPack = new GameRectPack(Game.bag.getRaiseItem()[0].size() + Game.bag.getRaiseItem()[1].size(), 3, 5);
		fireIndex = 0;
		itemDescribe = null;
		getRoleNature();
		initTaskList(Game.gameTasks);
		bRoleFly = Game.instance.role.bFly;
		loadRes();
		upDataTitle();
		state = STATE_CHOICE;
	}

	public void initGameMenu(int id) {
		bClosed = false;
		roleIndex = 0;
		partIndex = 0;
		partPack = new GameRectPack(Game.bag.equips[partIndex].size(), 2, 5);
		itemPack = new GameRectPack(Game.bag.items[0].size(), 3, 5);
		RaiseItemPack = new GameRectPack(Game.bag.getRaiseItem()[0].size() + Game.bag.getRaiseItem()[1].size(), 3, 5);
		itemDescribe = null;
		fireIndex = 0;
		getRoleNature();
		bRoleFly = Game.instance.role.bFly;
		initTaskList(Game.gameTasks);
		loadRes();
		upDataTitle();
		if (Game.bagFire.isEmpty()) {
		}
		if (id == STATE_TALENT) {
			Role role = (Role) Game.roleTeam.elementAt(0);
			if (role.talentLv < Game.talent.length - 1) {
				upDataTalentList();
				cycleTalentPromp();
				state = (byte) id;
			} else {
				upDataTalentDescribe("恭喜您，修为已经修炼至最高，您已经成为一代高手!", 1);
				state = STATE_TALENT_END;
				Game.instance.updateAchievement(10);
			}
		} else {
			state = (byte) id;
			switch (state) {
				case STATE_SKILL:
					upDataRoleSkillList();
					upDataSkill();
					break;
			}
		}
	}

	public void initShop(int shopID, boolean bFight) {
		bClosed = false;
		itemID = shopID;
		isFight = bFight;
		shopSing = 1;
		loadShopRes();
		initBuyItem((byte) itemID);
		state = STATE_SHOP_SELECT;
	}

	//列出指定商店出售的装备和物品
	private boolean initBuyItem(byte id) {
		boolean z = true;
		shopItem.removeAllElements();
		int i;
		for (i = 0; i < Game.equipDatas.length; i++) {
			EquipData eqData = Game.equipDatas[i];
			for (int j = 0; j < eqData.shopID.length; j++) {
				if (eqData.shopID[j] == id) {
					shopItem.addElement(new Equip(eqData, 1));
				}
			}
		}
		for (i = 0; i < Game.itemDatas.length; i++) {
			ItemData itemData = Game.itemDatas[i];
			for (int j = 0; j < itemData.shopID.length; j++) {
				if (itemData.shopID[j] == id) {
					shopItem.addElement(new Item(itemData, 1));
				}
			}
		}
		if (!shopItem.isEmpty()) {
			shopPack = new GameRectPack(shopItem.size(), SHOP_ROW, SHOP_RANK);
		} else {
			z = false;
		}
		return z;
	}

	//列出背包中可出售的装备和物品
	private boolean initSell() {
		boolean z = false;
		shopItem.removeAllElements();
		int i;
		for (i = 0; i < Game.bag.equips.length; i++) {
			for (int j = 0; j < Game.bag.equips[i].size(); j++) {
				Equip equip = (Equip) Game.bag.equips[i].elementAt(j);
				shopItem.addElement(equip);
			}
		}
		for (i = 0; i < Game.bag.items[0].size(); i++) {
			Item item = (Item) Game.bag.items[0].elementAt(i);
			shopItem.addElement(item);
		}
		if (!shopItem.isEmpty()) {
			shopPack = new GameRectPack(shopItem.size(), SHOP_ROW, SHOP_RANK);
			z = true;
		}
		return z;
	}

	//索引专用
	public int sk_roleIndex;

	//图片的源
	private Image img_shopSe;
	private Image[] img_skillLv;
	private Image img_lv;
	private Image img_lvFont;
	private Image img_equipIcon, img_itemIcon, img_selectIcon, img_menuNameBack;
	private Image img_rareIndex;
	private Image img_buyIcon, img_skillIcon, img_talentTitle, img_titleBack, img_taskIcon;
	private Image img_scrollBar, img_itemBack;
	private Image[] img_head;
	public Image[] img_pet_option, img_pet_raise;
	private Image img_PetYin;
	private Image img_systemIcon;
	private Image img_rareHead;
	private Image img_num_r, img_num_y, img_num_g, img_num_w;
	private Image img_xiegang_w, img_xiegang_y, img_xiegang_r, img_xiegang_g;
	private Image img_font;

	//修为界面
	private XList talentlist;
	private int titleToTalTime;

	public int taskIndex;  //任务的index
	public int describeH; //任务描述的高度;
	private int titleIndex, titleTime;

	private ActionSet[] roleAs1;
	private ActionSet titleAs;
	private ActionSet lvAs;

	XList skillList;
	private XList taskList;
	public int itemID;
	public boolean isFight;
	public int[] natureNor = new int[6];
	public int[] rareNor = new int[4];
	private String[] rare_Nature = new String[4];
	private String[] pet_Nature = new String[4];
	GameRectPack itemPack;
	GameRectPack partPack;
	GameRectPack RaiseItemPack;
	GameRectPack shopPack;
	ScrollStyledText itemDescribe;
	ScrollStyledText skillDescribe;
	private Vector shopItem = new Vector();
	private int shopItemPice;
	private int shopItemNum;
	private int shopSelectIndex;
	public ResPak resPak;
	private final float zoomX = Tool.getPower(3.0, 0.5);
	private final float zoomY = Tool.getPower(3.0, 0.5);

	private int shopSing;

	public static final String STR_IMAGE_FONT = "等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱";

	//修炼的显示更新
	private String[] tatlePromp = new String[3];
	public int[] rareLvH = {18, 61, 61, 33};

	public static final String[] STR_NATURE_NAT = {"血", "蓝", "攻击", "防御", "闪避", "暴击"};
	public static final int[] sysInd = {0, 0, 1, 1, 2, 2, 1, 1};
	public static final String[] STR_SYSTEM = {"保存游戏", "读取进度", "游戏设置", "游戏帮助", "回主菜单"};
	public static final int[] RECT_STYLR_GREEN = {616016, 1872759};
	public static final int[] RECT_STYLR_YELLOW = {12563239, 14932035};
	public static final int[] RECT_STYLR_BLACKBULL = {11351, 933745};
	public static final int[] RECT_STYLR_BULL = {64767, 933745};
	public static final int[] RECT_STYLR_SKY_BULL = {2569663, 11351};
	public static final int[] EQUIP_COLOUR = {0xFFFFFF, 0x05E200, 0x8000AF, 0xFF6600};
	public static final String[] STR_EQUIP_COLOUR = {"<c=ffffff,000000,1>", "<c=05e200,000000,1>",
			"<c=8000af,000000,1>", "<c=ff6600,000000,1>"};
	public static final String SUIT_COLOUR = "<c=7c7c7c,000000,1>";
	public static final String SUIT_ACTIVTY_COLOUR = "<c=05e300,000000,1>";
	public static final byte SHOP_RANK = 6;
	public static final byte SHOP_ROW = 3;
	public static final String[] STR_RARE_EQUIP_NAT = {"等级", "血", "攻", "防", "闪", "暴"};
	public static final String[] STR_RARE_EQUIP_PART = {"武", "防", "饰", "帽", "鞋"};
	public static final String[] STR_RARE_EQUIP_PART1 = {"器", "具", "品", "子", "子"};
	public static final Style STYLE_NATURE_EQUIP = new Style(16777215, 0, (byte) 0);
	public static final int[] ITEM_LABEL_STYLR = {9032, 933745};
	public static final int[] ITEM_LABEL_STYLR1 = {615760, 1872759};
	public static final String[] STR_ITEM_LABEL = {"物品", "特殊", "任务"};
	public static final String[] STR_ITEM_RAISE_LABEL = {"物品", "装备"};
	public static final String[] STR_OPTION = {"升级", "取消"};
	public static final String[] STR_OPTION1 = {"使用", "升级", "取消"};
	public static final String[] STR_OPTION2 = {"使用", "取消"};
	public static final String[] STR_TALENT = {"你正处于：", "下一级别：", "升级需潜能："};
	public static final String[] STR_SUIT_NUM = {"二件:", "三件:", "四件:"};
	public static final String[] STR_SUIT_UP = {"生命", "真气", "攻击力", "防御力", "闪避", "暴击", "敏捷"};
	public static final String[] STR_RARE = {"神器技能：", "初阶:", "中阶:", "高阶:"};
	public static final String[] STR_PET = {"剑灵技能：", "初阶:", "中阶:", "高阶:"};
	public static final String[] STR_RARE_SKILL = {"攻击多个目标", "偷窃目标物品", "提升异常抗性", "提升技能攻击", "提升速度"};
	public static final String[] STR_PET_SKILL = {"使敌人变成动物", "使敌人眩晕", "恢复我方生命", "使敌人混乱", "攻击全部敌人"};
	public static final String[] STR_RARE_LV = {"（初阶）", "（中阶）", "（高阶）"};
	public static final String[] STR_SHOP = {"购买", "出售"};
	public static final String[] sTR_EQUIP_LV = {"武生", "武士", "武者", "武将", "武帅", "武王", "武皇", "武帝", "武圣", "武神"};
	public static final String[] STR_PET_LV = {"黄", "玄", "地", "天"};
	public static final byte ITEM_ROLE_NUM = 3;
	public static final byte ITEM_ROW = 3;
	public static final byte ITEM_RANK = 5;
	public static final byte NATURE_EQUIP_ROW = 2;
	public static final byte NATURE_EQUIP_RANK = 5;
	public static final byte SKILL_ICON_W = 12;
	public static final byte SKILL_SHOW_NUM = 3;
	public static final short SKILL_SHOW_WIDTH = 134;
	public static final short SKILL_LEVELUP_SHOW_H = 120;
	public static final byte TALENT_SHOW_NUM = 3;
	public static final short TALENT_SHOW_WIDTH = 120;
	public static final String[] STR_YES_NO = {"是", "否"};
	public static final byte NUMW = 5;

}
