package com.zalsavel.cangqiong;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.XList;
import com.zalsavel.common.styledtext.Style;

import java.util.Vector;

public class GameMenu {
	public static final String[] STR_SYSTEM = { "保存游戏", "读取进度", "游戏设置",
			"游戏帮助", "回主菜单" };
	public static final String[] STR_YES_NO = { "是", "否" };
	
	public int taskIndex;// 当前任务号
	
	// ============================系统菜单======================
	// (保存游戏 读取进度 游戏设置 游戏帮助 回主菜单)
	private int systemIndex;
	// 游戏高
	public static int gameHeight;
	// ============================装备商店========================
	
	// 买卖数量
	private int shopItemNum;
	// 商品单价
	private int shopItemPice;
	
	private int shopSing;
	
	public void sysTemLoadHandleKey() {
		
		Game.instance.recordList.handleKey();
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			if (Game.instance.bDbHasRecords[Game.instance.recordList
					.getFocusIndex()]) {
				// 读取存档
					Game.instance
							.startGame(Game.instance.recordList.getFocusIndex());
				this.clearnRes();
				bClosed =true;
				
				
			} else
				Game.instance.showMessage("无记录！", (byte) 0, (byte) 0, false);
			state = 6;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			state = 6;
		}
	}
	
	
	
	
	public void sysTemSetHandleKey() {
		Game.instance.optionHandleKey();
		if (Game.isOkPressed() || Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(9, true)
				|| Common.isKeyPressed(99, true)) {
			state = 6;
		}
	}
	
	public void taskHandleKey() {
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			upDataTask();
			state = 23;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = 0;
			if (bRoleFly)
				Game.instance.setRoleFly(bRoleFly);
		}
	}
	
	public void taskSelectHandleKey() {
		taskList.handleKey();
		taskIndex = taskList.getFocusIndex();
		upDataTask();
		if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = 0;
			if (bRoleFly)
				Game.instance.setRoleFly(bRoleFly);
		}
	}
	
	
	
	public void shopHandleKey() {
		if (Game.isLeftPressed()) {
			shopSelectIndex = select(shopSelectIndex, 1, -1);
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
				shopItemNum = 1;
				state = 36;
				upDataShop();
				break;
			case 1:// 卖
				if (initSell()) {
					shopItemNum = 1;
					state = 37;
					upDataShop();
				} else
					Game.instance.showMessage( "没有物品可以出售", (byte) 0,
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
				Game.instance.showMessage("你无法携带更多",
						(byte) 0, (byte) 0, false);
			} else
				state = 38;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = 35;
		}
	}
	
	public void shopBuyNumHandleKey() {
		int inbagNum = 0;
		Object obj = getShopFocusItem();
		if (obj instanceof Item)
			inbagNum = Game.bag.getItemNum(((Item) obj).data);
		else if (obj instanceof Equip)
			inbagNum = Game.bag.getEquipNum(((Equip) obj).data);
		if (Game.isUpPressed()) {
			if (shopSing == 0) {
				if (shopItemNum < 90 - (inbagNum / 10) * 10) {
					shopItemNum += 10;
				}
				if (shopItemNum > 90 - (inbagNum / 10) * 10)
					shopItemNum = 90 - (inbagNum / 10) * 10;
			} else if (shopSing == 1) {
				if (shopItemNum < 99 - inbagNum)
					shopItemNum++;
			}
		} else if (Game.isDownPressed()) {
			if (shopSing == 0) {
				if (shopItemNum >= 10)
					shopItemNum -= 10;
			} else if (shopSing == 1) {
				if (shopItemNum > 1)
					shopItemNum--;
			}
		} else if (Game.isLeftPressed()) {
			shopSing = select(shopSing, 1, -1);
		} else if (Game.isRightPressed()) {
			shopSing = select(shopSing, 1, 1);
		} else if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			if (Game.bag.money >= shopItemPice * shopItemNum) {
				if (obj instanceof Item) {
					Game.bag.addItem(((Item) obj).data, shopItemNum);
				} else if (obj instanceof Equip) {
					Game.bag.addEquip(((Equip) obj).data, shopItemNum);
				}
				Game.bag.money -= shopItemPice * shopItemNum;
				shopItemPice = 0;
				shopItemNum = 1;
				Game.instance.showMessage("购买成功",
						(byte) 0, (byte) 0, false);
				state = 36;
			} else {
				if (Game.bBuyMust){
						try {
							Game.instance.showChoice("金钱不足!是否购买?",STR_YES_NO,  true);
						} catch (Exception e) {
						e.printStackTrace();
						}

				} else
					Game.instance.showMessage("金钱不足",
							(byte) 0, (byte) 0, false);
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			shopItemNum = 1;
			state = 36;
		}
	}
	
	public void shopSellHandleKey() {
		shopPack.handleKey();
		upDataShop();
		if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			state = 39;
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			itemDescribe = null;
			state = 35;
		}
	}
	
	public void shopSellNumHandleKey() {
		int inbagNum = 0;
		Object obj = getShopFocusItem();
		if (obj instanceof Item)
			inbagNum = Game.bag.getItemNum(((Item) obj).data);
		else if (obj instanceof Equip)
			inbagNum = Game.bag.getEquipNum(((Equip) obj).data);
		if (Game.isUpPressed()) {
			if (shopSing == 0) {
				if (shopItemNum < (inbagNum / 10) * 10) {
					shopItemNum += 10;
					if (shopItemNum > inbagNum)
						shopItemNum = inbagNum;
				}
			} else if (shopSing == 1) {
				if (shopItemNum < inbagNum)
					shopItemNum++;
			}
		} else if (Game.isDownPressed()) {
			if (shopSing == 0) {
				if (shopItemNum >= 10)
					shopItemNum -= 10;
			} else if (shopSing == 1) {
				if (shopItemNum > 1)
					shopItemNum--;
			}
		} else if (Game.isLeftPressed()) {
			shopSing = select(shopSing, 1, -1);
		} else if (Game.isRightPressed()) {
			shopSing = select(shopSing, 1, 1);
		} else if (Game.isOkPressed() || Common.isKeyPressed(9, true)) {
			int itemNum = 0;
			if (obj instanceof Item) {
				Game.bag.addItem(((Item) obj).data, -shopItemNum);
				itemNum = ((Item) obj).number;
			} else if (obj instanceof Equip) {
				Game.bag.addEquip(((Equip) obj).data, -shopItemNum);
				itemNum = ((Equip) obj).number;
			}
			Game.bag.money += shopItemPice * shopItemNum;
			if (itemNum > 0) {
				shopItemNum = 1;
				Game.instance.showMessage( "出售成功",
						(byte) 0, (byte) 0, false);
				state = 37;
			} else {
				shopItem.removeElementAt(shopPack.getFocusIndex());
				
				shopPack.upDataSize(shopItem.size());
				upDataShop();
				Game.instance.showMessage("出售成功",
						(byte) 0, (byte) 0, false);
				shopItemPice = 0;
				shopItemNum = 1;
				if (shopItem.isEmpty())
					state = 35;
				else
					state = 37;
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			shopItemNum = 1;
			state = 37;
		}
		
	}
	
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
						Game.instance.recordList = new XList(rStrs,Common.uiWidth-50, ih, 3, Common.sysFont);
					
						if (systemIndex == 0) {
							state = 30;
						}else if(systemIndex==1){
							state = 31;
						}
					} else
						Game.instance.showMessage("在虚空境中无法使用此功能",
								(byte) 0, (byte) 0, false);
				}
			break;
			case 2: 
				state = 32;
				break;
			case 3: {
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
					state = 33;
				}
				break;
			case 4:
				state = 34;
				break;
			default:
				break;
			}
		} else if (Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			state = 0;
			if (bRoleFly)
				Game.instance.setRoleFly(bRoleFly);
		}
	}

	// 按套装分组统计件数，返回匹配套装的属性加成
	public int[] getSuitNature(EquipData[] equips) {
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
		suit = new int[8];
		for (i = 0; i < type.length; i++) {
			if (type[i] != -1) {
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

	private int select(int poiVaule, int max, int offset) {
			int i = poiVaule + offset;
			if (offset < 0) {// 向上移
				if (i < 0)
					i = max;
			} else {// 向下移
				if (i > max)
					i = 0;
			}
			return i;
		}


	private Vector shopItem = new Vector();
	private int shopSelectIndex;
	public int itemID;
	boolean bRoleFly;
	public boolean isFight;
	public boolean bClosed;
	private XList taskList;
	public byte state;
	public static final Style STYLE_NATURE_EQUIP;
	GameRectPack shopPack;
	ScrollStyledText itemDescribe;
}
