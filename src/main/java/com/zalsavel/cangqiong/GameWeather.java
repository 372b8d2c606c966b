/*
 * Runs a full-screen weather overlay of rain, snow, drifting fog or falling leaves, all held in
 * static state. set picks a type, loads that type's images and seeds the per-particle arrays.
 * cycle moves every particle one tick and respawns the ones that leave the area, and draw renders
 * them. All three methods share Type, ParNum and the parallel arrays, so set must run before cycle
 * or draw for any type other than WEATHER_NULL. Rain, snow and leaves use screen coordinates; fog
 * uses map coordinates and is shifted into the view only when drawn.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.common.Common;
import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//天气效果类
public class GameWeather
{
	//天气效果颗粒图片
	public static Image[] ParImgs;
	//天气类型
	static byte Type;
   
	//无天气效果
	public final static byte WEATHER_NULL = 0;
    
	//下雨
	public final static byte WEATHER_RAIN = 1;
    //下雪
	public final static byte WEATHER_SNOW = 2;
    //烟雾
	public final static byte WEATHER_FOG = 3;
	//落叶
	public final static byte WEATHER_LEAF = 4;
    //雨、雪、叶效果图片数
    private final static int RAIN_IMG_NUM = 4;
    private final static int SNOW_IMG_NUM = 3;
    private final static int LEAF_IMG_NUM = 4;
	//效果颗粒数量
    private static int ParNum;
	//共同成员
    static int[] ParX, ParY, ParVx, ParVy, ParSize;
    /**
     * Per-particle countdown used only by leaves; when it drops below zero in cycle, the leaf
     * switches to a random image.
     */
    static int[] parCounter;
	/**
	 * 根据天气类型设置效果参数（只能在确定视图移动范围以后调此方法）
	 */
    public static void set(byte ty)
    {
        // Type is stored before the switch, so cycle and draw follow the new value even when it
        // matches no case; the default branch then clears the images and particles.
        Type = ty;
        switch (Type)
        {
            case WEATHER_RAIN:        // 雨
            {
                // Rain loads images named rain plus an index; ParSize later picks one of them for
                // each drop.
                ParImgs = new Image[RAIN_IMG_NUM];

                for (int j = 0; j < RAIN_IMG_NUM; ++j)
                {
                    ParImgs[j] =
                            Tool.createImage(Game.IMG_PATH + "rain" + j + Game.IMG_TYPE);
                }

                // Forty drops; initParNum reallocates the arrays, so any earlier particle data is
                // discarded.
                initParNum(40);

                for (int i = 0; i < ParNum; ++i)
                {
                    // Drops start scattered across the screen, with x between 10 and
                    // Common.uiWidth and y between 10 and Game.gameHeight.
                    ParX[i] =
                            Tool.getNextRnd(10, Common.uiWidth);
                    ParY[i] =
                            Tool.getNextRnd(10, Game.gameHeight);
                    ParSize[i] = Tool.getNextRnd(0, RAIN_IMG_NUM);
                    // Every drop moves 3 px left per tick while falling between 3 and 10 px, so
                    // the rain slants to the left.
                    ParVx[i] = -3;
                    ParVy[i] =
                            Tool.getNextRnd(3, 10);
                }

                break;
            }
            case WEATHER_SNOW:        // 雪
            {
                ParImgs = new Image[SNOW_IMG_NUM];

                for (int k = 0; k < SNOW_IMG_NUM; ++k)
                {
                    ParImgs[k] =
                            Tool.createImage(Game.IMG_PATH + "snow" + k + Game.IMG_TYPE);
                }

                initParNum(40);

                for (int i = 0; i < ParNum; ++i)
                {
                    ParX[i] =
                            Tool.getNextRnd(10, Common.uiWidth);
                    ParY[i] =
                            Tool.getNextRnd(10, Game.gameHeight);
                    ParSize[i] = Tool.getNextRnd(0, SNOW_IMG_NUM);
                    // Snowflakes drift left by up to 2 px or fall straight down, and they fall
                    // more slowly than rain.
                    ParVx[i] =
                            Tool.getNextRnd(-2, 0);
                    ParVy[i] =
                            Tool.getNextRnd(1, 4);
                }

                break;
            }
            case WEATHER_LEAF: // 落叶
            {
                ParImgs = new Image[LEAF_IMG_NUM];

                for (int k = 0; k < LEAF_IMG_NUM; ++k)
                {
                    // Leaf image names are numbered from 1, unlike the zero-based rain and snow
                    // names.
                    ParImgs[k] =
                            Tool.createImage(Game.IMG_PATH + "s_" + (k + 1) +
                                    Game.IMG_TYPE);
                }

                // Leaves use 15 particles instead of the 40 used for rain and snow.
                initParNum(15);

                for (int i = 0; i < ParNum; ++i)
                {
                    ParX[i] =
                            Tool.getNextRnd(10, Common.uiWidth);
                    ParY[i] =
                            Tool.getNextRnd(10, Game.gameHeight);
                    ParSize[i] = Tool.getNextRnd(0, LEAF_IMG_NUM);
                    // The first image change waits 10 to 20 ticks; later changes come every 5 to
                    // 10 ticks (see cycle).
                    parCounter[i] =
                            Tool.getNextRnd(10, 20);
                    // A leaf may start drifting right here, but leaves respawned in cycle only
                    // drift left or straight down.
                    ParVx[i] =
                            Tool.getNextRnd(-2, 2);
                    ParVy[i] =
                            Tool.getNextRnd(1, 4);
                }

                break;
            }
            case WEATHER_FOG:        // 烟雾
            {
                ParImgs = new Image[1];

                ParImgs[0] =
                        Tool.createImage(Game.IMG_PATH + "yun" + Game.IMG_TYPE);
                // Fog is laid on a grid of 80 by 50 px cells covering the whole map rather than
                // the screen, so Game.map sizes must already be known.
                final int dx =
                        80;
                final int dy =
                        50;
                final int xNum = Game.map.mapWidth / dx;
                final int yNum = Game.map.mapHeight / dy;
                // One cloud per four cells: an 800 by 500 map gives xNum 10, yNum 10 and 25
                // clouds, while a map smaller than four cells gives none.
                initParNum((xNum * yNum) / 4);

                System.out.println("ParNum === " + ParNum);
                for (int i = 0; i < ParNum; ++i)
                {
                    // Each cloud sits on a random grid column and row, jittered by up to about 30
                    // px horizontally and 15 px vertically.
                    ParX[i] =
                            Tool.getNextRnd(0, xNum) * dx +
                            Tool.getNextRnd(-30, 30);
                    ParY[i] =
                            Tool.getNextRnd(0, yNum) * dy +
                            Tool.getNextRnd(-15, 15);
                    // For fog, ParSize does not choose an image, because draw always uses
                    // ParImgs[0]; a value of 0 marks a slow cloud in cycle.
                    ParSize[i] = Tool.getNextRnd(0, 2);
                    // This turns a random 0 into -1 and a 1 into +1, so each cloud drifts one
                    // pixel left or right.
                    ParVx[i] =
                            (Tool.getNextRnd(0, 2) * 2) - 1;
                    ParVy[i] =
                            (Tool.getNextRnd(0, 2) * 2) - 1;
                }

                break;
            }
            case WEATHER_NULL:
            default:
            {
                // With no images and no arrays there is nothing to draw, and cycle and draw return
                // early for WEATHER_NULL.
                ParImgs = null;
                initParNum(0);
                break;
            }
        }
    }
    /**
     * 初始化效果颗粒数量
     */
    private static void initParNum(int num)
    {
       // ParNum is the loop bound in cycle and draw, so the arrays must be at least this long; a
       // zero or negative count nulls them instead.
       ParNum = num;
       if (ParNum <= 0)
         {
             ParX = null;
             ParY = null;
             ParSize = null;

             ParVx = null;
             ParVy = null;
         }
         else
       {
             // New arrays start at zero, and set fills positions and speeds right after this call.
             ParX = new int[ParNum];
             ParY = new int[ParNum];
             ParSize = new int[ParNum];
     
             ParVx = new int[ParNum];
             ParVy = new int[ParNum];
         
             parCounter = new int[ParNum];
        }
    }

    public static void cycle()
    {
        // WEATHER_NULL has no particle arrays, so nothing below may run.
        if (Type == WEATHER_NULL)
        {
            return;
        }

        if (Type == WEATHER_RAIN)
        {
            for (int i = 0; i < ParNum; ++i)
            {
                // A drop is recycled once it passes the left edge or the bottom of the play area.
                if ((ParX[i] <= 0) || (ParY[i] >= Game.gameHeight))
                {
                    // Even-indexed drops respawn just above the top edge and odd ones just right
                    // of the screen at any height, so the left-slanting rain keeps covering both
                    // the top and the right side.
                    if ((i & 1) == 0)
                    {
                        ParX[i] =
                                Tool.getNextRnd(20, Common.uiWidth);
                        ParY[i] =
                                Tool.getNextRnd(-20, 0);
                    }
                    else
                    {
                        ParX[i] =
                                Tool.getNextRnd(Common.uiWidth,
                                        Common.uiWidth + 20);
                        ParY[i] =
                                Tool.getNextRnd(0,
                                        Game.gameHeight - 20);
                    }

                    // Image and fall speed are rolled again on every respawn.
                    ParSize[i] =
                            Tool.getNextRnd(0, RAIN_IMG_NUM);
                    ParVx[i] = -3;
                    ParVy[i] =
                            Tool.getNextRnd(3, 10);
                }

                // Movement comes after the respawn check, so a recycled drop already takes its
                // first step in the same tick.
                ParX[i] += ParVx[i];
                ParY[i] += ParVy[i];
            }
        }
        else if (Type == WEATHER_SNOW)
        {
            for (int i = 0; i < ParNum; ++i)
            {
                // Uses the same respawn rule as rain, with snow's image count and slower speeds.
                if ((ParX[i] <= 0) || (ParY[i] >= Game.gameHeight))
                {
                    if ((i & 1) == 0)
                    {
                        ParX[i] =
                                Tool.getNextRnd(20, Common.uiWidth);
                        ParY[i] =
                                Tool.getNextRnd(-20, 0);
                    }
                    else
                    {
                        ParX[i] =
                                Tool.getNextRnd(Common.uiWidth,
                                        Common.uiWidth + 20);
                        ParY[i] =
                                Tool.getNextRnd(0,
                                        Game.gameHeight - 20);
                    }

                    ParSize[i] =
                            Tool.getNextRnd(0, SNOW_IMG_NUM);
                    ParVx[i] =
                            Tool.getNextRnd(-2, 0);
                    ParVy[i] =
                            Tool.getNextRnd(1, 4);
                }

                ParX[i] += ParVx[i];
                ParY[i] += ParVy[i];
            }
        }
        else if (Type == WEATHER_FOG)
        {
            for (
                    int i = 0;
                    i < ParNum;
                    ++i)
            {
                // Clouds with ParSize 0 move only on ticks where Tool.countTimes is odd, which is
                // half speed; the others move every tick. Fog moves only along x.
                if (((ParSize[i] != 0) || ((Tool.countTimes & 1) != 0))) // slow small yun's speed
                {
                    ParX[i] +=
                            ParVx[i];

                    // A right-moving cloud that passes the map's right edge restarts one image
                    // width left of the map, fully hidden, and rolls its speed class again. A
                    // left-moving cloud wraps to the right edge the same way.
                    if ((ParVx[i] > 0) &&
                            (ParX[i] > Game.map.mapWidth))
                    {
                        ParX[i] =
                                -ParImgs[0].getWidth();
                        ParSize[i] =
                                Tool.getNextRnd(0, 2);
                    }
                    else if ((ParVx[i] < 0) &&
                            (ParX[i] < -ParImgs[0].getWidth()))
                    {
                        ParX[i] =
                                Game.map.mapWidth;
                        ParSize[i] =
                                Tool.getNextRnd(0, 2);
                    }
                }
            }
        }
        else if (Type == WEATHER_LEAF)
        {
            for (
                    int i = 0;
                    i < ParNum;
                    ++i)
            {
                if ((ParX[i] <= 0) ||
                        (ParY[i] >= Game.gameHeight))
                {
                    if ((i & 1) == 0)
                    {
                        ParX[i] =
                                Tool.getNextRnd(20, Common.uiWidth);
                        ParY[i] =
                                Tool.getNextRnd(-20, 0);
                    }
                    else
                    {
                        ParX[i] =
                                Tool.getNextRnd(Common.uiWidth,
                                        Common.uiWidth + 20);
                        ParY[i] =
                                Tool.getNextRnd(0,
                                        Game.gameHeight - 20);
                    }

                    // A respawn keeps the leaf's image and countdown; only its position and speed
                    // are rolled again.
                    ParVx[i] =
                            Tool.getNextRnd(-2, 0);
                    ParVy[i] =
                            Tool.getNextRnd(1, 4);
                }

                // The image countdown runs every tick, whether or not the leaf was just respawned.
                parCounter[i]--;

                if (parCounter[i] < 0)
                {
                    ParSize[i] =
                            Tool.getNextRnd(0, LEAF_IMG_NUM);
                    parCounter[i] =
                            Tool.getNextRnd(5, 10);
                }

                ParX[i] += ParVx[i];
                ParY[i] += ParVy[i];
            }
        }
    }

    public static void draw(Graphics g)
    {
        if (Type == WEATHER_NULL)
        {
            return;
        }

        // Drawing is clipped to the UI area before any particle is drawn.
        Common.setUIClip(g);
        if (Type == WEATHER_RAIN)
        {
            for (
                    int i = 0;
                    i < ParNum;
                    ++i)
            {
                {
                    // ParSize indexes ParImgs, so it must stay below the image count loaded in
                    // set.
                    Tool.drawImage(g,
                            ParImgs[ParSize[i]], ParX[i], ParY[i], 0);
                }
            }

            return;
        }

        if (Type == WEATHER_SNOW)
        {
            for (
                    int i = 0;
                    i < ParNum;
                    ++i)
            {
                {
                    Tool.drawImage(g,
                            ParImgs[ParSize[i]], ParX[i], ParY[i], 0);
                }
            }

            return;
        }
        else if (Type == WEATHER_FOG)
        {
            for (
                    int i = 0;
                    i < ParNum;
                    ++i)
            {
                // Fog positions are map coordinates. Clouds outside the current view rectangle are
                // skipped, and visible ones are shifted by the view origin into screen
                // coordinates.
                if (Tool.isRectIntersected(Game.viewMapX,
                        Game.viewMapY, Game.uiWidth, Game.uiHeight,
                        ParX[i], ParY[i],
                        ParImgs[0].getWidth(),
                        ParImgs[0].getHeight()))
                {
                    Tool.drawImage(g,
                            ParImgs[0],
                            ParX[i] - Game.viewMapX,
                            ParY[i] - Game.viewMapY, 0);
                }
            }

            return;
        }
        else if (Type == WEATHER_LEAF)
        {
            for (
                    int i = 0;
                    i < ParNum;
                    ++i)
            {
                Tool.drawImage(g,
                            ParImgs[ParSize[i]],
                            ParX[i], ParY[i], 0);
            }

            return;
        }
    }
}
