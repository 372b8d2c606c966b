package com.zalsavel.cangqiong;

import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu {
	public byte state;
	//选择状态
	private int titleIndex;
	//选择属性的人
	private int roleIndex;
	boolean bRoleFly;
	private int partIndex;
	//技能游标控制
	public int skillOption;
	public int sk_roleIndex;		//技能使用面板角色选择
	public static final String[] STR_OPTION = {"升级","取消"};
	public static final String[] STR_OPTION1 = {"使用","升级","取消"};//角色技能处理
	public static final String[] STR_OPTION2 = {"使用","取消"};
	public static final String []STR_YES_NO = {"是","否"};
	
	
	SkillData naSkillData;//选中角色的技能
	Equip naEquip;
	//当前包中装备状态
	GameRectPack partPack;
	//道具描述
	ScrollStyledText itemDescribe;
	private Image img_font;

	public static int uiHeight;
	public static int uiWidth;
	//能力变化值
	public int[] natureCon;
	private Image img_scrollBar;
	//rect_style_yellow_black
	public static final int RECT_STYLR_YELLOW [];
	public static final int RECT_STYLR_BLACKBULL [];
	public static final int [] EQUIP_COLOUR;
	//技能选择滚动条
	XList skillList;
	private Image img_itemIcon;
	//装备icon
	private Image img_equipIcon;
	private XList taskList;
	private int fireIndex = 0;
	public boolean bClosed;
	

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
		drawStrokeRect(g, x+1, drawY, 4, rectH, RECT_STYLR_YELLOW);

	}

	public void drawEquipIcon(Graphics g,int x,int y,int equipId,int quality){
		//27装备icon
		int width = img_equipIcon.getWidth()/27;
		int height = img_equipIcon.getHeight();
		
		g.setClip(x,y,width,height);
		
		Tool.drawTile(g,img_equipIcon,equipId,width,height,0,x,y);
		g.setColor(EQUIP_COLOUR[quality]);
		g.drawRoundRect(x, y, width-1,height-1, 2, 2);
	}
	public void drawItemIcon(Graphics g,int x,int y,int equipId,int quality){
		//7道具icon
		int width = img_itemIcon.getWidth()/7;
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

	public void drawLvAndReturn(Graphics g,int x,int y){
		Common.setUIClip(g);
		drawStrokeRect(g,x,uiHeight +y -13,26,13, RECT_STYLR_BLACKBULL );
		drawStrokeRect(g,uiWidth+x-26,uiHeight+y-13,26,13, RECT_STYLR_BLACKBULL );
		Tool.drawImageString(g, img_font, "升级",
				"\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u88c5\u5907\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1",
				x, uiHeight + y - 13, 0, 0);
		Tool.drawImageString(g, img_font, "返回",
				"\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u88c5\u5907\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1",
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
		int numW = img.getWidth()/10;
		Tool.drawImageNum(g,img,num+"",x,y,numW,-1);
	}
	public static void drawImageNum(Graphics g,Image img,int num,int x,int y,float zoomX,float zoomY,int dx,int dy){
		int numW = img.getWidth()/10;
		Tool.drawImageNum(g,img,num+"",x,y,numW,-1,zoomX,zoomY,dx,dy);
	}

	public void handleKey(){
		switch(state){
		case -15:
			itemRaiseQueRenSelectHandleKey();
			break;
		case -14:
			raiseItemHandleKey();
			break;
		case 0:
			choiceHandleKey();
			break;
		case 1:
			natureHandleKey();
			break;
		case 2:
			skillHandleKey();
			break;
		case 3:
			PetHandleKey();
			break;
		case 4:
			itemHandleKey();
			break;
		case 5:
			taskHandleKey();
			break;
		case 6:
			systemHandleKey();
			break;
		case 7:
			naturePartHandleKey();
			break;
		case 8:			//属性界面相关选择装备
			natureEquipHandleKey();
			break;
		case 9:		
			skillSelectHandleKey();
			break;
		case 10:		
			skillOptionHandleKey();
			break;
		case 11:	
			skillLevelUpHandleKey();
			break;
		case 12:	
			skillUseHandleKey();
			break;
		case 13:
			rareEquipOptionHandleKey();
			break;
		case 14:
			rareEquipLevelUpHandleKey();
			break;
		case 15:
			itemRaiseSelectHandleKey();
			break;
		case 16:
			rareEquipOkHandleKey();
			break;
		case 20:
			itemSelectHandleKey();
			break;
		case 21:
			itemOptionHandleKey();
			break;
		case 22:
			itemSelectRoleHandleKey();
			break;
		case 23:
			taskSelectHandleKey();
			break;
		case 27:
			talentHandleKey();
			break;
		case 28:
			talentLvUpHandleKey();
			break;
		case 29:
			{
				Game.instance.updateAchievement(10);
				
			}
			talentEndHandleKey();
			break;
		case 30:
			sysTemSaveHandleKey();
			break;
		case 31:
			sysTemLoadHandleKey();
			break;
		case 32:
			sysTemSetHandleKey();
			break;
		case 33:							//游戏帮助
			if(Game.isOkPressed()||Common.isKeyPressed(10, true)
					||Common.isKeyPressed(9,true)
					||Common.isKeyPressed(99,true)){
				state = 6;
			}
			break;
		case 34:						//退出游戏
			if(Game.isOkPressed()||Common.isKeyPressed(9, true)){
				clearnRes();
				Game.instance.gotoMain();
				Game.instance.clearGameRes();
				
			}else if(Common.isKeyPressed(10, true)
					||Common.isKeyPressed(99,true)){
				state = 6;
			}
			break;
		case 35:
			shopHandleKey();
			break;
		case 36:
			shopBuyHandleKey();
			break;
		case 37:
			shopSellHandleKey();
			break;
		case 38:
			shopBuyNumHandleKey();
			break;
		case 39:
			shopSellNumHandleKey();
			break;
		}
	}
	
	//0条目选择
	public void choiceHandleKey(){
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
				state = 1;
			}else if(titleIndex==1){
				// 技能
				upDataRoleSkillList();
				itemDescribe=null;
				state = 2;
			}else if(titleIndex==2){
				if(Game.bagFire.isEmpty()){
					Game.instance.showMessage("您还没有获得玄晶!", (byte) 0, (byte) 0, false);
				}else{

				fireIndex = 0;
				Pet ph =(Pet)Game.bagFire.elementAt(fireIndex);
				upDataPetDescribe(ph,0);
				state = 3;
				}
			}else if(titleIndex==3){

				state = 4;
			}else if(titleIndex==4){
				if(taskList!=null){
				upDataTask();
				state = 23;
				}else{
					Game.instance.showMessage("没有任务", (byte) 0, (byte) 0, false);
				}
			}else if(titleIndex==5){
				if(Game.instance.bScriptToMenu){
					Game.instance.showMessage("请按照提示操作",(byte) 0,(byte) 0,false);
				}else{
					state = 6;
				}
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			clearnRes();bClosed = true;
			if(bRoleFly){
				Game.instance.setRoleFly(bRoleFly);
			}
		}
	}
	//1 角色选择 按键输入 更新属性
	public void natureHandleKey(){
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
			state = 7;
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			state = 0;
			if(bRoleFly){
				Game.instance.setRoleFly(bRoleFly);
			}
		}
	}
	//2 属性选择 包括主属性 属性相关装备
	//实现选择装备角色
	public void naturePartHandleKey(){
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
		if(Game.isOkPressed()
				||Common.isKeyPressed(9, true)){
			upDataBagEquip();
			if(partPack.length>0){
				natureCon = upDataEquipNature(naEquip.data);
				state = 8;
			}else{
				Game.instance.showMessage("没有可以装备的物品", (byte) 0, (byte) 0, false);
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			state = 1;
		}
	}
	/**
	 * 更换装备后的情况提示
	 */
	public String getSpillString(){
		Role hmr = (Role) Game.roleTeam.elementAt(roleIndex);
		hmr.refreshNature();
		// 更换装备后的情况提示
		String sa = "";
		if (hmr.hpMaxFinal>= 99899) {
			sa += "生命值上限为99999，超过不会再提升！\n";
		}
		if (hmr.mpMaxFinal >= 99899) {
			sa += "真气值上限为99999，超过不会再提升！\n";
		}
		if (hmr.attackMaxFinal >= 9989) {
			sa += "攻击上限为9999,超过不会再提升！\n";
		}
		if (hmr.defFinal >= 9989) {
			sa += "防御上限为9999,超过不会再提升！\n";
		}
		if (hmr.critFinal >= 99) {
			sa += "暴击上限为100,超过不会再提升！\n";
		}
		if (hmr.missFinal >= 99) {
			sa += "闪避上限为100,超过不会再提升！\n";
		}
		return sa;
	}
	/**
	 * 主属性界面的装备
	 */
	public void natureEquipHandleKey(){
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
				state = 7;
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			upDataPartEquip();
			state = 7;
		}
	}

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
			state = 9;
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			state = 0;
			if(bRoleFly){
				Game.instance.setRoleFly(bRoleFly);
			}
			itemDescribe=null;
		}
	}
	//技能选择
	public void skillSelectHandleKey(){
		if(skillList!=null){
			skillList.handleKey();
		}
		upDataSkill();
		if(Game.isOkPressed()||Common.isKeyPressed(9, true)){
			if(isSkillUse()||isSkillLevel()){
				skillOption = 0;
				state = 10;
			}else{
				Game.instance.showMessage("无法使用!", (byte) 0, (byte) 0, false);
			}
		}
		else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
		itemDescribe=null;
			state = 2;
		}
	}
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
						if(role.mp<naSkillData.mpUsed){
							Game.instance.showMessage("真气不足!", (byte) 0, (byte) 0, false);
						}else{
						if(isRoleTeamLoseHp()){
						sk_roleIndex  = 0;
						state = 12;
						}else{
							Game.instance.showMessage("无法使用!", (byte) 0, (byte) 0, false);
						}
						}
						break;
					case 1:
						initSkillLevelUpDescribe();
						state = 11;
						break;
					case 2:
						state = 9;
						break;
					}
				}else{
					switch(skillOption){
					case 0:
						if(role.mp<naSkillData.mpUsed){
							Game.instance.showMessage("真气不足!", (byte) 0, (byte) 0, false);
						}else{
						if(isRoleTeamLoseHp()){
							sk_roleIndex  = 0;
							state = 12;
						}else{
							Game.instance.showMessage("无法使用!", (byte) 0, (byte) 0, false);
						}
						}
						break;
					case 1:
						state = 9;
						break;
					}
				}
			}else{
				if(isSkillLevel()){
				switch(skillOption){
				case 0:
					initSkillLevelUpDescribe();
					state = 11;
					break;
				case 1:
					state = 9;
					break;
				}
				}else{
					Game.instance.showMessage("无法使用!", (byte) 0, (byte) 0, false);
				}
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			skillOption = 0;
			state = 9;
		}
	}

	public void skillLevelUpHandleKey(){
		Role role = (Role) Game.roleTeam.elementAt(
				roleIndex
				);
		if(Game.isOkPressed()||Common.isKeyPressed(9, true)
				){
			if (Game.bag.money>=naSkillData.levelPrice) {
				int place = role.getSkillPlace(naSkillData);
				role.removeSkill(naSkillData);
				role.addSkill(getNextLeveSkill(naSkillData),place);
				Game.bag.money -= naSkillData.levelPrice;
				upDataSkill();
				state = 9;
				Game.instance.showMessage("升级成功", (byte) 0,
						(byte) 0, false);
				//成就--技能全满
				{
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
				if(Game.bBuyMust){
					try{
						Game.instance.showChoice("金钱不足!是否购买?",STR_YES_NO, true);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else
				Game.instance.showMessage("金钱不足", (byte) 0, (byte) 0, false);
			}
		}else if(Common.isKeyPressed(10, true)||Common.isKeyPressed(99,true)){
			skillOption = 0;
			state = 9;
		}
	}
	//技能使用
	public void skillUseHandleKey(){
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
			state = 9;
		}
	}
}
