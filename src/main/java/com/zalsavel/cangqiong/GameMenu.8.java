package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XList;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu
{
	// Game: Menu
	public static int uiHeight;
	public static int uiWidth;
	public static int gameHeight;
	public static int gameWidth;
	public static final int fontW = Common.dotFont.getWidth();
	
    public final static String STR_SYSTEM[] = { "保存游戏", "读取进度", "游戏设置", "游戏帮助", "回主菜单" };
    public final static String STR_SHOP[] = { "购买", "出售" };
    private Image img_systemIcon;
    private Image img_taskIcon;
    private Image img_num_w;
    private Vector shopItem = new Vector();
    private int shopSing;//商店符号 个数
    private int shopSelectIndex;//购买 出售
    ScrollStyledText itemDescribe;
    private int shopItemNum;
    private int shopItemPice;
    GameRectPack shopPack;
    private int systemIndex;
    public final static int sysInd[];//指示灯
    public final static int RECT_STYLR_BLACKBULL[];



	// Pic
    private Image img_itemBack;
    private Image img_buyIcon;
    private ActionSet titleAs;//标题名称
    private Image img_selectIcon;



    // Game
    private XList taskList;
    // System
    private Image img_menuNameBack;
    private Image img_shopSe;//商店指示灯
    private Image img_font;

    // Var
    public byte state;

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
                    0, (byte) 1);
        }
        // Select Icon
        if (state == 35)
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

    public void drawBuyItem(Graphics g, int x, int y)
    {
        int ih = 116;
        
        // Item Describe
        if (state != 35 && itemDescribe != null)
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

            if (obj instanceof Equip)
            {
                Equip euqip = (Equip) obj;
                // Quality
                int quality = euqip.data.quality;
                // Icon
                int id = euqip.data.iconID;

				// Equip Number
				int num = euqip.number;
                int numW = (("" + euqip.number).length() * 6)
						- (("" + euqip.number).length() - 1);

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
                        if (state == 37
                        		|| state == 39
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
                        if (state == 37
                        		|| state == 39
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
                        if (state == 37
                        		|| state == 39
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
                        if (state == 37
                        		|| state == 39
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
        if (state != 35)
        {
            Common.setUIClip(g);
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
        if (shopItemNum < 10)
        	num = "0" + shopItemNum;
        else
        	num = "" + shopItemNum;

        String strMoney = "" + shopItemPice + " * " + num + " = "
                + (shopItemPice * shopItemNum);

        Common.dotFont.drawString(g, strMoney, x
                + (uiWidth - Common.dotFont.stringWidth(strMoney)) / 2, y
                + 16 + 74, 0xFFFFFF, 0, (byte) 1);

        int numX = (uiWidth - Common.dotFont.stringWidth(strMoney)) / 2
                + x
                + Common.dotFont.stringWidth(shopItemPice + " * ") - 1
                + shopSing * 6;
        Tool.drawImage(g, img_shopSe, numX, y + 16 + 88,
                0);
        Tool.drawImage(g, img_shopSe, numX, y + 16 + 68,
                3);
    }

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
        if (state == 23 && itemDescribe != null)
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
                if (gt.taskData.bMaster)
                {
                    idx = 0;
                }
                Tool.drawTile(g, img_taskIcon, idx, 12, 12,
                        0, x + 8, i * ih2 + (y + 16 + 7));
            }

            // Title
            int[] fomat = new int[3];
            fomat[0] = 16711500;
            fomat[2] = 1;
            int[] focusFomat = new int[3];
            focusFomat[0] = 16711500;
            focusFomat[2] = 1;
            if (state == 23)
            {
                focusFomat[0] = 16711680;
            }
            taskList.draw(g, x + 18 + 8, y + 16 + 5, fomat,
                    focusFomat, (byte) 1);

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
                    RECT_STYLR_BLACKBULL);

            // Font
            int fontW = sysW - Common.dotFont.stringWidth(STR_SYSTEM[i]);
            Common.dotFont.drawString(g, STR_SYSTEM[i],
                    sx + fontW / 2, sy
                            + i * 23, 0xFFFF3B, 0x001836 ,(byte) 1);
            
              
            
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
                "是否返回主菜单?",
                (uiWidth - Common.dotFont.stringWidth("是否返回主菜单?"))
                        / 2 + (x + 3),
                y
                        + (uiHeight - Common.dotFont
                                .getHeight()) / 2,
                        0xFFFF3B, 0x001937 ,(byte) 1);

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
                "等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱",
                x + 1, y + 1, 0, 0);
    }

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
        int strLenght = Common.dotFont.stringWidth(str);
        Tool.drawImageString(
                g,
                img_font,
                str,
                "等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱",
                x + 1 + (width - strLenght) / 2, y + 2, 0, 0);
    }

    public void drawSelectIcon(Graphics g, int x, int y, int w, int h)
    {
    	g.setColor(0xFF8400);
    	g.drawRect(x, y, w - 1, h - 1);
    	g.drawRect(x+1, y+1, w - 3, h - 3);
    	Tool.drawImage(g, img_selectIcon, x+w-6, y+h-6, 0);
    }
}
