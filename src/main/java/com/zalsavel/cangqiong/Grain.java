/*
 * Animates one gain of 斗气 points: fifteen sparkle sprites burst out from a spawn point, then fly
 * to a fixed region and vanish, while the gained amount floats upward. The constructor seeds
 * sprite positions from two offset tables and writes the random amount to Game.nowAddDouQi. cycle
 * steps a two-phase state machine, scatter then gather, and hides each sprite that reaches the
 * target box. draw renders the visible sprites and the amount, and IsDel reports when every sprite
 * is hidden.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.common.Common;
import com.zalsavel.common.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Grain
{
    /**
     * Indices 0 and 1 are the x range and 2 and 3 the y range that sprites steer toward. Indices 4
     * to 7 are the slightly larger x and y bounds that hide a sprite once it is inside.
     */
    public int[] disappearCoord = new int[]{180, 220, 605, 630, 170, 230, 600, 640};
    int sx, sy, fx, fy, step, temp, st, speed;
    int state;
    public final int SANKAI = 1, QIU = 2, HUIJU = 3;
    public int addDouQiNum;    // 增加的斗气值
    public Image spot;
    Image imgf;
    int[] excursionX, excursionY;
    int index, argb;

    public Grain(int mx, int my)
    {
        sx = mx;
        fx = mx;
        sy = my;
        fy = my;
        state = 0;
        speed = 0;
        st = 0;
        index = 1;
        argb = 0;
        // A random amount centred on 30, roughly 10 to 50.
        addDouQiNum = Tool.getNextRnd(-20, 20) + 30;
        Game.nowAddDouQi = addDouQiNum;
        spot = Game.img_spot;
        imgf = Game.instance.imgFont;
        excursionX = new int[]{30, 34, 38, 42, 48, 50, 48, 40, 32, 27, 18, 17, 19, 22, 28};
        excursionY = new int[]{20, 22, 26, 30, 36, 41, 52, 55, 51, 49, 43, 36, 27, 22, 30};
        actId = new int[NUM];
        isdraw = new boolean[NUM];
        mapX = new int[NUM];
        mapY = new int[NUM];
        skew = new int[NUM];
        state = SANKAI;

        for (int i = 0; i < NUM; i++)
        {
            actId[i] = Tool.getNextRnd(0, 2);
            isdraw[i] = true;
            // Each sprite starts at its table offset minus 20 plus up to 3 px of jitter, so both
            // tables need at least NUM entries.
            mapX[i] = excursionX[i] + mx - 20 + Tool.getNextRnd(-3, 3);
            mapY[i] = excursionY[i] + my - 20 + Tool.getNextRnd(-3, 3);
        }
    }

    public void draw(Graphics g)
    {
        Common.setUIClip(g);

        for (int i = 0; i < NUM; i++)
        {
            if (isdraw[i])
            { 
                // The spot image holds three frames side by side, and actId (0 to 2) picks the
                // frame.
                Tool.drawTile(g, spot, actId[i], spot.getWidth() / 3, 5, 0, mapX[i], mapY[i]);
            }
        }

        Tool.drawImage(g, img_add, fx - img_add.getWidth(), fy + 3, 0);
        GameMenu.drawImageNum(g, imgf, addDouQiNum, fx, fy);
    }

    //----------------------------------------------------------------------------------------------
    public void cycle()
    {
        index += 1;
        // The amount text rises 2 px per tick.
        fy -= 2;
        argb += 55;

        if (state == SANKAI)
        {
            // Scatter: during the first five ticks (st 0 to 4), each sprite moves 3 px further
            // from the spawn point on each axis where it is off-centre; a sprite exactly on sx or
            // sy stays put on that axis. After six ticks the state switches to gathering.
            if (st <= 4)
            {
                for (int i = 0; i < NUM; i++)
                {
                    actId[i] = select(actId[i], 2, 1);

                    if (mapX[i] < sx)
                    {
                        mapX[i] -= 3;
                    }
                    else if (mapX[i] > sx)
                    {
                        mapX[i] += 3;
                    }

                    if (mapY[i] < sy)
                    {
                        mapY[i] -= 3;
                    }
                    else if (mapY[i] > sy)
                    {
                        mapY[i] += 3;
                    }
                }
            }
            st += 1;

            if (st >= 6)
            {
                st = 0;
                state = HUIJU;
            }
        }
        else if (state == HUIJU)
        {
            st += 2;
            // Speed grows slowly with st: st 2 gives 15, st 20 gives 17 and st 40 gives 19.
            speed = (st / 10) + 15;

            for (int i = 0; i < NUM; i++)
            {
                actId[i] = select(actId[i], 2, 1);

                // Each axis steps toward the target range only while the sprite is outside it, so
                // a sprite inside the range stops moving on that axis.
                if (mapX[i] < disappearCoord[0])
                {
                    mapX[i] += speed;
                }
                else if (mapX[i] > disappearCoord[1])
                {
                    mapX[i] -= speed;
                }

                if (mapY[i] < disappearCoord[2])
                {
                    mapY[i] += speed;
                }
                else if (mapY[i] > disappearCoord[3])
                {
                    mapY[i] -= speed;
                }

                if ((mapX[i] >= disappearCoord[4]) && (mapX[i] <= disappearCoord[5]) && (mapY[i] >= disappearCoord[6]) && (mapY[i] <= disappearCoord[7]))
                {
                    // Hidden sprites are still moved but no longer drawn; once all of them are
                    // hidden, IsDel returns true.
                    isdraw[i] = false;
                }
            }
        }
    }

    /**
     * Adds offset and wraps: a result past max becomes 0 and one below 0 becomes max. With max 2
     * and offset 1, frames cycle 0, 1, 2, 0.
     */
    final private int select(int value, int max, int offset)
    {
        int i = value + offset;

        if (offset < 0)
        {
            if (i < 0)
            {
                i = max;
            }
        }
        else
        {
            if (i > max)
            {
                i = 0;
            }
        }

        return i;
    }

    // 布尔,true就删除
    public boolean IsDel()
    {
        // Counts hidden sprites in the temp field and returns true only when all NUM are hidden.
        temp = 0;

        for (int i = 0; i < NUM; i++)
        {
            if (!isdraw[i])
            {
                temp += 1;
            }
        }

        return temp == NUM;
    }

    // -----------------------------------------------------------------------------------------
    final public static int NUM = 15;
    int[] actId;
    boolean[] isdraw;
    public int[] mapX, mapY;
    public static Image img_add = Tool.createImage("/pic/huang1.png");
    int[] skew;
}
