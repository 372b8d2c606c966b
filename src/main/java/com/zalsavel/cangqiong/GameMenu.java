/*
 * Runs the in-game menu and the shop as one state machine keyed by the byte field state. An init
 * method (initGameMenu, initGameMenu(id) or initShop) loads images, sizes the grids and lists from
 * the current bag, team and tasks, and chooses the first screen. After that, each frame calls
 * cycle() to advance scrolling and title animation, handleKey() to send input to the handler for
 * the current state, and one of draw, draw480 or draw320 to paint the panel for that state. The
 * handlers read and change game data held in Game's static fields: team, bag, pets, talents and
 * money. Whenever focus moves they rebuild the shared description text in itemDescribe. Leaving
 * the menu sets bClosed, usually after clearRes has dropped the images.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.ItemData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.client.data.SuitData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ResPak;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XFont;
import com.zalsavel.common.XList;
import com.zalsavel.common.styledtext.Style;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instance state means something only between an init call and the moment bClosed becomes true.
 * Most fields are indexes into Game's static collections, and the init methods reset them rather
 * than the constructor.
 */
public class GameMenu {

	/**
	 * The constructor sets this to true and the init methods clear it. The exit paths in the key
	 * handlers set it again: back from the title bar, the talent screens, back from the shop, and
	 * a successful load. Callers poll it to know when to stop driving cycle, handleKey and draw.
	 */
	public boolean bClosed;  //是否关闭

	/**
	 * State codes for the byte field state. Values 1 to 6 are the screens behind the six title
	 * entries, in STR_MENU_TITLE order. choiceHandleKey maps titleIndex 0..5 onto them, except
	 * that the task entry goes straight to STATE_TASK_SELECT.
	 */
	public final static byte STATE_CHOICE = 0;//主菜单

	//0=主菜单//1=属性//2=技能//3=灵兽//4=物品//5=任务
	public final static byte STATE_NATURE = 1; //角色属性界面
	public final static byte STATE_PET = 3; //灵兽界面
	public final static byte STATE_ITEM = 4; //物品界面
	public final static byte STATE_TASK = 5; //任务界面

	//属性界面
	public final static byte STATE_NATURE_EQUIP = 8; //角色装备
	/**
	 * STATE_NATURE_PART picks one of the five equipment slots. STATE_NATURE_EQUIP then picks a bag
	 * piece for that slot and shows the preview held in natureCon.
	 */
	public final static byte STATE_NATURE_PART = 7; //选择分栏
	private final static int MENUX = 240;

	//技能界面
	public final static byte STATE_SKILL = 2;   //技能界面
	/**
	 * The skill screens run in this order: STATE_SKILL picks a team member, SKILL_SELECT a skill,
	 * SKILL_OPTION the popup entry, and then either SKILL_USE for a heal target or SKILL_LEVELUP
	 * to confirm the price.
	 */
	public final static byte STATE_SKILL_SELECT = 9; //技能 选择
	public final static byte STATE_SKILL_OPTION = 10; //技能选择 选择界面 升级 取消
	public final static byte STATE_SKILL_LEVELUP = 11; //技能 升级操作
	public final static byte STATE_SKILL_USE = 12; //技能 使用操作

	//物品界面
	public final static byte STATE_ITEM_SELECT = 20; //物品选择
	/**
	 * Item flow: STATE_ITEM chooses a label tab, STATE_ITEM_SELECT a grid cell, STATE_ITEM_OPTION
	 * the use or cancel popup, and STATE_ITEM_SELECT_ROLE the team member who receives the item.
	 */
	public final static byte STATE_ITEM_OPTION = 21; //物品选择 选择界面 使用 取消
	public final static byte STATE_ITEM_SELECT_ROLE = 22;
	public final static byte STATE_TASK_SELECT = 23;//任务选择

	//灵兽界面
	public final static byte STATE_PET_OPTION = 13; //灵兽选择 选择界面 升级 取消
	/**
	 * Feeding runs STATE_PET_LVUP_BIAOQIAN (choose the item or equipment tab), then
	 * STATE_PET_ITEMLVUP (choose a cell), then STATE_PET_ITEMLVUP_QUEREN (confirm). The negative
	 * codes are legal because state is a byte, and handleKey switches on them directly.
	 */
	public final static byte STATE_PET_ITEMLVUP = 15; //灵兽 喂养
	public final static byte STATE_PET_ITEMLVUP_QUEREN = -15; //灵兽 喂养确定
	/**
	 * STATE_PET_LVUP shows the two-entry STR_OPTION popup. STATE_PET_LVUP_OK shows the money cost
	 * and performs a paid level-up on confirm.
	 */
	public final static byte STATE_PET_LVUP = 14; //灵兽 升级
	public final static byte STATE_PET_LVUP_BIAOQIAN = -14; //灵兽 升级提示
	public final static byte STATE_PET_LVUP_OK = 16; //灵兽 升级完成

	//系统菜单
	public final static byte STATE_SYSTEM = 6;
	/**
	 * SAVE and LOAD both draw Game.instance.recordList over the system panel; systemHandleKey
	 * builds that list fresh each time.
	 */
	public final static byte STATE_SYSTEM_SAVE = 30;
	public final static byte STATE_SYSTEM_LOAD = 31;
	public final static byte STATE_SYSTEM_SET = 32;
	public final static byte STATE_SYSTEM_HELP = 33;
	public final static byte STATE_SYSTEM_GOTO_MAIN = 34;

	//修为界面
	public final static byte STATE_TALENT = 27;
	/**
	 * STATE_TALENT is entered only through initGameMenu(STATE_TALENT). TALENT_LVUP shows the
	 * result text of a purchase, and TALENT_END shows the final message once the last level is
	 * reached.
	 */
	public final static byte STATE_TALENT_LVUP = 28;
	public final static byte STATE_TALENT_END = 29;

	//商店状态
	public final static byte STATE_SHOP_SELECT = 35;
	/**
	 * Shop flow: SHOP_SELECT picks the buy or sell tab, SHOP_BUY and SHOP_SELL pick a grid cell,
	 * and SHOP_BUYNUM and SHOP_SELLNUM edit the quantity one digit at a time.
	 */
	public final static byte STATE_SHOP_BUY = 36;
	public final static byte STATE_SHOP_SELL = 37;
	public final static byte STATE_SHOP_BUYNUM = 38;
	public final static byte STATE_SHOP_SELLNUM = 39;

	/**
	 * Focused row of the five STR_SYSTEM entries. Nothing resets it on entry, so the system screen
	 * reopens on the last row used.
	 */
	private int systemIndex;

	//状态index
	private int itemOption;       //状态选择操作
	/**
	 * Slot 0..4. It indexes role.equips, role.equipTypes, STR_RARE_EQUIP_PART and
	 * STR_RARE_EQUIP_PART1. drawNaturePart places slot i in column i/3 and row i%3.
	 */
	private int partIndex;        //装备界面的状态index
	/**
	 * Team member shown by the nature and skill screens. The item screen uses item_rl_index for
	 * the receiver instead.
	 */
	private int roleIndex;        //角色选择index
	/**
	 * Tab 0..2, selecting Game.bag.items[itemLabel] and the matching STR_ITEM_LABEL caption. Tab 2
	 * entries can be browsed, but itemSelectHandleKey refuses to use them.
	 */
	private int itemLabel;        //物品界面标签
	/**
	 * Row in whichever popup drawSkillOption shows. Its meaning depends on isSkillUse and
	 * isSkillLevel, and skillOptionHandleKey repeats that same branching so both agree on what
	 * each index means.
	 */
	public int skillOption;       //技能选择检测;
	/**
	 * Row 0 or 1 in the STR_OPTION popup of STATE_PET_LVUP.
	 */
	private int rareLvOption;		//特殊技能index
	/**
	 * Preview stats from upDataEquipNature for the focused bag piece, in the same order as
	 * natureNor. drawNature compares the two arrays to colour each value.
	 */
	public int[] natureCon;

	/**
	 * Team member chosen to receive an item, 0 to roleTeam.size()-1. It is kept between uses.
	 */
	private int item_rl_index;
	/**
	 * Feeding tab. 0 reads items and 1 reads equipment from Game.bag.getRaiseItem();
	 * raiseItemHandleKey keeps it to these two values.
	 */
	private int itemRaiseLabel;

	/**
	 * Index into Game.bagFire of the focused pet card. The pet handlers cast the element at this
	 * index, so it must stay below bagFire.size().
	 */
	private int fireIndex = 0;
	/**
	 * Row 0..2 in the pet command list: 0 toggles equip, 1 opens the paid level-up, 2 opens
	 * feeding.
	 */
	private int fireOption;

	/**
	 * Current screen code. handleKey, cycle and the draw methods all switch on it; after an init
	 * call only the key handlers and the code they call change it.
	 */
	public byte state;
	/**
	 * Currently focused item, piece and skill. The upData* refresh methods set them from the grids
	 * and lists, and the use, equip, feed and level-up handlers read them. A refresh must
	 * therefore run after any focus change and before the action.
	 */
	Item naItem;
	Equip naEquip;
	SkillData naSkillData;

	//显示关键  用字串源
	public static final String STR_MONEY = "金钱";
	public static final String STR_NEED = "需要金钱:";
	public static final String STR_HAVE = "持有金钱:";
	public static final String STR_ON = "确定";
	public static final String STR_OFF = "取消";
	public static final String STR_TALENT_OVER = "恭喜您，修为已经修炼至最高，您已经成为一代高手!";
	public static final String STR_TALENT_OK = "修炼成功!";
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
	/**
	 * This is read from Common.dotFont during class initialisation, so the font must already exist
	 * when GameMenu is first loaded. drawSystem declares a local fontW that shadows this one.
	 */
	public static final int fontW = Common.dotFont.getWidth();
	public static final short[] RARE_EQUIP_LV_MONEY = {3000, 5000};
	/**
	 * Tile counts of the equipment and item icon strips. drawEquipIcon and drawItemIcon divide the
	 * image width by these to get one cell, so new art with a different cell count needs these
	 * updated.
	 */
	public static final byte EQUIP_ICON_NUM = 27;
	public static final byte ITEM_ICON_NUM = 7;

	byte[] Roledir;
	/**
	 * Flying flag captured at init. When it is set, the handlers that return to the title bar call
	 * Game.instance.setRoleFly(true) again.
	 */
	boolean bRoleFly;

	public static final int BACK_COLOUR = 0x2C57;
	/**
	 * Suit text appended to the equipment description. upDataPartEquip and upDataBagEquip reset it
	 * before building it, and upDataEquipDescribe appends it as it stands.
	 */
	public String strSuit;

	/**
	 * TITLE_NUM bounds the draw loop for the title entries, while choiceHandleKey wraps titleIndex
	 * with a literal 5. The two must change together.
	 */
	public static final byte TITLE_NUM = 6;
	public static final String[] STR_MENU_TITLE = {"属性", "技能", "灵兽", "物品", "任务", "系统"};
	public static final byte TITLE_HEIGHT = 16;
	/**
	 * One pet animation per card column in drawPet, indexed by card position j.
	 */
	public ActionSet[] ShowPet;
	/**
	 * The constructor sets the panel to 176 by 208. gameWidth and gameHeight are the screen size
	 * taken from Game, and the draw methods centre the panel from the difference. These fields are
	 * static, so the last menu constructed sets them for every user, including initHelpText.
	 */
	public static int uiWidth, uiHeight;
	public static int gameWidth;
	public static int gameHeight;

	/**
	 * Copies the screen size into the statics and starts closed. No images are loaded until an
	 * init method runs, so no draw method may be called before then.
	 */
	public GameMenu() {
		gameWidth = Game.uiWidth;
		gameHeight = Game.uiHeight;
		uiWidth = 176;
		uiHeight = 208;
		bClosed = true;
	}

	/**
	 * Opens the menu on the title bar. The grids are sized from the current bag first, then stats,
	 * tasks and the fly flag are captured. loadRes runs before upDataTitle because upDataTitle
	 * reads frame counts from titleAs, which loadRes creates.
	 */
	public void initGameMenu() {
		bClosed = false;
		roleIndex = 0;
		partIndex = 0;
		// A grid is GameRectPack(count, rows, ranks): 2 by 5 for the bag equipment under the
		// nature screen, 3 by 5 for items. The count here is only a starting size; upDataBagEquip
		// and upDataBagItem resize to the real list before reading focus.
		partPack = new GameRectPack(Game.bag.equips[partIndex].size(), NATURE_EQUIP_ROW, NATURE_EQUIP_RANK);
		itemPack = new GameRectPack(Game.bag.items[0].size(), ITEM_ROW, ITEM_RANK);
		// Sized to items and equipment together. upDataBagRaiseItem later resizes it to the one
		// tab in use.
		RaiseItemPack = new GameRectPack(Game.bag.getRaiseItem()[0].size() + Game.bag.getRaiseItem()[1].size(), ITEM_ROW, ITEM_RANK);
		fireIndex = 0;
		itemDescribe = null;
		getRoleNature();
		initTaskList(Game.gameTasks);
		bRoleFly = Game.instance.role.bFly;
		loadRes();
		upDataTitle();
		state = STATE_CHOICE;
	}

