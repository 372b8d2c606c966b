package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XList;
import com.zalsavel.common.styledtext.Style;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu 
{
	public static int uiWidth,uiHeight;
	public static int gameWidth,gameHeight;
	public static final int[] RECT_STYLR_GREEN;
	public static final int[] RECT_STYLR_BLACKBULL;
	public static final Style STYLE_NATURE_EQUIP;
	ScrollStyledText itemDescribe;
	public static final String[] STR_ITEM_LABEL = 
    {"物品","特殊","任务"};
	public static final String[] STR_ITEM_RAISE_LABEL = 
	    {"物品","装备"};
    	 
	private ActionSet titleAs;
	private int itemLabel;
	private int itemOption;
	private int itemRaiseLabel;
	public static final int[] ITEM_LABEL_STYLR;
	public static final int[] ITEM_LABEL_STYLR1;

	public static final String[] STR_TALENT = 
    {"你正处于：","下一级别：","升级需潜能："};
	private int fireIndex=0;
	private String tatlePromp[] = new String[3];
	public byte state;
	Equip naEquip;
	Item naItem;
	GameRectPack itemPack;
	GameRectPack RaiseItemPack;
	public int describeH;
	private XList talentlist;
	private Image img_selectIcon;
	private Image img_head[];
	private Image img_talentTitle;
	private Image img_buyIcon;
	private Image img_itemBack;
	private Image img_menuNameBack;
	private Image img_num_w;
	private int item_rl_index;
	private Image img_xiegang_w;
	
	public void  drawPetLvAff(Graphics g,int x,int y)
	{
		Pet pet=(Pet)Game.bagFire.elementAt(fireIndex);
		Common.setUIClip(g);
		drawStrokeRect(g, x, y, uiWidth,uiHeight/3,RECT_STYLR_BLACKBULL);
		int levelNum =pet.data.raiseNumber ;
		Common.dotFont.drawString(g, "需要金钱:" + levelNum, x+(uiWidth - Common.dotFont.stringWidth("需要金钱:" + levelNum))/2, y+10,
				0xffff3b, 0x001937, (byte)1);
		
		Common.dotFont.drawString(g, "持有金钱:" + Game.bag.money, x+(uiWidth - Common.dotFont.stringWidth("需要金钱:" + Game.bag.money))/2, y+35,
		0xffff3b, 0x001937, (byte)1);
		
		 drawLvAndReturn(g,x,y-uiHeight+uiHeight/3);
			
		
		
	}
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
			drawStrokeRect(g, x + 4 + (iw - 1) * i, y + 16 + 4,iw, greenH, RECT_STYLR_GREEN);
			drawStrokeRect(g, x + 4 + (iw - 1) * i, y + 16 + 3 + greenH, iw,yellowH, RECT_STYLR_GREEN);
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
			drawHpRect(g, x + 10 + (iw - 1) * i, y + 16 + 42,(hpw) * rl.hp / rl.hpMaxFinal);
			drawMpRect(g, x + 10 + (iw - 1) * i, y + 16 + 55,(mpw) * rl.mp / rl.mpMaxFinal);

			int hpLenght = ("" + rl.hp).length() * 5;
			drawImageNum(g, img_num_w, rl.hp, x + 9 + 22 - hpLenght -1 + (iw - 1) * i, y + 16 + 36 );

			Tool.drawImage(g, img_xiegang_w, x + 9 + 22 + (iw-1)*i -1, y + 16 + 36 , 0); 

			drawImageNum(g, img_num_w, rl.hpMaxFinal, x + 9 + 22 + img_xiegang_w.getWidth() - 2 + (iw-1)*i, y + 16 + 36 );

			int mpLenght =("" + rl.mp).length() * 5;
			drawImageNum(g, img_num_w, rl.mp, x + 9 + 22 - mpLenght -1 + (iw-1)*i, y + 16 + 49);

			Tool.drawImage(g, img_xiegang_w, x + 9 + 22 + (iw-1)*i-1, y + 16 + 49, 0);

			drawImageNum(g, img_num_w, rl.mpMaxFinal, x + 9 + 22 + img_xiegang_w.getWidth()-2 + (iw-1)*i, y + 16 + 49);
		}
		
		
		final int itemLabelHight = 92;
		for (int i = 0; i < STR_ITEM_LABEL.length; i++) 
		{
			drawItemLabel(g, STR_ITEM_LABEL[i],x + 7 + i * 43, y + 16 + 12 + ih, ITEM_LABEL_STYLR1);
		}
		Common.setUIClip(g);
		drawStrokeRect(g, x + 7, y + 16 + 28 + ih, uiWidth - 14,itemLabelHight, RECT_STYLR_BLACKBULL);
		for (int i = 0; i < STR_ITEM_LABEL.length; i++) 
		{
			if (itemLabel == i)
				drawItemLabel(g, STR_ITEM_LABEL[i],
						x + 7 + i * 43, y + 16 + 12 + ih, ITEM_LABEL_STYLR);
			if (state == 4 && itemLabel == i) 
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
		if (state == 21)
			drawItemOption(g, x + 59, y + 105, itemOption);
		else if (state == 22)
			drawSelectIcon(g, x + 6 + item_rl_index * (iw - 1), y + 16 + 5, 55,60);
		Common.setUIClip(g);
		if (state == 20) 
		{
			if(itemPack.focusRow>2)
			{
				Tool.drawImage(g, img_selectIcon,x+ 28+itemPack.focusRank* backWI,  y+ 132+2*backWI, 0);
				if(Game.state==8)
				{
					drawDescribe(g, x + 12, y + 97 +2*backWI-describeH-2);
				}
			}
			else
			{
				Tool.drawImage(g, img_selectIcon,x+ 28+itemPack.focusRank* backWI,  y+ 132+itemPack.focusRow*backWI, 0);
				if(Game.state==8)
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
    
	public void drawItemRaiseQueren(Graphics g,int x,int y)
	{
		if(state==-15)
		{
			Common.setUIClip(g);
			g.setColor(0xb2d6ea);
			g.drawRect(x-1,y+88,uiWidth+2,uiHeight/2-2);
			Tool.fillRect(g, x,y+90,uiWidth,uiHeight/2-4,0x002c57,0x002c57,false);
			itemDescribe.draw(g, x, y+90);
		}
		
		
	}
	
	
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
	
	public void upDataPetDescribe(Pet pet,int step)
	{
		final int sw=165;
		final int ih = Common.dotFont.getHeight();
		itemDescribe = new ScrollStyledText("         被动技能\n"+pet.toDescribe(), sw,Common.dotFont, STYLE_NATURE_EQUIP,(byte)1);
		describeH=44;
		itemDescribe.setScrollParam(describeH, ih, step);
	}
   
	public void drawItemRaise(Graphics g, int x, int y) 
	{
		if( state == 15 || state == -14
				|| state == -15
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
		
				drawItemLabel(g, STR_ITEM_RAISE_LABEL[i], x + 7 + i * 43, y+ 16 + 12 + ih, ITEM_LABEL_STYLR1);
			}
			Common.setUIClip(g);
			drawStrokeRect(g, x + 7, y + 16 + 28 + ih, uiWidth - 14,itemH, RECT_STYLR_BLACKBULL);
			for (int i = 0; i < STR_ITEM_RAISE_LABEL.length; i++) 
			{
				if (itemRaiseLabel==i)
				{
					drawItemLabel(g, STR_ITEM_RAISE_LABEL[i],x + 7 + i * 43, y + 16 + 12 + ih, ITEM_LABEL_STYLR);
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
			if (state == 21)
			{
				drawItemOption(g, x + 59, y + 105,itemOption);
			}
				
			else if (state == 22)
			{
				drawSelectIcon(g, x + 6 + item_rl_index * (iw - 1), y + 16+ 5, 55, 60);
			}
			
			    
		
			Common.setUIClip(g);
			if (state != -14) 
			{
			  if(RaiseItemPack.focusRow>2)
			  {
				 Tool.drawImage(g,img_selectIcon,x+28+RaiseItemPack.focusRank*backWI, y+132+2*backWI, 0);
				 if(Game.state==8&&state!=-15)
				 {
					   drawDescribe(g, x + 12, y + 97 +2*backWI-describeH-2);
				 }
			  }
			  else
			  {
				Tool.drawImage(g, img_selectIcon,x+28+RaiseItemPack.focusRank*backWI, y+132+RaiseItemPack.focusRow*backWI, 0);
				if(Game.state==8&&state!=-15)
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
					0xffffff, 0x000000, (byte)1);
			Common.dotFont.drawString(g, tatlePromp[i], x + 20 + sw, y + 16 + i
					* ih2 + 7, 0xfff600, 0x002c57, (byte)1);
		}
		g.setColor(0x002c57);
		final int skH = 85;
		drawBlueBlackRect(g, x + 13, y + 16 + 77,uiWidth - 26,skH);
		drawStrokeRect(g, x + 15, y + 16 + 79,uiWidth - 30,80,  RECT_STYLR_BLACKBULL);
		
		for (int i = 0; i < 3; i++) 
		{
			drawStrokeRect(g, x + 15 + (uiWidth - 114) / 2,y + 16 + 84 + i * 25, 87, 17, RECT_STYLR_GREEN);
		}
		if(talentlist!=null)
		{
			int[] fomat = 
				{ 0xfeff4c, 0x000000, Graphics.HCENTER };
			int[] focusFomat = 
				{ 0xff0000, 0x000000, Graphics.HCENTER };
			talentlist.draw(g, x + 17 + (uiWidth - 72) / 2, y + 16 + 85, fomat,
					focusFomat, (byte)1);
		}
		drawButton(g, x, y);
		Common.setUIClip(g);
		Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack
				.getWidth()) / 2+x, y -8, 0);
		Tool.drawImage(g, img_talentTitle,
				(uiWidth - img_talentTitle.getWidth()) / 2+x, y -3, 0);
	}
	public void drawTalentLvUp(Graphics g,int x,int y)
	{
		Common.setUIClip(g);
		g.setColor(0x002c57);
		g.fillRect(x,   y + 16,uiWidth , uiHeight -  16);
		drawBlueRect(g, x + 1, y + 16,uiWidth - 2, uiHeight -  16);
		drawStrokeRect(g, x + 3, y + 16+2,uiWidth - 6, uiHeight -  16-6, RECT_STYLR_BLACKBULL);
		itemDescribe.draw(g, x+5,y + 16+3);
		drawButton(g, x, y);
		Common.setUIClip(g);
		Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack.getWidth()) / 2+x, y -  8, 0);
		Tool.drawImage(g, img_talentTitle,(uiWidth - img_talentTitle.getWidth()) / 2+x, y -3, 0);		
	}

}
