package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.ResPak;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XList;
import javax.microedition.lcdui.Image;

public class GameMenu {
	GameRectPack itemPack;
	GameRectPack partPack;

	private Image img_menuNameBack; // 菜单名字背景
	private Image img_PetYin;
	private Image img_scrollBar;
	private Image img_titleBack;
	private Image img_lv;
	private Image img_lvFont;

	private Image[] img_head; // 角色头像

	public Image[] img_pet_option;
	public Image[] img_pet_raise;
	private Image img_itemBack;
	private Image img_systemIcon;
	private Image img_shopSe;
	private Image img_equipIcon;
	private Image img_itemIcon;
	private Image img_buyIcon;
	private Image img_skillIcon;
	private Image img_taskIcon; // 任务图标
	private Image img_num_w;
	private Image img_num_r;
	private Image img_num_y;
	private Image img_num_g;
	private Image img_xiegang_w;
	private Image img_xiegang_r;
	private Image img_xiegang_y;
	private Image img_xiegang_g;
	private Image img_font;
	private Image img_selectIcon;
	private Image img_talentTitle;
	private Image img_rareIndex;
	private Image[] img_skillLv;

	byte[] Roledir;
	private String[] tatlePromp = new String[3];
	private XList taskList;
	private int titleTime, titleToTalTime;
	private ActionSet titleAs;
	private ActionSet lvAs;
	private ActionSet[] roleAs1;
	public ActionSet[] ShowPet;

	public int sk_roleIndex;
	private int roleIndex;

	ScrollStyledText itemDescribe;
	GameRectPack shopPack;
	XList skillList;
	SkillData naSkillData;
	GameRectPack RaiseItemPack;
	public ResPak resPak;

	public byte state;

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
		String data = "/pic/biaoti.a2";
		titleAs = ActionSet.createActionSet(data, imgs);
	}

	public void loadRes() {
		resPak = Game.instance.resPak;
		img_PetYin = resPak.loadImage("/yin" + Game.IMG_TYPE);
		img_menuNameBack = resPak.loadImage("/biao" + Game.IMG_TYPE);
		img_scrollBar = resPak.loadImage("/bar" + Game.IMG_TYPE);
		img_titleBack = resPak.loadImage("/d" + Game.IMG_TYPE);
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

		img_pet_option = new Image[6];
		for (int i = 0; i < img_pet_option.length; i++)
			img_pet_option[i] = resPak.loadImage("/pet_option" + i
					+ Game.IMG_TYPE);
		img_pet_raise = new Image[2];
		for (int i = 0; i < img_pet_raise.length; i++)
			img_pet_raise[i] = resPak
					.loadImage("/raise_" + i + Game.IMG_TYPE);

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
		String dataBiaoti = "/pic/biaoti.a2";
		titleAs = ActionSet.createActionSet(dataBiaoti, imgs);
		imgs = new Image[] { resPak.loadImage("/lv" + Game.IMG_TYPE),
				resPak.loadImage("/lv1" + Game.IMG_TYPE),
				resPak.loadImage("/dian" + Game.IMG_TYPE) };
		byte[] data = resPak.getBytes("/lv.a2");
		lvAs = ActionSet.createActionSet(data, imgs);

		Roledir = new byte[Game.roleTeam.size()];
		roleAs1 = new ActionSet[Game.roleTeam.size()];
		for (int i = 0; i < Game.roleTeam.size(); i++) {
			Role rl = (Role) Game.roleTeam.elementAt(i);
			roleAs1[i] = rl.actionSet;
		}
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
		String titleFile = Game.PAK_PATH + "biaoti" + ".a2";
		titleAs = ActionSet.createActionSet(titleFile, imgs);

		String efile = Game.PAK_PATH + "e_q" + ".a2";
		imgs = new Image[] { Tool.createImage(Game.PAK_PATH + "lv"
				+ Game.IMG_TYPE),
				Tool.createImage(Game.PAK_PATH + "lv1" + Game.IMG_TYPE),
				Tool.createImage(Game.PAK_PATH + "dian" + Game.IMG_TYPE) };
		lvAs = ActionSet.createActionSet(Game.PAK_PATH + "lv" + ".a2", imgs);
		ShowPet = new ActionSet[3];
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

	public void clearnRes() {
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

	public void cycle() {

		switch (state) {
		case 0:
			if (titleTime < titleToTalTime)
				titleTime++;
			break;
		case 2:
		case 9:
			if (skillList != null)
				skillList.cycle();
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case 4:
		case 20:
			if (itemPack != null)
				itemPack.cycle();
			break;
		case 5:
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case 7:
		case 8:
			if (partPack != null)
				partPack.cycle();
			break;
		case 15:
			if (RaiseItemPack != null)
				RaiseItemPack.cycle();
			break;
		case 23:
			taskList.cycle();
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case 30:
		case 31:
			if (Game.instance.recordList != null)
				Game.instance.recordList.cycle();
			break;
		case 33:
			Game.instance.textST.cycle();

			break;
		case 35:
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		case 36:
		case 37:
		case 38:
		case 39:
			shopPack.cycle();
			if (itemDescribe != null)
				itemDescribe.cycle();
			break;
		default:
			break;
		}
	}

	private void cycleTalentPromp() {
		Role role = (Role) Game.roleTeam.elementAt(0);
		if (role.talentLv == -1) {
			tatlePromp[0] = "无";
			tatlePromp[1] = Game.talent[role.talentLv + 1].name;
			tatlePromp[2] = "" + (int) Game.talent[role.talentLv + 1].lvUpNum;
		} else if (role.talentLv < 9) {
			tatlePromp[0] = Game.talent[role.talentLv].name;
			tatlePromp[1] = Game.talent[role.talentLv + 1].name;
			tatlePromp[2] = "" + (int) Game.talent[role.talentLv + 1].lvUpNum;
		} else {
			tatlePromp[0] = Game.talent[9].name;
			tatlePromp[1] = "无";
			tatlePromp[2] = "";
		}
	}

	public void useSkill() {
		Role role = (Role) Game.roleTeam.elementAt(roleIndex);
		if (naSkillData.targetNum > 1) {
			for (int i = 0; i < Game.roleTeam.size(); i++) {
				Role rl = (Role) Game.roleTeam.elementAt(i);
				rl.skillCure(naSkillData);
			}
			Game.instance.showMessage(role.data.name + "使用了" + naSkillData.name,
					(byte) 0, (byte) 0, false);
			role.mp -= naSkillData.mpUsed;
			sk_roleIndex = 0;
			state = 9;
			return;
		}

		Role rl = (Role) Game.roleTeam.elementAt(sk_roleIndex);

		if (rl.hp < rl.hpMaxFinal) {
			rl.skillCure(naSkillData);
			role.mp -= naSkillData.mpUsed;
			Game.instance.showMessage(role.data.name + "使用了" + naSkillData.name,
					(byte) 0, (byte) 0, false);
			sk_roleIndex = 0;
			state = 9;
		} else {
			Game.instance.showMessage("不需要使用这个技能", (byte) 0, (byte) 0, false);
			sk_roleIndex = 0;
			state = 9;
		}

	}

}
