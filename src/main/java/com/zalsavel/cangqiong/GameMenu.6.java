package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu{
	//非战斗状态GUI
	public static int uiWidth, uiHeight;//界面宽高，背景图片的宽高
	public static int gameWidth, gameHeight;
	
	public static final String[] STR_OPTION={"升级","取消"};//技能页面选项
	public static final String[] STR_OPTION1={"使用","升级","取消"};//技能选项
	public static final String[] STR_OPTION2={"使用","取消"};//作用（物品）选项

	//渐变色矩形阴影
	public static final int[] RECT_STYLR_GREEN;
	public static final int[] RECT_STYLR_BLACKBULL;
	public static final int[] RECT_STYLR_BULL;
	
	private Image img_menuNameBack;
	private ActionSet titleAs;
	
	public ActionSet[] ShowPet;//动作
	
	//技能页面变量
	private Image img_skillIcon;//技能样式，等级
	private Image[] img_skillLv;
	
	XList skillList;
	ScrollStyledText itemDescribe;
	ScrollStyledText skillDescribe;//技能列表内容，物品，装备，技能描述
	
	SkillData naSkillData;
	public int skillOption;//技能选项
	private int roleIndex;	
	private Image[] img_head;
	
	private Image img_xiegang_w;
	private Image img_num_w;
	private Image img_num_y;
	//仙灵页面变量
	public Image[] img_pet_option;
	public Image[] img_pet_raise;
	private Image img_font;
	private int rareLvOption;
	public int sk_roleIndex;
	private int fireIndex = 0;
	private int fireOption;
	private Image img_PetYin;

	//进入非战斗状态各状态方法调用
	public byte state;
	//技能页面
	public void drawSkill(Graphics g,int x,int y){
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
		iw=(uiWidth-5)/3;
		for(int i=0;i<3;i++){
			drawStrokeRect(g,x+4+(iw-1)*i,y+16+4,iw,skH,RECT_STYLR_GREEN);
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
			drawHpRect(g, x+10+(iw-1)*i, y+16+42, hpw*rl.hp/rl.hpMaxFinal);
			drawMpRect(g,x+10+(iw-1)*i,y+16+50,mpw*rl.mp/rl.mpMaxFinal);
						
			int hpLenght=(rl.hp+"").length()*5;
			drawImageNum(g, img_num_w, rl.hp, x+8+22-hpLenght-1+(iw-1)*i, y+16+35);
			Tool.drawImage(g, img_xiegang_w, x+8+22+(iw-1)*i-1, y+16+35, 0);
			drawImageNum(g, img_num_w, rl.hpMaxFinal, x+9+22+img_xiegang_w.getWidth()-2+(iw-1)*i, y+16+35);

			int mpLenght=(rl.mp+"").length()*5;
			drawImageNum(g, img_num_w, rl.mp, x+8+22-mpLenght-1+(iw-1)*i, y+16+44);
			Tool.drawImage(g, img_xiegang_w, x+8+22+(iw-1)*i-1, y+16+44, 0);
			drawImageNum(g, img_num_w, rl.mpMaxFinal, x+9+22+img_xiegang_w.getWidth()-2+(iw-1)*i, y+16+44);
			
		}
		//选择框			
		Common.setUIClip(g);
		if(state==2){
			drawSelectIcon(g,x+7+roleIndex*56,y+21,52,27);			
		}
		if(state==12){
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
				Tool.drawTile(g, img_skillIcon,skData.iconID,12,12,0, x+8, y+16+67+i*16);					
			}
			//技能列表条
			int[] fomat={0xfeff4c,0,1};
			int[] focusFomat={0xfeff4c,0,1};		
			if(state==9||state==10){
				focusFomat[0]=0xff0000;
			}
			skillList.draw(g,x+35, y+16+65,fomat,focusFomat,(byte)1);
			//滚动条
			int barH=59-12;
			int skillRow=skillList.getItemNum()-1;
			if(skillRow==0){
				skillRow=1;
			}
			drawScrollBar(g,x+160, y+16+65,barH, skillRow,skillList.getFocusIndex());
		}
		
		//技能选项
		if(state==10){
			drawSkillOption(g, x+59, y+75, skillOption);							
		}else if(state==12){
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
		g.setColor(0x2c57);
		g.fillRect(x, y+16, uiWidth, uiHeight-16);
		
		//技能下边框
		drawBlueRect(g,x+1,y+16,uiWidth-2,uiHeight-16);
		
		//风格矩形阴影
		drawStrokeRect(g,x+3,y+18,uiWidth-6,uiHeight-16-6,RECT_STYLR_BLACKBULL);
		Tool.drawImageString(g,img_font,"升级价格","等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱",x+9, y+16+2+120,0,0);
		
		drawImageNum(g, img_num_y, naSkillData.levelPrice, x+69, y+16+6+120);
		Tool.drawImageString(g,img_font,"金钱","等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱",x+9, y+16+17+120,0,0);
		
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
		int dw=(Common.dotFont.getWidth()*4)+10,ih=Common.dotFont.getHeight()+1;
		int dh=option.length*ih+9;
		drawStrokeRect(g,x,y,dw,dh,RECT_STYLR_BULL);
		for(int i=0;i<option.length;i++){
			if(i==index){
				Common.dotFont.drawString(g,option[i],x+(dw-(Common.dotFont.stringWidth(option[i])))/2,i*ih+y+5,0xff0000,0,(byte)1);				
			}else{
				Common.dotFont.drawString(g,option[i],x+(dw-(Common.dotFont.stringWidth(option[i])))/2,i*ih+y+5, 0xffff3b,0, (byte)1);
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
				ShowPet[j].drawFrameCycle(g, 0 ,Tool.countTimes, px+20, y+16+80, false);
			}
			//是否出战
			if(Role.pet!=null){
				Tool.drawImage(g, img_PetYin, x+38+Role.pet.data.sortID*60, y+16+40, 0);
			}
			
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
			Tool.fillRect(g,px+3, y+16+rh, 52,16, 0x2c57,0x2c57, true);//底
			Common.dotFont.drawString(g, "攻", px+5, y+16+rh+2, 0xfff8eda2);//攻字
			int att = pet == null?0:pet.data.attackMax;		
			String temp = Integer.toString(att);
			Tool.fillRect(g,px+16, y+16+rh+1,40,14,0xe3f72,0xe3f72,true);//攻读出框
			drawImageNum(g, img_num_w, att, px+16+(40-temp.length()*(img_num_w.getWidth()/10))/2, y+16+rh+5);
			//仙宠成长经验
			Common.setUIClip(g);
			int rw = img_pet_raise[1].getWidth();
			int rah = img_pet_raise[1].getHeight();
    		Common.setUIClip(g);
    		//经验框
    		Tool.drawTile(g, img_pet_raise[1],0,rw/4,rah,0,px+3, y+16+rh-5);
    		int i;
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
                    int raise_barNumpe = (r*52)/ur;
                    for(i = 0;i < raise_barNumpe;i++){
                            Common.setUIClip(g);
                            Tool.drawTile(g, img_pet_raise[0],1,1,4,0,px+6+i , y+16+rh-4);
                    }
                    if(r >= ur)
                            Tool.drawTile(g, img_pet_raise[0],0,1,4,0,px+6+raise_barNumpe , y+16+rh-4);
            }
            String temp1 = Integer.toString(r);
            Common.setUIClip(g);
            drawImageNum(g, img_num_w, r, px+21-temp1.length()*3, y+16+rh-8);
            Common.setUIClip(g);
            drawImageNum(g, img_num_w, ur, px+28+temp1.length(), y+16+rh-8);
            Tool.drawImage(g, img_xiegang_w, px+24+temp1.length(), y+16+rh-8, 0);
    		}

			//仙宠指令
			if(state==14){
				drawPetOption(g,px+59,y+105,rareLvOption);							
			}

			//显示仙宠技能		
			int opx=px;
			Common.setUIClip(g);
			int opy=90;
			//技能背影
			int rareBackH=img_pet_option[1].getHeight()/2;
			Tool.fillRect(g,px+2,y+16+opy,56,58,0x3399cc,0x3399cc,true);
			for(i=0;i<3;i++){
				Tool.drawTile(g, img_pet_option[1], 0,img_pet_option[1].getWidth(),rareBackH,0, opx+3, y+16+opy+(rareBackH+1)*i);
				//选中技能
				if(state==13&&fireIndex==j&&fireOption==i){
					Common.setUIClip(g);
					Tool.drawTile(g, img_pet_option[1], 1,img_pet_option[1].getWidth(),img_pet_option[1].getHeight()/2,0, opx+3, y+16+opy+(rareBackH+1)*i);
				}										
			//显示技能图像
				Tool.drawTile(g, img_pet_option[0], i,img_pet_option[0].getWidth(),img_pet_option[0].getHeight()/3,0, opx+16, y+16+opy+3+(rareBackH+1)*i);
			}
			//显示升级属性
			if(state ==16){
				drawPetLvAff(g,x,y+60);
			}
			Common.setUIClip(g);
			Game.drawBlueBgRect(g, x, y+16+opy+rareBackH*3+4, uiWidth, 44, false);	
			//描述内容
			Common.setUIClip(g);
			if(state==13||state==3 || state == 16){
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
	
}