	/**
	 * Opens straight onto a given screen instead of the title bar, after the same setup as the
	 * no-argument version. Only STATE_TALENT and STATE_SKILL get extra preparation. Any other id
	 * is stored as is, so its screen must not need more setup than the common part provides.
	 */
	public void initGameMenu(int id) {
		bClosed = false;
		roleIndex = 0;
		partIndex = 0;
		partPack = new GameRectPack(Game.bag.equips[partIndex].size(), NATURE_EQUIP_ROW, NATURE_EQUIP_RANK);
		itemPack = new GameRectPack(Game.bag.items[0].size(), ITEM_ROW, ITEM_RANK);
		RaiseItemPack = new GameRectPack(Game.bag.getRaiseItem()[0].size() + Game.bag.getRaiseItem()[1].size(), ITEM_ROW, ITEM_RANK);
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
			// talentLv runs from -1 (nothing learned) to talent.length-1. With ten entries, levels
			// up to 8 still have a next step and open the list. Level 9 goes straight to the final
			// message and achievement 10.
			if (role.talentLv < Game.talent.length - 1) {
				upDataTalentList();
				cycleTalentPromp();
				state = (byte) id;
			} else {
				upDataTalentDescribe(STR_TALENT_OVER, 1);
				state = STATE_TALENT_END;
				Game.instance.updateAchievement(10);
			}
		} else {
			state = (byte) id;
			// drawSkill reads skillList and itemDescribe, so the list and the focused skill's text
			// are built before the first draw.
			switch (state) {
				case STATE_SKILL:
					upDataRoleSkillList();
					upDataSkill();
					break;
			}
		}
	}

	/**
	 * Opens the shop for shop id shopID on this same object. In the code shown, isFight only
	 * decides whether draw paints the game UI underneath. The quantity cursor starts on the ones
	 * digit and the tab on buying, and the buy list is filled at once so the grid can be drawn.
	 */
	public void initShop(int shopID, boolean bFight) {
		bClosed = false;
		itemID = shopID;
		isFight = bFight;
		shopNumDigit = 1;
		shopSelectIndex = 0;
		loadShopRes();
		initBuyItem((byte) itemID);
		state = STATE_SHOP_SELECT;
	}

	//列出指定商店出售的装备和物品
	private boolean initBuyItem(byte id) {
		// Adds every EquipData whose shopID array contains id, then every ItemData likewise, so
		// equipment fills the first cells. A record is added once for each matching slot in its
		// shopID array, and each entry is a new object with number 1. shopPack is rebuilt only
		// when something was found; on false the previous pack stays.
		boolean hasItems = true;
		// Cleared first so that switching tabs never mixes buy and sell entries.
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
			hasItems = false;
		}
		return hasItems;
	}

	//列出背包中可出售的装备和物品
	private boolean initSell() {
		// Lists what can be sold: every equipment vector of the bag in order, then items[0] only,
		// so tabs 1 and 2 never appear. The vector holds the same objects the bag vectors hold.
		// shopSellNumHandleKey reads an entry's number after a sale to decide whether its cell
		// stays.
		boolean hasItems = false;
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
			hasItems = true;
		}
		return hasItems;
	}

	//索引专用
	public int sk_roleIndex;

	//图片的源
	private Image img_shopSe;
	/**
	 * Images are loaded by loadRes, loadResNoPak or the shop variants and released by clearRes.
	 * The draw methods dereference most of them without checks.
	 */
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
	/**
	 * Frame count of the focused title action. cycle advances titleTime up to it, and after that
	 * drawChoice switches from the opening animation to the resting frame.
	 */
	private int titleToTalTime;

	public int taskIndex;  //任务的index
	/**
	 * Despite its name, this is the visible height of whichever description is current. Most
	 * upData*Describe methods set it, and drawDescribe and the grid screens size and place the
	 * popup from it.
	 */
	public int describeH; //任务描述的高度;
	/**
	 * titleIndex is the focused title entry, 0..5. titleTime counts the frames since upDataTitle
	 * last reset it.
	 */
	private int titleIndex, titleTime;

	/**
	 * Holds each member's own actionSet reference, taken from the Role objects rather than loaded
	 * here.
	 */
	private ActionSet[] roleAs1;
	/**
	 * Title animation set. Actions 0..5 play for the focused entry, and frames 0..5 are the
	 * resting icons. Frames 12 to 17 are the panel headings for the nature, skill, pet, item, task
	 * and system screens, and frame i+18 is the idle frame of focused entry i.
	 */
	private ActionSet titleAs;
	/**
	 * Level badge; drawNature plays its action level/10.
	 */
	private ActionSet lvAs;

	/**
	 * Built from the role's skillsMenu, so list index equals skillsMenu index; upDataSkill and
	 * drawSkill both rely on that.
	 */
	XList skillList;
	private XList taskList;
	/**
	 * Shop id given to initShop, reused each time the buy tab is rebuilt.
	 */
	public int itemID;
	/**
	 * When true, draw skips painting the game UI under the panel.
	 */
	public boolean isFight;
	/**
	 * Current final stats of roleIndex in the order hp, mp, attack, defence, miss, crit, matching
	 * STR_NATURE_NAT.
	 */
	public int[] natureNor = new int[6];
	public int[] rareNor = new int[4];
	/**
	 * Rows filled by upDataRareEquipNature: index 0 is the skill name, 1 to 3 are the values at
	 * the three tiers.
	 */
	private String[] rare_Nature = new String[4];
	private String[] pet_Nature = new String[4];
	GameRectPack itemPack;
	GameRectPack partPack;
	GameRectPack RaiseItemPack;
	GameRectPack shopPack;
	/**
	 * Scrolling text shared by almost every screen. Each upData*Describe replaces it, and several
	 * handlers set it to null when leaving so the next screen does not show stale text.
	 */
	ScrollStyledText itemDescribe;
	/**
	 * Used only by the skill level-up screen; initSkillLevelUpDescribe builds it.
	 */
	ScrollStyledText skillDescribe;
	/**
	 * Mixed list of Equip and Item entries. Its index is the shopPack focus index, so the list and
	 * the pack size must stay in step.
	 */
	private Vector shopItem = new Vector();
	/**
	 * Unit price of the focused entry. upDataShop sets it and divides it by 10 in the sell states.
	 */
	private int shopItemPrice;
	/**
	 * Quantity edited on the number screens; it starts at 1.
	 */
	private int shopItemNum;
	/**
	 * Shop tab: 0 buy, 1 sell.
	 */
	private int shopSelectIndex;
	public ResPak resPak;
	/**
	 * draw brackets screen-space drawing with drawScale(1/zoomX, 1/zoomY) and drawScale(zoomX,
	 * zoomY) around the same point, so each pair cancels and the panel keeps its zoom.
	 */
	private final float zoomX = Tool.getPower(3.0, 0.5);
	private final float zoomY = Tool.getPower(3.0, 0.5);

	/**
	 * Digit under the quantity cursor: 0 for tens, 1 for ones. Left and right wrap between them.
	 */
	private int shopNumDigit;

	/**
	 * Character set passed with img_font to Tool.drawImageString. The labels drawn that way, such
	 * as STR_MONEY, STR_LEVEL_UP and STR_RETURN, use only characters from this string.
	 */
	public static final String STR_IMAGE_FONT = "等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱";

	//修炼的显示更新
	private String[] talentPrompt = new String[3];
	public int[] rareLvH = {18, 61, 61, 33};

	public static final String[] STR_NATURE_NAT = {"血", "蓝", "攻击", "防御", "闪避", "暴击"};
	/**
	 * Horizontal bob offsets for the selection arrows, read at Tool.countTimes % 8. The arrows
	 * move 0, 0, 1, 1, 2, 2, 1, 1 pixels in a repeating cycle.
	 */
	public static final int[] sysInd = {0, 0, 1, 1, 2, 2, 1, 1};
	public static final String[] STR_SYSTEM = {"保存游戏", "读取进度", "游戏设置", "游戏帮助", "回主菜单"};
	/**
	 * Each style is an {outer, inner} colour pair for drawStrokeRect and drawItemLabel.
	 */
	public static final int[] RECT_STYLE_GREEN = {0x096650, 0x1C9377};
	public static final int[] RECT_STYLE_YELLOW = {0xBFB327, 0xE3D843};
	public static final int[] RECT_STYLE_BLACKBLUE = {0x002C57, 0x0E3F71};
	public static final int[] RECT_STYLE_BLUE = {0x00FCFF, 0x0E3F71};
	public static final int[] RECT_STYLE_SKY_BLUE = {0x2735BF, 0x002C57};
	/**
	 * Quality colours indexed by data.quality 0..3. STR_EQUIP_COLOUR holds the same colours as
	 * styled-text tags for the descriptions.
	 */
	public static final int[] EQUIP_COLOUR = {0xFFFFFF, 0x05E200, 0x8000AF, 0xFF6600};
	public static final String[] STR_EQUIP_COLOUR = {"<c=ffffff,000000,1>", "<c=05e200,000000,1>",
			"<c=8000af,000000,1>", "<c=ff6600,000000,1>"};
	public static final String SUIT_COLOUR = "<c=7c7c7c,000000,1>";
	public static final String SUIT_ACTIVITY_COLOUR = "<c=05e300,000000,1>";
	/**
	 * Shop grid of 3 visible rows by 6 cells.
	 */
	public static final byte SHOP_RANK = 6;
	public static final byte SHOP_ROW = 3;
	public static final String[] STR_RARE_EQUIP_NAT = {"等级", "血", "攻", "防", "闪", "暴"};
	/**
	 * Slot names split into two characters, drawn one above the other beside the bag grid in
	 * drawNaturePart and indexed by partIndex.
	 */
	public static final String[] STR_RARE_EQUIP_PART = {"武", "防", "饰", "帽", "鞋"};
	public static final String[] STR_RARE_EQUIP_PART1 = {"器", "具", "品", "子", "子"};
	/**
	 * Default style for every ScrollStyledText built here.
	 */
	public static final Style STYLE_NATURE_EQUIP = new Style(0xFFFFFF, 0, (byte) 0);
	public static final int[] ITEM_LABEL_STYLE = {0x002348, 0x0E3F71};
	public static final int[] ITEM_LABEL_STYLE1 = {0x096550, 0x1C9377};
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
	/**
	 * Required-rank names indexed by level/10, so levels 0 to 99 map onto these ten entries; level
	 * 23 reads index 2.
	 */
	public static final String[] STR_EQUIP_LV = {"武生", "武士", "武者", "武将", "武帅", "武王", "武皇", "武帝", "武圣", "武神"};
	/**
	 * Pet quality names indexed 0..3, used by the pet level-up message.
	 */
	public static final String[] STR_PET_LV = {"黄", "玄", "地", "天"};
	public static final byte ITEM_ROLE_NUM = 3;
	public static final byte ITEM_ROW = 3;
	public static final byte ITEM_RANK = 5;
	/**
	 * The nature screen's bag grid shows 2 rows of 5.
	 */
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

	/**
	 * Loads the images the shop screens need. Unlike loadRes, it takes the title background
	 * directly from /pic/d.png instead of the pack. It leaves heads, pet art and the level badge
	 * unloaded, so the nature, skill and pet screens need loadRes before they are drawn.
	 */
	public void loadShopRes() {
		resPak = Game.instance.resPak;
		img_menuNameBack = resPak.loadImage("/biao" + Game.IMG_TYPE);
		img_scrollBar = resPak.loadImage("/bar" + Game.IMG_TYPE);
		img_titleBack = Tool.createImage("/pic/d.png");
		img_lv = resPak.loadImage("/lv2" + Game.IMG_TYPE);
		img_itemBack = resPak.loadImage("/itemback" + Game.IMG_TYPE);
		img_systemIcon = resPak.loadImage("/systemicon" + Game.IMG_TYPE);
		img_shopSe = resPak.loadImage("/shopse" + Game.IMG_TYPE);
		img_equipIcon = resPak.loadImage("/equipicon" + Game.IMG_TYPE);
		img_itemIcon = Game.instance.resPak.loadImage("/yao" + Game.IMG_TYPE);
		img_skillIcon = resPak.loadImage("/jineng" + Game.IMG_TYPE);
		img_buyIcon = resPak.loadImage("/qiandai" + Game.IMG_TYPE);
		img_taskIcon = resPak.loadImage("/zz" + Game.IMG_TYPE);
		img_num_w = resPak.loadImage("/num_white" + Game.IMG_TYPE);
		img_num_r = resPak.loadImage("/num_red" + Game.IMG_TYPE);
		img_num_y = resPak.loadImage("/num_yellow" + Game.IMG_TYPE);
		img_num_g = resPak.loadImage("/num_green" + Game.IMG_TYPE);
		img_xiegang_w = resPak.loadImage("/xiegang_w" + Game.IMG_TYPE);
		img_xiegang_r = resPak.loadImage("/xiegang_r" + Game.IMG_TYPE);
		img_xiegang_y = resPak.loadImage("/xiegang_y" + Game.IMG_TYPE);
		img_xiegang_g = resPak.loadImage("/xiegang_g" + Game.IMG_TYPE);
		img_font = resPak.loadImage("/wenzi" + Game.IMG_TYPE);
		img_selectIcon = resPak.loadImage("/xiaojian" + Game.IMG_TYPE);
		Image[] imgs = { Tool.createImage("/pic/biaoti" + Game.IMG_TYPE) };
		titleAs = ActionSet.createActionSet("/pic/biaoti.a2", imgs);
	}

	/**
	 * Loads what the menu screens draw, mostly from Game.instance.resPak; the title animation and
	 * the pet art come through Tool.createImage instead. Head images and role animations are sized
	 * to the current team, so the menu must be re-initialised after the team changes.
	 */
	public void loadRes() {
		resPak = Game.instance.resPak;
		img_PetYin = resPak.loadImage("/yin" + Game.IMG_TYPE);
		img_menuNameBack = resPak.loadImage("/biao" + Game.IMG_TYPE);
		img_scrollBar = resPak.loadImage("/bar" + Game.IMG_TYPE);
		img_titleBack = resPak.loadImage("/d" + Game.IMG_TYPE);
		img_talentTitle = resPak.loadImage("/xiuwei" + Game.IMG_TYPE);
		img_lv = resPak.loadImage("/lv2" + Game.IMG_TYPE);
		img_lvFont = resPak.loadImage("/lv3" + Game.IMG_TYPE);
		img_itemBack = resPak.loadImage("/itemback" + Game.IMG_TYPE);
		img_systemIcon = resPak.loadImage("/systemicon" + Game.IMG_TYPE);
		img_shopSe = resPak.loadImage("/shopse" + Game.IMG_TYPE);
		img_equipIcon = Game.instance.resPak.loadImage("/equipicon"
				+ Game.IMG_TYPE);
		img_itemIcon = Game.instance.resPak.loadImage("/yao" + Game.IMG_TYPE);
		img_skillIcon = resPak.loadImage("/jineng" + Game.IMG_TYPE);
		img_buyIcon = resPak.loadImage("/qiandai" + Game.IMG_TYPE);
		img_taskIcon = resPak.loadImage("/zz" + Game.IMG_TYPE);
		img_num_w = resPak.loadImage("/num_white" + Game.IMG_TYPE);
		img_num_r = resPak.loadImage("/num_red" + Game.IMG_TYPE);
		img_num_y = resPak.loadImage("/num_yellow" + Game.IMG_TYPE);
		img_num_g = resPak.loadImage("/num_green" + Game.IMG_TYPE);
		img_xiegang_w = resPak.loadImage("/xiegang_w" + Game.IMG_TYPE);
		img_xiegang_r = resPak.loadImage("/xiegang_r" + Game.IMG_TYPE);
		img_xiegang_y = resPak.loadImage("/xiegang_y" + Game.IMG_TYPE);
		img_xiegang_g = resPak.loadImage("/xiegang_g" + Game.IMG_TYPE);
		img_font = resPak.loadImage("/wenzi" + Game.IMG_TYPE);
		img_selectIcon = resPak.loadImage("/xiaojian" + Game.IMG_TYPE);

		// Pet option images as drawPet uses them: 0 skill icons in three rows, 1 skill row
		// background in two halves, 2 card header, 3 quality badge of four tiles, 4 bead, 5 star
		// of two tiles.
		img_pet_option = new Image[6];
		for (int i = 0; i < img_pet_option.length; i++)
			img_pet_option[i] = resPak.loadImage("/pet_option" + i
					+ Game.IMG_TYPE);
		img_pet_raise = new Image[2];
		for (int i = 0; i < img_pet_raise.length; i++)
			img_pet_raise[i] = resPak
					.loadImage("/raise_" + i + Game.IMG_TYPE);

		// Heads are named by each role's data.sortID and indexed by team position, matching the
		// loops in drawSkill and drawItem.
		img_head = new Image[Game.roleTeam.size()];
		for (int i = 0; i < img_head.length; i++) {
			Role role = (Role) Game.roleTeam.elementAt(i);
			img_head[i] = resPak.loadImage("/rolehead_" + role.data.sortID
					+ Game.IMG_TYPE);
		}
		img_skillLv = new Image[2];
		for (int i = 0; i < img_skillLv.length; i++)
			img_skillLv[i] = resPak.loadImage("/x" + i + Game.IMG_TYPE);

		Image[] imgs = { Tool.createImage("/pic/biaoti" + Game.IMG_TYPE) };
		titleAs = ActionSet.createActionSet("/pic/biaoti.a2", imgs);
		imgs = new Image[] { resPak.loadImage("/lv" + Game.IMG_TYPE),
				resPak.loadImage("/lv1" + Game.IMG_TYPE),
				resPak.loadImage("/dian" + Game.IMG_TYPE) };
		lvAs = ActionSet.createActionSet(resPak.getBytes("/lv.a2"), imgs);

		Roledir = new byte[Game.roleTeam.size()];
		roleAs1 = new ActionSet[Game.roleTeam.size()];
		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role rl = (Role) Game.roleTeam.elementAt(i);
			roleAs1[i] = rl.actionSet;
		}
		// The card animations here come from the first three entries of Game.petDatas, in data
		// order.
		ShowPet = new ActionSet[3];
		for (int i = 0; i < 3; i++) {
			String[] petImgFile = Game.petDatas[i].fightImageFiles;
			Image[] petimgs = new Image[petImgFile.length];
			for (int j = 0; j < petImgFile.length; j++)
				petimgs[j] = Tool.createImage("/action/" + petImgFile[j]
						+ Game.IMG_TYPE);
			String petAcFile = Game.petDatas[i].fightActionFile;
			petAcFile = "/action/" + petAcFile + ".a2";
			ShowPet[i] = ActionSet.createActionSet(petAcFile, petimgs);
		}
	}

	/**
	 * Loads the same set as loadRes from loose files under Game.PAK_PATH. Here the pet animations
	 * follow the pets actually in Game.bagFire, looked up through each pet's data.sortID.
	 */
	public void loadResNoPak() {
		img_menuNameBack = Tool.createImage(Game.PAK_PATH + "biao"
				+ Game.IMG_TYPE);
		img_PetYin = Tool.createImage(Game.PAK_PATH + "yin" + Game.IMG_TYPE);
		img_scrollBar = Tool.createImage(Game.PAK_PATH + "bar" + Game.IMG_TYPE);
		img_itemBack = Tool.createImage(Game.PAK_PATH + "itemback"
				+ Game.IMG_TYPE);
		img_systemIcon = Tool.createImage(Game.PAK_PATH + "systemicon"
				+ Game.IMG_TYPE);
		img_lv = Tool.createImage(Game.PAK_PATH + "lv2" + Game.IMG_TYPE);
		img_lvFont = Tool.createImage(Game.PAK_PATH + "lv3" + Game.IMG_TYPE);
		img_shopSe = Tool.createImage(Game.PAK_PATH + "shopse" + Game.IMG_TYPE);
		img_equipIcon = Tool.createImage(Game.PAK_PATH + "equipicon"
				+ Game.IMG_TYPE);
		img_itemIcon = Tool.createImage(Game.PAK_PATH + "yao" + Game.IMG_TYPE);
		img_skillIcon = Tool.createImage(Game.PAK_PATH + "jineng"
				+ Game.IMG_TYPE);
		img_buyIcon = Tool.createImage(Game.PAK_PATH + "qiandai"
				+ Game.IMG_TYPE);
		img_taskIcon = Tool.createImage(Game.PAK_PATH + "zz" + Game.IMG_TYPE);
		img_num_w = Tool.createImage(Game.PAK_PATH + "num_white"
				+ Game.IMG_TYPE);
		img_num_r = Tool
				.createImage(Game.PAK_PATH + "num_red" + Game.IMG_TYPE);
		img_num_y = Tool.createImage(Game.PAK_PATH + "num_yellow"
				+ Game.IMG_TYPE);
		img_num_g = Tool.createImage(Game.PAK_PATH + "num_green"
				+ Game.IMG_TYPE);
		img_xiegang_w = Tool.createImage(Game.PAK_PATH + "xiegang_w"
				+ Game.IMG_TYPE);
		img_xiegang_r = Tool.createImage(Game.PAK_PATH + "xiegang_r"
				+ Game.IMG_TYPE);
		img_xiegang_y = Tool.createImage(Game.PAK_PATH + "xiegang_y"
				+ Game.IMG_TYPE);
		img_xiegang_g = Tool.createImage(Game.PAK_PATH + "xiegang_g"
				+ Game.IMG_TYPE);
		img_font = Tool.createImage(Game.PAK_PATH + "wenzi" + Game.IMG_TYPE);
		img_selectIcon = Tool.createImage(Game.PAK_PATH + "xiaojian"
				+ Game.IMG_TYPE);

		img_pet_option = new Image[6];
		for (int i = 0; i < img_pet_option.length; i++)
			img_pet_option[i] = Tool.createImage(Game.PAK_PATH + "pet_option"
					+ i + Game.IMG_TYPE);
		img_pet_raise = new Image[2];
		for (int i = 0; i < img_pet_raise.length; i++)
			img_pet_raise[i] = Tool.createImage(Game.PAK_PATH + "raise_" + i
					+ Game.IMG_TYPE);

		img_head = new Image[Game.roleTeam.size()];
		for (int i = 0; i < img_head.length; i++) {
			Role role = (Role) Game.roleTeam.elementAt(i);
			img_head[i] = Tool.createImage(Game.PAK_PATH + "rolehead_"
					+ role.data.sortID + Game.IMG_TYPE);
		}
		img_skillLv = new Image[2];
		for (int i = 0; i < img_skillLv.length; i++)
			img_skillLv[i] = Tool.createImage(Game.PAK_PATH + "x" + i
					+ Game.IMG_TYPE);

		Image[] imgs = { Tool.createImage(Game.PAK_PATH + "biaoti"
				+ Game.IMG_TYPE) };
		titleAs = ActionSet.createActionSet(Game.PAK_PATH + "biaoti" + ".a2", imgs);

		String efile = Game.PAK_PATH + "e_q" + ".a2";
		imgs = new Image[] { Tool.createImage(Game.PAK_PATH + "lv"
				+ Game.IMG_TYPE),
				Tool.createImage(Game.PAK_PATH + "lv1" + Game.IMG_TYPE),
				Tool.createImage(Game.PAK_PATH + "dian" + Game.IMG_TYPE) };
		lvAs = ActionSet.createActionSet(Game.PAK_PATH + "lv" + ".a2", imgs);
		ShowPet = new ActionSet[3];
		// Only as many ShowPet slots as there are pets are filled, and the rest stay null. drawPet
		// draws an animation only for cards that hold a pet.
		for (int i = 0; i < Game.bagFire.size(); i++) {
			Pet pet = (Pet) Game.bagFire.elementAt(i);
			String[] strImgFile = pet.data.fightImageFiles;
			Image[] rimgs = new Image[strImgFile.length];
			for (int j = 0; j < strImgFile.length; j++)
				rimgs[j] = Tool.createImage("/action/" + strImgFile[j]
						+ Game.IMG_TYPE);
			String fightFile = pet.data.fightActionFile;
			String s1 = "/action/" + fightFile + ".a2";
			String[] petImgFile = Game.petDatas[pet.data.sortID].fightImageFiles;
			Image[] petimgs = new Image[petImgFile.length];
			for (int j = 0; j < petImgFile.length; j++)
				petimgs[j] = Tool.createImage("/action/" + petImgFile[j]
						+ Game.IMG_TYPE);
			String petAcFile = Game.petDatas[pet.data.sortID].fightActionFile;
			petAcFile = "/action/" + petAcFile + ".a2";
			ShowPet[i] = ActionSet.createActionSet(petAcFile, petimgs);
		}
		Roledir = new byte[Game.roleTeam.size()];
		roleAs1 = new ActionSet[Game.roleTeam.size()];
		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role rl = (Role) Game.roleTeam.elementAt(i);
			roleAs1[i] = rl.actionSet;
		}
	}

	/**
	 * File-based counterpart of loadShopRes, loading a smaller set.
	 */
	public void loadShopResNoPak() {
		img_scrollBar = Tool.createImage(Game.PAK_PATH + "bar" + Game.IMG_TYPE);
		img_itemBack = Tool.createImage(Game.PAK_PATH + "itemback"
				+ Game.IMG_TYPE);
		img_systemIcon = Tool.createImage(Game.PAK_PATH + "systemicon"
				+ Game.IMG_TYPE);
		img_shopSe = Tool.createImage(Game.PAK_PATH + "shopse" + Game.IMG_TYPE);
		img_equipIcon = Tool.createImage(Game.PAK_PATH + "equipicon"
				+ Game.IMG_TYPE);
		img_itemIcon = Tool.createImage(Game.PAK_PATH + "yao" + Game.IMG_TYPE);
		img_buyIcon = Tool.createImage(Game.PAK_PATH + "qiandai"
				+ Game.IMG_TYPE);
		img_num_w = Tool.createImage(Game.PAK_PATH + "num_white"
				+ Game.IMG_TYPE);
		img_xiegang_w = Tool.createImage(Game.PAK_PATH + "xiegang_w"
				+ Game.IMG_TYPE);
		img_font = Tool.createImage(Game.PAK_PATH + "wenzi" + Game.IMG_TYPE);
		img_selectIcon = Tool.createImage(Game.PAK_PATH + "xiaojian"
				+ Game.IMG_TYPE);
	}

	/**
	 * Drops the image and animation references so the memory can be reclaimed. After this, the
	 * draw methods would dereference null, so every caller shown here sets bClosed or leaves the
	 * menu right after.
	 */
	public void clearRes() {
		img_menuNameBack = null;
		img_scrollBar = null;
		img_titleBack = null;
		img_itemBack = null;
		img_systemIcon = null;
		img_equipIcon = null;
		img_skillIcon = null;
		img_num_w = null;
		img_num_r = null;
		img_num_y = null;
		img_num_g = null;
		img_xiegang_w = null;
		img_xiegang_r = null;
		img_xiegang_y = null;
		img_xiegang_g = null;
		img_font = null;
		img_selectIcon = null;
		img_talentTitle = null;
		img_head = null;
		img_skillLv = null;
		titleAs = null;
		lvAs = null;
		img_lv = null;
		img_lvFont = null;
		roleAs1 = null;
		img_rareIndex = null;
		ShowPet = null;
		img_pet_option = null;
		img_pet_raise = null;
	}

	/**
	 * Per-frame update, separate from input. It lets the active list, grid or text run its scroll
	 * animation and advances the title timer; states not listed need no animation.
	 */
	public void cycle() {

		switch (state) {
		case STATE_CHOICE:
			if (titleTime < titleToTalTime)
				titleTime++;
			break;
		case STATE_SKILL:
		case STATE_SKILL_SELECT:
			if (skillList != null)
				skillList.cycle();
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case STATE_ITEM:
		case STATE_ITEM_SELECT:
			if (itemPack != null)
				itemPack.cycle();
			break;
		case STATE_TASK:
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case STATE_NATURE_PART:
		case STATE_NATURE_EQUIP:
			if (partPack != null)
				partPack.cycle();
			break;
		case STATE_PET_ITEMLVUP:
			if (RaiseItemPack != null)
				RaiseItemPack.cycle();
			break;
		// taskList has no null check here because choiceHandleKey and taskHandleKey enter
		// STATE_TASK_SELECT only when it exists.
		case STATE_TASK_SELECT:
			taskList.cycle();
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case STATE_SYSTEM_SAVE:
		case STATE_SYSTEM_LOAD:
			if (Game.instance.recordList != null)
				Game.instance.recordList.cycle();
			break;
		case STATE_SYSTEM_HELP:
			Game.instance.textST.cycle();

			break;
		case STATE_SHOP_SELECT:
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		// shopPack exists in these states because they are entered only after initBuyItem or
		// initSell returned true and built it.
		case STATE_SHOP_BUY:
		case STATE_SHOP_SELL:
		case STATE_SHOP_BUYNUM:
		case STATE_SHOP_SELLNUM:
			shopPack.cycle();
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills talentPrompt for team member 0. With talentLv 3 it reads talent[3] as the current
	 * name, talent[4] as the next name and talent[4].lvUpNum as the cost. -1 shows no current
	 * level and 9 shows no next one, so the table is taken to hold ten entries.
	 */
	private void cycleTalentPromp() {
		Role role = (Role) Game.roleTeam.elementAt(0);
		if (role.talentLv == -1) {
			talentPrompt[0] = STR_NO_HAVE;
			talentPrompt[1] = Game.talent[role.talentLv + 1].name;
			talentPrompt[2] = "" + (int) Game.talent[role.talentLv + 1].lvUpNum;
		} else if (role.talentLv < 9) {
			talentPrompt[0] = Game.talent[role.talentLv].name;
			talentPrompt[1] = Game.talent[role.talentLv + 1].name;
			talentPrompt[2] = "" + (int) Game.talent[role.talentLv + 1].lvUpNum;
		} else {
			talentPrompt[0] = Game.talent[9].name;
			talentPrompt[1] = STR_NO_HAVE;
			talentPrompt[2] = "";
		}
	}

	/**
	 * Applies naSkillData with the caster at roleIndex paying its mpUsed. A skill with targetNum
	 * above 1 heals every member and always charges. A single-target skill heals sk_roleIndex only
	 * when that member is below hpMaxFinal; otherwise it shows STR_LIFE and charges nothing. Every
	 * path returns to skill selection with the target reset.
	 */
	public void useSkill() {
		Role role = (Role) Game.roleTeam.elementAt(roleIndex);
		if (naSkillData.targetNum > 1) {
			for (int i = 0; i < Game.roleTeam.size(); i++) {
				Role rl = (Role) Game.roleTeam.elementAt(i);
				rl.skillCure(naSkillData);
			}
			Game.instance.showMessage(role.data.name + STR_USE + naSkillData.name,
					(byte) 0, (byte) 0, false);
			role.mp -= naSkillData.mpUsed;
			sk_roleIndex = 0;
			state = STATE_SKILL_SELECT;
			return;
		}

		Role rl = (Role) Game.roleTeam.elementAt(sk_roleIndex);

		if (rl.hp < rl.hpMaxFinal) {
			rl.skillCure(naSkillData);
			role.mp -= naSkillData.mpUsed;
			Game.instance.showMessage(role.data.name + STR_USE + naSkillData.name,
					(byte) 0, (byte) 0, false);
			sk_roleIndex = 0;
			state = STATE_SKILL_SELECT;
		} else {
			Game.instance.showMessage(STR_LIFE, (byte) 0, (byte) 0, false);
			sk_roleIndex = 0;
			state = STATE_SKILL_SELECT;
		}

	}

	/**
	 * Decides whether naItem has an effect for the team. A revive item passes as soon as
	 * getRoleTeamActive() is below the team size. Otherwise an abnormal-status item fails, and any
	 * other item fails unless it raises a stat, or restores hp while getRoleTeamLoseHp() reports
	 * someone wounded.
	 */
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

	/**
	 * True for items that permanently add to a stat; itemSelectRoleHandleKey checks the caps
	 * before using these.
	 */
	public boolean isUpNature(Item na) {

		return na.data.addAttack > 0
				|| na.data.addDefend > 0
				|| na.data.addHpMax > 0
				|| na.data.addMpMax > 0
				|| na.data.addCrit > 0
				|| na.data.addMiss > 0;
	}

	/**
	 * The revive test reads naItem rather than the argument. Every caller here passes naItem, so
	 * the two agree.
	 */
	public boolean isIstHp(Item na) {
		return (na.data.addHpValue > 0 || na.data.addHpRate > 0)
				&& !naItem.data.relive;
	}

	/**
	 * As in isIstHp, the revive flag is taken from naItem.
	 */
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
		// Counts members at or below 0 hp and subtracts them from the team size. With three
		// members and one at 0 hp it returns 2.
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
		// Counts members who are wounded but not at exactly 0 hp, and returns the team size minus
		// that count, so full-hp and 0-hp members both count. With 100/100, 50/100 and 0/100 it
		// returns 2. A result equal to the team size means no living member needs healing.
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
		// Same count as getRoleTeamLoseHp, but on mp against mpMaxFinal.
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
		// Opening the upgrade screen counts toward achievement 6. The text describes the next
		// level of the skill, wrapped to uiWidth-10 (166 px) and shown 120 px at a time.
		Game.instance.updateAchievement(6);
		int sw = GameMenu.uiWidth - 10;
		int ih = Common.dotFont.getHeight() + 2;
		skillDescribe = new ScrollStyledText(
				getNextLevelSkill(naSkillData).toDescribe(true), sw,
				Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
		skillDescribe.setScrollParam(SKILL_LEVELUP_SHOW_H, ih, 2);
	}

	/**
	 * 获取升级技能
	 * 
	 * @return 和当前技能相关的下一个技能
	 */

	private SkillData getNextLevelSkill(SkillData sl) {
		// Relies on the next level of a skill being stored right after it in Game.skillDatas. It
		// is meaningful only while isSkillLevel() is true, which is also the only time the upgrade
		// entry is offered.
		return Game.skillDatas[sl.sortID + 1];
	}

	/**
	 * 更新装备属性
	 * 
	 * @param ed
	 * @return 属性
	 */
	public int[] upDataEquipNature(EquipData ed) {
		// Predicts the role's six final stats if ed replaced the worn piece of the same type. It
		// builds a hypothetical five-slot set with ed in slot ed.partType and gets that set's suit
		// bonus. For each stat it then takes the current final value, removes the worn piece's
		// share, adds ed's share and the new suit bonus, and removes the current suit bonus when
		// positive. Example: 1000 - 100 + 150 + 50 = 1100 hp.
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		EquipData equips[] = new EquipData[5];

		// ed.partType is read inside this loop, so ed must be non-null here. Callers pass
		// naEquip.data after finding a non-empty bag list.
		for (int j = 0; j < equips.length; j++) {
			equips[j] = na.equips[j];
			equips[ed.partType] = ed;
		}
		int suit[] = getSuitNature(equips);
		int nature[] = new int[6];

		if (ed != null) {
			int na1[] = new int[6];
			// Finds the worn piece of the same type; the last match wins. With nothing of that
			// type worn, every share stays 0.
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
			// Suit indexes are offset for attack and beyond. nature[2] reads suit[3] (attackMax)
			// and nature[5] reads suit[6] (doubleHurt), while suit[2] and suit[7] are not used.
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
			// These caps match the display limits: 99999 for hp and mp, 9999 for attack and
			// defence, 100 for miss and crit.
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
		// Snapshot of roleIndex's final stats. It must run again after roleIndex or equipment
		// changes, because drawNature reads natureNor rather than the role.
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
		// Builds the equipment text: the name in its quality colour with the required rank
		// STR_EQUIP_LV[level/10], then toNature() and strSuit; a level 23 piece shows rank index
		// 2. The whole text is shown at once, with describeH equal to the line count times the
		// line height and a width of uiWidth-50 (126 px).
		if (equip != null) {
			int colourID = equip.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;

			itemDescribe = new ScrollStyledText(STR_EQUIP_COLOUR[colourID]
					+ equip.data.name
					+ "（需" + "" + STR_EQUIP_LV[equip.data.level / 10]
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
		// Feeding view of a piece: name, level and the feeding points it gives, without its stats.
		if (equip != null) {
			int colourID = equip.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;
			String str = STR_RAISE;
			// Feeding value is price/4 with integer division, so a price of 130 gives 32 points.
			// itemRaiseQueRenSelectHandleKey uses the same formula when feeding.
			str += ": " + Integer.toString(equip.data.price / 4) + "点";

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
		// Describes what the role wears in slot partIndex. For a suit piece it adds one line for
		// each count 2, 3 and 4, and highlights the line whose count equals
		// role.getSuitNum(equip); a wearer of three pieces sees the three-piece line in the active
		// colour. An empty slot clears the description. naEquip becomes a fresh Equip of count 1
		// wrapping the worn data.
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		EquipData equip = na.equips[partIndex];

		// 显示身上装备某个部位的装备信息
		if (equip != null) {
			// 把该部位的装备信息显示
			naEquip = new Equip(equip, 1);
			// Reset so a piece without a suit does not carry the previous piece's suit text.
			strSuit = "";
			if (equip.suitType != -1) {
				strSuit += "\n" + STR_EQUIP_COLOUR[equip.quality]
						+ STR_SUIT + "</c>\n";
				for (int i = 0; i < STR_SUIT_NUM.length; i++) {
					if (na.getSuitNum(equip) == i + 2) {

						strSuit += STR_SUIT_NUM[i] + SUIT_ACTIVITY_COLOUR
								+ (getSuitDescribe(Game.getSuit(naEquip, i + 2))
								+ "</c>" + "\n");
					} else {
						strSuit += STR_SUIT_NUM[i] + SUIT_COLOUR
								+ getSuitDescribe(Game.getSuit(naEquip, i + 2))
								+ "</c>" + "\n";
					}

				}
				// Drops the newline after the last suit line.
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
		// Lists bag equipment that fits role.equipTypes[partIndex], resizes partPack to it and
		// focuses naEquip. Unlike upDataPartEquip, it highlights no suit line, since the piece is
		// not worn. With an empty list the description is cleared and naEquip keeps its earlier
		// value.
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		Vector equips = Game.bag.matchingEquip(na.equipTypes[partIndex]);

		// The pack is resized before its focus index is used to read the list.
		partPack.upDataSize(equips.size());
		if (!equips.isEmpty()) {
			naEquip = (Equip) equips.elementAt(partPack.getFocusIndex());

			strSuit = "";
			if (naEquip.data.suitType != -1) {
				strSuit += "\n" + STR_EQUIP_COLOUR[naEquip.data.quality]
						+ STR_SUIT + "</c>\n";
				for (int i = 0; i < STR_SUIT_NUM.length; i++) {
					strSuit += STR_SUIT_NUM[i] + SUIT_COLOUR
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

		// Refreshes the item grid for the current tab and focuses naItem on the cell under the
		// cursor. An empty tab clears the description.
		Vector items = Game.bag.items[itemLabel];

		itemPack.upDataSize(items.size());
		if (!items.isEmpty()) {
			naItem = (Item) items.elementAt(itemPack.getFocusIndex());
			upDataItemDescribe(naItem, 1);
		} else {
			itemDescribe = null;
		}
	}
	
	/**
	 * Feeding counterpart of upDataBagItem. Tab 0 sets naItem and tab 1 sets naEquip from
	 * Game.bag.getRaiseItem(), with price/4 shown as the feeding value.
	 */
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

		// Type 2 items put their description on a new line under the name. The colour tag closes
		// after the description, so both take the quality colour, and toDescribe() follows in the
		// default style.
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

		// Shows only the name and the feeding value, without the item's own description.
		if (item != null) {
			int colourID = item.data.quality;
			int sw = GameMenu.uiWidth - 50;
			int ih = Common.dotFont.getHeight() + 2;
			String str = STR_RAISE;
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
		// Full-panel text for the talent screens, 166 px wide with uiHeight-20 = 188 px visible.
		// It leaves describeH untouched.
		int ih = Common.dotFont.getHeight() + 2;

		itemDescribe = new ScrollStyledText(str, sw, Common.dotFont,
				STYLE_NATURE_EQUIP, (byte) 1);
		itemDescribe.setScrollParam(uiHeight-20, ih, pace);
	}

	/**
	 * 更新技能
	 */

	public void upDataSkill() {
		// Takes the skill under skillList focus from the same role's skillsMenu. skillList must
		// have been built by upDataRoleSkillList for the current roleIndex.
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
		// Fixed 150 px width and 54 px visible height, about three lines, to fit below the skill
		// list in drawSkill.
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
		// Shows the task at taskIndex. taskList was built from the same Game.gameTasks vector, so
		// list focus and vector index line up.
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
		// Line height here is the font height plus 1, and the box shows three lines plus 10 px.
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
		// Takes the unit price from the focused entry. In the sell states it divides by 10 with
		// integer division, so a price of 250 sells at 25. state must already hold the sell state
		// when this runs, which is why shopHandleKey assigns state before calling it.
		if (!shopItem.isEmpty()) {
			Object obj = getShopFocusItem();
			if (obj instanceof Item) {

				shopItemPrice = ((Item) obj).data.price;
			} else if (obj instanceof Equip) {
				shopItemPrice = ((Equip) obj).data.price;
			}
			if (state == STATE_SHOP_SELL || state == STATE_SHOP_SELLNUM) {
				shopItemPrice /= 10;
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
		// Reads shopItem at the pack focus; callers reach it only while shopItem is non-empty.
		return shopItem.elementAt(shopPack.getFocusIndex());
	}

	/**
	 * 更新商店描述
	 */

	public void upDataShopDescribe(Object obj, int pace) {
		// Text for the focused shop entry, 170 px wide with 70 px visible. Equipment also shows
		// its required rank, STR_EQUIP_LV[level/10].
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
					+ "（" + "需" + "" + STR_EQUIP_LV[lv / 10] + "）"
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
		// Builds the task list from each task's toString(), 150 px wide with 18 px rows and at
		// most six visible; with three tasks all three show. An empty vector leaves taskList null,
		// which the task handlers test before showing STR_TASK_NO.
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
		} else
			taskList = null;

	}

	/**
	 * Only skills that restore hp can be used from the menu.
	 */
	public boolean isSkillUse() {
		return naSkillData.addHpRate > 0 || naSkillData.addHpValue > 0;
	}

	/**
	 * True while the skill has a higher level that can be bought.
	 */
	public boolean isSkillLevel() {
		return naSkillData.level < naSkillData.maxLv;
	}

	/**
	 * 检测同伴是否有未满血的
	 * 
	 * @return 有未满血的同伴
	 */

	public boolean isRoleTeamLoseHp() {
		// True as soon as one member is below hpMaxFinal; a member at 0 hp also counts.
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
		// Rebuilds the skill list of roleIndex, showing up to three rows of 16 px. It rebuilds
		// only when role.setMenuShowSkill() returns true; otherwise the previous list stays. An
		// empty skillsMenu leaves skillList null, and the skill screens then skip it.
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);
		if (na.setMenuShowSkill()) {
			if (!na.skillsMenu.isEmpty()) {
				String rStrs[] = new String[na.skillsMenu.size()];
				for (int i = 0; i < rStrs.length; i++) {
					SkillData sk = (SkillData) na.skillsMenu.elementAt(i);
					rStrs[i] = sk.toString();

				}
				int showMax = SKILL_SHOW_NUM;
				if (showMax > rStrs.length)
					showMax = rStrs.length;
				int ih = 16;
				skillList = new XList(rStrs, SKILL_SHOW_WIDTH, ih, showMax, Common.dotFont);
			} else
				skillList = null;
		}

	}

	/**
	 * 装上装备
	 * 
	 * @return true or False;
	 */
	public boolean roleChangeEquip() {
		// Equips naEquip into slot partIndex when the role's level reaches the piece's level,
		// refreshes the stats and reports it. Otherwise it shows STR_LEVEL_NO and returns false; a
		// level 19 role cannot wear a level 20 piece.
		boolean change = false;
		Role na = (Role) Game.roleTeam.elementAt(roleIndex);

		if (na.level < naEquip.data.level) {
			Game.instance.showMessage(STR_LEVEL_NO, (byte) 0, (byte) 0, false);
		} else {
			if (naEquip != null) {
				na.changeEquip(partIndex, naEquip.data);
				na.refreshNature();
				Game.instance.showMessage(na.data.name + STR_PUT_ON
						+ naEquip.data.name, (byte) 0, (byte) 0, false);
				change = true;
			}
		}
		return change;
	}

	/**
	 * Lists the talent levels still ahead of team member 0. With ten entries and talentLv 2 it
	 * holds the seven names from index 3 on, three visible in 25 px rows. At the top level
	 * talentlist becomes null.
	 */
	public void upDataTalentList() {
		Role na = (Role) Game.roleTeam.elementAt(0);
		String rStrs[] = new String[Game.talent.length - (na.talentLv + 1)];
		if (rStrs.length != 0) {
			for (int i = 0; i < rStrs.length; i++) {

				rStrs[i] = Game.talent[na.talentLv + 1 + i].name;
			}
			int showMax = TALENT_SHOW_NUM;
			if (showMax > rStrs.length)
				showMax = rStrs.length;
			int ih = 25;
			talentlist = new XList(rStrs, TALENT_SHOW_WIDTH, ih, showMax, Common.dotFont);
		} else {
			talentlist = null;
		}

	}

	/**
	 * Restarts the focused title animation. titleAs must already be loaded, which is why both init
	 * methods call loadRes first.
	 */
	public void upDataTitle() {
		// 初始化标题动画定时器
		titleTime = 0;
		titleToTalTime = titleAs.actionDatas[titleIndex].frameNum;
	}

	/** 跟新稀有装备属性 */
	public void upDataRareEquipNature()
	{
		// Fills rare_Nature and pet_Nature for the pet at fireIndex. For each rare.data.sortID
		// from 0 to 4 it reads the rare bonus at tiers 1, 2 and 3, and the pet's values from three
		// consecutive skill ids starting at pet.attackID. For sortID 1 both columns are odds,
		// built as the value followed by "%" and STR_ODD.
		RareEquip rare = (RareEquip)(Game.bagFire.elementAt(fireIndex));
		Pet pet = (Pet)(Game.bagFire.elementAt(fireIndex));
		int petAttID = pet.attackID;

		rare_Nature[0] = STR_RARE_SKILL[rare.data.sortID];
		switch (rare.data.sortID)
		{
		case 0:

			rare_Nature[1] = rare.getQuality_targetNum(1) + STR_GE;
			rare_Nature[2] = rare.getQuality_targetNum(2) + STR_GE;
			rare_Nature[3] = rare.getQuality_targetNum(3) + STR_GE;

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).buffOdds + "%" + STR_ODD;
			pet_Nature[2] = Game.getSkillData(petAttID + 1).buffOdds + "%" + STR_ODD;
			pet_Nature[3] = Game.getSkillData(petAttID + 2).buffOdds + "%" + STR_ODD;
			break;

		case 1:

			rare_Nature[1] = rare.getQuality_pilferage(1) + "%" + STR_ODD;
			rare_Nature[2] = rare.getQuality_pilferage(2) + "%" + STR_ODD;
			rare_Nature[3] = rare.getQuality_pilferage(3) + "%" + STR_ODD;

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).buffOdds + "%" + STR_ODD;
			pet_Nature[2] = Game.getSkillData(petAttID + 1).buffOdds + "%" + STR_ODD;
			pet_Nature[3] = Game.getSkillData(petAttID + 2).buffOdds + "%" + STR_ODD;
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
			pet_Nature[1] = Game.getSkillData(petAttID).buffOdds + "%" + STR_ODD;
			pet_Nature[2] = Game.getSkillData(petAttID + 1).buffOdds + "%" + STR_ODD;
			pet_Nature[3] = Game.getSkillData(petAttID + 2).buffOdds + "%" + STR_ODD;
			break;

		case 4:

			rare_Nature[1] = rare.getQuality_upSpeed(1) + "";
			rare_Nature[2] = rare.getQuality_upSpeed(2) + "";
			rare_Nature[3] = rare.getQuality_upSpeed(3) + "";

			// 灵兽是遗技能
			pet_Nature[0] = STR_PET_SKILL[rare.data.sortID];
			pet_Nature[1] = Game.getSkillData(petAttID).hurt + "%" + STR_HURT;
			pet_Nature[2] = Game.getSkillData(petAttID + 1).hurt + "%" + STR_HURT;
			pet_Nature[3] = Game.getSkillData(petAttID + 2).hurt + "%" + STR_HURT;
			break;
		}
	}

	// 获取装备属性描述
	public String getSuitDescribe(SuitData data)
	{
		// Joins each positive bonus as its STR_SUIT_UP caption followed by the value, separated by
		// full-width commas, and drops the final comma. hpMax 200 and defend 30 give the hp
		// caption with 200, a comma, then the defence caption with 30. With no positive field it
		// returns the empty string.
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

	/**
	 * Draws the panel under a zoom. Outside fights it first paints the game UI in screen space.
	 * The panel is centred horizontally and raised by gameHeight/7: on a 480 by 800 screen x is
	 * 152 and y is (800-208)/2 - 114 = 182. Each panel state then dims the screen with a
	 * translucent black fill in screen space before drawing its own panel.
	 */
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
		if (state == STATE_CHOICE)
		{
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			// 360 is the 240 px title bar that drawChoice480 uses, enlarged by the 1.5 factor that
			// drawChoice applies, so the bar ends up centred.
			drawChoice(g, (int)((gameWidth - 360) / 2.0), gameHeight * 3 / 5);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
		}

		switch (state)
		{
		case STATE_NATURE:
		case STATE_NATURE_PART:
		case STATE_NATURE_EQUIP:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawNature(g, x, y);
			break;

		case STATE_SKILL:
		case STATE_SKILL_SELECT:
		case STATE_SKILL_OPTION:
		case STATE_SKILL_USE:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSkill(g, x, y);
			break;

		case STATE_ITEM:
		case STATE_ITEM_SELECT:
		case STATE_ITEM_OPTION:
		case STATE_ITEM_SELECT_ROLE:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawItem(g, x, y);
			break;

		case STATE_PET_ITEMLVUP_QUEREN:
		case STATE_PET_LVUP_BIAOQIAN:
		case STATE_PET:
		case STATE_PET_OPTION:
		case STATE_PET_LVUP:
		case STATE_PET_ITEMLVUP:
		case STATE_PET_LVUP_OK:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawPet(g, x, y);
			drawItemRaise(g, x, y);
			drawItemRaiseQueren(g, x, y);
			break;

		case STATE_TASK:
		case STATE_TASK_SELECT:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawTask(g, x, y);
			break;

		case STATE_SYSTEM:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystem(g, x, y);
			break;

		case STATE_SKILL_LEVELUP:
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSkillLevelUp(g, x, y);
			break;

		case STATE_TALENT:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawTalent(g, x, y);
			break;

		case STATE_TALENT_LVUP:
		case STATE_TALENT_END:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawTalentLvUp(g, x, y);
			break;

		case STATE_SYSTEM_SAVE:
		case STATE_SYSTEM_LOAD:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystem(g, x, y);
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			// The record list is drawn unzoomed because drawSave centres it on Game.uiWidth and
			// Game.uiHeight.
			drawSave(g);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			break;

		case STATE_SYSTEM_SET:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystem(g, x, y);
			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			// The options list from Game.drawOption is centred vertically on Game.uiHeight, in
			// screen space.
			int clistH = Common.dotFont.getHeight() + 2 * 10;
			int clistY = (Game.uiHeight - clistH) >> 1;
			Game.instance.drawOption(g, 1, clistY);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			break;

		case STATE_SYSTEM_HELP:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystemHelp(g, x, y);
			break;

		case STATE_SYSTEM_GOTO_MAIN:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawSystemGoToMain(g, x, y);
			break;

		case STATE_SHOP_SELECT:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case STATE_SHOP_BUY:
		case STATE_SHOP_SELL:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case STATE_SHOP_BUYNUM:
		case STATE_SHOP_SELLNUM:

			g.drawScale(1 / zoomX, 1 / zoomY, gameWidth / 2, gameHeight * 1 / 3);
			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			g.drawScale(zoomX, zoomY, gameWidth / 2, gameHeight * 1 / 3);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			drawBuyItemNum(g, x, y);
			break;
		}
	}

	/**
	 * Unzoomed render path. Unlike draw, it paints the game UI last, on top of the panel, whether
	 * or not isFight is set.
	 */
	public void draw480(Graphics g)
	{
		int x = (gameWidth - uiWidth) / 2;
		int y = (gameHeight - uiHeight) / 2 - gameHeight / 7;
		if (state == STATE_CHOICE)
		{
			// The 240 px title bar is centred horizontally at half the screen height.
			drawChoice480(g, (gameWidth - 240) / 2, gameHeight * 1 / 2);
		}

		switch (state)
		{
		case STATE_NATURE:
		case STATE_NATURE_PART:
		case STATE_NATURE_EQUIP:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawNature(g, x, y);
			break;

		case STATE_SKILL:
		case STATE_SKILL_SELECT:
		case STATE_SKILL_OPTION:
		case STATE_SKILL_USE:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSkill(g, x, y);
			break;

		case STATE_ITEM:
		case STATE_ITEM_SELECT:
		case STATE_ITEM_OPTION:
		case STATE_ITEM_SELECT_ROLE:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawItem(g, x, y);
			break;

		case STATE_PET_ITEMLVUP_QUEREN:
		case STATE_PET_LVUP_BIAOQIAN:
		case STATE_PET:
		case STATE_PET_OPTION:
		case STATE_PET_LVUP:
		case STATE_PET_ITEMLVUP:
		case STATE_PET_LVUP_OK:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawPet(g, x, y);
			drawItemRaise(g, x, y);
			drawItemRaiseQueren(g, x, y);
			break;

		case STATE_TASK:
		case STATE_TASK_SELECT:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawTask(g, x, y);
			break;

		case STATE_SYSTEM:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystem(g, x, y);
			break;

		case STATE_SKILL_LEVELUP:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSkillLevelUp(g, x, y);
			break;

		case STATE_TALENT:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawTalent(g, x, y);
			break;

		case STATE_TALENT_LVUP:
		case STATE_TALENT_END:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawTalentLvUp(g, x, y);
			break;

		case STATE_SYSTEM_SAVE:
		case STATE_SYSTEM_LOAD:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystem(g, x, y);
			drawSave(g);
			break;

		case STATE_SYSTEM_SET:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystem(g, x, y);
			int clistH = Common.dotFont.getHeight() + 2 * 10;
			int clistY = (Game.uiHeight - clistH) >> 1;
			Game.instance.drawOption(g, 1, clistY);
			break;

		case STATE_SYSTEM_HELP:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystemHelp(g, x, y);
			break;

		case STATE_SYSTEM_GOTO_MAIN:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawSystemGoToMain(g, x, y);
			break;

		case STATE_SHOP_SELECT:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case STATE_SHOP_BUY:
		case STATE_SHOP_SELL:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			break;

		case STATE_SHOP_BUYNUM:
		case STATE_SHOP_SELLNUM:

			Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
			drawShop(g, x, y);
			drawBuyItem(g, x, y);
			drawBuyItemNum(g, x, y);
			break;
		}

		// 绘制UI
		Game.instance.drawUI(g);

	}

  /**
   * Same as draw480, except the title bar sits at a quarter of the screen height.
   */
  public void draw320(Graphics g) {
    int x = (gameWidth - uiWidth) / 2;
    int y = (gameHeight - uiHeight) / 2 - gameHeight / 7;

    if (state == STATE_CHOICE)
      drawChoice480(g, (gameWidth - 240) / 2, gameHeight * 1 / 4);

    switch (state) {
    default:
      break;
    case STATE_NATURE:
    case STATE_NATURE_PART:
    case STATE_NATURE_EQUIP:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawNature(g, x, y);
      break;
    case STATE_SKILL:
    case STATE_SKILL_SELECT:
    case STATE_SKILL_OPTION:
    case STATE_SKILL_USE:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSkill(g, x, y);
      break;
    case STATE_PET:
    case STATE_PET_OPTION:
    case STATE_PET_LVUP:
    case STATE_PET_ITEMLVUP:
    case STATE_PET_LVUP_OK:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawPet(g, x, y);
      drawItemRaise(g, x, y);
      drawItemRaiseQueren(g, x, y);
      break;
    case STATE_ITEM:
    case STATE_ITEM_SELECT:
    case STATE_ITEM_OPTION:
    case STATE_ITEM_SELECT_ROLE:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawItem(g, x, y);
      break;
    case STATE_TASK:
    case STATE_TASK_SELECT:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawTask(g, x, y);
      break;
    case STATE_SYSTEM:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSystem(g, x, y);
      break;
    case STATE_SKILL_LEVELUP:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSkillLevelUp(g, x, y);
      break;
    case STATE_TALENT:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawTalent(g, x, y);
      break;
    case STATE_TALENT_LVUP:
    case STATE_TALENT_END:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawTalentLvUp(g, x, y);
      break;
    case STATE_SYSTEM_SAVE:
    case STATE_SYSTEM_LOAD:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSystem(g, x, y);
      drawSave(g);
      break;
    case STATE_SYSTEM_SET:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSystem(g, x, y);
      int clistH = Common.dotFont.getHeight() + 20;
      int clistY = Game.uiHeight - clistH >> 1;
      Game.instance.drawOption(g, 1, clistY);
      break;
    case STATE_SYSTEM_HELP:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSystemHelp(g, x, y);
      break;
    case STATE_SYSTEM_GOTO_MAIN:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawSystemGoToMain(g, x, y);
      break;
    case STATE_SHOP_SELECT:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawShop(g, x, y);
      drawBuyItem(g, x, y);
      break;
    case STATE_SHOP_BUY:
    case STATE_SHOP_SELL:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawShop(g, x, y);
      drawBuyItem(g, x, y);
      break;
    case STATE_SHOP_BUYNUM:
    case STATE_SHOP_SELLNUM:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawShop(g, x, y);
      drawBuyItem(g, x, y);
      drawBuyItemNum(g, x, y);
      break;
    case STATE_PET_LVUP_BIAOQIAN:
    case STATE_PET_ITEMLVUP_QUEREN:
      Tool.fillAlphaRect(g, 0x99000000, 0, 0, gameWidth, Game.gameHeight);
      drawPet(g, x, y);
      drawItemRaise(g, x, y);
      drawItemRaiseQueren(g, x, y);
    }

    Game.instance.drawUI(g);
  }


  /**
   * Draws the title bar at 1.5 times size around (x, y) and undoes it with 0.6666667. The
   * background is img_titleBack twice, the second copy at x+imgW drawn with transform 2. Entries
   * sit 36 px apart starting 24 px in, and each label is drawn 12 px left of its icon.
   */
  public void drawChoice(Graphics g, int x, int y)
  {
    g.drawScale(1.5F, 1.5F, x, y);
    int imgW = img_titleBack.getWidth();
    int imgH = img_titleBack.getHeight();
    Tool.drawImage(g, img_titleBack, x, y, 0);
    Tool.drawRegion(g, img_titleBack, 0, 0, imgW, imgH, 2, x + imgW, y);
    int iw = 36;
    int startX = 24;
    if (titleAs != null)
    {
      for (int i = 0; i < TITLE_NUM; i++)
      {
        if (i == titleIndex)
        {
          // Until titleTime reaches the action's frame count, the focused entry plays its
          // animation once. After that it holds frame i+18 and bobs down by (countTimes>>1)%3,
          // that is 0, 0, 1, 1, 2, 2 px.
          if (titleTime < titleToTalTime) {
            titleAs.drawFrameCycle(g, i, titleTime, x + startX + i * iw, y + 20, false);
          } else
            titleAs.drawFrame(g, i + 6 + 12, x + startX + i * iw, y + 20 + (Tool.countTimes >> 1) % 3, false);
        }
        else titleAs.drawFrame(g, i, x + startX + i * iw, y + 20, false);
        Common.dotFont.drawString(g, STR_MENU_TITLE[i], x + startX + i * iw - 12, y + 21, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
      }

    }

    g.drawScale(0.6666667F, 0.6666667F, x, y);
  }


  /**
   * Same layout as drawChoice at native size.
   */
  public void drawChoice480(Graphics g, int x, int y)
  {
    int imgW = img_titleBack.getWidth();
    int imgH = img_titleBack.getHeight();
    Tool.drawImage(g, img_titleBack, x, y, 0);
    Tool.drawRegion(g, img_titleBack, 0, 0, imgW, imgH, 2, x + imgW, y);
    int iw = 36;
    int startX = 24;
    if (titleAs != null)
    {
      for (int i = 0; i < TITLE_NUM; i++) {
        if (i == titleIndex) {
          if (titleTime < titleToTalTime) {
            titleAs.drawFrameCycle(g, i, titleTime, x + startX + i * iw, y + 20, false);
          } else
            titleAs.drawFrame(g, i + 6 + 12, x + startX + i * iw, y + 20 + (Tool.countTimes >> 1) % 3, false);
        }
        else
        {
          titleAs.drawFrame(g, i, x + startX + i * iw, y + 20, false);
        }
        Common.dotFont.drawString(g, STR_MENU_TITLE[i], x + startX + i * iw - 12, y + 21, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
      }
    }
  }


  /**
   * Nature screen: a blue frame split at 134 px, the stat captions on the right, the level badge
   * and pips, current hp and mp, the six stats, and finally the left-hand part panel.
   */
  public void drawNature(Graphics g, int x, int y)
  {
    Role role = (Role)Game.roleTeam.elementAt(roleIndex);
    Common.setUIClip(g);
    g.setColor(0x2c57);
    g.fillRect(x, y + 16, uiWidth, uiHeight - 16);

    int ih = 134;
    drawBlueRect(g, x + 1, y + 16, uiWidth - 2, ih);
    drawBlueRect(g, x + 1, y + 16 + ih, uiWidth - 2, uiHeight - ih - 16);
    int iw = 75;
    ih = 15;
    int i;
    for (i = 0; i < STR_NATURE_NAT.length; i++) {
      drawStringRect(g, STR_NATURE_NAT[i], uiWidth + x - iw - 4, y + 16 + 33 + i * 16, iw, ih);
    }
    // Level 27 gives badge action 2 and lv 7. Digit tile 6 and tile 9 are drawn beside the badge,
    // and pips 1 to 7 are filled.
    int frameID = role.level / 10;
    int lv = role.level % 10;
    drawStringRect(g, "", uiWidth + x - iw - 4, y + 16 + 12, iw, 20);
    lvAs.drawFrameCycle(g, frameID, Tool.countTimes, uiWidth + x - iw + 6, y + 16 + ih + 12, false);
    int ifw = img_lvFont.getWidth() / 10;
    int ifh = img_lvFont.getHeight();
    if (lv > 0) {
      Tool.drawTile(g, img_lvFont, lv - 1, ifw, ifh, 0, uiWidth + x - iw + 36, y + 16 + 3);
      Tool.drawTile(g, img_lvFont, 9, ifw, ifh, 0, uiWidth + x - iw + 52, y + 16 + 3);
    }
    int lvY = -2;
    int lvx = 0;
    // Nine pips: 1 to 4 on the upper row, 5 to 9 moved 37 px left and 8 px down onto a second row.
    // Pip i is filled when i is at most lv.
    for (i = 1; i < 10; i++) {
      if (i > 4) {
        lvY = 6;
        lvx = -37;
      }
      if (i > lv)
        Tool.drawTile(g, img_lv, 0, 7, 7, 0, uiWidth + x - iw + 28 + i * 8 + lvx, y + 16 + ih + lvY + 2);
      else {
        Tool.drawTile(g, img_lv, 1, 7, 7, 0, uiWidth + x - iw + 28 + i * 8 + lvx, y + 16 + ih + lvY + 2);
      }
    }
    int alter = 16;
    Common.setUIClip(g);
    Tool.drawImage(g, img_xiegang_w, uiWidth + x - iw + 40, y + 16 + ih + 8 + alter, 0);
    Tool.drawImage(g, img_xiegang_w, uiWidth + x - iw + 40, y + 16 + ih + 24 + alter, 0);
    // Right-aligns hp against the slash image at 5 px per digit. The number turns yellow once hp
    // reaches the maximum in natureNor[0].
    int hpLength = ("" + role.hp).length() * 5;
    if (role.hp < natureNor[0])
      drawImageNum(g, img_num_w, role.hp, uiWidth + x - iw + 39 - hpLength - 1, y + 16 + ih + 8 + alter);
    else {
      drawImageNum(g, img_num_y, role.hp, uiWidth + x - iw + 39 - hpLength - 1, y + 16 + ih + 8 + alter);
    }
    int mpLength = ("" + role.mp).length() * 5;
    if (role.mp < natureNor[1])
      drawImageNum(g, img_num_w, role.mp, uiWidth + x - iw + 39 - mpLength - 1, y + 16 + ih + 24 + alter);
    else {
      drawImageNum(g, img_num_y, role.mp, uiWidth + x - iw + 39 - mpLength - 1, y + 16 + ih + 24 + alter);
    }
    // In the equip preview each value is first capped in place, then coloured against the current
    // stat: yellow when unchanged, red when lower, green when higher. hp and mp sit 13 px further
    // right than the other four.
    if (state == STATE_NATURE_EQUIP) {
      for (i = 0; i < natureNor.length; i++) {
        switch (i)
        {
        case 0:
        case 1:
          if (natureCon[i] > 99999)
            natureCon[i] = 99999;
          break;
        case 2:
        case 3:
          if (natureCon[i] > 9999) {
            natureCon[i] = 9999;
          }
          break;
        default:
          if (natureCon[i] > 100) {
            natureCon[i] = 100;
          }
        }
        if (i > 1) {
          if (natureNor[i] == natureCon[i])
            drawImageNum(g, img_num_y, natureNor[i], uiWidth + x - iw + 33, y + 16 + 23 + alter + i * 16);
          else if (natureCon[i] < natureNor[i])
            drawImageNum(g, img_num_r, natureCon[i], uiWidth + x - iw + 33, y + 16 + 23 + alter + i * 16);
          else if (natureCon[i] > natureNor[i])
            drawImageNum(g, img_num_g, natureCon[i], uiWidth + x - iw + 33, y + 16 + 23 + alter + i * 16);
        }
        else if (natureNor[i] == natureCon[i])
          drawImageNum(g, img_num_y, natureNor[i], uiWidth + x - iw + 46, y + 16 + 23 + alter + i * 16);
        else if (natureCon[i] < natureNor[i])
          drawImageNum(g, img_num_r, natureCon[i], uiWidth + x - iw + 46, y + 16 + 23 + alter + i * 16);
        else if (natureCon[i] > natureNor[i])
          drawImageNum(g, img_num_g, natureCon[i], uiWidth + x - iw + 46, y + 16 + 23 + alter + i * 16);
      }
    }
    else
    {
      for (i = 0; i < natureNor.length; i++) {
        switch (i)
        {
        case 0:
        case 1:
          if (natureNor[i] > 99999)
            natureNor[i] = 99999;
          break;
        case 2:
        case 3:
          if (natureNor[i] > 9999) {
            natureNor[i] = 9999;
          }
          break;
        default:
          if (natureNor[i] > 100) {
            natureNor[i] = 100;
          }
        }
        if (i > 1)
          drawImageNum(g, img_num_y, natureNor[i], uiWidth + x - iw + 33, y + 16 + 23 + alter + i * 16);
        else {
          drawImageNum(g, img_num_y, natureNor[i], uiWidth + x - iw + 46, y + 16 + 23 + alter + i * 16);
        }
      }

    }

    drawButton(g, x, y);
    Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8, 0);

    // Heading frame 12 is drawn at 0.7 scale. Its y is y-19 on screens 320 high or less, y-12 up
    // to 480, and y+3 above that.
    if (gameHeight <= 320) {
      g.drawScale(0.7F, 0.7F, gameWidth / 2, gameHeight / 4 + 5);
      titleAs.drawFrame(g, 12, x + uiWidth / 2, y + 0 - 12 - 7, false);
      g.drawScale(1.4285715F, 1.4285715F, gameWidth / 2, gameHeight / 4 + 5);
    } else if (gameHeight <= 480) {
      g.drawScale(0.7F, 0.7F, gameWidth / 2, gameHeight / 4 + 5);
      titleAs.drawFrame(g, 12, x + uiWidth / 2, y + 0 - 12, false);
      g.drawScale(1.4285715F, 1.4285715F, gameWidth / 2, gameHeight / 4 + 5);
    } else {
      g.drawScale(0.7F, 0.7F, gameWidth / 2, gameHeight / 4 + 5);
      titleAs.drawFrame(g, 12, x + uiWidth / 2, y + 5 - 2, false);
      g.drawScale(1.4285715F, 1.4285715F, gameWidth / 2, gameHeight / 4 + 5);
    }

    drawNaturePart(g, x + 3, y + 16 + 3);
  }

  /**
   * Left-hand panel: the role's animation and name, the exp still needed, the five worn slots, and
   * the bag grid for the chosen slot with its description popup.
   */
  public void drawNaturePart(Graphics g, int x, int y) {
    Common.setUIClip(g);
    int iw = 91;
    int ih = 127;
    g.setColor(0xc3968);
    g.drawRect(x, y, 90, 125);
    g.setColor(0x14508f);
    g.drawLine(x, y + ih - 1, x + iw - 1, y + ih - 1);
    drawStrokeRect(g, x + 2, y + 2, 87, 122, RECT_STYLE_GREEN);
    g.setColor(0x96650);
    int dRectH = 32;
    g.fillRect(x + 2, y + ih - dRectH - 4, 87, dRectH);
    Role role = (Role)Game.roleTeam.elementAt(roleIndex);
    roleAs1[roleIndex].drawFrameCycle(g, 2, Tool.countTimes, x + 37, y + 63 + 4, false);
    Common.setUIClip(g);
    drawStrokeRect(g, x + 3, y + ih - dRectH - 3, 85, 15, RECT_STYLE_YELLOW);
    int nameW = Common.dotFont.stringWidth(role.data.name);
    Common.dotFont.drawString(g, role.data.name, (85 - nameW) / 2 + (x + 4), y + ih - dRectH - 3, 0xeffffc, 0x2c57, XFont.FONT_TYPE_EDGE);
    // The arrows around the name bob only while the role itself is being chosen.
    if (state == STATE_NATURE) {
      Tool.drawImage(g, img_systemIcon, x + 1 + (85 - nameW) / 2 - img_systemIcon.getWidth() + sysInd[(Tool.countTimes % sysInd.length)], y + ih - dRectH - 1, 0);

      Tool.drawRegion(g, img_systemIcon, 0, 0, img_systemIcon.getWidth(), img_systemIcon.getHeight(), 2, x + 6 + (85 - nameW) / 2 + nameW - sysInd[(Tool.countTimes % sysInd.length)], y + ih - dRectH - 1);
    }
    else {
      Tool.drawImage(g, img_systemIcon, x + 1 + (85 - nameW) / 2 - img_systemIcon.getWidth(), y + ih - dRectH - 1, 0);

      Tool.drawRegion(g, img_systemIcon, 0, 0, img_systemIcon.getWidth(), img_systemIcon.getHeight(), 2, x + 6 + (85 - nameW) / 2 + nameW, y + ih - dRectH - 1);
    }

    Common.setUIClip(g);
    drawStringRect(g, STR_EXP, x + 3, y + ih - 16 - 3, 85, 15);
    // Shows the experience still needed, nextExp minus curExp.
    drawImageNum(g, img_num_w, role.nextExp - role.curExp, x + 43, y + ih - 16 + 1);
    ih = 28;
    int i;
    // Slots 0, 1 and 2 form the left column and 3 and 4 the right, 57 px apart with 28 px rows.
    for (i = 0; i < 5; i++) {
      Common.setUIClip(g);
      int rank = i / 3;
      int row = i % 3;
      EquipData data = role.equips[i];
      Tool.drawImage(g, img_itemBack, x + 5 + rank * 57, y + 6 + row * ih, 0);
      if (data != null)
        drawEquipIcon(g, x + 6 + rank * 57, y + 7 + row * ih, data.iconID, data.quality);
    }
    Common.setUIClip(g);
    ih = 25;
    for (i = 0; i < 2; i++) {
      for (int j = 0; j < 5; j++)
        Tool.drawImage(g, img_itemBack, j * ih + x + 23, y + 133 + i * ih, 0);
    }
    // Only two rows of five fit. While focus is on row 0 or 1 the first two rows show. From focus
    // row 2 on, rows focusRow-1 and focusRow are drawn, moved up by (focusRow-1)*25 px, so focus
    // row 3 shows rows 2 and 3.
    Vector matEq = Game.bag.matchingEquip(role.equipTypes[partIndex]);
    for (i = 0; i < matEq.size(); i++) {
      Equip equip = (Equip)matEq.elementAt(i);
      int cow = i % 5;
      int col = i / 5;
      int num = equip.number;
      // Worked width: a count of 12 takes 2*6-1 = 11 px, so the number ends 22 px right of the
      // cell's left edge.
      int numW = ("" + equip.number).length() * 6 - (("" + equip.number).length() - 1);
      if (partPack.focusRow > 1) {
        if ((col < partPack.focusRow - 1) || (col > partPack.focusRow)) continue;
        drawEquipIcon(g, x + 24 + cow * ih, y - (partPack.focusRow - 1) * ih + 134 + col * ih, equip.data.iconID, equip.data.quality);

        drawImageNum(g, img_num_w, num, x + 24 + cow * ih + 22 - numW, y - (partPack.focusRow - 1) * ih + 134 + col * ih + 15);
      }
      else if (col < 2) {
        drawEquipIcon(g, x + 24 + cow * ih, y + 134 + col * ih, equip.data.iconID, equip.data.quality);
        drawImageNum(g, img_num_w, num, x + 24 + cow * ih + 22 - numW, y + 134 + col * ih + 15);
      }
    }
    Tool.drawImageString(g, img_font, STR_RARE_EQUIP_PART[partIndex], STR_IMAGE_FONT, x + 5, y + 138, 0, 0);

    Tool.drawImageString(g, img_font, STR_RARE_EQUIP_PART1[partIndex], STR_IMAGE_FONT, x + 5, y + 153, 0, 0);

    int barH = 42;
    ih = 25;
    // The scroll bar receives the index of the last row, at least 1; 7 pieces give (7-1)/5 = 1.
    int itemRow = (matEq.size() - 1) / 5;

    if (itemRow == 0) itemRow = 1;

    drawScrollBar(g, x + 30 + 125, y + 133, barH, itemRow, partPack.getFocusRow());
    Common.setUIClip(g);
    if (state == STATE_NATURE_PART) {
      ih = 28;
      int rank = partIndex / 3;
      int row = partIndex % 3;
      Common.setUIClip(g);
      drawSelectIcon(g, x + 3 + rank * 57, y + 4 + row * ih, ih, ih);
      if (Game.state == Game.STATE_MENU) {
        int desY = y + 35 + row * ih;
        int moveH = 0;
        // Pushes the popup up by however much it would run past the screen bottom, allowing 64 px
        // below the box.
        if (describeH + desY + 64 > gameHeight) {
          moveH = describeH + desY + 64 - gameHeight;
        }

        drawDescribe(g, x + 12, desY - moveH);
      }
    }
    else if (state == STATE_NATURE_EQUIP) {
      if (partPack.focusRow > 1) {
        drawSelectIcon(g, x + 21 + partPack.focusRank * ih, y + 131 + 25, 28, 28);
        if (Game.state == Game.STATE_MENU) {
          // In the bag grid the popup sits above the focused row and stops at the top of the
          // screen. From focus row 2 on, the focused cell is drawn on the second visible row.
          int desY = y + 115 + 25 - describeH - 5;
          if (desY <= 0) {
            desY = 0;
          }
          drawDescribe(g, x + 12, desY);
        }
      } else {
        drawSelectIcon(g, x + 21 + partPack.focusRank * ih, y + 131 + partPack.focusRow * ih, 28, 28);
        if (Game.state == Game.STATE_MENU) {
          int desY = y + 115 + partPack.focusRow * ih - describeH - 5;
          if (desY <= 0) {
            desY = 0;
          }
          drawDescribe(g, x + 12, desY);
        }
      }
    }
  }

  /**
   * Draws itemDescribe inside a message box uiWidth-30 wide and describeH+20 high, with a 10 px
   * inset. Nothing is drawn when there is no description.
   */
  public void drawDescribe(Graphics g, int x, int y) {
    if (itemDescribe != null) {
      Game.drawMessRect(g, x, y, uiWidth - 30, describeH + 20, true);
      Common.setUIClip(g);

      itemDescribe.draw(g, x + 10, y + 10);
    }
  }

	//技能页面
	public void drawSkill(Graphics g,int x,int y){
		// Skill screen: three head cards with hp and mp, a three-row skill list with level pips
		// and scroll bar, the option popup, and the description of the focused skill in the lower
		// frame.
		int iw,ih;//服务于矩形宽高，目标图片显示高度
		Common.setUIClip(g);
		Role role=(Role)Game.roleTeam.elementAt(roleIndex);
		
		//背景
		g.setColor(0x2c57);
		g.fillRect(x, y+16, uiWidth, uiHeight-16);
		
		//物品描述上边框
		ih=122;
		drawBlueRect(g,x+1,y+16,uiWidth-2,ih);

		//物品描述下边框
		drawBlueRect(g,x+1,y+16+ih,uiWidth-2,uiHeight-(ih)-16);

		//物品描述内容
		if(itemDescribe!=null){
			itemDescribe.draw(g, x+15, y+16+ih+2);	
		}

		//人物头像边框
		Common.setUIClip(g);
		ih=54;//头像边框高度
		drawBlueBlackRect(g,x+3,y+16+3,uiWidth-6,ih);
		//技能列表边框
		ih=59;	
		drawBlueBlackRect(g,x+3,y+16+5+54,uiWidth-6,ih);
				
		//头像的背影，可选中
		int skH=31;
		// Three head cards of (176-5)/3 = 57 px overlap by 1 px and sit 56 px apart, which is why
		// the selection boxes step by 56.
		iw=(uiWidth-5)/3;
		for(int i=0;i<3;i++){
			drawStrokeRect(g,x+4+(iw-1)*i,y+16+4,iw,skH,RECT_STYLE_GREEN);
			g.setColor(0x2c57);
			g.fillRect(x+5+(iw-1)*i,y+16+4+skH,iw-2,19);
		}	
		//标号，头像，血蓝值，攻击防御值
		int hpBackW=47;//实际显示为hpBack-2
		int hpw=45;
		int mpw=45;
		for(int i=0;i<Game.roleTeam.size();i++){			
			Common.setUIClip(g);
			Tool.drawImage(g,img_head[i],x+10+(iw-1)*i,y+16+8,0);//人物头像
			Role rl=(Role)Game.roleTeam.elementAt(i);
			//血蓝背影
			Common.setUIClip(g);
			g.setColor(0x06131F);
			g.fillRect(x+9+(iw-1)*i,y+16+41,hpBackW,5);
			g.fillRect(x+9+(iw-1)*i,y+16+38+7+4,hpBackW,5);
			//血蓝值
			Common.setUIClip(g);
			// Bar length is 45 px times hp over hpMaxFinal with integer division; 300 of 1000
			// gives 13 px. hpMaxFinal and mpMaxFinal must be non-zero.
			drawHpRect(g, x+10+(iw-1)*i, y+16+42, hpw*rl.hp/rl.hpMaxFinal);
			drawMpRect(g,x+10+(iw-1)*i,y+16+50,mpw*rl.mp/rl.mpMaxFinal);
						
			int hpLength=(rl.hp+"").length()*5;
			drawImageNum(g, img_num_w, rl.hp, x+8+22-hpLength-1+(iw-1)*i, y+16+35);
			Tool.drawImage(g, img_xiegang_w, x+8+22+(iw-1)*i-1, y+16+35, 0);
			drawImageNum(g, img_num_w, rl.hpMaxFinal, x+9+22+img_xiegang_w.getWidth()-2+(iw-1)*i, y+16+35);

			int mpLength=(rl.mp+"").length()*5;
			drawImageNum(g, img_num_w, rl.mp, x+8+22-mpLength-1+(iw-1)*i, y+16+44);
			Tool.drawImage(g, img_xiegang_w, x+8+22+(iw-1)*i-1, y+16+44, 0);
			drawImageNum(g, img_num_w, rl.mpMaxFinal, x+9+22+img_xiegang_w.getWidth()-2+(iw-1)*i, y+16+44);
			
		}
		//选择框			
		Common.setUIClip(g);
		// In STATE_SKILL the box marks the member whose skills are listed; in STATE_SKILL_USE it
		// marks the heal target.
		if(state==STATE_SKILL){
			drawSelectIcon(g,x+7+roleIndex*56,y+21,52,27);			
		}
		if(state==STATE_SKILL_USE){
			drawSelectIcon(g,x+7+sk_roleIndex*56,y+21,52,27);
		}
			
		//技能列表内容
		iw=150;ih=15;
		Common.setUIClip(g);
		//技能列表内容边框
		for(int i=0;i<3;i++){
			drawBlackRect(g,x+6,y+16+65+i*16,iw,ih);
		}	
		
		if(skillList!=null){
			// Each visible row maps to the entry at the row plus the list's first shown index.
			// maxLv outlines are drawn, and the first level of them filled.
			for(int i=0;i<skillList.getItemNumShown();i++){
				int index = i + skillList.getFirstIndexShown();
				SkillData skData=(SkillData)role.skillsMenu.elementAt(index);
				//技能等级显示
				Common.setUIClip(g);
				for(int j=0;j<skData.maxLv;j++){
					Tool.drawImage(g, img_skillLv[1], x+105+j*8, y+16+69+i*ih, 0);
					if(j<skData.level){
						Tool.drawImage(g, img_skillLv[0], x+105+j*8, y+16+69+i*ih, 0);
					}
				}	
				//技能列表内容显示
				Tool.drawTile(g, img_skillIcon,skData.iconID,SKILL_ICON_W,12,0, x+8, y+16+67+i*16);					
			}
			//技能列表条
			int[] format={0xfeff4c,0,XFont.FONT_TYPE_EDGE};
			int[] focusFormat={0xfeff4c,0,XFont.FONT_TYPE_EDGE};		
			// The focused skill turns red only once the list itself has focus.
			if(state==STATE_SKILL_SELECT||state==STATE_SKILL_OPTION){
				focusFormat[0]=0xff0000;
			}
			skillList.draw(g,x+35, y+16+65,format,focusFormat,(byte)1);
			//滚动条
			int barH=59-12;
			// The scroll bar gets the index of the last entry, at least 1.
			int skillRow=skillList.getItemNum()-1;
			if(skillRow==0){
				skillRow=1;
			}
			drawScrollBar(g,x+160, y+16+65,barH, skillRow,skillList.getFocusIndex());
		}
		
		//技能选项
		if(state==STATE_SKILL_OPTION){
			drawSkillOption(g, x+59, y+75, skillOption);							
		}else if(state==STATE_SKILL_USE){
			Common.setUIClip(g);
			if(naSkillData.targetNum>1){
				for(int i=0;i<Game.roleTeam.size();i++){
				}				
			}
		}
		drawButton(g,x,y);

		//标题
		Common.setUIClip(g);
		Tool.drawImage(g, img_menuNameBack,x+(uiWidth-img_menuNameBack.getWidth())/2 , y-8, 0);
		
		//缩放自适应屏幕
    	if(gameHeight<=320){
    		g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,13,uiWidth/2+x-2, y+5-2-15-7,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);
		}else if(gameHeight<=480){
			g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,13,uiWidth/2+x-2, y+5-2-15,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);			
		}else{
    		g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,13,uiWidth/2+x-2, y+5-2,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);			
		}
	}
	//技能升级页面
	public void drawSkillLevelUp(Graphics g,int x,int y){

		//背景
		Common.setUIClip(g);
		// Upgrade confirmation: the next level's text from skillDescribe, the price from
		// naSkillData.levelPrice, and the money in the bag.
		g.setColor(0x2c57);
		g.fillRect(x, y+16, uiWidth, uiHeight-16);
		
		//技能下边框
		drawBlueRect(g,x+1,y+16,uiWidth-2,uiHeight-16);
		
		//风格矩形阴影
		drawStrokeRect(g,x+3,y+18,uiWidth-6,uiHeight-16-6,RECT_STYLE_BLACKBLUE);
		Tool.drawImageString(g,img_font,STR_SK_LV_MONEY,STR_IMAGE_FONT,x+9, y+16+2+120,0,0);
		
		drawImageNum(g, img_num_y, naSkillData.levelPrice, x+69, y+16+6+120);
		Tool.drawImageString(g,img_font,STR_MONEY,STR_IMAGE_FONT,x+9, y+16+17+120,0,0);
		
		drawImageNum(g, img_num_y, Game.bag.money, x+69, y+16+21+120);
			//技能描述
		skillDescribe.draw(g, x+5, y+16+2);

		drawButton(g,x,y);
		//标题
		
		//缩放自适应屏幕
    	if(gameHeight<=320){
    		g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,13,uiWidth/2+x-2, y+5-2-15-7,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);
		}else if(gameHeight<=480){
			g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,13,uiWidth/2+x-2, y+5-2-15,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);			
		}else{
    		g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,13,uiWidth/2+x-2, y+5-2,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);			
		}
	}
	//==================================================================================
	//各页面选项绘制
	//技能选项
	public void drawSkillOption(Graphics g,int x,int y,int index){
		// Picks the popup for the focused skill. A skill that heals and can level gets use,
		// upgrade and cancel; one that only heals gets use and cancel; one that only levels gets
		// upgrade and cancel. skillOptionHandleKey repeats this choice so skillOption names the
		// same entry in both.
		Common.setUIClip(g);
		if(isSkillUse()){
			if(isSkillLevel()){
				drawOptionRect(g,x,y,STR_OPTION1,index);				
			}else{
				drawOptionRect(g,x,y,STR_OPTION2,index);
			}			
		}else if(isSkillLevel()){
			drawOptionRect(g,x,y,STR_OPTION,index);
		}
	}
	//物品选项
	public void drawItemOption(Graphics g,int x,int y,int index){
		Common.setUIClip(g);
		drawOptionRect(g,x,y,STR_OPTION2,index);
	}
	//仙宠选项
	public void drawPetOption(Graphics g,int x,int y,int index){
		Common.setUIClip(g);
		drawOptionRect(g,x,y,STR_OPTION,index);
	}
	//选项矩形
	public void drawOptionRect(Graphics g,int x,int y,String[] option,int index){
		// The popup is four dotFont characters plus 10 px wide, with one row per option plus 9 px
		// of height. The focused entry is red and the others yellow.
		int dw=(Common.dotFont.getWidth()*4)+10,ih=Common.dotFont.getHeight()+1;
		int dh=option.length*ih+9;
		drawStrokeRect(g,x,y,dw,dh,RECT_STYLE_BLUE);
		for(int i=0;i<option.length;i++){
			if(i==index){
				Common.dotFont.drawString(g,option[i],x+(dw-(Common.dotFont.stringWidth(option[i])))/2,i*ih+y+5,0xff0000,0,XFont.FONT_TYPE_EDGE);				
			}else{
				Common.dotFont.drawString(g,option[i],x+(dw-(Common.dotFont.stringWidth(option[i])))/2,i*ih+y+5, 0xffff3b,0, XFont.FONT_TYPE_EDGE);
			}
		 }			
		
	}
	//仙宠进化页面
	public void drawPetRaise(Graphics g,int x,int y) {
		
	}
	//仙宠页面
	public void drawPet(Graphics g,int x,int y){
		//页面背景
		Common.setUIClip(g);
		//底墙矩形		
		g.setColor(0x3366);
		// Draws three pet cards 58 px apart. Card j shows Game.bagFire element j when there is one
		// and stays empty otherwise. Each card shows rank, attack, feeding bar and three skill
		// rows, and the text area below shows itemDescribe.
		g.fillRect(x, y+16, uiWidth, uiHeight-16);
		
		//播放墙矩形
		g.setColor(0x33ccff);
		g.fillRect(x, y+14,uiWidth,uiHeight-58);
		
		Common.setUIClip(g);
				
		//灌灵栏背影
		Common.setUIClip(g);

		for(int j=0;j<3;j++){
			int px=x+j*58;
			Pet pet=null;

			if(!Game.bagFire.isEmpty()){
				if(j <Game.bagFire.size()){
					pet=(Pet)Game.bagFire.elementAt(j);
				}
			}
			int ih=15;
			Common.setUIClip(g);
			Tool.fillRect(g,px,y+ih,uiWidth/3,90,0x6666,0x6666,true);			
			if(fireIndex==j&&Game.bagFire.size()>0){
				Tool.fillRect(g,px+1, y+2+ih, uiWidth/3-2, 86,0x96751,0x1c9377,true);
				Tool.fillRect(g,px+3, y+4+ih, uiWidth/3-6, 82,0x33cc99,0x33cc99,true);
			}else{
				Tool.fillRect(g,px+1, y+2+ih, uiWidth/3-2, 86,0x96751,0x1c9377,true);
			}
			
			//仙灵展示动画
			
			if(pet!=null){
				// ShowPet is indexed by card position.
				ShowPet[j].drawFrameCycle(g, 0 ,Tool.countTimes, px+20, y+16+80, false);
			}
			//是否出战
			if(Role.pet!=null){
				// The equipped marker is placed by the equipped pet's data.sortID in 60 px steps,
				// not by card position.
				Tool.drawImage(g, img_PetYin, x+38+Role.pet.data.sortID*60, y+16+40, 0);
			}
			
            // Level 47 gives tier 4 and quality 1: tiers 0 to 2 are quality 0, 3 to 5 quality 1,
            // and so on. From level 120 on the quality is fixed at 3.
            int pl = pet == null?0:pet.data.level ;
			//仙宠品质				
			int level = pl/10;
			int quality = level/3;
			int img_w = img_pet_option[3].getWidth();//龙头宽
			int img_h = img_pet_option[3].getHeight();//龙头高		
			
			//仙宠等级
			if(pl >= 120){quality =  3;}
		
			Tool.drawImage(g, img_pet_option[2], px , y+ih,0);//龙头框高反复被用到
			if(j <= (Game.bagFire.size() - 1)){
			Tool.drawTile(g, img_pet_option[3],quality, img_w/4, img_h,0, px +7, y+8+ih);
	
			//绘制龙形和龙珠
			Common.setUIClip(g);
			// The tier is capped at 11 for the bead table, and steps gives 1, 2 or 3 beads; level
			// 47 shows 2.
			level = level >= 12 ? 11: level;

			int[] steps = new int[]{1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3};
			int l = steps[level];
			int lw =img_pet_option[5].getWidth();
			int lh = img_pet_option[5].getHeight();
			int i;
			for(i = 0; i < l; i++)
			Tool.drawImage(g, img_pet_option[4], px +15+ img_w/4 +( img_pet_option[4].getWidth()+2)*(i), y+6+ih, 0);//龙珠

            //级数
            int lv = pl%10;
            // Stars show level%10, or 10 from level 120 on. The first five sit on one row using
            // tile 0 and the rest on a second row using tile 1, so level 47 shows five plus two.
            lv = pl >= 120 ? 10: lv; 
			int stepw = img_w/4 +15; int steph = img_pet_option[5].getHeight()+2;
			int lv_id = 0;
			for(i= 0; i < lv; i++){ 
				if(i > 4){
					stepw = img_w/4 +18 -(lw/2+1)*(5);
					steph = (img_pet_option[5].getHeight()+2)*2-1;
					lv_id = 1;
				}
			    Tool.drawTile(g, img_pet_option[5],lv_id, lw/2, lh,0, px +stepw+(lw/2+1)*(i)-1, y+16+steph+ih-7);
			}				

		}	
			//仙宠攻击				
			int rh = 70;
			Common.setUIClip(g);
			// The attack value is centred in a 40 px box using the digit cell width, a tenth of
			// img_num_w.
			Tool.fillRect(g,px+3, y+16+rh, 52,16, 0x2c57,0x2c57, true);//底
			Common.dotFont.drawString(g, "攻", px+5, y+16+rh+2, 0xfff8eda2);//攻字
			int att = pet == null?0:pet.data.attackMax;		
			String strAtt = Integer.toString(att);
			Tool.fillRect(g,px+16, y+16+rh+1,40,14,0xe3f72,0xe3f72,true);//攻读出框
			drawImageNum(g, img_num_w, att, px+16+(40-strAtt.length()*(img_num_w.getWidth()/10))/2, y+16+rh+5);
			//仙宠成长经验
			Common.setUIClip(g);
			int rw = img_pet_raise[1].getWidth();
			int rah = img_pet_raise[1].getHeight();
    		Common.setUIClip(g);
    		//经验框
    		Tool.drawTile(g, img_pet_raise[1],0,rw/4,rah,0,px+3, y+16+rh-5);
    		int i;
    		// Feeding bar frame: a left cap, 16 middle tiles 3 px apart, and a right cap.
    		for(i = 0;i < 16; i++){
    		Common.setUIClip(g);
    		Tool.drawTile(g, img_pet_raise[1],1,rw/4,rah,0,px+6 + i *3, y+16+rh-5);
    		}
    		Common.setUIClip(g);
    		Tool.drawTile(g, img_pet_raise[1],3,rw/4,rah,0,px+5+48, y+16+rh-5);
    		
    		if(pet != null){
            int r = pet.data.nowRaise,ur = pet.data.raiseNumber;
            if(r > 0){
                    Common.setUIClip(g);
                    Tool.drawTile(g, img_pet_raise[0],0,1,4,0,px+6,y+16+rh-4);
                    // The fill is 52 px times nowRaise over raiseNumber; 30 of 120 gives 13 px.
                    // raiseNumber must be positive whenever nowRaise is.
                    int raise_barNumpe = (r*52)/ur;
                    for(i = 0;i < raise_barNumpe;i++){
                            Common.setUIClip(g);
                            Tool.drawTile(g, img_pet_raise[0],1,1,4,0,px+6+i , y+16+rh-4);
                    }
                    if(r >= ur)
                            Tool.drawTile(g, img_pet_raise[0],0,1,4,0,px+6+raise_barNumpe , y+16+rh-4);
            }
            String strRaise = Integer.toString(r);
            Common.setUIClip(g);
            drawImageNum(g, img_num_w, r, px+21-strRaise.length()*3, y+16+rh-8);
            Common.setUIClip(g);
            drawImageNum(g, img_num_w, ur, px+28+strRaise.length(), y+16+rh-8);
            Tool.drawImage(g, img_xiegang_w, px+24+strRaise.length(), y+16+rh-8, 0);
    		}

			//仙宠指令
			if(state==STATE_PET_LVUP){
				// In STATE_PET_LVUP the popup is drawn inside the card loop, at px+59.
				drawPetOption(g,px+59,y+105,rareLvOption);							
			}

			//显示仙宠技能		
			int opx=px;
			Common.setUIClip(g);
			int opy=90;
			//技能背影
			int rareBackH=img_pet_option[1].getHeight()/2;
			Tool.fillRect(g,px+2,y+16+opy,56,58,0x3399cc,0x3399cc,true);
			// Three skill rows. In STATE_PET_OPTION, row fireOption of the focused card uses the
			// highlighted half of its background.
			for(i=0;i<3;i++){
				Tool.drawTile(g, img_pet_option[1], 0,img_pet_option[1].getWidth(),rareBackH,0, opx+3, y+16+opy+(rareBackH+1)*i);
				//选中技能
				if(state==STATE_PET_OPTION&&fireIndex==j&&fireOption==i){
					Common.setUIClip(g);
					Tool.drawTile(g, img_pet_option[1], 1,img_pet_option[1].getWidth(),img_pet_option[1].getHeight()/2,0, opx+3, y+16+opy+(rareBackH+1)*i);
				}										
			//显示技能图像
				Tool.drawTile(g, img_pet_option[0], i,img_pet_option[0].getWidth(),img_pet_option[0].getHeight()/3,0, opx+16, y+16+opy+3+(rareBackH+1)*i);
			}
			//显示升级属性
			if(state ==STATE_PET_LVUP_OK){
				drawPetLvAff(g,x,y+60);
			}
			Common.setUIClip(g);
			Game.drawBlueBgRect(g, x, y+16+opy+rareBackH*3+4, uiWidth, 44, false);	
			//描述内容
			Common.setUIClip(g);
			// itemDescribe is read without a check in these states. The pet handlers call
			// upDataPetDescribe on the way into them.
			if(state==STATE_PET_OPTION||state==STATE_PET || state == STATE_PET_LVUP_OK){
				itemDescribe.draw(g, x+8, y+16+opy+rareBackH*3+6);				
			}
		}		

		//标题
		Tool.drawImage(g, img_menuNameBack, x+(uiWidth-img_menuNameBack.getWidth())/2 , y-8, 0);

		
		//缩放自适应屏幕
    	if(gameHeight<=320){
    		g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,14,uiWidth/2+x-2, y+5-15-7,false);		
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);
		}else if(gameHeight<=480){
			g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,14,uiWidth/2+x-2, y+5-15,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);			
		}else{
    		g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
    		titleAs.drawFrame(g,14,uiWidth/2+x-2, y+5,false);	
    		g.drawScale(1/0.7f, 1/0.7f, gameWidth/2, gameHeight/4+5);			
		}
		
		drawButton(g, x, y);
	}

	/**
	 * Level-up confirmation: the cost raiseNumber and the money held, with the level-up and back
	 * captions in the bottom corners.
	 */
	public void  drawPetLvAff(Graphics g,int x,int y)
	{
		Pet pet=(Pet)Game.bagFire.elementAt(fireIndex);
		Common.setUIClip(g);
		drawStrokeRect(g, x, y, uiWidth,uiHeight/3,RECT_STYLE_BLACKBLUE);
		int levelNum =pet.data.raiseNumber ;
		Common.dotFont.drawString(g, STR_NEED + levelNum, x+(uiWidth - Common.dotFont.stringWidth(STR_NEED + levelNum))/2, y+10,
				0xffff3b, 0x001937, XFont.FONT_TYPE_EDGE);
		
		Common.dotFont.drawString(g, STR_HAVE + Game.bag.money, x+(uiWidth - Common.dotFont.stringWidth(STR_NEED + Game.bag.money))/2, y+35,
		0xffff3b, 0x001937, XFont.FONT_TYPE_EDGE);
		
		 drawLvAndReturn(g,x,y-uiHeight+uiHeight/3);
			
		
		
	}
	/**
	 * Item screen: team heads and bars on top, three label tabs, a 3 by 5 grid of the items under
	 * itemLabel, the scroll bar, the popup for the current state, and the money at the bottom.
	 */
	public void drawItem(Graphics g, int x, int y) 
	{

		int ih = 73;
		Common.setUIClip(g);
		g.setColor(0x002c57);
		g.fillRect(x,   y + 16,uiWidth , uiHeight -  16);
		drawBlueRect(g, x + 1, y + 16,uiWidth - 2, ih);
		drawBlueRect(g, x + 1, y + 16 + ih, uiWidth - 2, uiHeight - ih - 16);
		final int itemH = 92 +21;
		drawBlueBlackRect(g, x + 3, y + 16 + ih + 3,uiWidth - 6, itemH);
		
		ih = 66;
		drawBlueBlackRect(g, x + 3, y + 16 + 3, uiWidth - 6, ih);
		final int iw = (uiWidth - 5) / 3;
		final int greenH = 31;
		final int yellowH = 34;
		for (int i = 0; i < 3; i++) 
		{
			drawStrokeRect(g, x + 4 + (iw - 1) * i, y + 16 + 4,iw, greenH, RECT_STYLE_GREEN);
			drawStrokeRect(g, x + 4 + (iw - 1) * i, y + 16 + 3 + greenH, iw,yellowH, RECT_STYLE_GREEN);
			g.setColor(0x002c57);
			g.fillRect(x + 5 + (iw - 1) * i, y + 16 + 4 + greenH, iw - 2, 32);
		}
		final int hpBackW = 47;
		final int hpw = 45;
		final int mpw = 45;
		for (int i = 0; i < Game.roleTeam.size(); i++) 
		{
			Common.setUIClip(g);
			Tool.drawImage(g, img_head[i], x + 10 + (iw - 1) * i, y + 16+8, 0);
	
			Role rl = (Role) Game.roleTeam.elementAt(i);
			Common.setUIClip(g);
			g.setColor(0x06131f);
			g.fillRect(x + 9 + (iw - 1) * i, y + 16 + 41, hpBackW, 5);
			g.fillRect(x + 9 + (iw - 1) * i, y + 16 + 42 + 12, hpBackW, 5);
			// Same bar scaling as drawSkill; here the mp bar sits 13 px below the hp bar.
			drawHpRect(g, x + 10 + (iw - 1) * i, y + 16 + 42,(hpw) * rl.hp / rl.hpMaxFinal);
			drawMpRect(g, x + 10 + (iw - 1) * i, y + 16 + 55,(mpw) * rl.mp / rl.mpMaxFinal);

			int hpLength = ("" + rl.hp).length() * 5;
			drawImageNum(g, img_num_w, rl.hp, x + 9 + 22 - hpLength -1 + (iw - 1) * i, y + 16 + 36 );

			Tool.drawImage(g, img_xiegang_w, x + 9 + 22 + (iw-1)*i -1, y + 16 + 36 , 0); 

			drawImageNum(g, img_num_w, rl.hpMaxFinal, x + 9 + 22 + img_xiegang_w.getWidth() - 2 + (iw-1)*i, y + 16 + 36 );

			int mpLength =("" + rl.mp).length() * 5;
			drawImageNum(g, img_num_w, rl.mp, x + 9 + 22 - mpLength -1 + (iw-1)*i, y + 16 + 49);

			Tool.drawImage(g, img_xiegang_w, x + 9 + 22 + (iw-1)*i-1, y + 16 + 49, 0);

			drawImageNum(g, img_num_w, rl.mpMaxFinal, x + 9 + 22 + img_xiegang_w.getWidth()-2 + (iw-1)*i, y + 16 + 49);
		}
		
		
		final int itemLabelHight = 92;
		// Tabs are drawn twice: all in the inactive style first, then the chosen one over them in
		// the active style.
		for (int i = 0; i < STR_ITEM_LABEL.length; i++) 
		{
			drawItemLabel(g, STR_ITEM_LABEL[i],x + 7 + i * 43, y + 16 + 12 + ih, ITEM_LABEL_STYLE1);
		}
		Common.setUIClip(g);
		drawStrokeRect(g, x + 7, y + 16 + 28 + ih, uiWidth - 14,itemLabelHight, RECT_STYLE_BLACKBLUE);
		for (int i = 0; i < STR_ITEM_LABEL.length; i++) 
		{
			if (itemLabel == i)
				drawItemLabel(g, STR_ITEM_LABEL[i],
						x + 7 + i * 43, y + 16 + 12 + ih, ITEM_LABEL_STYLE);
			if (state == STATE_ITEM && itemLabel == i) 
			{
				Common.setUIClip(g);
				Tool.drawImage(g, img_selectIcon, x + 43 + i* 43, y + 16 + 22 + ih, 0);
			}
		}
     
		Common.setUIClip(g);
		final int backW = 26;
		
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 5; j++)
			{
				Tool.drawImage(g, img_itemBack, x + 12 + j * backW, y+16 + 100 + i* backW, 0);
			}
		}
        
		Vector item = Game.bag.items[itemLabel];
		int backWI = img_itemBack.getWidth() + 2;
		for (int i = 0; i < item.size(); i++) 
		{
			Item it = (Item) item.elementAt(i);
			int cow = i % 5;
			int col = i / 5;
			int num =  it.number;
			// digits are 6 px wide and overlap by 1 px
			int numW = ("" + it.number).length() * 6 - (("" + it.number).length() - 1);
			// Three rows are visible. From focus row 3 on, rows focusRow-2 to focusRow are drawn,
			// moved up by (focusRow-2) row heights, so the focused row is always the bottom
			// visible one.
			if(itemPack.focusRow>2)
			{
				if(col>=itemPack.focusRow-2&&col<=itemPack.focusRow)
				{
					   drawItemIcon(g, x + 13 + cow * backWI, y - (itemPack.focusRow-2)*backWI + 117 + col * backWI, it.data.iconID, it.data.quality);
					   drawImageNum(g, img_num_w,  num, x + 13 + cow * backWI + 22 - numW, y - (itemPack.focusRow-2)*backWI + 117 + col * backWI + 15);
				}
			}
			else
			{
				if (col < 3)
				{
					  drawItemIcon(g, x + 13 + cow * backWI,
							y + 117 + col * backWI, it.data.iconID, it.data.quality);

					  drawImageNum(g, img_num_w,  num, x + 13 + cow * backWI + 22 - numW, y + 117 + col * backWI + 15);

				}
			}
			
		}
		
		final int barH = 75;
		
		int itemRow =( item.size() - 1) / 5;
		if(itemRow == 0)
			itemRow = 1;
		drawScrollBar(g, x + 20 + backWI * 5,y + 117, barH,itemRow,itemPack.getFocusRow());
		Common.setUIClip(g);
		// The receiver box covers one head card and steps by iw-1 = 56 px.
		if (state == STATE_ITEM_OPTION)
			drawItemOption(g, x + 59, y + 105, itemOption);
		else if (state == STATE_ITEM_SELECT_ROLE)
			drawSelectIcon(g, x + 6 + item_rl_index * (iw - 1), y + 16 + 5, 55,60);
		Common.setUIClip(g);
		if (state == STATE_ITEM_SELECT) 
		{
			// The cursor and popup follow the focused row and are pinned to the third visible row
			// once scrolling starts; the popup sits above the cell.
			if(itemPack.focusRow>2)
			{
				Tool.drawImage(g, img_selectIcon,x+ 28+itemPack.focusRank* backWI,  y+ 132+2*backWI, 0);
				if(Game.state==Game.STATE_MENU)
				{
					drawDescribe(g, x + 12, y + 97 +2*backWI-describeH-2);
				}
			}
			else
			{
				Tool.drawImage(g, img_selectIcon,x+ 28+itemPack.focusRank* backWI,  y+ 132+itemPack.focusRow*backWI, 0);
				if(Game.state==Game.STATE_MENU)
				{
					drawDescribe(g, x + 12, y + 97 +itemPack.focusRow*backWI-describeH-2);
				}
			}
		}
		Common.setUIClip(g);
		Tool.drawImage(g, img_buyIcon, x + 60, uiHeight + y - 16, 0);
		drawImageNum(g, img_num_w,  Game.bag.money, x + 65 + img_buyIcon.getWidth(), uiHeight + y - 15);

		drawButton(g, x, y);
		Common.setUIClip(g);
		Tool.drawImage(g, img_menuNameBack,(uiWidth - img_menuNameBack.getWidth())/ 2+x, y -  8, 0);
		if (gameHeight <= 320)
		{	
			g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
			titleAs.drawFrame(g,15, uiWidth / 2 + x -3, y + 5 -2 -15 -7, false);
			g.drawScale(1.0f/0.7f,1.0f/0.7f, gameWidth/2, gameHeight/4+5);
		}
		else if(gameHeight <= 480)
		{
			g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
			titleAs.drawFrame(g,15, uiWidth / 2 + x -3, y + 5 -2 -15 , false);
			g.drawScale(1.0f/0.7f,1.0f/0.7f, gameWidth/2, gameHeight/4+5);
		}
		else
		{
			g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4+5);
			titleAs.drawFrame(g,15, uiWidth / 2 + x - 3, y + 5 - 2, false);
			g.drawScale(1.0f/0.7f,1.0f/0.7f, gameWidth/2, gameHeight/4+5);
		}
	}
    
	/**
	 * Confirmation box over the lower half of the panel showing the feeding text. itemDescribe is
	 * set by iniRaiseItemDescribe or upDataRaiseEquipDescribe before this state is entered.
	 */
	public void drawItemRaiseQueren(Graphics g,int x,int y)
	{
		if(state==STATE_PET_ITEMLVUP_QUEREN)
		{
			Common.setUIClip(g);
			g.setColor(0xb2d6ea);
			g.drawRect(x-1,y+88,uiWidth+2,uiHeight/2-2);
			Tool.fillRect(g, x,y+90,uiWidth,uiHeight/2-4,0x002c57,0x002c57,false);
			itemDescribe.draw(g, x, y+90);
		}
		
		
	}
	
	
	/**
	 * Builds the feeding confirmation for the focused pet: the name of what is consumed and
	 * price/4 points, using naEquip instead of naItem on tab 1. The visible height is whatever
	 * describeH was last set to.
	 */
	public void iniRaiseItemDescribe()
	{
		
		 int raise = naItem.data.price/4;
		 String str ="消耗"+naItem.data.name+"可以为"+((Pet)(Game.bagFire.elementAt(fireIndex))).data.name+"添加喂养度"+raise+"点";
		 if(itemRaiseLabel == 1)
		 {
			 raise = naEquip.data.price/4;
			 str="消耗"+naEquip.data.name+"可以为"+((Pet)(Game.bagFire.elementAt(fireIndex))).data.name+"添加喂养度"+raise+"点";
		 }
		 itemDescribe = new  ScrollStyledText(str,uiWidth, Common.dotFont,STYLE_NATURE_EQUIP,(byte)1);
		 itemDescribe.setScrollParam(describeH,Common.dotFont.getHeight()+2, 1);
	}
	
	/**
	 * Passive-skill text of the pet, 165 px wide with 44 px visible, with the line height equal to
	 * the font height.
	 */
	public void upDataPetDescribe(Pet pet,int step)
	{
		final int sw=165;
		final int ih = Common.dotFont.getHeight();
		itemDescribe = new ScrollStyledText("         被动技能\n"+pet.toDescribe(), sw,Common.dotFont, STYLE_NATURE_EQUIP,(byte)1);
		describeH=44;
		itemDescribe.setScrollParam(describeH, ih, step);
	}
   
	/**
	 * Feeding grid drawn over the pet screen in the three feeding states. Tab 0 draws items and
	 * tab 1 equipment from Game.bag.getRaiseItem(), with the same three-row scrolling as drawItem.
	 */
	public void drawItemRaise(Graphics g, int x, int y) 
	{
		if( state == STATE_PET_ITEMLVUP || state == STATE_PET_LVUP_BIAOQIAN
				|| state == STATE_PET_ITEMLVUP_QUEREN
		)
		{
			Common.setUIClip(g);
			g.setColor(0x002c57);
			final int ih = 66;
			drawBlueRect(g, x, y + 16 + ih+5,uiWidth, uiHeight - ih - 16-5);
			drawBlueBlackRect(g, x + 1, y + 16 + ih+6,uiWidth - 2, uiHeight - ih - 16-7);
			final int iw = (uiWidth - 5) / 3;
			final int itemH = 92;
			for (int i = 0; i < STR_ITEM_RAISE_LABEL.length; i++) 
			{
		
				drawItemLabel(g, STR_ITEM_RAISE_LABEL[i], x + 7 + i * 43, y+ 16 + 12 + ih, ITEM_LABEL_STYLE1);
			}
			Common.setUIClip(g);
			drawStrokeRect(g, x + 7, y + 16 + 28 + ih, uiWidth - 14,itemH, RECT_STYLE_BLACKBLUE);
			for (int i = 0; i < STR_ITEM_RAISE_LABEL.length; i++) 
			{
				if (itemRaiseLabel==i)
				{
					drawItemLabel(g, STR_ITEM_RAISE_LABEL[i],x + 7 + i * 43, y + 16 + 12 + ih, ITEM_LABEL_STYLE);
				}
				  if (itemRaiseLabel==i) 
				{
						Common.setUIClip(g);
						Tool.drawImage(g, img_selectIcon, x + 43 + i* 43,y + 16 + 22 + ih, 0);
				}
			}
	     
			Common.setUIClip(g);
			final int backW = 26;
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 5; j++)
				{
					Tool.drawImage(g, img_itemBack,x + 12 + j * backW, y+16 + 100 + i* backW, 0);
				}
			}
	        
			Vector item = Game.bag.getRaiseItem()[itemRaiseLabel];
			int backWI = img_itemBack.getWidth() + 2;
			for (int i = 0; i < item.size(); i++) 
			{
				if(itemRaiseLabel==0)
				{
					Item it = (Item) item.elementAt(i);
					int cow = i % 5;
					int col = i / 5;
					int num =  it.number;
					int numW = ("" + it.number).length() * 6 - (("" + it.number).length() - 1);
                   
					if(RaiseItemPack.focusRow>2)
					{
						if(col>=RaiseItemPack.focusRow-2&&col<=RaiseItemPack.focusRow)
						{
							  drawItemIcon(g, x + 13 + cow * backWI,
									y - (RaiseItemPack.focusRow-2)*backWI + 117 + col * backWI,
									it.data.iconID,
									it.data.quality);
							  
							  drawImageNum(g, img_num_w,num,x + 13 + cow * backWI + 22 - numW,
							  y - (RaiseItemPack.focusRow-2)*backWI + 117 + col * backWI + 15);
						}
					}
					else
					{
						if (col < 3)
						{
							  drawItemIcon(g, x + 13 + cow * backWI,
									y + 117 + col * backWI, it.data.iconID, it.data.quality);
							  drawImageNum(g, img_num_w,  num, x + 13 + cow * backWI + 22 - numW, y + 117 + col * backWI + 15);
						}
					}
				}
				else if(itemRaiseLabel==1)
				{
					Equip it = (Equip) item.elementAt(i);
					int cow = i % 5;
					int col = i / 5;
					int num =  it.number;
					int numW = ("" + it.number).length() * 6 - (("" + it.number).length() - 1);
                   
					if(RaiseItemPack.focusRow>2)
					{
						if(col>=RaiseItemPack.focusRow-2&&col<=RaiseItemPack.focusRow)
						{
							  drawEquipIcon(g, x + 13 + cow * backWI,
									y - (RaiseItemPack.focusRow-2)*backWI + 117 + col * backWI,
									it.data.iconID,
									it.data.quality);
							  
							  drawImageNum(g, img_num_w,num,x + 13 + cow * backWI + 22 - numW,
							  y - (RaiseItemPack.focusRow-2)*backWI + 117 + col * backWI + 15);
						}
					}
					else
					{
						if (col < 3)
						{
							  drawEquipIcon(g, x + 13 + cow * backWI,y + 117 + col * backWI, it.data.iconID, it.data.quality);
							  drawImageNum(g, img_num_w,  num, x + 13 + cow * backWI + 22 - numW, y + 117 + col * backWI + 15);
						}
					}
				}
				
			}
				
			final int barH = 75;
			int itemRow =( item.size() - 1) / 5;
			if(itemRow == 0)
				itemRow = 1;
			drawScrollBar(g, x + 20 + backWI * 5,y + 117, barH,itemRow,RaiseItemPack.getFocusRow());
			Common.setUIClip(g);
			if (state == STATE_ITEM_OPTION)
			{
				drawItemOption(g, x + 59, y + 105,itemOption);
			}
				
			else if (state == STATE_ITEM_SELECT_ROLE)
			{
				drawSelectIcon(g, x + 6 + item_rl_index * (iw - 1), y + 16+ 5, 55, 60);
			}
			
			    
		
			Common.setUIClip(g);
			// No cursor while the tab is being chosen. No popup on the confirmation screen, since
			// the confirmation text itself uses itemDescribe.
			if (state != STATE_PET_LVUP_BIAOQIAN) 
			{
			  if(RaiseItemPack.focusRow>2)
			  {
				 Tool.drawImage(g,img_selectIcon,x+28+RaiseItemPack.focusRank*backWI, y+132+2*backWI, 0);
				 if(Game.state==Game.STATE_MENU&&state!=STATE_PET_ITEMLVUP_QUEREN)
				 {
					   drawDescribe(g, x + 12, y + 97 +2*backWI-describeH-2);
				 }
			  }
			  else
			  {
				Tool.drawImage(g, img_selectIcon,x+28+RaiseItemPack.focusRank*backWI, y+132+RaiseItemPack.focusRow*backWI, 0);
				if(Game.state==Game.STATE_MENU&&state!=STATE_PET_ITEMLVUP_QUEREN)
				{
					drawDescribe(g, x + 12,y + 97 +RaiseItemPack.focusRow*backWI-describeH-2);
				}
			  }
			}
			
			Common.setUIClip(g);
			Tool.drawImage(g, img_buyIcon, x + 60, uiHeight + y - 16, 0);
			drawImageNum(g, img_num_w,  Game.bag.money, x + 65 + img_buyIcon.getWidth(), uiHeight + y - 15);
			drawButton(g, x, y);
		}	
	 }
	
	/**
	 * Talent screen: caption and value pairs from talentPrompt, three green slots 25 px apart, and
	 * talentlist drawn over them in yellow with the focused name in red.
	 */
	public void drawTalent(Graphics g, int x, int y) 
	{
		Common.setUIClip(g);
		g.setColor(0x002c57);
		g.fillRect(x, y + 16, uiWidth, uiHeight  - 16);
		final int ih = 70;
		drawBlueRect(g, x + 1, y + 16,uiWidth - 2,ih);
		
		
		drawBlueRect(g, x + 1, y + 16 + ih, uiWidth -2, uiHeight - ih - 16);
		final int ih2 = Common.dotFont.getHeight() + 4;
		for (int i = 0; i < STR_TALENT.length; i++) 
		{
			int sw = Common.dotFont.stringWidth(STR_TALENT[i]);
			Common.dotFont.drawString(g, STR_TALENT[i], x + 16, y + 16 + i * ih2 + 7,
					0xffffff, 0x000000, XFont.FONT_TYPE_EDGE);
			Common.dotFont.drawString(g, talentPrompt[i], x + 20 + sw, y + 16 + i
					* ih2 + 7, 0xfff600, 0x002c57, XFont.FONT_TYPE_EDGE);
		}
		g.setColor(0x002c57);
		final int skH = 85;
		drawBlueBlackRect(g, x + 13, y + 16 + 77,uiWidth - 26,skH);
		drawStrokeRect(g, x + 15, y + 16 + 79,uiWidth - 30,80,  RECT_STYLE_BLACKBLUE);
		
		for (int i = 0; i < 3; i++) 
		{
			drawStrokeRect(g, x + 15 + (uiWidth - 114) / 2,y + 16 + 84 + i * 25, 87, 17, RECT_STYLE_GREEN);
		}
		if(talentlist!=null)
		{
			int[] format = 
				{ 0xfeff4c, 0x000000, XFont.FONT_TYPE_EDGE };
			int[] focusFormat = 
				{ 0xff0000, 0x000000, XFont.FONT_TYPE_EDGE };
			talentlist.draw(g, x + 17 + (uiWidth - 72) / 2, y + 16 + 85, format,
					focusFormat, (byte)1);
		}
		drawButton(g, x, y);
		Common.setUIClip(g);
		Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack
				.getWidth()) / 2+x, y -8, 0);
		Tool.drawImage(g, img_talentTitle,
				(uiWidth - img_talentTitle.getWidth()) / 2+x, y -3, 0);
	}
	/**
	 * Result screen for a talent purchase or the final message; itemDescribe must already hold the
	 * text from upDataTalentDescribe.
	 */
	public void drawTalentLvUp(Graphics g,int x,int y)
	{
		Common.setUIClip(g);
		g.setColor(0x002c57);
		g.fillRect(x,   y + 16,uiWidth , uiHeight -  16);
		drawBlueRect(g, x + 1, y + 16,uiWidth - 2, uiHeight -  16);
		drawStrokeRect(g, x + 3, y + 16+2,uiWidth - 6, uiHeight -  16-6, RECT_STYLE_BLACKBLUE);
		itemDescribe.draw(g, x+5,y + 16+3);
		drawButton(g, x, y);
		Common.setUIClip(g);
		Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack.getWidth()) / 2+x, y -  8, 0);
		Tool.drawImage(g, img_talentTitle,(uiWidth - img_talentTitle.getWidth()) / 2+x, y -3, 0);		
	}

    /**
     * Shop frame: money at the top, the buy and sell captions spaced by their width plus 10 px,
     * the cursor under the chosen one while choosing, and the 3 by 6 cell backgrounds.
     */
    public void drawShop(Graphics g, int x, int y)
    {
    	// Clear
        Common.setUIClip(g);

        // Bg
        g.setColor(0x002C57);
        g.fillRect(x, y + 16, uiWidth, uiHeight - 16);

        // Common Rect
        int ih = 116;
        drawBlueRect(g, x + 1, y + 16, uiWidth - 2, ih); // Up

        // Down
        drawBlueRect(g, x + 1, y + 16 + ih, uiWidth - 2, uiHeight - ih
                - 16);

        // Up
        // Money Icon
        // Money
        Tool.drawImage(g, img_buyIcon, x + 90, y + 16 + 12,
                0);
        drawImageNum(g, img_num_w, Game.bag.money, x + 95
                + img_buyIcon.getWidth(), y + 16 + 14);

        // Down
        Common.setUIClip(g);
        for (int i = 0; i < STR_SHOP.length; i++)
        {
            Common.dotFont.drawString(g, STR_SHOP[i],
                    x
                            + 20
                            + (Common.dotFont.stringWidth(STR_SHOP[i]) + 10)
                            * i, y + 16 + 8, 0xFFFFFF,
                    0, XFont.FONT_TYPE_EDGE);
        }
        // Select Icon
        if (state == STATE_SHOP_SELECT)
        {
            Tool.drawImage(g, img_selectIcon, x + 30
                    + shopSelectIndex
                    * (Common.dotFont
                            .stringWidth(STR_SHOP[shopSelectIndex]) + 10), y + 16
                    + 18, 0);
        }

        // Buy Item
        ih = 26;
        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                // back
                Tool.drawImage(g, img_itemBack, x + 6 + j * ih, y + 16
                        + 30 + i * ih, 0);

            }
        }
        drawButton(g, x, y);
    }

    /**
     * Draws the shop entries in a 6-wide grid with the same three-row scrolling as the item grid,
     * and the description once a cell is being chosen.
     */
    public void drawBuyItem(Graphics g, int x, int y)
    {
        int ih = 116;
        
        // Item Describe
        if (state != STATE_SHOP_SELECT && itemDescribe != null)
        {
        	itemDescribe.draw(g, x + 3, y + 16 + ih + 2);
        }
        
        ih = 26;
        // 6xN Grid
        for (int i = 0; i < shopItem.size(); i++)
        {
            // get obj
            Object obj = shopItem.elementAt(i);
            int cow = i % 6;
            int col = i / 6;

            // Counts appear only when selling. Buy entries are created with number 1, so in the
            // buy list they would all read 1.
            if (obj instanceof Equip)
            {
                Equip equip = (Equip) obj;
                // Quality
                int quality = equip.data.quality;
                // Icon
                int id = equip.data.iconID;

				// Equip Number
				int num = equip.number;
                int numW = (("" + equip.number).length() * 6)
						- (("" + equip.number).length() - 1);

                // Draw
                if (shopPack.focusRow > 2)
                {
                    if (col >= shopPack.focusRow - 2
                            && col <= shopPack.focusRow)
                    {
                        drawEquipIcon(g, x + 7 + cow * ih, y + 16 + 31
                                - (shopPack.focusRow - 2) * ih + col * ih,
                                id, quality);

                        // Num
                        if (state == STATE_SHOP_SELL
                        		|| state == STATE_SHOP_SELLNUM
                                || shopSelectIndex == 1)
                        {
                        	drawImageNum(g, img_num_w, num, x + 7 + cow
                                    * ih + 22 - numW, y + 16 + 31
                                    - (shopPack.focusRow - 2) * ih + col
                                    * ih + 15);
                        }
                    }
                }
                else
                {
                    if (col < 3)
                    {
                        drawEquipIcon(g, x + 7 + cow * ih, y + 16 + 31
                                + col * ih, id, quality);

                        // Num
                        if (state == STATE_SHOP_SELL
                        		|| state == STATE_SHOP_SELLNUM
                                || shopSelectIndex == 1)
                        {
                        	drawImageNum(g, img_num_w, num, x + 7 + cow
                                    * ih + 22 - numW, y + 16 + 31 + col
								* ih + 15);
                        }
                    }
                }

            }
            else if (obj instanceof Item)
            {
                Item item = (Item) obj;
                // Quality
                int quality = item.data.quality;
                // Icon
                int id = item.data.iconID;

				// Item Number
				int num = item.number;
                int numW = (("" + item.number).length() * 6)
						- (("" + item.number).length() - 1);

                // Draw
                if (shopPack.focusRow > 2)
                {
                    if (col >= shopPack.focusRow - 2
                            && col <= shopPack.focusRow)
                    {
                        drawItemIcon(g, x + 7 + cow * ih, y + 16 + 31
                                - (shopPack.focusRow - 2) * ih + col * ih,
                                id, quality);

                        // Num
                        if (state == STATE_SHOP_SELL
                        		|| state == STATE_SHOP_SELLNUM
                                || shopSelectIndex == 1)
                        {
                            drawImageNum(g, img_num_w, num, x + 7 + cow
                                    * ih + 22 - numW, y + 16 + 31
                                    - (shopPack.focusRow - 2) * ih + col
                                    * ih + 15);
                        }
                    }
                }
                else
                {
                    if (col < 3)
                    {
                        drawItemIcon(g, x + 7 + cow * ih, y + 16 + 31
                                + col * ih, id, quality);

                        // Num
                        if (state == STATE_SHOP_SELL
                        		|| state == STATE_SHOP_SELLNUM
                                || shopSelectIndex == 1)
                        {
                            drawImageNum(g, img_num_w, num, x + 7 + cow
                                    * ih + 22 - numW, y + 16 + 31 + col
                                    * ih + 15);
                        }
                    }
                }
            }
        }

        // Select Icon
        if (state != STATE_SHOP_SELECT)
        {
            Common.setUIClip(g);
            // From focus row 3 on, the cursor is pinned to the third visible row, 52 px (two rows)
            // below the first.
            if (shopPack.focusRow > 2)
            {
                drawSelectIcon(g, x + 4 + shopPack.focusRank * ih, y
                        + 44 + 52, 28, 28);
            }
            else
            {
                drawSelectIcon(g, x + 4 + shopPack.focusRank * ih, y
                        + 44 + shopPack.focusRow * ih, 28, 28);
            }
        }
    }

    /**
     * Shows price * quantity = total, with the quantity padded to two digits so the digit cursor
     * lines up: price 25 and quantity 7 read 25 * 07 = 175. The two arrows sit above and below the
     * line, shopNumDigit*6 px past the start of the quantity.
     */
    public void drawBuyItemNum(Graphics g, int x, int y)
    {
        // Clear
        Common.setUIClip(g);

        // Draw
        int ih = 25;

        drawBlueRect(g, x, y + 16 + 70, uiWidth, ih);

        Common.setUIClip(g);

        // Money
        String num;
        // Padding keeps the tens position filled even below 10.
        if (shopItemNum < 10)
        	num = "0" + shopItemNum;
        else
        	num = "" + shopItemNum;

        String strMoney = "" + shopItemPrice + " * " + num + " = "
                + (shopItemPrice * shopItemNum);

        Common.dotFont.drawString(g, strMoney, x
                + (uiWidth - Common.dotFont.stringWidth(strMoney)) / 2, y
                + 16 + 74, 0xFFFFFF, 0, XFont.FONT_TYPE_EDGE);

        int numX = (uiWidth - Common.dotFont.stringWidth(strMoney)) / 2
                + x
                + Common.dotFont.stringWidth(shopItemPrice + " * ") - 1
                + shopNumDigit * 6;
        Tool.drawImage(g, img_shopSe, numX, y + 16 + 88,
                0);
        Tool.drawImage(g, img_shopSe, numX, y + 16 + 68,
                3);
    }

    /**
     * Task list with six 18 px rows. Master tasks use icon 0 and others icon 1, and the
     * description appears once a task is focused.
     */
    public void drawTask(Graphics g, int x, int y)
    {
        // Clear
        Common.setUIClip(g);

        // Bg
        g.setColor(0x002C57);
        g.fillRect(x, y + 16, uiWidth, uiHeight - 16);

        // Common Rect
        int ih = 116;
        drawBlueRect(g, x + 1, y + 16, uiWidth - 2, ih); // Up

        // Down
        drawBlueRect(g, x + 1, y + 16 + ih, uiWidth - 2, uiHeight - ih
                - 16);

        // Task Describe
        if (state == STATE_TASK_SELECT && itemDescribe != null)
        {
        	itemDescribe.draw(g, x + 15, y + 16 + ih + 2);
        }

        // Row backgrounds
        Common.setUIClip(g);
        int backNum = 6;
        int ih2 = 18;
        int iw = 150;
        int off = 17;
        for (int i = 0; i < backNum; i++)
        {
            // back
        	drawBlackRect(g, x + 6, y + 16 + 4 + i * ih2, iw, off);
        }

        if (taskList != null)
        {
            for (int i = 0; i < taskList.getItemNumShown(); i++)
            {
                // Get Obj
                int index = i + taskList.getFirstIndexShown();
                GameTask gt = (GameTask) Game.gameTasks
                        .elementAt(index);

                // Draw Icon
                Common.setUIClip(g);
                int idx = 1;
                // Icon 0 marks tasks whose data has bMaster set.
                if (gt.taskData.bMaster)
                {
                    idx = 0;
                }
                Tool.drawTile(g, img_taskIcon, idx, 12, 12,
                        0, x + 8, i * ih2 + (y + 16 + 7));
            }

            // Title
            int[] format = new int[3];
            format[0] = 0xFEFF4C;
            format[2] = XFont.FONT_TYPE_EDGE;
            int[] focusFormat = new int[3];
            focusFormat[0] = 0xFEFF4C;
            focusFormat[2] = XFont.FONT_TYPE_EDGE;
            if (state == STATE_TASK_SELECT)
            {
                focusFormat[0] = 0xFF0000;
            }
            taskList.draw(g, x + 18 + 8, y + 16 + 5, format,
                    focusFormat, (byte) 1);

            // Slider
            int ih3 = 107;
            int i = taskList.getItemNum() - 1;
            if (i == 0)
            {
                i = 1;
            }
            drawScrollBar(g, x + 162, y + 16 + 4, ih3, i,
                    taskList.getFocusIndex());
        }

        // Name Back
        Tool.drawImage(g, img_menuNameBack,
                (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8,
                0);

        // Name
        if(gameHeight <= 320){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 16, uiWidth / 2 + x - 4 - 1, y + 5 - 2 - 16 - 7, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else if(gameHeight <= 480){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 16, uiWidth / 2 + x - 4 - 1, y + 5 - 2 - 16, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else{
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 16, uiWidth / 2 + x - 4, y + 5 - 2, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }
        
        // Draw Button
        drawButton(g, x, y);
    }

    /**
     * Five entries of 95 by 15 px at 23 px spacing, centred in the panel. The block starts
     * (192-115)/2 = 38 px below the panel top, and the focused entry gets bobbing arrows on both
     * sides.
     */
    public void drawSystem(Graphics g, int x, int y)
    {
        // Clear
        Common.setUIClip(g);

        // Bg
        g.setColor(0x002C57);
        g.fillRect(x, y + 16, uiWidth, uiHeight - 16);

        // Common Rect
        int ih = 191;
        drawBlueRect(g, x + 1, y + 16, uiWidth - 2, ih);

        // Rect
        ih = 186;
        drawBlueBlackRect(g, x + 3, y + 16 + 2, uiWidth - 6, ih);

        // Entries
        int sysW = 95;
        int sysH = 15;
        for (int i = 0; i < STR_SYSTEM.length; i++)
        {
        	
        	// Middle 
        	Common.setUIClip(g);
        	int sx = x + (uiWidth - sysW) / 2;
            int sy = y + 16 + (uiHeight - 16 - STR_SYSTEM.length * 23) / 2;			

            // Rect
            drawStrokeRect(g, sx, sy
            		+ i * 23, sysW, sysH,
                    RECT_STYLE_BLACKBLUE);

            // Font
            int fontW = sysW - Common.dotFont.stringWidth(STR_SYSTEM[i]);
            Common.dotFont.drawString(g, STR_SYSTEM[i],
                    sx + fontW / 2, sy
                            + i * 23, 0xFFFF3B, 0x001836 ,XFont.FONT_TYPE_EDGE);
            
              
            
            // System Tag
            if (systemIndex == i)
            {
            	Tool.drawImage(g, img_systemIcon, fontW /2 + sx - img_systemIcon.getWidth() - 4 +
            			sysInd[(Tool.countTimes % sysInd.length)], i * 23 + sy + 2,
                            0);
            	Tool.drawRegion(g, img_systemIcon, 0, 0, img_systemIcon.getWidth(), img_systemIcon.getHeight(), 
            			2, fontW /2 + sx + (Common.dotFont.stringWidth(STR_SYSTEM[i])) + 4 - 
            			sysInd[(Tool.countTimes % sysInd.length)], i * 23 + sy + 2);
            }

        }

        // Name Back
        Common.setUIClip(g);
        Tool.drawImage(g, img_menuNameBack,
                (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8,
                0);

        // Name
        if(gameHeight <= 320){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2 - 15 - 7, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else if(gameHeight <= 480){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2 - 15, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else{
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }        

    }

    /**
     * Centres Game.instance.recordList on Game's screen size with a margin of 20 px on each side,
     * so it must be drawn unzoomed.
     */
    public void drawSave(Graphics g)
    {
    	if (Game.instance.recordList != null)
        {
            // Clear
            Common.setUIClip(g);

            // Rect
            int listW = Game.instance.recordList.getWidth();
            int listH = Game.instance.recordList.getHeight();
            int listX = (Game.uiWidth - listW) >> 1;
            int listY = (Game.uiHeight - listH) >> 1;

            Game.drawBgRect(g, listX - 20,
                    listY - 10, listW + 40, listH + 20, false);

            // Draw
            Common.setUIClip(g);
            Game.instance.drawXList(g, Game.instance.recordList, listX,
                    listY, (byte) 0);
        }
    }

    /**
     * Help screen showing Game.instance.textST, which initHelpText builds.
     */
    public void drawSystemHelp(Graphics g, int x, int y)
    {
        // Clear
        Common.setUIClip(g);

        // Bg
        g.setColor(0x002C57);
        g.fillRect(x, y+ 16, uiWidth, uiHeight - 16);

        // Common Rect
        int ih = 191;
        drawBlueRect(g, x + 1, y + 16, uiWidth - 2, ih);

        // Rect
        ih = 186;
        drawBlueBlackRect(g, x + 3, y + 16 + 2, uiWidth - 6, ih);

        // Draw
        if (Game.instance.textST != null)
        {
            Game.instance.textST.draw(g, x + 5, y + 16 + 4);
        }

        // Title
        Common.setUIClip(g);
        
        // Name Back
        Common.setUIClip(g);
        Tool.drawImage(g, img_menuNameBack,
                (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8,
                0);

        // Name
        if(gameHeight <= 320){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2 - 15 - 7, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else if(gameHeight <= 480){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2 - 15, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else{
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }
    }

    /**
     * Confirmation text for returning to the main menu, centred in the panel.
     */
    public void drawSystemGoToMain(Graphics g, int x, int y)
    {
        // Bg
        Common.setUIClip(g);
        g.setColor(0x002C57);
        g.fillRect(x, y + 16, uiWidth, uiHeight - 16);

        // Common Rect
        int ih = 191;
        drawBlueRect(g, x + 1, y + 16, uiWidth - 2, ih);

        // Rect
        ih = 186;
        drawBlueBlackRect(g, x + 3, y + 16 + 2, uiWidth - 6, ih);

        // Draw
        Common.dotFont.drawString(
                g,
                STR_GOTO_MAIN_MENU,
                (uiWidth - Common.dotFont.stringWidth(STR_GOTO_MAIN_MENU))
                        / 2 + (x + 3),
                y
                        + (uiHeight - Common.dotFont
                                .getHeight()) / 2,
                        0xFFFF3B, 0x001937 ,XFont.FONT_TYPE_EDGE);

        drawButton(g, x, y);

        // Name Back
        Common.setUIClip(g);
        Tool.drawImage(g, img_menuNameBack,
                (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8,
                0);

        // Name
        if(gameHeight <= 320){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2 - 15 - 7, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else if(gameHeight <= 480){
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2 - 15, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }else{
        	g.drawScale(0.7f, 0.7f, gameWidth/2, gameHeight/4 + 5);
        	titleAs.drawFrame(g, 17, uiWidth / 2 + x - 2, y + 5 - 2, false);
        	g.drawScale(60/42.0f, 60/42.0f, gameWidth/2, gameHeight/4 + 5);
        }
    }

    /**
     * Bevelled box: a light fill for all but the last two rows, a darker fill inset by 1 px, and
     * two shadow lines along the bottom. It is static so other screens can reuse it.
     */
    public static void drawBlueRect(Graphics g, int x, int y, int width,
            int height)
    {
        // Draw Rect
        g.setColor(0x49D3F2);
        g.fillRect(x, y, width, height - 2);

        // Draw Blue Rect
        g.setColor(0x1AA7C7);
        g.fillRect(x + 1, y + 1, width - 2, height - 4);

        // Draw Shadow
        g.setColor(0x0C3968);
        g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);

        g.setColor(0x13508F);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    /**
     * Same shape as drawBlueRect, with red bottom lines.
     */
    public static void drawRedRect(Graphics g, int x, int y, int width,
            int height)
    {
        // Draw Rect
        g.setColor(0x49D3F2);
        g.fillRect(x, y, width, height - 2);

        // Draw Blue Rect
        g.setColor(0x1AA7C7);
        g.fillRect(x + 1, y + 1, width - 2, height - 4);

        // Draw Shadow
        g.setColor(0XF61919);
        g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);

        g.setColor(0XF61919);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    /**
     * Box with a dark outer colour, an inner fill inset by 1 px, and one bottom line.
     */
    public static void drawBlueBlackRect(Graphics g, int x, int y,
            int width, int height)
    {
        g.setColor(0x0C3968);
        g.fillRect(x, y, width, height - 1);
        g.setColor(0x1AA7C7);
        g.fillRect(x + 1, y + 1, width - 2, height - 3);
        g.setColor(0x14508F);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    /**
     * Caption box: a dark area holding the img_font caption, and a lighter area to its right that
     * starts 5 px past the caption's dotFont width.
     */
    public void drawStringRect(Graphics g, String str, int x, int y,
            int width, int height)
    {
        // Draw
        Common.setUIClip(g);
        g.setColor(0x002C57);
        g.fillRect(x, y, width, height);

        g.setColor(0x0E3F71);
        g.fillRect(x + Common.dotFont.stringWidth(str) + 5, y + 1, width
                - Common.dotFont.stringWidth(str) - 6, height - 2);

        Tool.drawImageString(
                g,
                img_font,
                str,
                STR_IMAGE_FONT,
                x + 1, y + 1, 0, 0);
    }

    /**
     * List row: the first 15 px stay dark for the icon and the rest is filled lighter.
     */
    public static void drawBlackRect(Graphics g, int x, int y, int width,
            int height)
    {

        int iw = 15;
        // Draw
        g.setColor(0x002c57);
        g.fillRect(x, y, width, height);

        g.setColor(0x0E3F71);
        g.fillRect(x + iw, y + 1, width - iw - 1, height - 2);
    }

    /**
     * 1 px border in style[0] around a style[1] fill.
     */
    public void drawStrokeRect(Graphics g, int x, int y, int width,
            int height, int[] style)
    {
        // Out
        g.setColor(style[0]);
        g.fillRect(x, y, width, height);

        // In
        g.setColor(style[1]);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    /**
     * Fixed 43 by 17 px tab with the caption centred by its dotFont width.
     */
    public void drawItemLabel(Graphics g, String str, int x, int y,
            int[] style)
    {
        // Clear
        Common.setUIClip(g);

        int width = 43;
        int height = 17;

        // Rect
        // Out
        g.setColor(style[0]);
        g.fillRect(x, y, width, height);

        // In
        g.setColor(style[1]);
        g.fillRect(x + 1, y + 1, 41, 16);

        // Label
        int strLength = Common.dotFont.stringWidth(str);
        Tool.drawImageString(
                g,
                img_font,
                str,
                STR_IMAGE_FONT,
                x + 1 + (width - strLength) / 2, y + 2, 0, 0);
    }

    /**
     * Double orange outline, with the arrow image tucked into the bottom-right corner 6 px in.
     */
    public void drawSelectIcon(Graphics g, int x, int y, int w, int h)
    {
    	g.setColor(0xFF8400);
    	g.drawRect(x, y, w - 1, h - 1);
    	g.drawRect(x+1, y+1, w - 3, h - 3);
    	Tool.drawImage(g, img_selectIcon, x+w-6, y+h-6, 0);
    }

	/**
	 * Track with the cap image at the top and again, with transform 1, at the bottom; the middle
	 * is filled between the caps.
	 */
	public void drawScrollBarBack(Graphics g,int x,int y,int h){
		Common.setUIClip(g);
		int iw = img_scrollBar.getWidth();
		int ih = img_scrollBar.getHeight();
		g.setColor(0x1937);
		g.fillRect(x,y,iw,h);
		g.setColor( 0xd3a6a);
		g.fillRect(x+1,y+ih+1,iw-2,h-2-ih*2);
		Tool.drawImage(g,img_scrollBar,x,y,0);
		Tool.drawImage(g,img_scrollBar,x,y+h-ih,1);
	}

	/**
	 * Places a 6 px thumb at y+7+focus*((height-14)/allRow), clamped to y+height-14. With height
	 * 75, allRow 3 and focus 2 the step is 20 and the thumb sits at y+47. allRow must be at least
	 * 1, and every caller here ensures that.
	 */
	private void drawScrollBar(Graphics g, int x, int y, int height,
			int allRow, int focus) {
		drawScrollBarBack(g,x,y,height);
		int ih =  (height-14)/allRow;
		int drawY=y + 7+focus*ih;
		if(drawY>y+height-14){
			drawY=y+height-14;
		}
		Common.setUIClip(g);
		int rectH=6;
		drawStrokeRect(g, x+1, drawY, 4, rectH, RECT_STYLE_YELLOW);

	}

	/**
	 * Sets the clip to one icon cell, so later drawing needs Common.setUIClip again. A cell is a
	 * 27th of the strip's width, and the outline colour comes from quality.
	 */
	public void drawEquipIcon(Graphics g,int x,int y,int equipId,int quality){
		//27装备icon
		int width = img_equipIcon.getWidth()/EQUIP_ICON_NUM;
		int height = img_equipIcon.getHeight();
		
		g.setClip(x,y,width,height);
		
		Tool.drawTile(g,img_equipIcon,equipId,width,height,0,x,y);
		g.setColor(EQUIP_COLOUR[quality]);
		g.drawRoundRect(x, y, width-1,height-1, 2, 2);
	}
	/**
	 * Item counterpart with seven cells; equipId selects the item cell.
	 */
	public void drawItemIcon(Graphics g,int x,int y,int equipId,int quality){
		//7道具icon
		int width = img_itemIcon.getWidth()/ITEM_ICON_NUM;
		int height = img_itemIcon.getHeight();
		
		g.setClip(x,y,width,height);
		Tool.drawTile(g,img_itemIcon,equipId,width,height,0,x,y);
		g.setColor(EQUIP_COLOUR[quality]);
		g.drawRoundRect(x, y, width-1,height-1, 2, 2);
	}
	/**
	 * 血条
	 * @param g
	 */
	public static void drawHpRect(Graphics g,int x,int y,int w){
		
		// Three 1 px rows of darkening red, w px long.
		g.setColor(0xf5234c);
		g.fillRect(x, y, w, 1);
		g.setColor(0x930325);
		g.fillRect(x, y+1, w, 1);
		g.setColor(0x621918);
		g.fillRect(x, y+2, w, 1);
	}
	/**
	 * 蓝条
	 * @param g
	 */
	public static void drawMpRect(Graphics g,int x,int y,int w){
		g.setColor(0x0aaef9);//天蓝
		g.fillRect(x, y, w, 1);
		g.setColor(0x0182c5);//深蓝
		g.fillRect(x, y+1, w, 1);
		g.setColor(0x014fa0);
		g.fillRect(x, y+2, w, 1);
	}
	/**
	 * 黄条
	 * @param g
	 */
	public static void drawSpRect(Graphics g,int x,int y,int w){
		
		g.setColor(0xf0ff00);
		g.fillRect(x, y, w, 1);
		g.setColor(0xf7b000);//黄色
		g.fillRect(x, y+1, w, 1);
		g.setColor(0xfc6f00);
		g.fillRect(x, y+2, w, 1);
	}
	public void drawButton(Graphics g,int x,int y){

	}

	/**
	 * Two 26 by 13 boxes at the bottom-left and bottom-right corners, holding the level-up and
	 * back captions.
	 */
	public void drawLvAndReturn(Graphics g,int x,int y){
		Common.setUIClip(g);
		drawStrokeRect(g,x,uiHeight +y -13,26,13, RECT_STYLE_BLACKBLUE );
		drawStrokeRect(g,uiWidth+x-26,uiHeight+y-13,26,13, RECT_STYLE_BLACKBLUE );
		Tool.drawImageString(g, img_font, STR_LEVEL_UP,
				STR_IMAGE_FONT,
				x, uiHeight + y - 13, 0, 0);
		Tool.drawImageString(g, img_font, STR_RETURN,
				STR_IMAGE_FONT,
				uiWidth + x - 26, uiHeight
						+ y - 13, 0, 0);
	}


	/**
	 * 绘制数字
	 * @param g
	 * @param img
	 * @param num
	 * @param x
	 * @param y
	 */
	public static void drawImageNum(Graphics g,Image img,int num,int x,int y){
		// Digit strip of ten cells; each cell is a tenth of the image width.
		int numW = img.getWidth()/10;
		Tool.drawImageNum(g,img,num+"",x,y,numW,-1);
	}
	public static void drawImageNum(Graphics g,Image img,int num,int x,int y,float zoomX,float zoomY,int dx,int dy){
		int numW = img.getWidth()/10;
		Tool.drawImageNum(g,img,num+"",x,y,numW,-1,zoomX,zoomY,dx,dy);
	}

	/**
	 * Routes input to the handler for the current state. Across the handlers, OK or key 9
	 * confirms, and key 10 or 99 goes back.
	 */
	public void handleKey(){
		switch(state){
		case STATE_PET_ITEMLVUP_QUEREN:
			itemRaiseQueRenSelectHandleKey();
			break;
		case STATE_PET_LVUP_BIAOQIAN:
			raiseItemHandleKey();
			break;
		case STATE_CHOICE:
			choiceHandleKey();
			break;
		case STATE_NATURE:
			natureHandleKey();
			break;
		case STATE_SKILL:
			skillHandleKey();
			break;
		case STATE_PET:
			PetHandleKey();
			break;
		case STATE_ITEM:
			itemHandleKey();
			break;
		case STATE_TASK:
			taskHandleKey();
			break;
		case STATE_SYSTEM:
			systemHandleKey();
			break;
		case STATE_NATURE_PART:
			naturePartHandleKey();
			break;
		case STATE_NATURE_EQUIP:			//属性界面相关选择装备
			natureEquipHandleKey();
			break;
		case STATE_SKILL_SELECT:		
			skillSelectHandleKey();
			break;
		case STATE_SKILL_OPTION:		
			skillOptionHandleKey();
			break;
		case STATE_SKILL_LEVELUP:	
			skillLevelUpHandleKey();
			break;
		case STATE_SKILL_USE:	
			skillUseHandleKey();
			break;
		case STATE_PET_OPTION:
			rareEquipOptionHandleKey();
			break;
		case STATE_PET_LVUP:
			rareEquipLevelUpHandleKey();
			break;
		case STATE_PET_ITEMLVUP:
			itemRaiseSelectHandleKey();
			break;
		case STATE_PET_LVUP_OK:
			rareEquipOkHandleKey();
			break;
		case STATE_ITEM_SELECT:
			itemSelectHandleKey();
			break;
		case STATE_ITEM_OPTION:
			itemOptionHandleKey();
			break;
		case STATE_ITEM_SELECT_ROLE:
			itemSelectRoleHandleKey();
			break;
		case STATE_TASK_SELECT:
			taskSelectHandleKey();
			break;
		case STATE_TALENT:
			talentHandleKey();
			break;
		case STATE_TALENT_LVUP:
			talentLvUpHandleKey();
			break;
		case STATE_TALENT_END:
			talentEndHandleKey();
			break;
		case STATE_SYSTEM_SAVE:
			sysTemSaveHandleKey();
			break;
		case STATE_SYSTEM_LOAD:
			sysTemLoadHandleKey();
			break;
		case STATE_SYSTEM_SET:
			sysTemSetHandleKey();
			break;
		case STATE_SYSTEM_HELP:							//游戏帮助
			// Any of the confirm or back keys closes help.
			if(Game.isOkPressed()||Common.isKeyPressed(10, true)
					||Common.isKeyPressed(9,true)
					||Common.isKeyPressed(99,true)){
				state = STATE_SYSTEM;
			}
			break;
		case STATE_SYSTEM_GOTO_MAIN:						//退出游戏
			// Images are dropped before leaving, and game resources are cleared after the switch
			// to the main menu.
			if(Game.isOkPressed()||Common.isKeyPressed(9, true)){
				clearRes();
				Game.instance.gotoMain();
				Game.instance.clearGameRes();
				
			}else if(Common.isKeyPressed(10, true)
					||Common.isKeyPressed(99,true)){
				state = STATE_SYSTEM;
			}
			break;
		case STATE_SHOP_SELECT:
			shopHandleKey();
			break;
		case STATE_SHOP_BUY:
			shopBuyHandleKey();
			break;
		case STATE_SHOP_SELL:
			shopSellHandleKey();
			break;
		case STATE_SHOP_BUYNUM:
			shopBuyNumHandleKey();
			break;
		case STATE_SHOP_SELLNUM:
			shopSellNumHandleKey();
			break;
		}
	}
	
	//0条目选择
	public void choiceHandleKey(){
		// Title bar. Left and right wrap titleIndex over 0..5 and restart its animation. Confirm
		// opens that entry's screen with roleIndex reset. Back closes the menu after clearRes.
		if(Game.isLeftPressed()){
			titleIndex = select(titleIndex,5,-1);
			upDataTitle();
		}else if(Game.isRightPressed()){
			titleIndex = select(titleIndex,5,1);
			upDataTitle();
		}else if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			roleIndex = 0;
			if(titleIndex==0){
				getRoleNature();
				state = STATE_NATURE;
			}else if(titleIndex==1){
				// 技能
				upDataRoleSkillList();
				itemDescribe=null;
				state = STATE_SKILL;
			}else if(titleIndex==2){
				// The pet screen needs at least one pet; it opens on the first with its text
				// ready.
				if(Game.bagFire.isEmpty()){
					Game.instance.showMessage(STR_RARE_EQUIP, (byte) 0, (byte) 0, false);
				}else{

				fireIndex = 0;
				Pet pet =(Pet)Game.bagFire.elementAt(fireIndex);
				upDataPetDescribe(pet,0);
				state = STATE_PET;
				}
			}else if(titleIndex==3){

				// The item grid was sized at init; upDataBagItem refreshes it when a tab is
				// confirmed.
				state = STATE_ITEM;
			}else if(titleIndex==4){
				if(taskList!=null){
				upDataTask();
				state = STATE_TASK_SELECT;
				}else{
					Game.instance.showMessage(STR_TASK_NO, (byte) 0, (byte) 0, false);
				}
			}else if(titleIndex==5){
				// The system entry is refused while Game.instance.bScriptToMenu is set.
				if(Game.instance.bScriptToMenu){
					Game.instance.showMessage(STR_PROMPT,(byte) 0,(byte) 0,false);
				}else{
					state = STATE_SYSTEM;
				}
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			// Back releases the images and closes the menu, restoring flight if it was on when the
			// menu opened.
			clearRes();bClosed = true;
			if(bRoleFly){
				Game.instance.setRoleFly(bRoleFly);
			}
		}
	}
	//1 角色选择 按键输入 更新属性
	public void natureHandleKey(){
		// Left and right cycle team members and refresh natureNor. Confirm describes the piece
		// worn in slot partIndex and moves to slot choice.
		int roleSize = Game.roleTeam.size();
		if(Game.isLeftPressed()){
			roleIndex = select(roleIndex,roleSize-1,-1);
			getRoleNature();
		}else if(Game.isRightPressed()){
			roleIndex = select(roleIndex,roleSize-1,1);
			getRoleNature();
		}else if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			upDataPartEquip();
			state = STATE_NATURE_PART;
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			state = STATE_CHOICE;
			if(bRoleFly){
				Game.instance.setRoleFly(bRoleFly);
			}
		}
	}
	//2 属性选择 包括主属性 属性相关装备
	//实现选择装备角色
	public void naturePartHandleKey(){
		// Slot choice: up and down wrap over 0..4, left and right jump between the columns, and
		// each move resets the bag focus and redescribes the slot. Confirm lists the fitting bag
		// equipment and, when there is any, computes the preview.
		Role role = (Role) Game.roleTeam.elementAt(roleIndex);
		if(Game.isUpPressed()){
			partIndex = select(partIndex,4,-1);
			partPack.focusIndex = 0;
			upDataPartEquip();
		}else if(Game.isDownPressed()){
			partIndex = select(partIndex,4,1);
			partPack.focusIndex = 0;
			upDataPartEquip();
		}else if(Game.isLeftPressed()){
			// Only slots 3 and 4 move left and only 0 and 1 move right. Slot 1 right goes to 4,
			// and slot 2 stays where it is.
			if(partIndex>2){
				partIndex-=3;
			}
			partPack.focusIndex = 0;
			upDataPartEquip();
			
		}else if(Game.isRightPressed()){
			if(partIndex<2){
				partIndex+=3;
			}
			partPack.focusIndex = 0;
			upDataPartEquip();
		}
		// Confirm is checked separately from the movement keys.
		if(Game.isOkPressed()
				||Common.isKeyPressed(9, true)){
			upDataBagEquip();
			// partPack.length is the size upDataBagEquip has just set.
			if(partPack.length>0){
				natureCon = upDataEquipNature(naEquip.data);
				state = STATE_NATURE_EQUIP;
			}else{
				Game.instance.showMessage(STR_ON_EQUIP, (byte) 0, (byte) 0, false);
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			state = STATE_NATURE;
		}
	}
	/**
	 * 更换装备后的情况提示
	 */
	public String getSpillString(){
		// Refreshes the role and returns warnings for stats close to their caps: within 100 of
		// 99999 for hp and mp, within 10 of 9999 for attack and defence, and 99 or more for crit
		// and miss. Returns the empty string when none apply.
		Role role = (Role) Game.roleTeam.elementAt(roleIndex);
		role.refreshNature();
		// 更换装备后的情况提示
		String tips = "";
		if (role.hpMaxFinal>= 99899) {
			tips += "生命值上限为99999，超过不会再提升！\n";
		}
		if (role.mpMaxFinal >= 99899) {
			tips += "真气值上限为99999，超过不会再提升！\n";
		}
		if (role.attackMaxFinal >= 9989) {
			tips += "攻击上限为9999,超过不会再提升！\n";
		}
		if (role.defFinal >= 9989) {
			tips += "防御上限为9999,超过不会再提升！\n";
		}
		if (role.critFinal >= 99) {
			tips += "暴击上限为100,超过不会再提升！\n";
		}
		if (role.missFinal >= 99) {
			tips += "闪避上限为100,超过不会再提升！\n";
		}
		return tips;
	}
	/**
	 * 主属性界面的装备
	 */
	public void natureEquipHandleKey(){
		// Each frame the grid handles keys, then the focus and preview are refreshed before
		// confirm is checked, so the preview matches the cell under the cursor. A successful equip
		// redescribes the slot, refreshes natureNor, shows any cap warnings and returns to slot
		// choice; a refused one stays here.
		partPack.handleKey();
		upDataBagEquip();
		natureCon = upDataEquipNature(naEquip.data);
		if(Game.isOkPressed()
				||Common.isKeyPressed(9, true)){
			//判断role能否装备
			if(roleChangeEquip()){
				upDataPartEquip();
				getRoleNature();
				String str = getSpillString();
				if (str.length()>0) {
					Game.instance.showMessage(str, (byte) 0, (byte) 0, false);
				}
				state = STATE_NATURE_PART;
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			upDataPartEquip();
			state = STATE_NATURE_PART;
		}
	}

	/**
	 * Left and right change team member and rebuild the skill list; confirm focuses the list. Back
	 * also drops the description.
	 */
	public void skillHandleKey(){
		int roleSize = Game.roleTeam.size();
		if(Game.isLeftPressed()){
			roleIndex = select(roleIndex,roleSize-1,-1);
			upDataRoleSkillList();
		}else if(Game.isRightPressed()){
			roleIndex = select(roleIndex,roleSize-1,1);
			upDataRoleSkillList();
		}
		else if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			upDataSkill();
			state = STATE_SKILL_SELECT;
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			state = STATE_CHOICE;
			if(bRoleFly){
				Game.instance.setRoleFly(bRoleFly);
			}
			itemDescribe=null;
		}
	}
	//技能选择
	public void skillSelectHandleKey(){
		// The list handles keys before upDataSkill, so naSkillData follows the cursor. A skill
		// that neither heals nor levels gets STR_USE_NO instead of a popup.
		if(skillList!=null){
			skillList.handleKey();
		}
		upDataSkill();
		if(Game.isOkPressed()||Common.isKeyPressed(9, true)){
			if(isSkillUse()||isSkillLevel()){
				skillOption = 0;
				state = STATE_SKILL_OPTION;
			}else{
				Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
			}
		}
		else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
		itemDescribe=null;
			state = STATE_SKILL;
		}
	}
	/**
	 * Up and down wrap over the popup that drawSkillOption shows. Use needs mp of at least mpUsed
	 * and a member below full hp, upgrade opens the level-up screen, and the last entry is cancel.
	 */
	public void skillOptionHandleKey(){
		Role role = (Role) Game.roleTeam.elementAt(
				roleIndex
				);
		if(Game.isUpPressed()){
			if(isSkillUse()){
				if(isSkillLevel()){
					skillOption = select(skillOption,STR_OPTION1.length-1,-1);
				}else{
					skillOption = select(skillOption,STR_OPTION2.length-1,-1);
				}
			}else{
				skillOption = select(skillOption,STR_OPTION.length-1,-1);
			}
		}else if(Game.isDownPressed()){
			if(isSkillUse()){
				if(isSkillLevel()){
					skillOption = select(skillOption,STR_OPTION1.length-1,1);
				}else{
					skillOption = select(skillOption,STR_OPTION2.length-1,1);
				}
			}else{
				skillOption = select(skillOption,STR_OPTION.length-1,1);
			}
		}else if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			if(isSkillUse()){
				if(isSkillLevel()){
					switch(skillOption){
					case 0:
						// The mp check comes first, so a caster short of mp sees STR_MP_LACK even
						// when nobody needs healing.
						if(role.mp<naSkillData.mpUsed){
							Game.instance.showMessage(STR_MP_LACK, (byte) 0, (byte) 0, false);
						}else{
						if(isRoleTeamLoseHp()){
						sk_roleIndex  = 0;
						state = STATE_SKILL_USE;
						}else{
							Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
						}
						}
						break;
					case 1:
						initSkillLevelUpDescribe();
						state = STATE_SKILL_LEVELUP;
						break;
					case 2:
						state = STATE_SKILL_SELECT;
						break;
					}
				}else{
					switch(skillOption){
					case 0:
						if(role.mp<naSkillData.mpUsed){
							Game.instance.showMessage(STR_MP_LACK, (byte) 0, (byte) 0, false);
						}else{
						if(isRoleTeamLoseHp()){
							sk_roleIndex  = 0;
							state = STATE_SKILL_USE;
						}else{
							Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
						}
						}
						break;
					case 1:
						state = STATE_SKILL_SELECT;
						break;
					}
				}
			}else{
				if(isSkillLevel()){
				switch(skillOption){
				case 0:
					initSkillLevelUpDescribe();
					state = STATE_SKILL_LEVELUP;
					break;
				case 1:
					state = STATE_SKILL_SELECT;
					break;
				}
				}else{
					Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
				}
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			skillOption = 0;
			state = STATE_SKILL_SELECT;
		}
	}

	/**
	 * Pays naSkillData.levelPrice and swaps the skill for its next level at the same place in the
	 * role's skill order. The price is subtracted before upDataSkill moves naSkillData to the new
	 * skill, so the charge is the price that was checked.
	 */
	public void skillLevelUpHandleKey(){
		Role role = (Role) Game.roleTeam.elementAt(
				roleIndex
				);
		if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			if (Game.bag.money>=naSkillData.levelPrice) {
				int place = role.getSkillPlace(naSkillData);
				role.removeSkill(naSkillData);
				role.addSkill(getNextLevelSkill(naSkillData),place);
				Game.bag.money -= naSkillData.levelPrice;
				upDataSkill();
				state = STATE_SKILL_SELECT;
				Game.instance.showMessage(STR_LEVEL_OK, (byte) 0,
						(byte) 0, false);
				//成就--技能全满
				{
					// Achievement 11 is granted when every skill in role.skills is at its maximum
					// level.
					int count=0;
					for(int i=0;i<role.skills.size();i++){
						naSkillData=(SkillData) role.skills.elementAt(i);
						if(naSkillData.level>=naSkillData.maxLv){
							count++;
						}
						if(count==role.skills.size()){
							Game.instance.updateAchievement(11);
							System.out.println("我丫技能都满了...你弱爆了...呵呵呵...");
						}
					}
				}
			}else{
				// Without enough money, a purchase prompt is offered when Game.bBuyMust is set,
				// and STR_BAGMONEY_NO is shown otherwise.
				if(Game.bBuyMust){
					try{
						Game.instance.showChoice(STR_MONEY_NO,STR_YES_NO, true);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else
				Game.instance.showMessage(STR_BAGMONEY_NO, (byte) 0, (byte) 0, false);
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			skillOption = 0;
			state = STATE_SKILL_SELECT;
		}
	}
	//技能使用
	public void skillUseHandleKey(){
		// Left and right wrap the heal target over the team; confirm hands over to useSkill.
		if(Game.isLeftPressed()){
			sk_roleIndex  = select(sk_roleIndex,Game.roleTeam.size()-1, - 1);
		}else if(Game.isRightPressed()){
			sk_roleIndex  = select(sk_roleIndex,Game.roleTeam.size()-1,+1);
		}
		else if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			useSkill();
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			sk_roleIndex = 0;
			skillOption = 0;
			state = STATE_SKILL_SELECT;
		}
	}

    /**
     * Left and right wrap fireIndex over the pets and refresh the passive text; confirm opens the
     * command list. Back also works when there is no pet, through the check after the size test.
     */
    public void PetHandleKey()
    {
        // pet stays null when bagFire is empty; only the branches inside the size check use it.
        Pet pet = Game.bagFire.size() > 0 ? (Pet) Game.bagFire.elementAt(fireIndex) : null;
        if (Game.bagFire.size() > 0)
        {
            if (Game.isLeftPressed())
            {
                fireIndex = select(fireIndex, Game.bagFire.size() - 1, -1);
                upDataPetDescribe((Pet) Game.bagFire.elementAt(fireIndex), 0);
            } else
            if (Game.isRightPressed())
            {
                fireIndex = select(fireIndex, Game.bagFire.size() - 1, 1);
                pet = (Pet) Game.bagFire.elementAt(fireIndex);
                upDataPetDescribe(pet, 0);
            } else
            if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            {
                state = STATE_PET_OPTION;
                upDataPetDescribe(pet, 0);
            } else
            if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            {
                state = STATE_CHOICE;
                if (bRoleFly)
                    Game.instance.setRoleFly(bRoleFly);
            }
        }
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            state = STATE_CHOICE;
            if (bRoleFly)
                Game.instance.setRoleFly(bRoleFly);
        }
    }

    /**
     * Command list. Entry 0 equips the focused pet, or takes it off when it is the one equipped.
     * Entry 1 goes to the paid level-up unless LEVELMAX is reached, which grants achievement 14.
     * Entry 2 opens feeding.
     */
    public void rareEquipOptionHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isUpPressed())
            fireOption = select(fireOption, 2, -1);
        else
        if (Game.isDownPressed())
            fireOption = select(fireOption, 2, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            switch (fireOption)
            {
            case 0:
                if (Role.pet != null)
                {
                    // Both messages read Role.pet, so the unequip message is built before
                    // changeRareEquip(-1) and the equip message after changeRareEquip(fireIndex).
                    if (Role.pet.data.sortID == pet.data.sortID)
                    {
                        Game.instance.showMessage("卸下" + Role.pet.data.name, (byte) 0, (byte) 2, false);
                        Role.changeRareEquip(-1);
                    } else
                    {
                        Role.changeRareEquip(fireIndex);
                        Game.instance.showMessage("装备" + Role.pet.data.name, (byte) 0, (byte) 2, false);
                    }
                } else
                {
                    Role.changeRareEquip(fireIndex);
                    Game.instance.showMessage("装备" + Role.pet.data.name, (byte) 0, (byte) 2, false);
                }
                break;

            case 1:
                if (pet.data.level >= pet.data.LEVELMAX)
                {
                    Game.instance.updateAchievement(14);
                    Game.instance.showMessage(STR_LEVEL_FULL, (byte) 0, (byte) 0, false);
                } else state = STATE_PET_LVUP_OK;
                  break;

            case 2:
                upDataBagRaiseItem();
                state = STATE_PET_LVUP_BIAOQIAN;
                break;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_PET;
    }

    /**
     * Two-entry popup: 0 goes to the paid level-up unless the pet is at LEVELMAX, 1 returns to the
     * command list.
     */
    public void rareEquipLevelUpHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isUpPressed())
            rareLvOption = select(rareLvOption, 1, -1);
        else
        if (Game.isDownPressed())
            rareLvOption = select(rareLvOption, 1, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            switch (rareLvOption)
            {
            case 0:
                if (pet.data.level >= pet.data.LEVELMAX)
                {
                    Game.instance.updateAchievement(14);
                    Game.instance.showMessage(STR_LEVEL_FULL, (byte) 0, (byte) 0, false);
                } else state = STATE_PET_LVUP_OK;
                    break;

            case 1:
                state = STATE_PET_OPTION;
                break;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_PET;
    }

    /**
     * Confirm pays raiseNumber from the bag, levels the pet and reports its new rank; the pet text
     * is rebuilt so the command list shows the new values.
     */
    public void rareEquipOkHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (pet.data.level >= pet.data.LEVELMAX)
            {
                Game.instance.updateAchievement(14);
                Game.instance.showMessage(STR_LEVEL_FULL, (byte) 0, (byte) 0, false);
            } else
            if (Game.bag.money >= pet.data.raiseNumber)
            {
                Game.bag.money -= pet.data.raiseNumber;
                pet.UpLevel();
                upDataPetDescribe(pet, 0);
                state = STATE_PET_OPTION;
                // Message worked for level 47: tier 4 gives quality 1 and grade[step[4]] =
                // grade[1], and 47%10 = 7 stars are appended. At a whole tier such as 40 the star
                // count is left out.
                int level = pet.data.level / 10;
                if (level >= 12)
                    level = 11;
                int quality = (level / 3);
                int lv = pet.data.level % 10;
                // low / middle / high grade within each quality tier
                int step[] = {
                    0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 
                    1, 2
                };
                int l = step[level];
                String grade[] = {
                    "低", "中", "高"
                };
                if (pet.data.level >= 120)
                    lv = 10;
                if (lv == 0)
                    Game.instance.showMessage("升级成功!提升到" + STR_PET_LV[quality] + "阶" + grade[l] + "级", (byte) 0, (byte) 0, false);
                else
                    Game.instance.showMessage("升级成功!提升到" + STR_PET_LV[quality] + "阶" + grade[l] + "级" + lv + "星", (byte) 0, (byte) 0, false);
            } else
            if (Game.bBuyMust)
            {
                try
                {
                    Game.instance.showChoice(STR_MONEY_NO, STR_YES_NO, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                Game.instance.showMessage(STR_BAGMONEY_NO, (byte) 0, (byte) 0, false);
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_PET_OPTION;
    }

    /**
     * Tabs wrap over 0..2; confirm enters the grid only when the tab has items.
     */
    public void itemHandleKey()
    {
        if (Game.isLeftPressed())
        {
            itemLabel = select(itemLabel, STR_ITEM_LABEL.length - 1, -1);
            upDataBagItem();
        } else
        if (Game.isRightPressed())
        {
            itemLabel = select(itemLabel, STR_ITEM_LABEL.length - 1, 1);
            upDataBagItem();
        } else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            upDataBagItem();
            if (itemPack.length > 0)
                state = STATE_ITEM_SELECT;
            else
                Game.instance.showMessage(STR_ITEM_NULL, (byte) 0, (byte) 0, false);
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            itemDescribe = null;
            state = STATE_CHOICE;
            if (bRoleFly)
                Game.instance.setRoleFly(bRoleFly);
        }
    }

    /**
     * Feeding tabs wrap over 0..1 (STR_ITEM_LABEL.length-2). Back restores the pet text, because
     * the feeding screens replaced itemDescribe.
     */
    public void raiseItemHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isLeftPressed())
        {
            itemRaiseLabel = select(itemRaiseLabel, STR_ITEM_LABEL.length - 2, -1);
            upDataBagRaiseItem();
        } else
        if (Game.isRightPressed())
        {
            itemRaiseLabel = select(itemRaiseLabel, STR_ITEM_LABEL.length - 2, 1);
            upDataBagRaiseItem();
        } else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            upDataBagRaiseItem();
            if (RaiseItemPack.length > 0)
                state = STATE_PET_ITEMLVUP;
            else
                Game.instance.showMessage(STR_ITEM_NULL, (byte) 0, (byte) 0, false);
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            itemDescribe = null;
            state = STATE_PET_OPTION;
            upDataPetDescribe(pet, 0);
        }
    }

    /**
     * Grid moves come first so naItem matches the cursor. Task items on tab 2 cannot be used.
     */
    public void itemSelectHandleKey()
    {
        itemPack.handleKey();
        upDataBagItem();
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            if (itemLabel != 2)
                state = STATE_ITEM_OPTION;
            else
                Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
        else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_ITEM;
    }

    /**
     * Confirm refuses a pet at LEVELMAX. Otherwise it refreshes the focused entry and builds the
     * confirmation text for the active tab.
     */
    public void itemRaiseSelectHandleKey()
    {
        RaiseItemPack.handleKey();
        upDataBagRaiseItem();
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            if (pet.data.level >= pet.data.LEVELMAX)
            {
                Game.instance.showMessage(STR_LEVEL_FULL, (byte) 0, (byte) 0, false);
            } else
            if (itemRaiseLabel != 2)
            {
                try
                {
                    upDataBagRaiseItem();
                    if (itemRaiseLabel == 0)
                        iniRaiseItemDescribe();
                    else
                    if (itemRaiseLabel == 1)
                        upDataRaiseEquipDescribe(naEquip, 1);
                    state = STATE_PET_ITEMLVUP_QUEREN;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
            }
        else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            upDataBagRaiseItem();
            state = STATE_PET_LVUP_BIAOQIAN;
        }
    }

    /**
     * Confirm consumes one of the focused item or piece and adds price/4 feeding points through
     * pet.UpLevel(raise), which returns the levels gained; a price of 130 feeds 32 points. A
     * message appears only when levels were gained, and when the tab runs empty focus returns to
     * tab choice.
     */
    public void itemRaiseQueRenSelectHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            // Each branch also needs the tab to be non-empty, so naItem or naEquip was set by the
            // grid.
            if (itemRaiseLabel == 0 && !Game.bag.getRaiseItem()[itemRaiseLabel].isEmpty())
            {
                short raise = (short)(naItem.data.price / 4);
                Game.bag.addItem(naItem.data, -1);
                int levelUp = pet.UpLevel(raise);
                if (levelUp > 0)
                    Game.instance.showMessage(pet.data.name + "提升了" + levelUp + "级", (byte) 0, (byte) 2, false);
            } else
            if (itemRaiseLabel == 1 && !Game.bag.getRaiseItem()[itemRaiseLabel].isEmpty())
            {
                short raise = (short)(naEquip.data.price / 4);
                Game.bag.addEquip(naEquip.data, -1);
                int levelUp = pet.UpLevel(raise);
                if (levelUp > 0)
                    Game.instance.showMessage(pet.data.name + "提升了" + levelUp + "级", (byte) 0, (byte) 2, false);
            }
            // The tab is checked again after the feed because the consumed entry may have been the
            // last one.
            if (Game.bag.getRaiseItem()[itemRaiseLabel].isEmpty())
            {
                Game.instance.showMessage("没有可以喂养的物品", (byte) 0, (byte) 2, false);
                state = STATE_PET_LVUP_BIAOQIAN;
            } else
            {
                upDataBagRaiseItem();
                state = STATE_PET_ITEMLVUP;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            upDataBagRaiseItem();
            state = STATE_PET_ITEMLVUP;
        }
    }

    /**
     * Entry 0 goes on to choosing the receiver; entry 1, like back, returns to the grid.
     */
    public void itemOptionHandleKey()
    {
        if (Game.isUpPressed())
            itemOption = select(itemOption, STR_OPTION2.length - 1, -1);
        else
        if (Game.isDownPressed())
            itemOption = select(itemOption, STR_OPTION2.length - 1, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            switch (itemOption)
            {
            case 0:
                state = STATE_ITEM_SELECT_ROLE;
                break;

            case 1:
                state = STATE_ITEM_SELECT;
                break;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_ITEM_SELECT;
    }

    /**
     * Applies naItem to the member at item_rl_index after checks. Permanent stat items are refused
     * once base plus toplimit reaches the cap, each stat with its own achievement from 25 to 30;
     * attackMax 9000 with toplimitAtt 999 reaches 9999 and is refused. Heal items need the stat
     * below its maximum, and revive items need hp at or below 0.
     */
    public void itemSelectRoleHandleKey()
    {
        int keyNum = Game.roleTeam.size() - 1;
        if (Game.isLeftPressed())
            item_rl_index = select(item_rl_index, keyNum, -1);
        else
        if (Game.isRightPressed())
            item_rl_index = select(item_rl_index, keyNum, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (item_rl_index < Game.roleTeam.size())
            {
                Role role = (Role) Game.roleTeam.elementAt(item_rl_index);
                if (isUpNature(naItem))
                {
                    if (naItem.data.addAttack > 0 && role.attackMax + role.toplimitAtt >= 9999)
                    {
                        Game.instance.updateAchievement(27);
                        Game.instance.showMessage(STR_NATURE_FULL, (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addDefend > 0 && role.def + role.toplimitDef >= 9999)
                    {
                        Game.instance.updateAchievement(28);
                        Game.instance.showMessage(STR_NATURE_FULL, (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addHpMax > 0 && role.hpMax + role.toplimitHp >= 99999)
                    {
                        Game.instance.updateAchievement(25);
                        Game.instance.showMessage(STR_NATURE_FULL, (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addMpMax > 0 && role.mpMax + role.toplimitMp >= 99999)
                    {
                        Game.instance.updateAchievement(26);
                        Game.instance.showMessage(STR_NATURE_FULL, (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addCrit > 0 && role.crit + role.toplimitCrit >= 100)
                    {
                        Game.instance.updateAchievement(29);
                        Game.instance.showMessage(STR_NATURE_FULL, (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addMiss > 0 && role.miss + role.toplimitMiss >= 100)
                    {
                        Game.instance.updateAchievement(30);
                        Game.instance.showMessage(STR_NATURE_FULL, (byte) 0, (byte) 0, false);
                    } else
                    if (role.itemUseToMe(naItem))
                    {
                        // When itemUseToMe returns true the receiver screen stays open. When it
                        // returns false the bag view is refreshed and focus returns to the grid.
                        Game.instance.showMessage(role.data.name + STR_USE + naItem.data.name, (byte) 0, (byte) 0, false);
                        role.refreshNature();
                    } else
                    {
                        Game.instance.showMessage(role.data.name + STR_USE + naItem.data.name, (byte) 0, (byte) 0, false);
                        role.refreshNature();
                        upDataBagItem();
                        state = STATE_ITEM_SELECT;
                    }
                } else
                if (isIstHp(naItem))
                {
                    if (role.hp < role.hpMaxFinal)
                    {
                        if (role.itemUseToMe(naItem))
                            Game.instance.showMessage(role.data.name + STR_USE + naItem.data.name, (byte) 0, (byte) 0, false);
                        else
                        {
                            upDataBagItem();
                            state = STATE_ITEM_SELECT;
                        }
                    } else
                    {
                        Game.instance.showMessage(STR_NO_IST, (byte) 0, (byte) 0, false);
                    }
                } else
                if (isIstMp(naItem))
                {
                    if (role.mp < role.mpMaxFinal)
                    {
                        if (role.itemUseToMe(naItem))
                            Game.instance.showMessage(role.data.name + STR_USE + naItem.data.name, (byte) 0, (byte) 0, false);
                        else
                        {
                            upDataBagItem();
                            state = STATE_ITEM_SELECT;
                        }
                    } else
                    {
                        Game.instance.showMessage(STR_NO_IST, (byte) 0, (byte) 0, false);
                    }
                } else
                if (isIstSp(naItem))
                {
                    if (role.itemUseToMe(naItem))
                        Game.instance.showMessage(role.data.name + STR_USE + naItem.data.name, (byte) 0, (byte) 0, false);
                    else
                    {
                        upDataBagItem();
                        state = STATE_ITEM_SELECT;
                    }
                } else
                if (naItem.data.relive)
                {
                    if (role.hp <= 0)
                    {
                        if (role.itemUseToMe(naItem))
                            Game.instance.showMessage(role.data.name + STR_USE + naItem.data.name, (byte) 0, (byte) 0, false);
                        else
                        {
                            upDataBagItem();
                            state = STATE_ITEM_SELECT;
                        }
                    } else
                    {
                        Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
                    }
                } else
                {
                    Game.instance.showMessage(STR_USE_NO, (byte) 0, (byte) 0, false);
                }
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_ITEM_SELECT;
    }

    /**
     * Buying needs yuanShen of at least the next level's lvUpNum and focus on the first list
     * entry; any later entry reminds the player to train that first one. The text returned by
     * Game.instance.addNature becomes the result screen. Back closes the whole menu, since this
     * screen is opened through initGameMenu(STATE_TALENT).
     */
    public void talentHandleKey()
    {
        Role role = (Role) Game.roleTeam.elementAt(0);
        talentlist.handleKey();
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            if (role.talentLv < Game.talent.length - 1)
            {
                if (Game.bag.yuanShen >= Game.talent[role.talentLv + 1].lvUpNum)
                {
                    if (talentlist.getFocusIndex() == 0)
                    {
                        upDataTalentDescribe(Game.instance.addNature(role.talentLv + 1), 1);
                        state = STATE_TALENT_LVUP;
                    } else
                    {
                        Game.instance.showMessage(STR_QIANNENG_NEXT + talentlist.getItemAt(0), (byte) 0, (byte) 0, false);
                    }
                } else
                {
                    Game.instance.showMessage(STR_QIANNENG_NO, (byte) 0, (byte) 0, false);
                }
            } else
            {
                upDataTalentDescribe(STR_TALENT_OVER, 1);
                state = STATE_TALENT_END;
                Game.instance.updateAchievement(10);
            }
        else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            clearRes();
            bClosed = true;
        }
    }

    public void talentLvUpHandleKey()
    {
        Role role = (Role) Game.roleTeam.elementAt(0);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (role.talentLv < Game.talent.length - 1)
            {
                // talentLv is incremented before lvUpNum is read, so the cost charged is the new
                // level's, the same one talentHandleKey checked. Reaching the last level shows the
                // final text and grants achievement 10 instead of returning to the list.
                role.talentLv++;
                Game.bag.yuanShen -= Game.talent[role.talentLv].lvUpNum;
                role.TalentCount(role.talentLv);
                role.refreshNature();
                upDataTalentList();
                cycleTalentPromp();
                if (role.talentLv < Game.talent.length - 1)
                {
                    state = STATE_TALENT;
                    Game.instance.updateAchievement(4);
                    Game.instance.showMessage(STR_TALENT_OK, (byte) 0, (byte) 0, false);
                } else
                {
                    upDataTalentDescribe(STR_TALENT_OVER, 1);
                    state = STATE_TALENT_END;
                    Game.instance.updateAchievement(10);
                }
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            itemDescribe = null;
            if (role.talentLv < Game.talent.length - 1)
            {
                state = STATE_TALENT;
            } else
            {
                bClosed = true;
            }
        }
    }

    /**
     * Any confirm or back key closes the menu from the final talent message.
     */
    public void talentEndHandleKey()
    {
        if (Game.isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            bClosed = true;
    }

    public void sysTemSaveHandleKey()
    {
        Game.instance.recordList.handleKey();
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            // Score totals are computed before saveGame writes the focused slot.
            Game.instance.getScore();
            Game.instance.getRareAddScore();
            Game.instance.getAchScore();
            Game.instance.saveGame(Game.instance.recordList.getFocusIndex());
            Game.instance.showMessage(STR_SAVE_OK, (byte) 0, (byte) 0, false);
            state = STATE_SYSTEM;
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = STATE_SYSTEM;
    }

	public void sysTemLoadHandleKey() {
		
		Game.instance.recordList.handleKey();
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			// Only a slot flagged in bDbHasRecords loads. startGame runs before the menu drops its
			// images and closes.
			if (Game.instance.bDbHasRecords[Game.instance.recordList
					.getFocusIndex()]) {
				// 读取存档
					Game.instance
							.startGame(Game.instance.recordList.getFocusIndex());
				this.clearRes();
				bClosed =true;
				
				
			} else
				Game.instance.showMessage(STR_NOLOAD, (byte) 0, (byte) 0, false);
			state = STATE_SYSTEM;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			state = STATE_SYSTEM;
		}
	}
	
	
	
	
	public void sysTemSetHandleKey() {
		Game.instance.optionHandleKey();
		if (Game.isOkPressed() || Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(9, true)
				|| Common.isKeyPressed(99, true)) {
			state = STATE_SYSTEM;
		}
	}
	
	/**
	 * Confirm opens the focused task when the list exists; back drops the description and returns
	 * to the title bar.
	 */
	public void taskHandleKey() {
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			if (taskList != null) {
				upDataTask();
				state = STATE_TASK_SELECT;
			} else
				Game.instance.showMessage(STR_TASK_NO, (byte) 0, (byte) 0, false);
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = STATE_CHOICE;
			if (bRoleFly)
				Game.instance.setRoleFly(bRoleFly);
		}
	}
	
	/**
	 * Every frame the list handles keys and the text follows the focus. There is no confirm
	 * action; back returns to the title bar.
	 */
	public void taskSelectHandleKey() {
		taskList.handleKey();
		taskIndex = taskList.getFocusIndex();
		upDataTask();
		if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = STATE_CHOICE;
			if (bRoleFly)
				Game.instance.setRoleFly(bRoleFly);
		}
	}
	
	
	
	/**
	 * Tab choice. Left and right wrap between buy and sell and rebuild shopItem for the tab.
	 * Confirm enters the grid with quantity 1 when the list is not empty. Back empties the list,
	 * clears isFight and closes the shop.
	 */
	public void shopHandleKey() {
		if (Game.isLeftPressed()) {
			shopSelectIndex = select(shopSelectIndex, 1, -1);
			// On the sell tab the price refresh runs only when initSell found something, since
			// otherwise the list is empty.
			if (shopSelectIndex == 0) {
				initBuyItem((byte) itemID);
				upDataShop();
			} else {
				if (initSell())
					upDataShop();
			}
		} else if (Game.isRightPressed()) {
			shopSelectIndex = select(shopSelectIndex, 1, 1);
			if (shopSelectIndex == 0) {
				initBuyItem((byte) itemID);
				upDataShop();
			} else {
				if (initSell())
					upDataShop();
			}
		} else if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			switch (shopSelectIndex) {
			case 0:// 买
				if (initBuyItem((byte) itemID)) {
					shopItemNum = 1;
					state = STATE_SHOP_BUY;
					upDataShop();
				}
				break;
			case 1:// 卖
				if (initSell()) {
					shopItemNum = 1;
					state = STATE_SHOP_SELL;
					upDataShop();
				} else
					Game.instance.showMessage( STR_NO_SELL, (byte) 0,
							(byte) 0, false);
				break;
			default:
				break;
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			shopItem.removeAllElements();
			isFight = false;
			bClosed=true;
		}
	}
	
	/**
	 * A stack already at 99 in the bag cannot be bought.
	 */
	public void shopBuyHandleKey() {
		shopPack.handleKey();
		upDataShop();
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			int inbagNum = 0;
			Object obj = getShopFocusItem();
			if (obj instanceof Item)
				inbagNum = Game.bag.getItemNum(((Item) obj).data);
			else if (obj instanceof Equip)
				inbagNum = Game.bag.getEquipNum(((Equip) obj).data);
			if (inbagNum >= 99) {
				Game.instance.showMessage(STR_ON_BUY,
						(byte) 0, (byte) 0, false);
			} else
				state = STATE_SHOP_BUYNUM;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = STATE_SHOP_SELECT;
		}
	}
	
	/**
	 * Quantity editor. The tens digit steps by 10 up to 90-(inBag/10)*10, and the ones digit by 1
	 * up to 99-inBag; with 23 in the bag, tens stop at 70 and ones at 76. Confirm buys when the
	 * money covers price times quantity.
	 */
	public void shopBuyNumHandleKey() {
		int inbagNum = 0;
		Object obj = getShopFocusItem();
		if (obj instanceof Item)
			inbagNum = Game.bag.getItemNum(((Item) obj).data);
		else if (obj instanceof Equip)
			inbagNum = Game.bag.getEquipNum(((Equip) obj).data);
		if (Game.isUpPressed()) {
			if (shopNumDigit == 0) {
				if (shopItemNum < 90 - (inbagNum / 10) * 10) {
					shopItemNum += 10;
				}
				if (shopItemNum > 90 - (inbagNum / 10) * 10)
					shopItemNum = 90 - (inbagNum / 10) * 10;
			} else if (shopNumDigit == 1) {
				if (shopItemNum < 99 - inbagNum)
					shopItemNum++;
			}
		} else if (Game.isDownPressed()) {
			if (shopNumDigit == 0) {
				if (shopItemNum >= 10)
					shopItemNum -= 10;
			} else if (shopNumDigit == 1) {
				if (shopItemNum > 1)
					shopItemNum--;
			}
		} else if (Game.isLeftPressed()) {
			shopNumDigit = select(shopNumDigit, 1, -1);
		} else if (Game.isRightPressed()) {
			shopNumDigit = select(shopNumDigit, 1, 1);
		} else if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			// After a purchase the price and quantity are reset and focus returns to the grid;
			// upDataShop sets the price again on the next frame.
			if (Game.bag.money >= shopItemPrice * shopItemNum) {
				if (obj instanceof Item) {
					Game.bag.addItem(((Item) obj).data, shopItemNum);
				} else if (obj instanceof Equip) {
					Game.bag.addEquip(((Equip) obj).data, shopItemNum);
				}
				Game.bag.money -= shopItemPrice * shopItemNum;
				shopItemPrice = 0;
				shopItemNum = 1;
				Game.instance.showMessage(STR_BUY_OK,
						(byte) 0, (byte) 0, false);
				state = STATE_SHOP_BUY;
			} else {
				if (Game.bBuyMust){
						try {
							Game.instance.showChoice(STR_MONEY_NO,STR_YES_NO,  true);
						} catch (Exception e) {
						e.printStackTrace();
						}

				} else
					Game.instance.showMessage(STR_BAGMONEY_NO,
							(byte) 0, (byte) 0, false);
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			shopItemNum = 1;
			state = STATE_SHOP_BUY;
		}
	}
	
	/**
	 * Confirm edits the quantity of the focused entry; back drops the description and returns to
	 * tab choice.
	 */
	public void shopSellHandleKey() {
		shopPack.handleKey();
		upDataShop();
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			state = STATE_SHOP_SELLNUM;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = STATE_SHOP_SELECT;
		}
	}
	
	/**
	 * Sell quantity is limited to the count in the bag: with 25 held, the tens steps go 1, 11, 21
	 * and the ones stop at 25. The money received is price times quantity, the price already being
	 * a tenth. An entry that runs out is removed and the pack resized, and an empty list returns
	 * to tab choice.
	 */
	public void shopSellNumHandleKey() {
		int inbagNum = 0;
		Object obj = getShopFocusItem();
		if (obj instanceof Item)
			inbagNum = Game.bag.getItemNum(((Item) obj).data);
		else if (obj instanceof Equip)
			inbagNum = Game.bag.getEquipNum(((Equip) obj).data);
		if (Game.isUpPressed()) {
			if (shopNumDigit == 0) {
				if (shopItemNum < (inbagNum / 10) * 10) {
					shopItemNum += 10;
					if (shopItemNum > inbagNum)
						shopItemNum = inbagNum;
				}
			} else if (shopNumDigit == 1) {
				if (shopItemNum < inbagNum)
					shopItemNum++;
			}
		} else if (Game.isDownPressed()) {
			if (shopNumDigit == 0) {
				if (shopItemNum >= 10)
					shopItemNum -= 10;
			} else if (shopNumDigit == 1) {
				if (shopItemNum > 1)
					shopItemNum--;
			}
		} else if (Game.isLeftPressed()) {
			shopNumDigit = select(shopNumDigit, 1, -1);
		} else if (Game.isRightPressed()) {
			shopNumDigit = select(shopNumDigit, 1, 1);
		} else if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			int itemNum = 0;
			if (obj instanceof Item) {
				Game.bag.addItem(((Item) obj).data, -shopItemNum);
				itemNum = ((Item) obj).number;
			} else if (obj instanceof Equip) {
				Game.bag.addEquip(((Equip) obj).data, -shopItemNum);
				itemNum = ((Equip) obj).number;
			}
			Game.bag.money += shopItemPrice * shopItemNum;
			// The entry's own number decides whether its cell stays in the list.
			if (itemNum > 0) {
				shopItemNum = 1;
				Game.instance.showMessage( STR_SELL_OK,
						(byte) 0, (byte) 0, false);
				state = STATE_SHOP_SELL;
			} else {
				shopItem.removeElementAt(shopPack.getFocusIndex());
				
				shopPack.upDataSize(shopItem.size());
				upDataShop();
				Game.instance.showMessage(STR_SELL_OK,
						(byte) 0, (byte) 0, false);
				shopItemPrice = 0;
				shopItemNum = 1;
				if (shopItem.isEmpty())
					state = STATE_SHOP_SELECT;
				else
					state = STATE_SHOP_SELL;
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			shopItemNum = 1;
			state = STATE_SHOP_SELL;
		}
		
	}
	
	// 游戏帮助的滚动文字, 主菜单和系统菜单共用
	public static void initHelpText() {
				// Builds the help text into Game.instance.textST, 166 px wide with 168 px visible.
				// Screens 320 px high or less get the variant describing touch controls at the
				// screen edges; taller ones get the variant describing arrow keys.
				String info = null;

				int iw=166;
				int dh=168;
					if (gameHeight <= 320) {
						info = "《游戏介绍》"
								+ "\n"
							+"这里没有绚丽的魔法，只有醇厚的武灵，在这个武修的大陆上，天才少年的陨落，受尽侮辱，他能否重拾信心，在佳人相伴，细心呵护和鼓励下，再次创造辉煌，成为天下第一，拿回属于自己应得的东西呢？更多精彩故事，尽在《万魔诛神-赤艳苍穹》。\n"
								+ "《游戏说明》"
								+ "\n"
								+ "本游戏采用传统RPG战斗形式，通过主角自己的努力，最终取回第一的位置，打败了司徒婉儿。" + "\n"
								+ "《游戏帮助》" + "\n"
								+ "移动：点击屏幕四周控制方向" + "\n" + "NPC对话：点击屏幕中央" + "\n"
								+ "菜单，确认：左下角菜单触摸键" + "\n" + "返回，进入商场：右下角商城触摸键/返回键" + "\n"
								+ "飞行：飞行触摸键";
					} else {
						info = "《游戏介绍》"
						+ "\n"
						+"这里没有绚丽的魔法，只有醇厚的武灵，在这个武修的大陆上，天才少年的陨落，受尽侮辱，他能否重拾信心，在佳人相伴，细心呵护和鼓励下，再次创造辉煌，成为天下第一，拿回属于自己应得的东西呢？更多精彩故事，尽在《万魔诛神-赤艳苍穹》。\n"
							+ "《游戏说明》"
							+ "\n"
							+ "本游戏采用传统RPG战斗形式，通过主角自己的努力，最终取回第一的位置，打败了司徒婉儿。"
							+ "\n" + "《游戏帮助》" + "\n" + "移动：上，下，左，右箭头触摸键"
							+ "\n" + "NPC对话：OK触摸键" + "\n" + "菜单，确认：左下角菜单触摸键/确认键"
							+ "\n" + "返回，进入商场：右下角商城触摸键/返回键" + "\n" + "飞行：飞行触摸键"
							+ "\n" + "查看任务：任务触摸键"
							;
					}
					Game.instance.textST = new ScrollStyledText(info, iw,
							Common.dotFont, STYLE_NATURE_EQUIP, (byte) 1);
					Game.instance.textST.setScrollParam(
							dh,
							Common.dotFont
									.getHeight(), 1);
	}

	/**
	 * Save and load build a three-slot list from the record names and times, using Game.ITEM_NULL
	 * for empty slots, and are refused while bInXiuWei is set. Help rebuilds its text each time it
	 * is entered.
	 */
	public void systemHandleKey() {
		if (Game.isUpPressed()) {
			systemIndex = select(systemIndex, STR_SYSTEM.length - 1, -1);
		} else if (Game.isDownPressed()) {
			systemIndex = select(systemIndex, STR_SYSTEM.length - 1, 1);
		} else if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			switch (systemIndex) {
			case 0://保存游戏
			case 1://读取进度
				{
				
					if (!Game.instance.bInXiuWei) {
						String[] rStrs = new String[3];
						for (int i = 0; i < 3; i++) {
							if (Game.instance.bDbHasRecords[i])
								rStrs[i] = Game.instance.recordNames[i] + " ("
										+ Game.instance.recordTimes[i] + ")";
							else
								rStrs[i] = Game.ITEM_NULL;
						}
						int ih=Common.sysFont.getHeight() + 5;
						// The record list is 50 px narrower than Common.uiWidth and shows all
						// three slots, each row sysFont height plus 5.
						Game.instance.recordList = new XList(rStrs,Common.uiWidth-50, ih, 3, Common.sysFont);
					
						if (systemIndex == 0) {
							state = STATE_SYSTEM_SAVE;
						}else if(systemIndex==1){
							state = STATE_SYSTEM_LOAD;
						}
					} else
						Game.instance.showMessage(STR_NOSAVE,
								(byte) 0, (byte) 0, false);
				}
			break;
			case 2: 
				state = STATE_SYSTEM_SET;
				break;
			case 3: {
				initHelpText();
					state = STATE_SYSTEM_HELP;
				}
				break;
			case 4:
				state = STATE_SYSTEM_GOTO_MAIN;
				break;
			default:
				break;
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			state = STATE_CHOICE;
			if (bRoleFly)
				Game.instance.setRoleFly(bRoleFly);
		}
	}

	// 按套装分组统计件数，返回匹配套装的属性加成
	public int[] getSuitNature(EquipData[] equips) {
		// Groups the five slots by suitType. It takes the first remaining id, counts every slot
		// with that id, marks them -1, and repeats until all slots are -1. It then copies the
		// bonus of the suitDatas entry with that type and exactly that count. Slots 3, 3, -1, 3, 5
		// give type 3 with three pieces and type 5 with one.
		int index = 0;// 组数
		int counter = 0;
		int i = 0;
		int j = 0;
		int[] suit;
		int[] suitID = new int[equips.length];
		int[] num = new int[equips.length];// 同一个id出现次数
		int[] type = new int[equips.length];
		for (i = 0; i < equips.length; i++) {
			if (equips[i] != null)
				suitID[i] = equips[i].suitType;
			else
				suitID[i] = -1;
			num[i] = 0;
			type[i] = -1;
		}
		index = 0;
		do {
			int tp = 0;// temp
			for (i = 0; i < suitID.length; i++) {// 找到一个合法的id
				if (suitID[i] != -1) {
					tp = suitID[i];
					break;
				}
			}
			for (i = 0; i < suitID.length; i++) {
				if (tp == suitID[i]) {
					type[index] = suitID[i];
					num[index]++;
					suitID[i] = -1;
				}
			}
			counter = 0;
			for (i = 0; i < suitID.length; i++) {
				if (suitID[i] == -1) {
					counter++;
				}
			}
			index++;
		} while (counter < suitID.length);
		// Eight values in the order hpMax, mpMax, attack, attackMax, defend, miss, doubleHurt,
		// agile. All stay zero when no group matches a suitDatas entry.
		suit = new int[8];
		for (i = 0; i < type.length; i++) {
			if (type[i] != -1) {
				// When several groups match, a later group's values overwrite the earlier ones, so
				// one bonus survives.
				for (j = 0; j < Game.suitDatas.length; j++) {
					if (type[i] == Game.suitDatas[j].type
							&& num[i] == Game.suitDatas[j].num) {
						suit[0] = Game.suitDatas[j].hpMax;
						suit[1] = Game.suitDatas[j].mpMax;
						suit[2] = Game.suitDatas[j].attack;
						suit[3] = Game.suitDatas[j].attackMax;
						suit[4] = Game.suitDatas[j].defend;
						suit[5] = Game.suitDatas[j].miss;
						suit[6] = Game.suitDatas[j].doubleHurt;
						suit[7] = Game.suitDatas[j].agile;
					}
				}
			}
		}
		return suit;
	}

	/**
	 * Moves value by offset and wraps within 0..max: select(0, 5, -1) gives 5 and select(5, 5, 1)
	 * gives 0. It handles a single wrap, which fits the ±1 steps used here.
	 */
	private int select(int value, int max, int offset) {
			int i = value + offset;
			if (offset < 0) {// 向上移
				if (i < 0)
					i = max;
			} else {// 向下移
				if (i > max)
					i = 0;
			}
			return i;
		}

}
