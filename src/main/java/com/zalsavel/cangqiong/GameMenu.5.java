package com.zalsavel.cangqiong;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu {

  public static int gameHeight;

  public static int gameWidth;

  public static final String[] STR_NATURE_NAT = { "血", "蓝", "攻击", "防御", "闪避", "暴击" };

  public static final String[] STR_RARE_EQUIP_PART = { "武", "防", "饰", "帽", "鞋" };

  public static final String[] STR_RARE_EQUIP_PART1 = { "器", "具", "品", "子", "子" };

  public static int uiHeight;

  public static int uiWidth;
  public static final int[] sysInd;
  public static final int[] RECT_STYLR_GREEN;
  public static final int[] RECT_STYLR_YELLOW;
  public int describeH;
  private Image img_font;
  private Image img_itemBack;
  private Image img_lv;
  private Image img_lvFont;
  private Image img_menuNameBack;
  private Image img_num_g;
  private Image img_num_r;
  private Image img_num_w;
  private Image img_num_y;
  private Image img_systemIcon;
  private Image img_titleBack;
  private Image img_xiegang_w;
  ScrollStyledText itemDescribe;
  private ActionSet lvAs;
  public int[] natureCon;
  private int partIndex;
  GameRectPack partPack;
  private ActionSet[] roleAs1;
  private int roleIndex;
  public byte state;
  private ActionSet titleAs;
  private int titleIndex;
  private int titleTime;
  private int titleToTalTime;

  public int[] natureNor = new int[6];

  public void draw320(Graphics g) {
    int x = (gameWidth - uiWidth) / 2;
    int y = (gameHeight - uiHeight) / 2 - gameHeight / 7;

    if (state == 0)
      drawChoice480(g, (gameWidth - 240) / 2, gameHeight * 1 / 4);

    switch (state) {
    default:
      break;
    case 1:
    case 7:
    case 8:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawNature(g, x, y);
      break;
    case 2:
    case 9:
    case 10:
    case 12:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSkill(g, x, y);
      break;
    case 3:
    case 13:
    case 14:
    case 15:
    case 16:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawPet(g, x, y);
      drawItemRaise(g, x, y);
      drawItemRaiseQueren(g, x, y);
      break;
    case 4:
    case 20:
    case 21:
    case 22:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawItem(g, x, y);
      break;
    case 5:
    case 23:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawTask(g, x, y);
      break;
    case 6:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSystem(g, x, y);
      break;
    case 11:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSkillLevelUp(g, x, y);
      break;
    case 27:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawTalent(g, x, y);
      break;
    case 28:
    case 29:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawTalentLvUp(g, x, y);
      break;
    case 30:
    case 31:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSystem(g, x, y);
      drawSave(g);
      break;
    case 32:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSystem(g, x, y);
      int clistH = Common.dotFont.getHeight() + 20;
      int clistY = Game.uiHeight - clistH >> 1;
      Game.instance.drawOption(g, 1, clistY);
      break;
    case 33:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSystemHelp(g, x, y);
      break;
    case 34:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawSystemGoToMain(g, x, y);
      break;
    case 35:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawShop(g, x, y);
      drawBuyItem(g, x, y);
      break;
    case 36:
    case 37:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawShop(g, x, y);
      drawBuyItem(g, x, y);
      break;
    case 38:
    case 39:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawShop(g, x, y);
      drawBuyItem(g, x, y);
      drawBuyItemNum(g, x, y);
      break;
    case -14:
    case -15:
      Tool.fillAlphaRect(g, -1728053248, 0, 0, gameWidth, Game.gameHeight);
      drawPet(g, x, y);
      drawItemRaise(g, x, y);
      drawItemRaiseQueren(g, x, y);
    }

    Game.instance.drawUI(g);
  }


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
      for (int i = 0; i < 6; i++)
      {
        if (i == titleIndex)
        {
          if (titleTime < titleToTalTime) {
            titleAs.drawFrameCycle(g, i, titleTime, x + startX + i * iw, y + 20, false);
          } else
            titleAs.drawFrame(g, i + 6 + 12, x + startX + i * iw, y + 20 + (Tool.countTimes >> 1) % 3, false);
        }
        else titleAs.drawFrame(g, i, x + startX + i * iw, y + 20, false);
      }

    }

    g.drawScale(0.6666667F, 0.6666667F, x, y);
  }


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
      for (int i = 0; i < 6; i++) {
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
      }
    }
  }


  public void drawNature(Graphics g, int x, int y)
  {
    Role role = (Role)Game.roleTeam.elementAt(roleIndex);
    Common.setUIClip(g);
    g.setColor(11351);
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
    int hpLenght = ("" + role.hp).length() * 5;
    if (role.hp < natureNor[0])
      drawImageNum(g, img_num_w, role.hp, uiWidth + x - iw + 39 - hpLenght - 1, y + 16 + ih + 8 + alter);
    else {
      drawImageNum(g, img_num_y, role.hp, uiWidth + x - iw + 39 - hpLenght - 1, y + 16 + ih + 8 + alter);
    }
    int mpLenght = ("" + role.mp).length() * 5;
    if (role.mp < natureNor[1])
      drawImageNum(g, img_num_w, role.mp, uiWidth + x - iw + 39 - mpLenght - 1, y + 16 + ih + 24 + alter);
    else {
      drawImageNum(g, img_num_y, role.mp, uiWidth + x - iw + 39 - mpLenght - 1, y + 16 + ih + 24 + alter);
    }
    if (state == 8) {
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

  public void drawNaturePart(Graphics g, int x, int y) {
    Common.setUIClip(g);
    int iw = 91;
    int ih = 127;
    g.setColor(801128);
    g.drawRect(x, y, 90, 125);
    g.setColor(1331343);
    g.drawLine(x, y + ih - 1, x + iw - 1, y + ih - 1);
    drawStrokeRect(g, x + 2, y + 2, 87, 122, RECT_STYLR_GREEN);
    g.setColor(616016);
    int dRectH = 32;
    g.fillRect(x + 2, y + ih - dRectH - 4, 87, dRectH);
    Role role = (Role)Game.roleTeam.elementAt(roleIndex);
    roleAs1[roleIndex].drawFrameCycle(g, 2, Tool.countTimes, x + 37, y + 63 + 4, false);
    Common.setUIClip(g);
    drawStrokeRect(g, x + 3, y + ih - dRectH - 3, 85, 15, RECT_STYLR_YELLOW);
    int nameW = Common.dotFont.stringWidth(role.data.name);
    Common.dotFont.drawString(g, role.data.name, (85 - nameW) / 2 + (x + 4), y + ih - dRectH - 3, 15728636, 11351, (byte)1);
    if (state == 1) {
      Tool.drawImage(g, img_systemIcon, x + 1 + (85 - nameW) / 2 - img_systemIcon.getWidth() + sysInd[(Tool.countTimes % sysInd.length)], y + ih - dRectH - 1, 0);

      Tool.drawRegion(g, img_systemIcon, 0, 0, img_systemIcon.getWidth(), img_systemIcon.getHeight(), 2, x + 6 + (85 - nameW) / 2 + nameW - sysInd[(Tool.countTimes % sysInd.length)], y + ih - dRectH - 1);
    }
    else {
      Tool.drawImage(g, img_systemIcon, x + 1 + (85 - nameW) / 2 - img_systemIcon.getWidth(), y + ih - dRectH - 1, 0);

      Tool.drawRegion(g, img_systemIcon, 0, 0, img_systemIcon.getWidth(), img_systemIcon.getHeight(), 2, x + 6 + (85 - nameW) / 2 + nameW, y + ih - dRectH - 1);
    }

    Common.setUIClip(g);
    drawStringRect(g, "经验", x + 3, y + ih - 16 - 3, 85, 15);
    drawImageNum(g, img_num_w, role.nextExp - role.curExp, x + 43, y + ih - 16 + 1);
    ih = 28;
    int i;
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
    Vector matEq = Game.bag.matchingEquip(role.equipTypes[partIndex]);
    for (i = 0; i < matEq.size(); i++) {
      Equip euqip = (Equip)matEq.elementAt(i);
      int cow = i % 5;
      int col = i / 5;
      int num = euqip.number;
      int numW = ("" + euqip.number).length() * 6 - (("" + euqip.number).length() - 1);
      if (partPack.focusRow > 1) {
        if ((col < partPack.focusRow - 1) || (col > partPack.focusRow)) continue;
        drawEquipIcon(g, x + 24 + cow * ih, y - (partPack.focusRow - 1) * ih + 134 + col * ih, euqip.data.iconID, euqip.data.quality);

        drawImageNum(g, img_num_w, num, x + 24 + cow * ih + 22 - numW, y - (partPack.focusRow - 1) * ih + 134 + col * ih + 15);
      }
      else if (col < 2) {
        drawEquipIcon(g, x + 24 + cow * ih, y + 134 + col * ih, euqip.data.iconID, euqip.data.quality);
        drawImageNum(g, img_num_w, num, x + 24 + cow * ih + 22 - numW, y + 134 + col * ih + 15);
      }
    }
    Tool.drawImageString(g, img_font, STR_RARE_EQUIP_PART[partIndex], "等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x + 5, y + 138, 0, 0);

    Tool.drawImageString(g, img_font, STR_RARE_EQUIP_PART1[partIndex], "等级血蓝攻击防御度闪避暴击装备武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x + 5, y + 153, 0, 0);

    int barH = 42;
    ih = 25;
    int itemRow = (matEq.size() - 1) / 5;

    if (itemRow == 0) itemRow = 1;

    drawScrollBar(g, x + 30 + 125, y + 133, barH, itemRow, partPack.getFocusRow());
    Common.setUIClip(g);
    if (state == 7) {
      ih = 28;
      int rank = partIndex / 3;
      int row = partIndex % 3;
      Common.setUIClip(g);
      drawSelectIcon(g, x + 3 + rank * 57, y + 4 + row * ih, ih, ih);
      if (Game.state == 8) {
        int desY = y + 35 + row * ih;
        int moveH = 0;
        if (describeH + desY + 64 > gameHeight) {
          moveH = describeH + desY + 64 - gameHeight;
        }

        drawDescribe(g, x + 12, desY - moveH);
      }
    }
    else if (state == 8) {
      if (partPack.focusRow > 1) {
        drawSelectIcon(g, x + 21 + partPack.focusRank * ih, y + 131 + 25, 28, 28);
        if (Game.state == 8) {
          int desY = y + 115 + 25 - describeH - 5;
          if (desY <= 0) {
            desY = 0;
          }
          drawDescribe(g, x + 12, desY);
        }
      } else {
        drawSelectIcon(g, x + 21 + partPack.focusRank * ih, y + 131 + partPack.focusRow * ih, 28, 28);
        if (Game.state == 8) {
          int desY = y + 115 + partPack.focusRow * ih - describeH - 5;
          if (desY <= 0) {
            desY = 0;
          }
          drawDescribe(g, x + 12, desY);
        }
      }
    }
  }

  public void drawDescribe(Graphics g, int x, int y) {
    if (itemDescribe != null) {
      Game.drawMessRect(g, x, y, uiWidth - 30, describeH + 20, true);
      Common.setUIClip(g);

      itemDescribe.draw(g, x + 10, y + 10);
    }
  }
}
