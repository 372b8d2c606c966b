/*
 * Runs a turn-based battle screen. gotoFight stores the two teams and enters STATE_LOAD;
 * cycleLoading then builds sprites, drops and images over successive frames, after which cycle,
 * handleKey and draw are driven each frame by the state and subState bytes. In STATE_WAIT every
 * sprite's gauge fills, and the first full one becomes activateRole, activateEnemy or the pet.
 * That sprite's turn runs from buff processing through order choice to execution and then returns
 * to STATE_WAIT. Win and loss are checked after actions; a win shows an experience page and then a
 * drop page before dropIng pays out and fightOver releases everything.
 */
package com.zalsavel.fight2;

import com.zalsavel.action.ActionSet;
import com.zalsavel.cangqiong.Enemy;
import com.zalsavel.cangqiong.Equip;
import com.zalsavel.cangqiong.Game;
import com.zalsavel.cangqiong.GameMenu;
import com.zalsavel.cangqiong.GameRectPack;
import com.zalsavel.cangqiong.Item;
import com.zalsavel.cangqiong.RareEquip;
import com.zalsavel.cangqiong.Role;
import com.zalsavel.client.data.DropData;
import com.zalsavel.client.data.EnemyData;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.ItemData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XFont;
import com.zalsavel.common.XList;
import com.zalsavel.common.styledtext.Style;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fight data here is static: the active sprites, the images, the floating-number slots and
 * the screen-effect timers. These fields are shared by every instance and reachable without one.
 * The per-fight references are dropped again in fightOver and clearRes.
 */
public class Fight2
{

    // 屏幕
    public static final byte SCREEN_NONE = 0;
    /**
     * Effect kinds handled by setFillScreen. FILL_DOWN paints screenColour beneath the sprites and
     * FILL_TOP paints it above them. SHAKE restarts the shake countdown and BORDER starts the
     * corner-shine countdown. SCREEN_NONE clears both fill layers.
     */
    public static final byte SCREEN_FILL_DOWN = 1;
    public static final byte SCREEN_FILL_TOP = 2;
    public static final byte SCREEN_SHAKE = 3;
    public static final byte SCREEN_BORDER = 4;
    // 数字
    public static final byte NUM_HURT = 1;
    /**
     * Kinds of floating number stored in smType by setShowNum. Each kind picks its own start
     * motion in setShowNum and its own digit image in drawShowNum. The value 0 marks a free slot
     * once cycleShowNum lets it expire.
     */
    public static final byte NUM_HP = 2;
    public static final byte NUM_MP = 3;
    public static final byte NUM_CRIT = 4;
    // 持续回合类状态
    public static final byte POI_NONE = 10;
    //
    public final static String[] STR_YES_NO =
    { "是", "否" };
    //
    public final static String STR_CRIT = "会心一击";
    /**
     * Messages for the flee order and the victory summary. STR_GET_EXP and STR_GET_MONEY hold the
     * same text that setFightWin writes as literals into its first result page.
     */
    public static final String STR_FLEE_WIN = "使用了风行丹逃跑成功！";
    public static final String STR_NO_FLEE = "本次战斗无法逃跑！";
    public static final String STR_BUY_FLEE = "请到商店购买风行丹";
    public static final String STR_GET_EXP = "获得经验";
    public static final String STR_GET_MONEY = "获得金钱";
    public static final String STR_GET = "获得";
    public static final String STR_LV = "级";
    public static final String STR_LEARN = "习得";
    public static final String STR_GAME_OVER = "队伍全灭!";
    public static final String STR_ON_STEAL = "什么都没有偷到";
    public static final String STR_USING = "使用了";
    public static final String STR_ATTACK = "攻击";

    /**
     * Messages passed to Game.instance.showMessage when a menu order cannot go ahead, such as no
     * learned skills, no usable items, or too little MP, money or SP.
     */
    public static final String STR_RARE_SKILL = "神器没有技能可以使用！";
    public static final String STR_ON_HAVE_SKILL = "您还没有学会技能！";
    public static final String STR_ON_HAVE_SP = "您还不能使用武灵技能！";
    public static final String STR_NO_EXPOSE = "功能未开启！";
    public static final String STR_ON_MP = "真气不足！";
    public static final String STR_ON_HAVE_ITEM = "您没有可以使用的物品！";
    public static final String STR_ON_MONEY = "金钱不足！";
    public static final String STR_ON_SP = "武灵不足！";
    public static final String STR_ON_SP_BUY = "武灵不足！是否购买？";
    public static final String STR_LVUP_TO = "提升至";

    // 状态
    public static final byte STATE_LOAD = 0;
    /**
     * Values of state, which cycle, handleKey and draw all switch on. STATE_LOAD is both the
     * loading phase that gotoFight enters and the idle value that fightOver leaves behind.
     */
    public static final byte STATE_MESSAGE = 1;
    public static final byte STATE_WAIT = 2;
    public static final byte STATE_ROLE_ACT = 3;
    public static final byte STATE_ENEMY_ACT = 4;
    public static final byte STATE_PET_ACT = 5;
    public static final byte STATE_RESULT = 6;

    // 子状态
    public static final byte SUBSTATE_CYCLE_BUFF = 0;
    /**
     * Values of subState within one turn. A role goes CYCLE_BUFF, then WAIT_ORDER for the main
     * menu, optionally SELECT_SKILL, SELECT_SP or SELECT_PROP, then SELECT_TARGET, and ends in
     * EXECUTE_ORDER. An enemy goes CYCLE_BUFF, WAIT_ORDER, EXECUTE_ORDER. The pet goes WAIT_ORDER,
     * SELECT_TARGET, EXECUTE_ORDER.
     */
    public static final byte SUBSTATE_WAIT_ORDER = 1;
    public static final byte SUBSTATE_SELECT_TARGET = 2;
    public static final byte SUBSTATE_SELECT_SKILL = 3;
    public static final byte SUBSTATE_SELECT_SP = 4;
    public static final byte SUBSTATE_SELECT_PROP = 5;
    public static final byte SUBSTATE_EXECUTE_ORDER = 6;
    //
    public static final int BACK_COLOUR = 0x2c57;
    public static final byte TITLE_HEIGHT = 16;

    //
    public final static byte ITEM_ROW = 4;
    /**
     * The bag grid has ITEM_ROW rows of ITEM_RANK columns, so item i sits in column i % 5 and row
     * i / 5. ITEM_ICON_NUM does two jobs. drawItemIcon divides the potion strip's width by it to
     * get one icon. drawItem uses it as the base of the scroll threshold ITEM_ICON_NUM - 4 = 3.
     */
    public final static byte ITEM_RANK = 5;
    public final static byte ITEM_ICON_NUM = 7;

    // 地图
    public static int gameWidth, gameHeight;
    /**
     * Size of the skill, item and drop panels, set in cycleLoading to SKILL_UI_WIDTH by 208. The
     * draw code centres each panel with (gameWidth - uiWidth) / 2.
     */
    public static int uiWidth, uiHeight;
    // 动作集
    private ActionSet titleAs;
    /**
     * Extra vertical offset added to every role and enemy start y in initRoleCoord and
     * initEnemyCoord. The constructor sets it to 10, 0 or 5 according to screen height.
     */
    private static int spriteY;
    /**
     * Distance kept between the portrait row and the bottom of the screen. drawRoleUI places the
     * portraits' top at gameHeight - 67 - headToBottom.
     */
    private static int headToBottom;

    /**
     * Step counter for cycleLoading: each frame runs the case that matches its value and then adds
     * one. draw also uses it to reveal the loading image, which is fully shown at 20, the same
     * step that leaves STATE_LOAD.
     */
    int loadingTime;
    // 状态
    public byte state;
    // 子状态
    byte subState;
    // 人物位置
    private int[] roleCoord;
    // 妖兽位置
    private int[] enemyCoord;
    // 宠物位置
    int[] petCoord;
    // 角色个数
    private int roleNum;
    /**
     * Built in loading step 2 with one sprite per roleSet entry. Its indices line up with the
     * coordinate pairs in roleCoord, the portraits in img_head and the slots of UpRankTeam.
     */
    public FightSprite2[] roleTeam;
    /**
     * One sprite per enemySet entry, created in loading step 3. selectTarIndex and selectTarList
     * point into this array when an attack or a TYPE_ATT skill is being aimed.
     */
    FightSprite2[] enemyTeam;
    /**
     * Created in loading step 6, and only when Role.bRareEquip() is true. It takes its turns
     * through STATE_PET_ACT and petAI rather than through the role menu.
     */
    FightSprite2 rareEquipPet;
    // 当前角色
    private static FightSprite2 activateRole;
    /**
     * The enemy whose turn is running. Like activateRole it is static: processCycleAgile sets it
     * and fightOver clears it to null. cycleEnemyExecuteOrder and cycleScreenPrompt return early
     * while it is null.
     */
    private static FightSprite2 activateEnemy;
    //
    int selectTarIndex;
    /**
     * Enemy or role indices chosen when an order can hit several targets. initTargetList fills
     * them with 0..num-1 and setTarList shifts them all by one. detectionEnemyList or
     * detectionRoleList then move them off dead sprites and keep them apart from each other.
     */
    int[] selectTarList;
    // 目标
    FightSprite2[] aimSprite;
    // 对象
    Vector sprites = new Vector();
    // 排序好的角色头
    private int[] hd_PosX;
    /**
     * hd_PosX holds each sprite's gauge position and hd_index its position in sprites.
     * bubbleSortHead sorts the pair each frame so that drawAgileBar paints gauge icons from left
     * to right.
     */
    private int[] hd_index;
    // 排序好的人物
    private int[] sp_PosY;
    /**
     * sp_PosY and sp_index are sorted together by bubbleSort each frame. drawFight then paints
     * sprites from the smallest finalPosY to the largest, so lower sprites overlap higher ones.
     */
    private int[] sp_index;

    //
    public int dropExp;
    /**
     * Money rolled by getDrop for the whole enemy group, already doubled when Game.bDoubleMoney is
     * set. dropIng adds it straight to Game.bag.money.
     */
    private int dropMoney;
    /**
     * Rolled Item drops, with one entry per sortID and merged counts. addDropItem fills it and
     * dropIng moves it into the bag.
     */
    private Vector dropItem = new Vector();
    /**
     * Rolled Equip drops, merged by sortID like dropItem, but with no count cap.
     */
    private Vector dropEquip = new Vector();
    /**
     * Text listing every rolled drop, with each entry starting on a new line. setFightWin shows
     * STR_GET followed by this text on the second result page, and skips that page when the text
     * is empty.
     */
    public String strDropItem = "";
    // 战斗结算分数条
    private int dropH;
    // -------------------------------
    // resource
    // -------------------------------
    public static Hashtable resCacheFight = new Hashtable();
    //
    private Image img_num_w;
    private Image img_xiegang_w;
    Image img_fightIcon;
    /**
     * These digit images are static so that the static drawShowNum can reach them. They are loaded
     * in loading step 11 and set to null in clearRes.
     */
    public static Image img_bloodNum;
    Image img_screenShine;
    public static Image img_leaf[];
    Image img_fightMenu;
    Image img_agileBack;
    Image img_fightOption;
    Image img_targetIcon;
    private Image img_scrollBar;
    private Image img_skillIcon;
    private Image img_menuNameBack;

    public static Image img_critNum;
    public static Image img_critFont;
    public static Image img_hpNum;
    public static Image img_mpNum;

    /**
     * One portrait per role, loaded in loading step 7 from "/z_" plus the player's sortID. Sprites
     * that are not TYPE_ROLE use 3 instead.
     */
    private Image[] img_head;
    private Image img_buff;
    private Image img_itemBack;
    private Image img_itemIcon;
    private Image img_selectIcon;

    //
    public static Image imgFightBack;

    // ----------
    // UI
    // ----------

    public final static String STR_EQUIP_MENU[] =
    { "攻击", "物品", "商店", "逃跑", "灭" };
    // 战斗菜单
    public final static String STR_ROLE_MENU[] =
    { "攻击", "魔法", "物品", "商店", "逃跑", "灭" };
    // 战斗菜单各行的字, 按 FightSprite2.ORDER_* 排
    public final static String STR_ORDER[] =
    { "武灵", "攻击", "魔法", "物品", "商店", "逃跑" };
    /**
     * Rank names indexed by level / 10 in setFightWin. Level 23, for example, is shown as the star
     * count 3 in front of the third name.
     */
    public static String strLvName[] =
    { "武生", "武士", "武者", "武将", "武帅", "武王", "武皇", "武帝", "武圣", "武神" };
    //
    public static final int[] RECT_STYLE_YELLOW =
    { 0xbfb327, 0xe3d843 };
    /**
     * Outer and inner colour for drawStrokeRect. It fills the whole box with the first colour,
     * then the box shrunk by one pixel on each side with the second.
     */
    public static final int[] RECT_STYLE_BLACKBLUE =
    { 0x2c57, 0x0e3f71 };
    /**
     * White outlined text style for the victory pages held in dropList.
     */
    public static final Style STYLE_DROP_TEXT = new Style(0xffffff, 0, XFont.FONT_TYPE_EDGE);

    //
    public static final int[] ROLE_HP_COLOUR =
    { 0xff6666, 0xff0000 };
    /**
     * HP and MP bar colours. drawUiRect fills the first colour on the bar's top pixel row and the
     * second colour on the row below.
     */
    public static final int[] ROLE_MP_COLOUR =
    { 0x3333ff, 0x0000ff };
    public static final int[] ROLE_SP_COLOUR =
    { 0xffcc00, 0xf6ff00, 0xffcc00, 0xf4952c };
    //
    public static final int[] QUALITY_COLOUR =
    { 0xffffff, 0x05e200, 0x8000af, 0xff6600 };
    /**
     * Inline colour tags indexed by item quality, matching QUALITY_COLOUR. upDataItemDescribe
     * opens the item name with one of them and closes it with </c>, so quality must be 0 to 3.
     */
    public final static String STR_ITEM_COLOUR[] =
    { "<c=ffffff,000000,1>", "<c=05e200,000000,1>", "<c=8000af,000000,1>", "<c=ff6600,000000,1>" };
    //
    public static final Style STYLE_NATURE_ITEM = new Style(0xffffff, 0, XFont.FONT_TYPE_NULL);

    /**
     * Cursor over the items grid. Its focus index picks naItem, and its focus row and column place
     * the selection frame and scroll the view in drawItem.
     */
    GameRectPack itemPack;
    // 物品
    private int useItemTime;
    /**
     * Fight-usable items, fetched again from Game.bag.getFightItem() every time initItem runs.
     * Their order is the grid order.
     */
    private Vector items;
    /**
     * The item under the grid cursor. upDataBagItem refreshes it whenever the cursor moves, and
     * useEndItem applies it and removes one from the bag.
     */
    private Item naItem;
    /**
     * Scrolling description shared by the skill and item panels. upDataItemDescribe or
     * upDataSkillDescribe replace it, and the skill handlers set it to null when the panel closes.
     */
    ScrollStyledText itemDescribe;
    // 技能
    private XList skillList;
    // 静态ui偏移
    public static final short SKILL_UI_WIDTH = 176;
    /**
     * For each roleTeam index, the role's ID if setFightWin saw that role cross into a new block
     * of ten levels during this fight, and -1 otherwise. The three slots match the largest party
     * that initRoleCoord lays out.
     */
    public int[]               UpRankTeam          = new int[] { -1, -1, -1 };                    // 升品信息
    /**
     * Set to true by setFightWin whenever it fills any slot of UpRankTeam.
     */
    public boolean             isUpRank            = false;                                       // 升品标识
    // shake 震屏
    public final static byte    SHAKE_TOTAL_TIME    = 4;
    /**
     * Frames a border shine lasts once setFillScreen(SCREEN_BORDER) starts it. drawFillScreenTop
     * reads it as the phase to flash on.
     */
    public final static byte    SHINE_TOTAL_TIME    = 4;
    /**
     * Colour painted over the whole fight area by drawFillScreenDown or drawFillScreenTop while
     * their fill type is set.
     */
    public static int           screenColour;
    /**
     * setFillScreen always writes topFillType and downFillType together, so a FILL_DOWN request
     * matches only the lower layer and a FILL_TOP request matches only the upper one.
     */
    public static byte          topFillType;
    public static byte          downFillType;
    /**
     * Countdowns in frames. cycleFillScreen lowers each by one per frame until it reaches zero.
     */
    public static byte          shakeTime, shineTime;
    /**
     * Shake steps. While shakeTime is positive, cycleFillScreen adds shakeValue[Tool.countTimes %
     * 3] to shakeY each frame, so only the first three entries are read.
     */
    public static int[]         shakeValue          = new int[]
                                                    { 2, -2, 2, -2 };
    /**
     * setFillScreen sets this to SCREEN_BORDER and nothing shown here clears it. drawFillScreenTop
     * still shows the shine only while shineTime % 4 equals 2.
     */
    public static byte          shineType;
    /**
     * Offsets added to the background position in drawFight. cycleFillScreen moves shakeY only.
     * Loading step 0 and fightOver reset both to 0.
     */
    public static int           shakeX, shakeY;

    /**
     * Largest number of skill rows shown at once. initSkillList and initSpList clamp the XList
     * height to it, and drawSkill paints this many empty row boxes behind the list.
     */
    public static final byte SKILL_SHOW_MAX = 5;
    // 飘字数值
    public static int smType[] = new int[20];
    /**
     * smType and the arrays next to it form 20 parallel slots for floating numbers. smCounter is
     * the frames left, smVX and smVY the velocity, smGravity the amount smVY loses each frame,
     * smAlpha the fade level and smDps the value shown.
     */
    public static int smCounter[] = new int[smType.length];
    public static int smX[] = new int[smType.length];
    public static int smY[] = new int[smType.length];
    public static int smVX[] = new int[smType.length];
    public static int smVY[] = new int[smType.length];
    public static int smGravity[] = new int[smType.length];
    public static int smAlpha[] = new int[smType.length];
    public static int smDps[] = new int[smType.length];
    /**
     * Facing of the sprite given to the latest setShowNum call. It is one value for all slots, so
     * every live number drifts sideways in that sprite's direction.
     */
    public static byte smDir = 0;
    /**
     * Next slot that setShowNum writes. It stops advancing at the last slot, so once all 20 are in
     * use, new numbers overwrite slot 19. cycleShowNum rewinds it to 0 when the slot just below it
     * has expired.
     */
    public static byte smID = 0;
    /**
     * The single FightSkill2 used to release, animate and draw skills for roles, enemies and the
     * pet. processCycleFight advances it every frame.
     */
    public static FightSkill2 skill = new FightSkill2();
    /**
     * The skill that activateRole is choosing or using. getFocusSkill and getFocusSp set it, and
     * the targeting, cost and execute code read its type, targetNum and costs.
     */
    SkillData fightSkill;

    // 结果(分数)
    public byte fightResult;
    /**
     * FIGHT_WIN and FIGHT_LOSE are the values of fightResult. They are static but not final.
     */
    public static byte FIGHT_WIN = 0;
    public static byte FIGHT_LOSE = 1;
    /**
     * Gauge width, computed once from Game.uiWidth when the class is initialised. processAgile
     * maps curAttackTime 0..100 onto 0..NUM_AGILE_WIDTH - 36 pixels.
     */
    public static final int NUM_AGILE_WIDTH = Game.uiWidth - 60;
    /**
     * Scrolling text of the current result page. setFightWin builds it and drawDrop draws it.
     */
    ScrollStyledText dropList;
    /**
     * Caption drawn across the top by drawPrompt. cycleScreenPrompt rewrites it from the active
     * sprite's order and subState, and null hides the band completely.
     */
    public String screenPrompt;
    /**
     * While not null, drawPrompt shows this text instead of screenPrompt. cycleScreenPrompt lowers
     * stealTime every frame and clears this field once stealTime reaches 0.
     */
    public static String str_steal;
    public static int stealTime;
    // 战斗胜利
    byte fgOverState;
    /**
     * Pages of the win result. gotoFight starts at FG_OVER_EXP, and resultHandleKey moves to
     * FG_OVER_PROP before calling setFightWin again for the drop page.
     */
    private static final byte FG_OVER_EXP = 0;
    private static final byte FG_OVER_PROP = 1;
    // 是否存在信息
    public static boolean bfgMess;
    // 当前脚本
    public String fightOverScript;
    // 敌人数据
    private Enemy[] enemySet;
    // 角色数据
    private Role[] roleSet;
    // 掉落动画
    public static ActionSet dropAs;

    /**
     * bMustLose stops setFightLose from opening the purchase screen. bGod makes setFightWin treat
     * every rare equip, and every role under the level cap whether dead or alive, as levelling up.
     * bPoison marks that the current turn's poison tick has already run.
     */
    public boolean bMustLose, bGod, bPoison;

    // 逃跑
    public boolean noFlee;
    /**
     * Frames left before a flee order ends the fight. setWaitOrder sets it to 10 and
     * cycleRoleExecuteOrder counts it down.
     */
    private int fleeTime;
    /**
     * Frame counter used to pace the buff substate of both roles and enemies. When a poison tick
     * runs, it holds the turn for about ten frames.
     */
    public int poisonTime;

    // 战斗结束
    public boolean bFightOver = true;

    /**
     * Scale applied to menus, portraits and panels. It is 1 on screens up to 480 pixels high.
     */
    private float zoomX, zoomY;

    /**
     * Chooses the layout by Game.uiHeight: up to 320, up to 480, or taller. On taller screens the
     * UI scale comes from Tool.getPower(3, 0.5).
     */
    public Fight2()
    {
        if (Game.uiHeight <= 320)
        {
            zoomX = 1;
            zoomY = 1;
            headToBottom = 45;
            spriteY = 10;
        }
        else if (Game.uiHeight <= 480)
        {
            zoomX = 1;
            zoomY = 1;
            headToBottom = 155;
            spriteY = 0;
        }
        else
        {
            zoomX = Tool.getPower(3, 0.5);
            zoomY = Tool.getPower(3, 0.5);
            headToBottom = 100;
            spriteY = 5;
        }
    }

    /**
     * Starts a fight. It only stores the teams and resets flags; sprites and images are built over
     * the following frames by cycleLoading, so cycle must keep running before the fight proper can
     * be shown.
     */
    public void gotoFight(Role[] rTeam, Enemy[] eTeam)
    {
        this.roleSet = rTeam;
        this.enemySet = eTeam;
        this.fgOverState = FG_OVER_EXP;
        bGod = false;
        Game.bdrawFight = false;

        // SUBSTATE_SELECT_SP checks these flags at index sortID - 1 and refuses a TYPE_IST spirit
        // skill whose flag is set. Clearing them here makes those skills usable again in the new
        // fight.
        FightSkill2.bRelease[0] = false;
        FightSkill2.bRelease[1] = false;
        FightSkill2.bRelease[2] = false;

        // Both branches give roleNum the same value. The only difference is that the pet gets its
        // fight buffs here; its sprite is made later, in loading step 6.
        if (Role.bRareEquip())
        {
            FightSprite2.setFightBuff(Role.pet);
            roleNum = roleSet.length;
        }
        else
        {
            roleNum = roleSet.length;
        }
        selectTarIndex = 0;

        // processCycleFight does nothing while bFightOver is true, so this flag must be cleared
        // before the fight states run.
        bFightOver = false;
        loadingTime = 0;
        // Without this, floating numbers left from an earlier fight would be drawn when the new
        // one starts.
        clearShowNum();
        setState(STATE_LOAD);
    }

    /**
     * Spreads setup across frames, one case per call. Cases 0 and 1 reset, 2 to 6 build sprites
     * and drops, 7 to 13 load images and animations, and 20 leaves STATE_LOAD. Values with no
     * case, such as 9 or 14 to 19, only advance the counter. Later steps depend on earlier ones;
     * step 6, for example, sizes the sort arrays once every sprite is in sprites.
     */
    private void cycleLoading()
    {
        switch (loadingTime)
        {
            case 0:
            case 1:
                // The fight image cache is emptied and the layout sizes fixed before any sprite is
                // positioned in steps 2 and 3.
                resCacheFight.clear();
                gameWidth = Game.uiWidth;
                gameHeight = Game.gameHeight;
                uiWidth = SKILL_UI_WIDTH;
                uiHeight = 208;
                shakeX = 0;
                shakeY = 0;
                break;
            case 2:
                // 添加人物
                roleTeam = new FightSprite2[roleNum];
                initRoleCoord();
                for (int i = 0; i < roleSet.length; i++)
                {
                    System.out.println(i);
                    roleTeam[i] = new FightSprite2(roleSet[i], roleCoord[i * 2], roleCoord[i * 2 + 1]);
                    // From the role side, only TYPE_ROLE sprites join sprites, the list that is
                    // drawn, sorted and given gauge turns. Other role-side sprites stay in
                    // roleTeam, where the HP panel and team checks still see them.
                    if (roleTeam[i].type == FightSprite2.TYPE_ROLE) sprites.addElement(roleTeam[i]);
                }
                break;
            case 3:
                // 添加妖兽
                enemyTeam = new FightSprite2[enemySet.length];
                initEnemyCoord();
                for (int i = 0; i < enemyTeam.length; i++)
                {
                    // Every enemy sprite is built with the level of the first role in roleSet.
                    enemyTeam[i] = new FightSprite2(enemySet[i], enemyCoord[i * 2], enemyCoord[i * 2 + 1], roleSet[0].level);
                    sprites.addElement(enemyTeam[i]);
                }
                break;
            case 4:
                // 战斗 技能
                for (int i = 0; i < roleTeam.length; i++)
                    if (roleTeam[i] != null)
                        roleTeam[i].loadRoleSkill();
                break;
            case 5:
                // Drops are rolled here because getDrop reads enemySet[i].dropData and writes
                // enemyTeam[i].dropSign. It therefore needs both teams, and must run before
                // enemySet is set to null just below.
                for (int i = 0; i < enemyTeam.length; i++)
                    enemyTeam[i].loadEnemySkill();
                // drop
                getDrop();
                enemySet = null;
                break;
            case 6:
                // 添加神器
                if (Role.bRareEquip())
                {
                    // The pet stands at petCoord, which initRoleCoord fills in step 2.
                    rareEquipPet = new FightSprite2(Role.pet, petCoord[0], petCoord[1]);
                    rareEquipPet.loadPetSkill();
                    sprites.addElement(rareEquipPet);
                }
                // setHeadRand gives every enemy and role a shuffled starting gauge value, so it
                // has to run after steps 2 and 3 have built both teams.
                setHeadRand();
                // 排序用数组
                sp_PosY = new int[sprites.size()];
                sp_index = new int[sprites.size()];
                hd_PosX = new int[sprites.size()];
                hd_index = new int[sprites.size()];
                break;
            case 7:
                // Images that do not depend on sprites come from the resource pack. clearRes
                // releases them when fightOver runs.
                img_fightIcon = Game.instance.resPak.loadImage("/fighticon" + Game.IMG_TYPE);
                img_skillIcon = Game.instance.resPak.loadImage("/jineng" + Game.IMG_TYPE);
                img_scrollBar = Game.instance.resPak.loadImage("/bar" + Game.IMG_TYPE);
                img_menuNameBack = Game.instance.resPak.loadImage("/biao" + Game.IMG_TYPE);
                {
                    Image actionImages[] = { Tool.createImage("/pic/biaoti" + Game.IMG_TYPE), };
                    String actionFile = "/pic/biaoti" + ".a2";
                    titleAs = ActionSet.createActionSet(actionFile, actionImages);
                }
                img_num_w = Game.instance.resPak.loadImage("/num_white" + Game.IMG_TYPE);
                img_xiegang_w = Game.instance.resPak.loadImage("/xiegang_w" + Game.IMG_TYPE);
                {
                    img_head = new Image[roleNum];
                    for (int i = 0; i < img_head.length; i++)
                    {
                        // Role-side sprites that are not TYPE_ROLE use portrait 3. Role sprites
                        // use their player's sortID.
                        int id = 3;
                        if (roleTeam[i].type == FightSprite2.TYPE_ROLE)
                        {
                            id = roleTeam[i].player.sortID;
                        }
                        img_head[i] = Game.instance.resPak.loadImage("/z_" + id + Game.IMG_TYPE);
                    }
                }
                img_itemBack = Game.instance.resPak.loadImage("/itemback" + Game.IMG_TYPE);
                img_itemIcon = Game.instance.resPak.loadImage("/yao" + Game.IMG_TYPE);
                img_selectIcon = Game.instance.resPak.loadImage("/xiaojian" + Game.IMG_TYPE);
                break;

            case 8:
            {
                // The status-effect animation set is static on FightSprite2 and is loaded only
                // while it is null, so later fights reuse it. clearRes does not release it.
                Image[] imgs = new Image[7];
                // 装载图片
                if (FightSprite2.fightLightAs == null)
                {
                    String actionFile = Game.ACTION_PATH + "eff_qun" + ".a2";

                    imgs[0] = Tool.createImage(Game.ACTION_PATH + "zhongdupaopao" + Game.IMG_TYPE);
                    imgs[1] = Tool.createImage(Game.ACTION_PATH + "xiaoemo" + Game.IMG_TYPE);
                    imgs[2] = Tool.createImage(Game.ACTION_PATH + "hunshui" + Game.IMG_TYPE);
                    imgs[3] = Tool.createImage(Game.ACTION_PATH + "xuanyun2" + Game.IMG_TYPE);
                    imgs[4] = Tool.createImage(Game.ACTION_PATH + "zi" + Game.IMG_TYPE);
                    imgs[5] = Tool.createImage(Game.ACTION_PATH + "eff_qun" + Game.IMG_TYPE);
                    imgs[6] = Tool.createImage(Game.ACTION_PATH + "eff19" + Game.IMG_TYPE);
                    FightSprite2.fightLightAs = ActionSet.createActionSet(actionFile, imgs);
                }

                img_buff = Game.instance.resPak.loadImage("/biao2" + Game.IMG_TYPE);

                // Each of the three transformation animation sets loads its own copy of the same
                // two images. imgs is replaced by a two-slot array before the first set is built,
                // and that array is reused for the next two.
                String actionFile = Game.ACTION_PATH + "bianhua1" + ".a2";
                imgs = new Image[] { Tool.createImage(Game.ACTION_PATH + "xiaodongwu" + Game.IMG_TYPE), Tool.createImage(Game.ACTION_PATH + "yun" + Game.IMG_TYPE) };
                FightSprite2.sheepAs = ActionSet.createActionSet(actionFile, imgs);

                actionFile = Game.ACTION_PATH + "bianhua2" + ".a2";
                imgs[0] = Tool.createImage(Game.ACTION_PATH + "xiaodongwu" + Game.IMG_TYPE);
                imgs[1] = Tool.createImage(Game.ACTION_PATH + "yun" + Game.IMG_TYPE);
                FightSprite2.pigAs = ActionSet.createActionSet(actionFile, imgs);

                actionFile = Game.ACTION_PATH + "bianhua3" + ".a2";
                imgs[0] = Tool.createImage(Game.ACTION_PATH + "xiaodongwu" + Game.IMG_TYPE);
                imgs[1] = Tool.createImage(Game.ACTION_PATH + "yun" + Game.IMG_TYPE);
                FightSprite2.tortoiseAs = ActionSet.createActionSet(actionFile, imgs);
            }
                break;

            // Menu arrows and the target marker used by drawFightMenu and drawSelectTarget.
            case 10:
                img_fightOption = Tool.createImage(Game.IMG_PATH + "z_l" + Game.IMG_TYPE);
                img_targetIcon = Tool.createImage(Game.IMG_PATH + "targeticon" + Game.IMG_TYPE);

                break;

            // Digit strips for floating numbers. drawShowNum treats each strip as ten equal-width
            // digits.
            case 11:
                img_critNum = Tool.createImage(Game.IMG_PATH + "bao_s" + Game.IMG_TYPE);
                img_critFont = Tool.createImage(Game.IMG_PATH + "bao" + Game.IMG_TYPE);
                img_bloodNum = Tool.createImage(Game.IMG_PATH + "huang" + Game.IMG_TYPE);
                img_hpNum = Tool.createImage(Game.IMG_PATH + "lv" + Game.IMG_TYPE);
                img_mpNum = Tool.createImage(Game.IMG_PATH + "lan" + Game.IMG_TYPE);
                break;

            case 12:

                // Corner shine image, menu frame and gauge end cap, drawn by drawFillScreenTop,
                // drawFightMenu and drawAgileBarBack.
                img_screenShine = Tool.createImage(Game.IMG_PATH + "screenshine" + Game.IMG_TYPE);

                img_fightMenu = Tool.createImage(Game.IMG_PATH + "z_h" + Game.IMG_TYPE);
                img_agileBack = Tool.createImage(Game.IMG_PATH + "minjiebeijing" + Game.IMG_TYPE);
                break;

            case 13:
            {
                //
                String asFile = Game.ACTION_PATH + "si" + ".a2";

                {
                    // Death puff animation. upDataEnemyDie gives each enemy a Particle built from
                    // it at the moment that enemy dies.
                    Image[] dropimgs =
                    { Tool.createImage(Game.ACTION_PATH + "yan" + Game.IMG_TYPE) };
                    dropAs = ActionSet.createActionSet(asFile, dropimgs);
                }
            }

                break;

            // Last loading step. A pending message sends the fight to STATE_MESSAGE first;
            // otherwise the gauges start filling straight away.
            case 20:

                // 选择信息界面
                if (bfgMess)
                {
                    setState(STATE_MESSAGE);
                }
                else
                {
                    setState(STATE_WAIT);
                }
                break;
        }
        loadingTime++;
    }

    /**
     * Drops image and animation references so they can be reclaimed. The static images are cleared
     * as well, so drawShowNum and drawFillScreenTop can only run again after a new load has
     * reached steps 11 and 12.
     */
    private void clearRes()
    {
        img_fightIcon = null;
        img_bloodNum = null;
        img_screenShine = null;
        img_leaf = null;
        img_fightMenu = null;
        img_agileBack = null;
        img_fightOption = null;
        img_targetIcon = null;
        img_scrollBar = null;
        img_skillIcon = null;
        img_menuNameBack = null;
        titleAs = null;
        img_num_w = null;
        img_xiegang_w = null;
        img_hpNum = null;
        img_mpNum = null;
        img_critNum = null;
        img_critFont = null;
        img_leaf = null;
        img_num_w = null;
        img_head = null;
        dropAs = null;
        img_itemBack = null;
        img_itemIcon = null;
        img_selectIcon = null;
    }

    // 初始化人物坐标
    private void initRoleCoord()
    {
        // Roles stand on the right. For example, with gameWidth 240, gameHeight 320, spriteY 10
        // and three roles, the points are (200, 103), (180, 143) and (200, 183). Integer division
        // drops fractions, as in 320 * 7 / 24 = 93.
        switch (roleNum)
        {
            case 1:
                roleCoord = new int[2];
                roleCoord[0] = gameWidth * 4 / 5;
                roleCoord[1] = gameHeight * 2 / 5 + spriteY;
                break;
            case 2:
                roleCoord = new int[4];
                roleCoord[0] = gameWidth * 5 / 6;
                roleCoord[1] = gameHeight * 1 / 3 + spriteY;
                roleCoord[2] = gameWidth * 5 / 6;
                roleCoord[3] = gameHeight * 1 / 2 + spriteY;
                break;
            case 3:
                roleCoord = new int[6];
                roleCoord[0] = gameWidth * 5 / 6;
                roleCoord[1] = gameHeight * 7 / 24 + spriteY;
                roleCoord[2] = gameWidth * 3 / 4;
                roleCoord[3] = gameHeight * 10 / 24 + spriteY;
                roleCoord[4] = gameWidth * 5 / 6;
                roleCoord[5] = gameHeight * 13 / 24 + spriteY;
                break;
        }
        // The pet spot is fixed 30 pixels from the right edge at y 125, whatever the party size.
        petCoord = new int[2];
        petCoord[0] = gameWidth - 30;
        petCoord[1] = 125;
    }

    private void initEnemyCoord()
    {
        // Enemies mirror the role layout on the left: x is a fifth of the width, except the middle
        // one of three at a seventh. Only teams of one to three enemies get coordinates.
        switch (enemyTeam.length)
        {
            case 1:
                enemyCoord = new int[2];
                enemyCoord[0] = gameWidth * 1 / 5;
                enemyCoord[1] = gameHeight * 2 / 5 + spriteY;
                break;
            case 2:
                enemyCoord = new int[4];
                enemyCoord[0] = gameWidth * 1 / 5;
                enemyCoord[1] = gameHeight * 1 / 3 + spriteY;
                enemyCoord[2] = gameWidth * 1 / 5;
                enemyCoord[3] = gameHeight * 1 / 2 + spriteY;
                break;
            case 3:
                enemyCoord = new int[6];
                enemyCoord[0] = gameWidth * 1 / 5;
                enemyCoord[1] = gameHeight * 7 / 24 + spriteY;
                enemyCoord[2] = gameWidth * 1 / 7;
                enemyCoord[3] = gameHeight * 10 / 24 + spriteY;
                enemyCoord[4] = gameWidth * 1 / 5;
                enemyCoord[5] = gameHeight * 13 / 24 + spriteY;
                break;
        }
    }

    /**
     * Starts a multi-target choice at indices 0..num-1, so the first living sprites are picked
     * once the detection methods skip the dead. num 0 gives an empty list.
     */
    public void initTargetList(int num)
    {
        selectTarList = new int[num];
        for (int i = 0; i < selectTarList.length; i++)
        {
            selectTarList[i] = i;
        }
    }

    /**
     * Splits player.skills into SP skills (spUsed > 0) and MP skills. Both lists are emptied first
     * so repeated calls do not add duplicates; fightOver empties them again.
     */
    public void initSkill(FightSprite2 role)
    {
        Vector skills = role.player.skills;
        role.player.sp_skill.removeAllElements();
        role.player.mp_skill.removeAllElements();
        if (!skills.isEmpty())
        {
            for (int i = 0; i < skills.size(); i++)
            {
                SkillData data = (SkillData) skills.elementAt(i);
                // 消耗武灵的归入武灵技能，其余归入魔法
                if (data.spUsed > 0)
                {
                    role.player.sp_skill.addElement(data);
                }
                else
                {
                    role.player.mp_skill.addElement(data);
                }
            }
        }
    }

    /**
     * Builds the MP skill list for the menu. It returns false when the role has none, and
     * setWaitOrder then shows STR_ON_HAVE_SKILL instead of opening the panel.
     */
    public boolean initSkillList(FightSprite2 role)
    {
        initSkill(role);
        Vector skills = role.player.mp_skill;
        if (!skills.isEmpty())
        {
            String[] rStrs = new String[skills.size()];
            for (int i = 0; i < skills.size(); i++)
            {
                SkillData data = (SkillData) skills.elementAt(i);
                rStrs[i] = data.toString();
            }
            int line = rStrs.length;
            int ih = 16;
            // For example, seven skills give a list five rows tall that scrolls, while three
            // skills give a list of three rows.
            int showMax = line > SKILL_SHOW_MAX ? SKILL_SHOW_MAX : line;
            skillList = new XList(rStrs, SKILL_UI_WIDTH, ih, showMax, Common.dotFont);
            // 焦点停在上次使用的技能
            skillIndex = activateRole.skillIndex;
            skillList.setFocusIndex(skillIndex);
            getFocusSkill(skillIndex);
            upDataSkillDescribe(fightSkill);
            return true;
        }
        return false;
    }

    /**
     * For a TYPE_ROLE sprite, the list is its player's SP skills. For a TYPE_RAEQUIP sprite, it is
     * a one-entry list holding the skill at its rEquip.angerID.
     */
    public boolean initSpList(FightSprite2 role)
    {
        Vector skills = null;
        if (role.type == FightSprite2.TYPE_ROLE)
        {
            initSkill(role);
            skills = role.player.sp_skill;
        }
        else if (role.type == FightSprite2.TYPE_RAEQUIP)
        {
            skills = new Vector();
            skills.addElement(Game.skillDatas[role.rEquip.angerID]);
        }

        if (!skills.isEmpty())
        {
            String[] rStrs = new String[skills.size()];
            for (int i = 0; i < skills.size(); i++)
            {
                SkillData data = (SkillData) skills.elementAt(i);
                rStrs[i] = data.toString();
            }
            int line = rStrs.length;
            int ih = 16;
            int showMax = line > SKILL_SHOW_MAX ? SKILL_SHOW_MAX : line;
            skillList = new XList(rStrs, SKILL_UI_WIDTH, ih, showMax, Common.dotFont);
            // 默认第一行获得焦点
            skillIndex = 0;
            getFocusSp(skillIndex);
            upDataSkillDescribe(fightSkill);
            return true;
        }

        return false;
    }

    /**
     * Returns false when the bag holds no fight-usable item. Otherwise it sizes the grid to the
     * item count and selects the focused item.
     */
    public boolean initItem()
    {
        items = Game.bag.getFightItem();
        if (items.isEmpty())
        {
            return false;
        }
        else
        {
            itemPack = new GameRectPack(items.size(), ITEM_ROW, ITEM_RANK);
            upDataBagItem();
            return true;
        }
    }

    /**
     * The text is the item name wrapped in its quality colour tag, followed by item.toDescribe().
     * The panel is 170 pixels wide and scrolls in a 51-pixel window.
     */
    public void upDataItemDescribe(Item item)
    {
        int colourID = item.data.quality;
        int sw = 170;
        int ih = 17;
        itemDescribe = new ScrollStyledText(STR_ITEM_COLOUR[colourID] + item.data.name + "</c>" + item.toDescribe(),
                sw, Common.dotFont, STYLE_NATURE_ITEM, (byte) 1);
        itemDescribe.setScrollParam(51, ih, 1);
    }

    /**
     * Must run after the cursor moves or the item list changes, so that naItem matches the focused
     * cell. An empty list clears the description and leaves naItem unchanged.
     */
    public void upDataBagItem()
    {
        itemPack.upDataSize(items.size());
        if (!items.isEmpty())
        {
            naItem = (Item) items.elementAt(itemPack.getFocusIndex());
            upDataItemDescribe(naItem);
        }
        else
        {
            itemDescribe = null;
        }
    }

    /**
     * Applies naItem to roleTeam[selectTarIndex], the role picked in SUBSTATE_SELECT_TARGET. For
     * example, addHpValue 50 and addHpRate 10 on a target with hpMax 800 heal 50 + 10 * 800 / 100
     * = 130.
     */
    public void useEndItem()
    {
        // cycleRoleExecuteOrder counts this down before leaving the execute substate, which gives
        // the effect time to show.
        useItemTime = 12;
        FightSprite2 role = roleTeam[selectTarIndex];
        int hp = naItem.data.addHpValue + naItem.data.addHpRate * role.hpMax / 100;
        int mp = naItem.data.addMpValue + naItem.data.addMpRate * role.mpMax / 100;
        // Revival comes first because the HP and MP steps below skip targets that are still dead.
        // The revived role also loses its debuffs and restarts its animation.
        if (naItem.data.relive && role.bDie)
        {
            role.bDie = false;
            role.clearDeBuff();
            role.initActivate();
            role.act(FightSprite2.ACT_STAND);
        }
        if (hp > 0 && !role.bDie)
        {
            role.addHp(hp);
            setShowNum(NUM_HP, hp, role);
        }
        if (mp > 0 && !role.bDie)
        {
            role.addMp(mp);
            setShowNum(NUM_MP, mp, role);
        }
        // Items marked abnormal strip every debuff from the target, whether or not they also heal.
        if (naItem.data.abnormal)
        {
            role.clearDeBuff();
            role.initActivate();
        }
        // Every use plays the regain light effect on the target, even when the item heals nothing.
        role.setDeBuff(FightSprite2.LIGHT_REGAIN, (byte) 0);
        // One unit of the item leaves the bag per use, through addItem with a count of -1.
        Game.bag.addItem(naItem.data, -1);
    }

    /**
     * Skill description panel. It is 170 pixels wide, like the item panel, but scrolls in a taller
     * 62-pixel window.
     */
    public void upDataSkillDescribe(SkillData data)
    {
        int sw = 170;
        int ih = 17;
        itemDescribe = new ScrollStyledText(data.toDescribe(false), sw, Common.dotFont, STYLE_NATURE_ITEM, (byte) 1);
        itemDescribe.setScrollParam(62, ih, 1);
    }

    public void free()
    {
        aimSprite = null;
    }

    /**
     * Per-frame update. The fight states first advance every sprite and effect through
     * processCycleFight, then run the active side's logic. Screen shake and the caption are
     * updated in every state, STATE_LOAD included.
     */
    public void cycle()
    {
        switch (state)
        {
            case STATE_LOAD:
                cycleLoading();
                break;
            case STATE_MESSAGE:
            case STATE_WAIT:
                processCycleFight();
                // STATE_MESSAGE holds until bfgMess is cleared elsewhere; after that the gauges
                // start filling in the same branch on later frames.
                if (state == STATE_MESSAGE)
                {
                    if (!bfgMess)
                        setState(STATE_WAIT);
                }
                else if (state == STATE_WAIT)
                {
                    processCycleAgile();
                }
                break;
            case STATE_ROLE_ACT:
                processCycleFight();
                cycleRoleSet();
                break;
            case STATE_ENEMY_ACT:
                processCycleFight();
                cycleEnemySet();
                break;
            case STATE_PET_ACT:
                processCycleFight();
                cyclePetSet();
                break;
            case STATE_RESULT:
                processCycleFight();
                if (dropList != null)
                    dropList.cycle();
                // A loss ends the fight on the next frame after STATE_RESULT is set. A win waits
                // in STATE_RESULT for resultHandleKey.
                if (fightResult == Fight2.FIGHT_LOSE)
                    fightOver();
                break;
        }
        cycleFillScreen();
        cycleScreenPrompt();
    }

    // 角色排队
    private void processCycleAgile()
    {
        // Fills every sprite's gauge and gives the turn to each one found ready by setting state
        // and subState. A role's turn first checks for a party wipe.
        for (int i = 0; i < sprites.size(); i++)
        {
            FightSprite2 fsprite = (FightSprite2) sprites.elementAt(i);
            // 是否可以行动
            if (processAgile(fsprite))
            {
                switch (fsprite.type)
                {
                    case FightSprite2.TYPE_ROLE:
                        this.bPoison = false;
                        activateRole = fsprite;
                        // If the whole party is down, the fight ends here through setFightLose
                        // instead of giving a role a turn.
                        if (isFightLose())
                            setFightLose();
                        else
                        {
                            setState(STATE_ROLE_ACT);
                            setSubState(SUBSTATE_CYCLE_BUFF);
                        }
                        break;
                    case FightSprite2.TYPE_ENEMY:
                        this.bPoison = false;
                        activateEnemy = fsprite;
                        setState(STATE_ENEMY_ACT);
                        setSubState(SUBSTATE_CYCLE_BUFF);
                        break;
                    // The pet skips buff processing and goes straight to WAIT_ORDER, where
                    // cyclePetSet moves it into position.
                    case FightSprite2.TYPE_RAEQUIP_PET:
                        setState(STATE_PET_ACT);
                        setSubState(SUBSTATE_WAIT_ORDER);
                        break;
                }
            }
        }
    }

    /**
     * Adds agile each frame until the gauge reaches 100, then reports ready. curAttackTime is not
     * lowered here, so the sprite stays ready until other code resets it. For example, agile 15 at
     * 90 becomes 105 this frame and reports ready on the next.
     */
    private boolean processAgile(FightSprite2 spr)
    {
        boolean ready = false;
        if (spr.curAttackTime < 100)
        {
            spr.curAttackTime += spr.agile;
            // Dead sprites are held at 0 and keep their last headPosX, but drawAgileBar hides
            // them.
            if (spr.bDie)
                spr.curAttackTime = 0;
            else
                spr.headPosX = spr.curAttackTime * (NUM_AGILE_WIDTH - 36) / 100;
        }
        else
        {
            // 集满可行动
            ready = true;
        }
        return ready;
    }

    /**
     * Records each sprite's y and gauge position by its place in sprites, runs sprite.cycle(),
     * then sorts both pairs, advances floating numbers and updates the shared skill. Nothing runs
     * while bFightOver is set, which also keeps the arrays that fightOver nulls from being
     * touched.
     */
    private void processCycleFight()
    {
        if (!bFightOver)
        {
            for (int i = 0; i < sprites.size(); i++)
            {
                FightSprite2 fsprite = (FightSprite2) sprites.elementAt(i);
                sp_PosY[i] = fsprite.finalPosY;
                sp_index[i] = i;
                hd_PosX[i] = fsprite.headPosX;
                hd_index[i] = i;
                fsprite.cycle();
            }
            // 排序
            bubbleSort(sp_PosY, sp_index);
            bubbleSortHead(hd_PosX, hd_index);
            cycleShowNum();
            skill.cycle();
            skill.magicForceAttack();
        }
    }

    /**
     * Chooses an enemy action. A skill tier is picked from the enemy's HP, then a roll against
     * that tier's skillFireOdds chooses between a skill and a normal attack on a random living
     * role. Either path ends in SUBSTATE_EXECUTE_ORDER.
     */
    private void processEnemyAI(FightSprite2 enemy)
    {
        if (enemy.bDie)
        {
            selectTarIndex = 0;
            setState(STATE_WAIT);
        }
        EnemyData data = enemy.enemyData;
        int hpNum = data.skillFireHp.length;
        // 几率
        int attType = 0;
        // attType ends as the highest index whose HP threshold lies above current HP. For example,
        // with skillFireHp {100, 50, 20}, hpMax 1000 and hp 400, indices 0 and 1 pass and index 2
        // fails, so the tier is 1.
        for (int i = 0; i < hpNum; i++)
        {
            int hpPercent = data.skillFireHp[i];
            if (enemy.hp < (enemy.hpMax * hpPercent / 100))
            {
                attType = i;
            }
        }
        // 普攻或是技能
        int useSkillOdd = Tool.getNextRnd(0, 100);
        if (useSkillOdd < data.skillFireOdds[attType])
        {
            // 发动对应类型的技能
            int p = Tool.getOddsResult(data.skillOdds[attType], true);
            // 技能ID
            int dataID = data.skillIDs[attType][p];

            SkillData skData = Game.skillDatas[dataID];
            // 攻击或恢复 目标的个数
            int tarNum = skData.targetNum;
            FightSprite2[] tarTeam = null;
            // 根据类型去寻找目标
            switch (skData.type)
            {
                case SkillData.TYPE_ATT:
                case SkillData.TYPE_OTHER:
                    // A single-target skill draws random role indices until it hits a living one,
                    // so at least one role must be alive here.
                    if (tarNum == 1)
                    {
                        do
                        {
                            int attID = Tool.getNextRnd(0, roleTeam.length);
                            tarTeam = new FightSprite2[]
                            { roleTeam[attID] };
                        } while (tarTeam[0].bDie);
                    }
                    else
                    {
                        // A multi-target skill takes every living role, in team order, from
                        // getRoleTeam.
                        tarTeam = getRoleTeam();
                    }
                    break;
                // TYPE_IST skills aim at the enemy's own side. One target uses the same retry
                // loop; otherwise the whole enemyTeam array is used, dead enemies included.
                case SkillData.TYPE_IST:
                    if (tarNum == 1)
                    {
                        do
                        {
                            int attID = Tool.getNextRnd(0, enemyTeam.length);
                            tarTeam = new FightSprite2[]
                            { enemyTeam[attID] };
                        } while (tarTeam[0].bDie);
                    }
                    else
                    {
                        tarTeam = enemyTeam;
                    }
                    break;
            }
            enemy.setTarget(tarTeam);
            skill.releaseSkill(skData, enemy);
            // ORDER_MAGIC makes cycleEnemyExecuteOrder wait for this sprite's bAttackOver before
            // the turn ends.
            activateEnemy.order = FightSprite2.ORDER_MAGIC;
            // 进入execute
            setSubState(SUBSTATE_EXECUTE_ORDER);
        }
        else
        {
            // 普通攻击
            setAimEnemySet(FightSprite2.ORDER_ATT);
            enemy.act(FightSprite2.ACT_ATTACK);
        }
        setSubState(SUBSTATE_EXECUTE_ORDER);
    }

    /**
     * Runs every frame of the pet's SUBSTATE_SELECT_TARGET. Nothing happens until the pet reports
     * isReleaseSkill; then it aims its attackID skill according to the skill's type and moves to
     * SUBSTATE_EXECUTE_ORDER.
     */
    private void petAI()
    {
        if (rareEquipPet.isReleaseSkill())
        {
            int skillID = rareEquipPet.petData.attackID;
            SkillData data = Game.skillDatas[skillID];

            int tarNum = data.targetNum;
            FightSprite2[] tarTeam = null;
            System.out.println("技能id " + rareEquipPet.petData.attackID);
            switch (data.type)
            {
                case SkillData.TYPE_ATT:
                case SkillData.TYPE_OTHER:
                {
                    if (tarNum == 1)
                    {
                        do
                        {
                            int attID = Tool.getNextRnd(0, enemyTeam.length);
                            tarTeam = new FightSprite2[]
                            { enemyTeam[attID] };
                        } while (tarTeam[0].bDie);
                    }
                    else
                    {
                        // Counts the living enemies, then copies each one into the first empty
                        // slot, giving the living enemies in team order. For example, with enemy 1
                        // of 3 dead, the result is {enemy 0, enemy 2}.
                        int counter = 0;
                        int i;
                        for (i = 0; i < enemyTeam.length; i++)
                            if (!enemyTeam[i].bDie)
                                counter++;

                        tarTeam = new FightSprite2[counter];
                        for (i = 0; i < enemyTeam.length; i++)
                        {
                            if (!enemyTeam[i].bDie)
                            {
                                for (int j = 0; j < tarTeam.length; j++)
                                {
                                    if (tarTeam[j] == null)
                                    {
                                        tarTeam[j] = enemyTeam[i];
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
                // TYPE_IST skills from the pet aim at the roles, picked the same way as the
                // enemies above.
                case SkillData.TYPE_IST:
                {
                    if (tarNum == 1)
                    {
                        do
                        {
                            int attID = Tool.getNextRnd(0, roleTeam.length);
                            tarTeam = new FightSprite2[]
                            { roleTeam[attID] };
                        } while (tarTeam[0].bDie);
                    }
                    else
                    {
                        int counter = 0;
                        int i;
                        for (i = 0; i < roleTeam.length; i++)
                            if (!roleTeam[i].bDie)
                                counter++;

                        tarTeam = new FightSprite2[counter];
                        for (i = 0; i < roleTeam.length; i++)
                        {
                            if (!roleTeam[i].bDie)
                            {
                                for (int j = 0; j < tarTeam.length; j++)
                                {
                                    if (tarTeam[j] == null)
                                    {
                                        tarTeam[j] = roleTeam[i];
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            rareEquipPet.setTarget(tarTeam);
            skill.releaseSkill(data, rareEquipPet);
            setSubState(SUBSTATE_EXECUTE_ORDER);
        }
    }

    // 本人行动
    private void setWaitOrder(byte ord)
    {
        // Handles confirm on the main menu. Orders that need a list open their panel, or show a
        // message when the list is empty. Attack goes straight to choosing a target, shop switches
        // the game to its menu, and flee uses an item and starts a countdown.
        switch (ord)
        {
            case FightSprite2.ORDER_ANGER:
                // 武灵技能
                if (initSpList(activateRole))
                {
                    setSubState(SUBSTATE_SELECT_SP);
                }
                else
                {
                    Game.instance.showMessage(STR_ON_HAVE_SP, (byte) 0, (byte) 0, false);
                }
                break;
            // The target list is never longer than the number of living enemies; targetNum 3 with
            // 2 enemies alive gives 2 slots. Single-index mode is used when targetNum is 1 or only
            // one enemy is left.
            case FightSprite2.ORDER_ATT:
                // 攻击
                if (getEnemyTeamActive() > activateRole.targetNum)
                    initTargetList(activateRole.targetNum);
                else
                    initTargetList(getEnemyTeamActive());
                if (activateRole.targetNum == 1 || getEnemyTeamActive() == 1)
                    detectionEnemyIndex(false);
                else
                    detectionEnemyList(false);
                // Marks the first targets as highlighted before any key is pressed.
                setAimRoleSet(ord);
                setSubState(SUBSTATE_SELECT_TARGET);
                break;
            case FightSprite2.ORDER_MAGIC:
                if (activateRole.type == FightSprite2.TYPE_RAEQUIP)
                {
                    Game.instance.showMessage(STR_RARE_SKILL, (byte) 0, (byte) 0, false);
                    break;
                }
                // 魔法
                if (initSkillList(activateRole))
                {
                    setSubState(SUBSTATE_SELECT_SKILL);
                }
                else
                {
                    Game.instance.showMessage(STR_ON_HAVE_SKILL, (byte) 0, (byte) 0, false);
                }
                break;
            case FightSprite2.ORDER_PROP:
                // 物品
                if (initItem())
                {
                    setSubState(SUBSTATE_SELECT_PROP);
                }
                else
                {
                    Game.instance.showMessage(STR_ON_HAVE_ITEM, (byte) 0, (byte) 0, false);
                }
                break;
            case FightSprite2.ORDER_SHOP:
                // 商店
                Game.gameMenu.initShop(11, true);
                Game.preGameMenuState = Game.state;
                Game.state = Game.STATE_MENU;
                break;

            // Fleeing needs at least one of the item from Game.getItemData(11) and noFlee false.
            // It uses one, resets role natures and sets fleeTime to 10 frames of
            // SUBSTATE_EXECUTE_ORDER, after which fightOver ends the fight as a win without
            // calling dropIng.
            case FightSprite2.ORDER_FLEE:
                // 逃跑
                if (Game.bag.getItemNum(Game.getItemData(11))>0)
                {
                    if (!noFlee)
                    {
                        Game.instance.showMessage(STR_FLEE_WIN, (byte) 0, (byte) 0, false);

                        // Same nature reset that setFightWin applies; sprites of type TYPE_RAEQUIP
                        // are skipped.
                        for (int i = 0; i < roleTeam.length; i++)
                        {
                            if (roleTeam[i].type != FightSprite2.TYPE_RAEQUIP)
                                roleTeam[i].setNature();
                        }
                        fleeTime = 10;
                        Game.bag.addItem(Game.getItemData(11),-1);

                        setSubState(SUBSTATE_EXECUTE_ORDER);
                    }
                    else
                    {
                        Game.instance.showMessage(STR_NO_FLEE, (byte) 0, (byte) 0, false);
                    }

                }
                else
                {
                    Game.instance.showMessage(STR_BUY_FLEE, (byte) 0, (byte) 0, false);
                }
                break;
        }
    }

    /**
     * Checks the shared SP pool in Game.bag against 20000, or 10000 when Game.bDouQiReduce is set.
     * It then gives each living enemy a setHurt equal to its whole HP and releases skill 0 against
     * all of enemyTeam, skipping target selection.
     */
    public void godMode()
    {
        // 无双 消耗武灵
        int douqi = 20000;
        if(Game.bDouQiReduce){
            douqi = 10000;
        }
        if (Game.bag.yuanShen >= douqi)
        {
            Game.bag.addDouQi(-20000);
            // 攻击目标
            for (int i = 0; i < enemyTeam.length; i++)
            {
                if (enemyTeam[i].hp > 0)
                {
                    enemyTeam[i].setHurt = enemyTeam[i].hp;
                }
            }
            activateRole.setTarget(enemyTeam);
            skill.releaseSkill(Game.skillDatas[0], activateRole);
            setSubState(SUBSTATE_EXECUTE_ORDER);
        }
        else
        {
            Game.instance.showMessage(STR_ON_SP, (byte) 0, (byte) 2, false);
        }
    }

    /**
     * Key handling for SUBSTATE_SELECT_TARGET. ord decides how targets move and are previewed. OK
     * pays any costs, starts the animation through setActivate and moves to execution; back
     * returns to the main menu.
     */
    private void setRoleOrder(byte ord)
    {
        if (activateRole == null) return;

        switch (ord)
        {
            // For skills in single mode, up and down move selectTarIndex and skip the dead on the
            // side the skill aims at, roles for TYPE_IST and enemies otherwise. In multi mode the
            // whole list shifts.
            case FightSprite2.ORDER_ANGER:
            case FightSprite2.ORDER_MAGIC:
                // 技能 目标
                if (fightSkill.targetNum == 1 || getEnemyTeamActive() == 1)
                {
                    if (Game.isUpPressed())
                    {
                        selectTarIndex--;
                        if (fightSkill.type == SkillData.TYPE_IST)
                            detectionRoleIndex(true);
                        else
                            detectionEnemyIndex(true);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isDownPressed())
                    {
                        selectTarIndex++;
                        if (fightSkill.type == SkillData.TYPE_IST)
                            detectionRoleIndex(false);
                        else
                            detectionEnemyIndex(false);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                    {
                        // MP, SP and money are taken only on this final confirm, so backing out of
                        // target choice costs nothing.
                        activateRole.loseMp(fightSkill.mpUsed);
                        activateRole.loseSp(fightSkill.spUsed);
                        Game.bag.addMoney(-fightSkill.moneyUsed);
                        setActivate(ord);
                        setSubState(SUBSTATE_EXECUTE_ORDER);
                    }
                    else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                    {
                        selectTarIndex = 0;
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                }
                else
                {
                    if (Game.isUpPressed())
                    {
                        setTarList(-1);
                        if (fightSkill.type == SkillData.TYPE_IST)
                            detectionRoleList(true);
                        else
                            detectionEnemyList(true);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isDownPressed())
                    {
                        setTarList(1);
                        if (fightSkill.type == SkillData.TYPE_IST)
                            detectionRoleList(false);
                        else
                            detectionEnemyList(false);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                    {
                        activateRole.loseMp(fightSkill.mpUsed);
                        activateRole.loseSp(fightSkill.spUsed);
                        Game.bag.addMoney(-fightSkill.moneyUsed);
                        setActivate(ord);
                        setSubState(SUBSTATE_EXECUTE_ORDER);
                    }
                    else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                    {
                        selectTarIndex = 0;
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                }
                break;
            // Normal attacks always aim at enemies, limited by the role's own targetNum.
            case FightSprite2.ORDER_ATT:
                // 普通攻击目标
                if (activateRole.targetNum == 1 || getEnemyTeamActive() == 1)
                {
                    if (Game.isUpPressed())
                    {
                        selectTarIndex--;
                        detectionEnemyIndex(true);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isDownPressed())
                    {
                        selectTarIndex++;
                        detectionEnemyIndex(false);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                    {
                        setActivate(ord);
                        setSubState(SUBSTATE_EXECUTE_ORDER);
                    }
                    else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                    {
                        selectTarIndex = 0;
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                }
                else
                {
                    if (Game.isUpPressed())
                    {
                        setTarList(-1);
                        detectionEnemyList(true);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isDownPressed())
                    {
                        setTarList(1);
                        detectionEnemyList(false);
                        setAimRoleSet(ord);
                    }
                    else if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                    {
                        setActivate(ord);
                        setSubState(SUBSTATE_EXECUTE_ORDER);
                    }
                    else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                    {
                        selectTarIndex = 0;
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                }
                break;
            case FightSprite2.ORDER_PROP:
                // 使用物品
                if (Game.isUpPressed())
                {
                    // Items aim at one role. select wraps the index over the whole roleTeam, dead
                    // roles included, so revive items can reach them.
                    selectTarIndex = select((byte) selectTarIndex, roleTeam.length - 1, -1);
                    setAimRoleSet(ord);
                }
                else if (Game.isDownPressed())
                {
                    selectTarIndex = select((byte) selectTarIndex, roleTeam.length - 1, +1);
                    setAimRoleSet(ord);
                }
                else if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                {
                    // A dead target is accepted only when the item can revive.
                    if (activateRole.target[0].bDie && !naItem.data.relive)
                    {
                        Game.instance.showMessage("目标已死亡", (byte) 0, (byte) 0, false);
                    }
                    else
                    {
                        //不能使用属性药
                        if(naItem.data.sortID >= 12 && naItem.data.sortID <= 15){
                            // Items with sortID 12 to 15 are refused during a fight, and the role
                            // stays in target choice.
                            Game.instance.showMessage("战斗中不能服用属性药", (byte) 0, (byte) 0, false);
                        }
                        else{
                            setActivate(ord);
                            setSubState(SUBSTATE_EXECUTE_ORDER);
                        }

                    }
                }
                else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                {
                    setSubState(SUBSTATE_WAIT_ORDER);
                }
                break;
        }
    }

    // 执行行动
    private void cycleRoleExecuteOrder()
    {

        // Drives the chosen order of the active role until it finishes, then updates deaths,
        // checks for victory and picks the next state. setFightLose runs at the end of every call,
        // so a party wipe caused by the action ends the fight.
        if (activateRole == null)
            return;
        switch (activateRole.order)
        {
            case FightSprite2.ORDER_ANGER:
            case FightSprite2.ORDER_MAGIC:
            case FightSprite2.ORDER_GOD:
                // While the sprite reports isReleaseSkill, the skill is released through the
                // shared FightSkill2. Once bAttackOver is true, the turn is wrapped up.
                if (activateRole.isReleaseSkill())
                {
                    // 释放技能
                    skill.releaseSkill(fightSkill, activateRole);
                }
                else
                {
                    if (activateRole.bAttackOver())
                    {
                        activateRole.initActivate();
                        upDataRoleDie();
                        upDataEnemyDie();
                        if (isFightWin())
                        {
                            setFightWin();
                            setState(STATE_RESULT);
                        }
                        else
                        {
                            selectTarIndex = 0;
                            // A TYPE_IST skill that cost SP does not use up the turn: the role
                            // goes back to its menu.
                            if (fightSkill.type == SkillData.TYPE_IST && fightSkill.spUsed > 0)
                            {
                                setState(STATE_ROLE_ACT);
                                setSubState(SUBSTATE_WAIT_ORDER);
                            }
                            else
                            {
                                setState(STATE_WAIT);
                            }
                        }
                    }
                }
                break;
            case FightSprite2.ORDER_ATT:
                if (activateRole.bAttackOver())
                {
                    activateRole.upDataTargetBuff();
                    activateRole.initActivate();
                    upDataRoleDie();
                    upDataEnemyDie();
                    if (isFightWin())
                    {
                        setFightWin();
                        setState(STATE_RESULT);
                    }
                    else
                    {
                        selectTarIndex = 0;
                        setState(STATE_WAIT);
                    }
                }
                break;
            case FightSprite2.ORDER_PROP:
                // 动作延迟
                if (activateRole.isReleaseSkill())
                {
                    // The item takes effect when the sprite reaches its release point. useEndItem
                    // sets useItemTime to 12, and the branch below counts it down.
                    useEndItem();
                }
                else if (useItemTime > 0)
                {
                    useItemTime--;
                    if (useItemTime <= 0)
                    {

                        // A flee item ends the fight as a win through fightOver alone; dropIng is
                        // not called, so no rewards are added.
                        if (naItem.data.flee == true)
                        {
                            fightResult = FIGHT_WIN;
                            fightOver();
                        }
                        else if (naItem.data.bRound == false)
                        {
                            // Items whose bRound is false do not use up the turn, and the role
                            // returns to its menu.
                            setState(STATE_ROLE_ACT);
                            setSubState(SUBSTATE_WAIT_ORDER);
                        }
                        else
                        {
                            selectTarIndex = 0;
                            activateRole.initActivate();
                            setState(STATE_WAIT);
                        }
                    }
                }
                break;
            case FightSprite2.ORDER_FLEE:
                // The flee order waits out the 10 frames set in setWaitOrder, then ends the fight
                // as a win without rewards.
                if (this.fleeTime > 0)
                {
                    fleeTime--;
                    if (fleeTime <= 0)
                    {
                        fightResult = FIGHT_WIN;
                        fightOver();
                    }
                }
                break;
        }
        // Runs after every branch, so a wipe is handled on the same frame it happens.
        setFightLose();
    }

    // 执行行动 enemy
    private void cycleEnemyExecuteOrder()
    {
        // An enemy's turn ends when its attack or skill finishes. Only role deaths are updated
        // here; enemy deaths are picked up by upDataEnemyDie in cycleEnemySet and in the role and
        // pet execute paths.
        if (activateEnemy == null)
            return;
        switch (activateEnemy.order)
        {
            case FightSprite2.ORDER_ATT:
            case FightSprite2.ORDER_MAGIC:
                if (activateEnemy.bAttackOver())
                {
                    activateEnemy.upDataTargetBuff();
                    activateEnemy.initActivate();
                    upDataRoleDie();
                    setState(STATE_WAIT);
                }
                break;
        }
        setFightLose();
    }

    /**
     * Rewrites the caption each frame: empty while gauges fill, the actor's name while choosing,
     * and the action text while executing. Orders that no case covers keep the previous caption.
     */
    public void cycleScreenPrompt()
    {
        // stealTime drops every frame in every state; only the str_steal check at the end uses it.
        stealTime--;
        switch (state)
        {
            case STATE_WAIT:
                screenPrompt = "";
                break;
            case STATE_ROLE_ACT:
                if (activateRole == null)
                    return;
                // Only attack and magic orders set a caption for roles, and only attacks for
                // enemies.
                switch (activateRole.order)
                {
                    case FightSprite2.ORDER_ATT:
                        switch (subState)
                        {
                            case SUBSTATE_CYCLE_BUFF:
                            case SUBSTATE_WAIT_ORDER:
                            case SUBSTATE_SELECT_TARGET:
                            case SUBSTATE_SELECT_SKILL:
                            case SUBSTATE_SELECT_SP:
                                screenPrompt = activateRole.name;
                                break;
                            case SUBSTATE_EXECUTE_ORDER:
                                if(activateRole.bCrit) screenPrompt = STR_CRIT;
                                else screenPrompt = activateRole.name + STR_ATTACK;
                                break;
                        }
                        break;
                    case FightSprite2.ORDER_MAGIC:
                        // 对应技能
                        switch (subState)
                        {
                            case SUBSTATE_CYCLE_BUFF:
                            case SUBSTATE_WAIT_ORDER:
                            case SUBSTATE_SELECT_TARGET:
                            case SUBSTATE_SELECT_SKILL:
                            case SUBSTATE_SELECT_SP:
                                screenPrompt = activateRole.name;
                                break;
                            case SUBSTATE_EXECUTE_ORDER:
                                screenPrompt = activateRole.name + STR_USING + fightSkill.name;
                                break;
                        }
                        break;
                }
                break;
            case STATE_ENEMY_ACT:
                if (activateEnemy == null)
                    return;
                switch (activateEnemy.order)
                {
                    case FightSprite2.ORDER_ATT:
                        switch (subState)
                        {
                            case SUBSTATE_CYCLE_BUFF:
                            case SUBSTATE_WAIT_ORDER:
                            case SUBSTATE_SELECT_TARGET:
                                screenPrompt = activateEnemy.enemyData.name;
                                break;
                            case SUBSTATE_EXECUTE_ORDER:
                                if(activateEnemy.bCrit) screenPrompt = STR_CRIT;
                                else screenPrompt = activateEnemy.enemyData.name + STR_ATTACK;
                                break;
                        }
                        break;
                }
                break;

        }
        // The steal text disappears once its timer runs out, and drawPrompt falls back to
        // screenPrompt.
        if (str_steal != null && stealTime <= 0)
        {
            str_steal = null;
        }
    }

    /**
     * Works out how many targets the order may hit, capped by the living sprites on the aimed
     * side. It builds the array with getAimRoleSet and hands it to activateRole.
     */
    public void setAimRoleSet(byte ord)
    {
        switch (ord)
        {
            case FightSprite2.ORDER_ANGER:
            case FightSprite2.ORDER_MAGIC:
            {
                int num = 0;
                // For example, a TYPE_ATT skill with targetNum 3 and 2 living enemies gives num 2.
                if (fightSkill.type == SkillData.TYPE_ATT || fightSkill.type == SkillData.TYPE_OTHER)
                {
                    if (getEnemyTeamActive() > fightSkill.targetNum)
                        num = fightSkill.targetNum;
                    else
                        num = getEnemyTeamActive();
                }
                else if (fightSkill.type == SkillData.TYPE_IST)
                {
                    if (getRoleTeamActive() > fightSkill.targetNum)
                        num = fightSkill.targetNum;
                    else
                        num = getRoleTeamActive();
                }
                aimSprite = getAimRoleSet(ord, num);
                activateRole.setTarget(aimSprite);
                break;
            }
            case FightSprite2.ORDER_ATT:
            {
                int num;
                if (getEnemyTeamActive() > activateRole.targetNum)
                    num = activateRole.targetNum;
                else
                    num = getEnemyTeamActive();
                aimSprite = getAimRoleSet(ord, num);
                activateRole.setTarget(aimSprite);
                break;
            }
            case FightSprite2.ORDER_PROP:
                // Items always affect one role, the one at selectTarIndex.
                aimSprite = getAimRoleSet(ord, 1);
                activateRole.setTarget(aimSprite);
                break;
        }
    }

    public void setAimEnemySet(byte ord)
    {
        // Enemies only choose targets here for a normal attack; the random pick is made in
        // getAimEnemySet.
        aimSprite = getAimEnemySet(ord);
        activateEnemy.order = ord;
        activateEnemy.setTarget(aimSprite);
    }

    /**
     * Marks every enemy at 0 HP or below as dead and hidden, zeroes its gauge and clears its
     * debuffs. The drop Particle is made only on the frame an enemy first becomes dead: frame 1 of
     * dropAs when getDrop gave it a drop, frame 0 otherwise.
     */
    public void upDataEnemyDie()
    {
        for (int i = 0; i < enemyTeam.length; i++)
        {
            if (enemyTeam[i].hp <= 0)
            {
                if (!enemyTeam[i].bDie)
                {
                    if (enemyTeam[i].dropSign)
                        enemyTeam[i].dropPars = new Particle(dropAs, 1, enemyTeam[i].finalPosX, enemyTeam[i].finalPosY, 0,
                                0, false);
                    else
                        enemyTeam[i].dropPars = new Particle(dropAs, 0, enemyTeam[i].finalPosX, enemyTeam[i].finalPosY, 0,
                                0, false);
                }

                enemyTeam[i].bDie = true;
                enemyTeam[i].bShow = false;
                enemyTeam[i].curAttackTime = 0;
                enemyTeam[i].clearDeBuff();
            }
        }
    }

    /**
     * Roles are marked dead the same way as enemies, but stay shown and get no particle.
     */
    public void upDataRoleDie()
    {
        for (int i = 0; i < roleTeam.length; i++)
        {
            if (roleTeam[i].hp <= 0)
            {
                roleTeam[i].bDie = true;
                roleTeam[i].curAttackTime = 0;
                roleTeam[i].clearDeBuff();
            }
        }
    }

    /**
     * Starts the animation for the confirmed order. For ORDER_ATT, role sprites first move toward
     * their target, or to the screen centre for a group attack. The animation is then the first
     * that applies of one-kill, critical hit, kind 1 and plain.
     */
    public void setActivate(byte ord)
    {
        if (activateRole != null)
        {
            FightSprite2 role = activateRole;
            FightSprite2[] target = role.target;
            switch (ord)
            {
                case FightSprite2.ORDER_ANGER:
                case FightSprite2.ORDER_MAGIC:
                case FightSprite2.ORDER_PROP:
                    role.act(FightSprite2.ACT_SKILL);
                    break;
                case FightSprite2.ORDER_ATT:
                    if (target != null)
                    {
                        if (role.type == FightSprite2.TYPE_ROLE)
                        {
                            if (target.length > 1)
                            {
                                // 群攻
                                role.spriteAttMove(Game.uiWidth / 2, Game.uiHeight / 2);
                            }
                            else
                            {
                                role.spriteAttMove(target[0].finalPosX, target[0].finalPosY);
                            }

                        }
                        // A one-kill on a boss also puts LIGHT_IMMUNE on the boss.
                        if (role.isOneKill(target[0]))
                        {
                            role.setDeBuff(FightSprite2.LIGHT_ONEKILL, (byte) 0);
                            role.act(FightSprite2.ACT_ONE_KILL);
                            if (target[0].bBoss)
                            {
                                target[0].setDeBuff(FightSprite2.LIGHT_IMMUNE, (byte) 0);
                            }
                        }
                        else if (role.isCrit())
                        {
                            role.setDeBuff(FightSprite2.LIGHT_CRIT, (byte) 0);
                            role.act(FightSprite2.ACT_CRIT);
                        }
                        else if (role.kind == 1)
                        {
                            role.act(FightSprite2.ACT_ATTACK2);

                        }
                        else
                        {
                            role.act(FightSprite2.ACT_FLY);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Counts living enemies; it returns 0 once every enemy is dead.
     */
    public int getEnemyTeamActive()
    {
        int num = 0;
        for (int i = 0; i < enemyTeam.length; i++)
            if (enemyTeam[i].bDie)
                num++;
        return enemyTeam.length - num;
    }

    public int getRoleTeamActive()
    {
        // Before roleTeam exists this returns 99, so callers that compare with 0 or 1 see a living
        // party.
        if (roleTeam == null)
            return 99;

        int num = 0;
        for (int i = 0; i < roleTeam.length; i++)
            if (roleTeam[i].bDie)
                num++;
        return roleTeam.length - num;
    }

    /**
     * Returns a new array of the living roles in team order, or null before loading step 2.
     */
    public FightSprite2[] getRoleTeam()
    {
        if (roleTeam == null)
            return null;

        Vector roles = new Vector();
        int i;
        for (i = 0; i < roleTeam.length; i++)
            if (!roleTeam[i].bDie)
                roles.addElement(roleTeam[i]);

        FightSprite2[] player = new FightSprite2[roles.size()];
        for (i = 0; i < player.length; i++)
            player[i] = (FightSprite2) roles.elementAt(i);
        return player;
    }

    // 敌人全灭
    public boolean isFightWin()
    {
        // True when every enemy is dead. It also clears the caption and records FIGHT_WIN, so a
        // call has side effects even when the caller then does nothing.
        int dieNum = 0;
        for (int i = 0; i < enemyTeam.length; i++)
            if (enemyTeam[i].bDie)
                dieNum++;
        if (dieNum >= enemyTeam.length)
        {
            screenPrompt = null;
            fightResult = FIGHT_WIN;
            return true;
        }
        return false;
    }

    // 我方全灭
    public boolean isFightLose()
    {
        // True when every roleTeam entry is dead, counting non-role sprites too. It clears the
        // caption and records FIGHT_LOSE.
        int dieNum = 0;
        for (int i = 0; i < roleTeam.length; i++)
            if (roleTeam[i].bDie)
                dieNum++;
        if (dieNum >= roleTeam.length)
        {
            screenPrompt = null;
            fightResult = FIGHT_LOSE;
            return true;
        }
        return false;

    }

    // 胜利
    public void setFightWin()
    {
        // On the FG_OVER_EXP page it grants experience, levels up roles and rare equips, and
        // builds the summary. On FG_OVER_PROP it builds the drop page, or pays out and ends the
        // fight when nothing dropped. resultHandleKey moves from the first page to the second.
        if (fgOverState == FG_OVER_EXP)
        {
            boolean noLevelUp = true;
            int num = 0;
            int i;
            // When every roleTeam entry is at Role.LV_MAX, dropExp is set to 0, so the summary
            // shows 0 and no one gains experience.
            for (i = 0; i < roleTeam.length; i++)
            {
                Role role = roleTeam[i].player;
                if (role.level >= Role.LV_MAX)
                    num++;
            }
            if (num == roleTeam.length) dropExp = 0;


            // The first page always lists experience and money, using the totals from getDrop.
            String drop = "获得经验\n" + dropExp + "\n获得金钱\n" + dropMoney;
            // A trailing newline is added while no one has levelled. It is removed at the end if
            // that is still true; otherwise it separates the money line from the level-up lines.
            if (noLevelUp)
                drop = drop + "\n";

            int roleUpLv[] = new int[roleTeam.length];
            for (i = 0; i < roleTeam.length; i++)
            {
                if (roleTeam[i].type == FightSprite2.TYPE_ROLE)
                {
                    Role role = roleTeam[i].player;
                    // 升级
                    boolean bLvUp = false;
                    // 角色属性复位
                    roleTeam[i].setNature();
                    // learnSkills is emptied first so only the skills learned in this fight are
                    // listed below.
                    role.learnSkills.removeAllElements();
                    UpRankTeam[i] = -1;
                    // Living roles under the cap gain experience; dead ones do so only when bGod
                    // is set.
                    if ((!roleTeam[i].bDie || bGod) && role.level < Role.LV_MAX)
                    {
                        role.addExp(dropExp);
                        if (role.bLevelUp())
                            bLvUp = true;
                        if (bGod)
                            bLvUp = true;
                        if (bLvUp)
                        {
                            roleUpLv[i] = role.level;
                            noLevelUp = false;
                            // roleUpLv[i] holds the level from before addLevel, which the rank
                            // check below needs.
                            role.addLevel(role.getLevelNum(), false);
                            role.getLvLearnSkill();
                            role.checkSkillToLearn();
                            role.fullStatus();
                            // For example, a new level of 23 shows "3星" followed by strLvName[2],
                            // while level 30 shows strLvName[3] alone.
                            int lv = role.level % 10;
                            if (lv != 0)
                                drop = drop + "\n" + role.data.name
                                        + STR_LVUP_TO + "\n<c=7cfa00,000000,1>" + lv + "星"
                                        + strLvName[role.level / 10] + "</c>";
                            else
                                drop = drop + "\n" + role.data.name
                                        + STR_LVUP_TO + "\n<c=7cfa00,000000,1>" + strLvName[role.level / 10]
                                        + "</c>";
                            if (!role.learnSkills.isEmpty())
                                for (int j = 0; j < role.learnSkills.size(); j++)
                                {
                                    SkillData data = (SkillData) role.learnSkills.elementAt(j);
                                    drop = drop + "\n<c=7cfa00,000000,1>" + role.data.name
                                            + "</c>" + STR_LEARN + data.toString();
                                }
                            // A rank-up means entering a new block of ten levels. Going from 8 to
                            // 12 is caught by the first test. Going from 18 to 21 is caught
                            // because 21 / 10 = 2 is greater than 18 / 10 = 1. Going from 12 to 17
                            // is not a rank-up.
                            if (role.level >= 10)
                            {
                                if (roleUpLv[i] < 10)
                                {
                                    isUpRank = true;
                                    UpRankTeam[i] = role.ID;
                                }
                                else
                                {
                                    int nLv = role.level / 10;

                                    if (nLv > roleUpLv[i] / 10)
                                    {
                                        isUpRank = true;
                                        UpRankTeam[i] = role.ID;
                                    }

                                }

                            }
                        }
                    }
                }
                else
                {
                    // Rare equip sprites are reset with setRareEquipNature and gain experience
                    // only under RareEquip.LV_MAX, but the level-up check runs either way.
                    roleTeam[i].setRareEquipNature();
                    // 升级
                    boolean bLvUp = false;
                    RareEquip equip = roleTeam[i].rEquip;
                    if (equip.level < RareEquip.LV_MAX)
                        equip.addExp(dropExp);
                    if (equip.bLevelUp())
                        bLvUp = true;
                    if (bGod)
                        bLvUp = true;
                    if (bLvUp)
                    {
                        noLevelUp = false;
                        equip.addLevel(equip.getLevelNum());
                        equip.fullStatus();
                        drop = drop + "\n" + equip.data.name + STR_LVUP_TO
                                + equip.level + STR_LV;
                    }
                }
            }
            // Removes the trailing newline added earlier when nobody levelled up.
            if (noLevelUp)
                drop = drop.substring(0, drop.length() - 1);
            int ih = Common.sysFont.getHeight();
            dropList = new ScrollStyledText(drop, uiWidth - 20, Common.sysFont, STYLE_DROP_TEXT, (byte) 0);
            // The panel is as tall as its lines times the font height plus 20, giving the 10-pixel
            // margin above and below that drawDrop uses for the text.
            dropH = dropList.getLineNum() * ih + 20;
            dropList.setScrollParam(dropH, ih, 0);
        }
        else
        {
            // 添加掉落物品
            String drop = "";

            // The second page only lists items and equipment; money was already shown on the first
            // page.
            if (strDropItem.length() > 0)
                drop = STR_GET + strDropItem;

            if (drop.length() <= 0)
            {

                // When nothing dropped, the money is paid out and the fight ends without waiting
                // for another key press.
                dropIng();
                fightOver();
            }
            else
            {
                int ih = Common.sysFont.getHeight();
                dropList = new ScrollStyledText(drop, uiWidth - 20, Common.sysFont, STYLE_DROP_TEXT, (byte) 0);
                dropH = dropList.getLineNum() * ih + 20;
                dropList.setScrollParam(dropH, ih, 0);
            }
        }

    }

    /**
     * Rolls rewards for every enemy in enemySet: money, experience, and each item and equipment
     * entry at its own chance. The game flags double the totals after the loop, and strDropItem is
     * rebuilt from the merged lists. It needs enemySet, so it runs in loading step 5.
     */
    public void getDrop()
    {

        dropMoney = 0;
        dropExp = 0;
        dropItem.removeAllElements();
        dropEquip.removeAllElements();
        this.strDropItem = "";

        // Items of type 2 drop at most once per fight, however many enemies roll them.
        boolean bTaskItem = false;// 任务物品只掉落一个

        for (int i = 0; i < enemySet.length; i++)
        {
            DropData data = enemySet[i].dropData;
            // 保底金钱
            int money = data.moneyMin;
            // 最大金钱
            if (data.moneyPercent > 0)
            {
                // For example, moneyMin 20 and moneyPercent 10 give Tool.getNextRnd(20, 30). When
                // moneyPercent is 0, the money is exactly moneyMin.
                int dropMoneyMax = data.moneyMin + data.moneyPercent;
                money = Tool.getNextRnd(money, dropMoneyMax);
            }

            dropMoney += money;
            // 经验
            int exp = Tool.getNextRnd(data.expMin, data.expMin + data.expPercent);

            // Experience is rolled the same way, between expMin and expMin + expPercent, and then
            // summed.
            dropExp += exp;
            // item
            boolean bDrop = false;
            int j;
            for (j = 0; j < data.itemOdds.length; j++)
            {
                // Each item entry rolls on its own; a roll at or below itemOdds[j] drops that
                // item.
                int odds = Tool.getNextRnd(0, 100);
                if (odds <= data.itemOdds[j])
                {
                    bDrop = true;
                    if (Game.getItemData(data.itemIDs[j]).type != 2)
                    {
                        addDropItem(Game.getItemData(data.itemIDs[j]), 1);
                    }
                    else if (!bTaskItem)
                    {
                        addDropItem(Game.getItemData(data.itemIDs[j]), 1);
                        bTaskItem = true;
                    }

                }
            }
            // equip
            for (j = 0; j < data.equipOdds.length; j++)
            {
                int odds = Tool.getNextRnd(0, 100);
                if (odds <= data.equipOdds[j])
                {
                    bDrop = true;
                    addDropEquip(Game.getEquipData(data.equipIDs[j]), 1);
                }
            }
            // dropSign tells upDataEnemyDie which particle frame to play when this enemy dies. It
            // relies on enemyTeam[i] having been built from enemySet[i].
            enemyTeam[i].dropSign = bDrop;
        }
        // Doubling is applied after all enemies are summed. For example, three enemies giving 25
        // each make 75, which becomes 150.
        if (Game.bDoubleMoney)
        {
            dropMoney = dropMoney * 2;
        }
        if (Game.bDoubleExp)
        {
            dropExp = dropExp * 2;
        }
        // Each entry adds a newline and then its toString(), so the text starts with a line break.
        for (int i = 0; i < dropItem.size(); i++)
        {
            Item item = (Item) dropItem.elementAt(i);

            strDropItem = strDropItem + "\n" + item.toString();
        }
        for (int i = 0; i < dropEquip.size(); i++)
        {
            Equip equip = (Equip) dropEquip.elementAt(i);
            strDropItem = strDropItem + "\n" + equip.toString();
        }
    }

    /**
     * Adds num of an item to dropItem, merging with any entry of the same sortID and capping
     * through limitDropNum. It returns the entry's new count, or 0 when nothing was added or the
     * entry was removed.
     */
    public int addDropItem(ItemData itemData, int num)
    {
        if (itemData == null || num == 0)
        {
            return 0;
        }

        // 根据不同sortid 限制
        int dropNum = limitDropNum(itemData.sortID,num);

        //
        boolean bHas = false; // 是否有此种物品
        int index = 0;
        Item it;
        for (; index < dropItem.size(); index++)
        {
            it = (Item) dropItem.elementAt(index);
            if (it.data.sortID == itemData.sortID)
            {
                bHas = true;
                // The cap is applied to the combined count. For example, for sortID 118 with 45
                // already in the bag, repeated single drops grow the entry to 5 and then hold it
                // at 5, because 45 + 6 exceeds 50.
                it.number = limitDropNum(itemData.sortID, it.number + num);
                if (it.number <= 0) // 如果物品小于0，则被删除
                {
                    dropItem.removeElementAt(index);
                    return 0;
                }
                return it.number;
            }
        }
        // A new entry is added only when the capped count is positive.
        if (dropNum > 0 && !bHas)
        {
            dropItem.addElement(new Item(itemData, dropNum));

            return dropNum;
        }
        return 0;
    }

    // 部分物品有持有上限
    public int limitDropNum(int sortID, int itemNum){
        // For five sortIDs, caps the count so the bag count plus this drop stays within a fixed
        // limit of 70, 50, 30, 20 or 10. For example, sortID 126 with 65 held and 10 dropped gives
        // 5. At or over the limit the result is 0 or negative. Other sortIDs pass through
        // unchanged.
        int num = itemNum;
        switch(sortID){
            case 126:
                if(Game.getItemNum(sortID) + itemNum > 70){
                    num = 70 - Game.getItemNum(sortID);
                }
                break;
            case 118:
                if(Game.getItemNum(sortID) + itemNum > 50){
                    num = 50 - Game.getItemNum(sortID);
                }
                break;
            case 108:
                if(Game.getItemNum(sortID) + itemNum > 30){
                    num = 30 - Game.getItemNum(sortID);
                }
                break;
            case 110:
                if(Game.getItemNum(sortID) + itemNum > 20){
                    num = 20 - Game.getItemNum(sortID);
                }
                break;
            case 102:
                if(Game.getItemNum(sortID) + itemNum > 10){
                    num = 10 - Game.getItemNum(sortID);
                }
                break;
        }
        return num;
    }

    /**
     * Merges equipment the same way as addDropItem but with no count cap. A negative num can
     * shrink an entry and removes it at 0.
     */
    public int addDropEquip(EquipData equipData, int num)
    {
        if (equipData == null || num == 0)
        {
            return 0;
        }
        boolean bHas = false; // 是否有此种物品
        int index = 0;
        Equip it;
        for (; index < dropEquip.size(); index++)
        {
            it = (Equip) dropEquip.elementAt(index);
            if (it.data.sortID == equipData.sortID)
            {
                bHas = true;
                it.number += num;
                if (it.number <= 0) // 如果物品小于0，则被删除
                {
                    dropEquip.removeElementAt(index);
                    return 0;
                }
                return it.number;
            }
        }
        if (num > 0 && !bHas)
        {
            dropEquip.addElement(new Equip(equipData, num));
            return num;
        }
        return 0;
    }

    /**
     * Moves the rolled money, items and equipment into Game.bag; experience was already granted in
     * setFightWin. It is called from resultHandleKey, or from setFightWin when the drop page is
     * empty.
     */
    private void dropIng()
    {
        Game.bag.money += dropMoney;
        System.err.println("drop");
        for (int i = 0; i < dropItem.size(); i++)
        {
            Item item = (Item) dropItem.elementAt(i);
            Game.bag.addItem(item.data, item.number);
        }
        for (int i = 0; i < dropEquip.size(); i++)
        {
            Equip equip = (Equip) dropEquip.elementAt(i);
            Game.bag.addEquip(equip.data, equip.number);
        }
    }

    // 失败
    private void setFightLose()
    {
        // Acts only when no role is alive. With Game.bBuyMust set and bMustLose false, it opens
        // the purchase screen through gotoSmsUI(3) instead of ending the fight. Otherwise it
        // enters STATE_RESULT as a loss, which cycle turns into fightOver on the next frame.
        if (getRoleTeamActive() == 0)
        {

            if (Game.bBuyMust && !bMustLose)
            {
                // 全灭
                Game.instance.gotoSmsUI((byte) 3);
            }
            else
            {
                fightResult = FIGHT_LOSE;
                setState(STATE_RESULT);
                Game.instance.showMessage(STR_GAME_OVER, (byte) 0, (byte) 0, false);
            }
        }
    }

    /**
     * Gives each role a freshly shuffled starting gauge value from 50, 60, 70, 80 and 90, then
     * revives them. state and subState are left as they are. The table holds five values, so at
     * most five roles are supported.
     */
    public void fightRevive()
    {

        int roleHeadRand[] = new int[5];
        int i, roleTime;
        for (i = 0; i < roleHeadRand.length; i++)
        {
            roleHeadRand[i] = i * 10 + 50;
        }
        // 乱序
        roleTime = 0;
        int id;
        // Each pass swaps slot i with a random slot in 0..4 - i, the same shuffle that setHeadRand
        // uses.
        for (i = 0; i < roleHeadRand.length; i++)
        {
            id = Tool.getNextRnd(0, roleHeadRand.length - 1 - roleTime);
            int temp = roleHeadRand[id];
            roleHeadRand[id] = roleHeadRand[i];
            roleHeadRand[i] = temp;
            roleTime++;
        }
        for(i=0;i<roleTeam.length;i++)
        roleTeam[i].curAttackTime = roleHeadRand[i];
        for (i = 0; i < roleTeam.length; i++)
        {
            roleTeam[i].revive();
        }
        // 战斗状态
        System.out.println("状态=" + state);
        System.out.println("子状态=" + subState);

    }

    // 按键
    public void handleKey()
    {
        // Passes keys to the handler for the current state; other states ignore input. Key states
        // are cleared afterwards so each press is acted on in one frame only.
        switch (state)
        {
            case STATE_MESSAGE:
                Game.instance.fgMessHandleKey();
                break;
            case STATE_ROLE_ACT:
                roleHandleKey();
                break;
            case STATE_RESULT:
                resultHandleKey();
                break;
        }
        Common.clearKeyStates();
    }

    // 按键 9 等同确认，10 与 99 为返回
    private void roleHandleKey()
    {
        if (activateRole == null)
            return;
        // activateRole.order serves as the highlighted menu row. On confirm, orderList maps that
        // row to the ORDER_* value passed to setWaitOrder, while later substates pass the row
        // value itself to setRoleOrder and setAimRoleSet.
        int orderMax = activateRole.orderList.length;
        byte order = activateRole.order;

        switch (subState)
        {
            case SUBSTATE_WAIT_ORDER:
                if (Game.isUpPressed())
                {
                    activateRole.order = select(order, orderMax - 1, -1);
                }
                else if (Game.isDownPressed())
                {
                    activateRole.order = select(order, orderMax - 1, +1);
                }
                else if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                {
                    setWaitOrder(activateRole.orderList[order]);
                }

                break;
            case SUBSTATE_SELECT_TARGET:
                // Target selection is handled entirely by setRoleOrder.
                setRoleOrder(order);
                break;
            case SUBSTATE_SELECT_SKILL:
                // The skill list takes keys every frame, and fightSkill and the description follow
                // the focus even before confirm.
                skillList.handleKey();
                skillIndex = skillList.getFocusIndex();
                getFocusSkill(skillIndex);
                upDataSkillDescribe(fightSkill);
                if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                {
                    // 判断 真气 和 金钱
                    boolean bUse = false;
                    int mp = activateRole.mp;
                    int money = Game.bag.money;

                    // Skills with an MP cost are checked against the role's MP; all others are
                    // checked against the bag's money, so a skill with neither cost always passes.
                    if (fightSkill.mpUsed > 0)
                    {
                        if (mp >= fightSkill.mpUsed)
                        {
                            bUse = true;
                        }
                        else
                        {
                            Game.instance.showMessage(STR_ON_MP, (byte) 0, (byte) 0, false);
                        }
                    }
                    else
                    {
                        if (money >= fightSkill.moneyUsed)
                        {
                            bUse = true;
                        }
                        else
                        {
                            Game.instance.showMessage(STR_ON_MONEY, (byte) 0, (byte) 0, false);
                        }
                    }

                    if (bUse)
                    {
                        itemDescribe = null;
                        selectTarIndex = 0;
                        // Remembered so that initSkillList reopens the list on this skill during
                        // the role's next turn.
                        activateRole.skillIndex = skillIndex;
                        // Sets up the target list as the attack branch of setWaitOrder does, on
                        // the side that the skill type chooses.
                        if (fightSkill.type == SkillData.TYPE_ATT
                                || fightSkill.type == SkillData.TYPE_OTHER)
                        {
                            if (getEnemyTeamActive() > fightSkill.targetNum)
                                initTargetList(fightSkill.targetNum);
                            else
                                initTargetList(getEnemyTeamActive());
                            if (fightSkill.targetNum == 1 || getEnemyTeamActive() == 1)
                                detectionEnemyIndex(false);
                            else
                                detectionEnemyList(false);
                        }
                        else if (fightSkill.type == SkillData.TYPE_IST)
                        {
                            if (getRoleTeamActive() > fightSkill.targetNum)
                                initTargetList(fightSkill.targetNum);
                            else
                                initTargetList(getRoleTeamActive());
                            if (fightSkill.targetNum == 1 || getRoleTeamActive() == 1)
                                detectionRoleIndex(false);
                            else
                                detectionRoleList(false);
                        }
                        setAimRoleSet(order);
                        setSubState(SUBSTATE_SELECT_TARGET);
                    }
                }
                else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                {
                    itemDescribe = null;
                    setSubState(SUBSTATE_WAIT_ORDER);
                }
                break;
            case SUBSTATE_SELECT_SP:
                skillList.handleKey();
                skillIndex = skillList.getFocusIndex();
                getFocusSp(skillIndex);
                upDataSkillDescribe(fightSkill);
                if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                {
                    boolean bUse = false;
                    // The SP pool is Game.bag.yuanShen, shared by the whole party. With
                    // Game.bDouQiReduce the required amount is halved, so spUsed 5000 needs 2500.
                    // An entry with spUsed 0 is not accepted here.
                    int sp = Game.bag.yuanShen;
                    int sdUsed = fightSkill.spUsed;
                    if(Game.bDouQiReduce){
                        sdUsed = sdUsed/2;
                    }
                    if (fightSkill.spUsed > 0)
                    {
                        if (sp >= sdUsed)
                        {
                            bUse = true;
                            if (fightSkill.type == SkillData.TYPE_IST)
                            {
                                // A TYPE_IST spirit skill whose bRelease flag at sortID - 1 is set
                                // is refused. gotoFight clears these flags at the start of each
                                // fight.
                                if (FightSkill2
                                        .bRelease[fightSkill.sortID - 1])
                                {
                                    bUse = false;
                                    Game.instance.showMessage("已经释放过", (byte) 0,
                                            (byte) 0, false);
                                }
                            }
                        }
                        else
                        {
                            // When SP is short and Game.bBuyMust is set, a yes/no purchase prompt
                            // is offered instead of the plain STR_ON_SP message.
                            if (Game.bBuyMust)
                            {
                                try{
                                    Game.bdrawFight = true;
                                    Game.instance.showChoice(STR_ON_SP_BUY, STR_YES_NO, true);
                                } catch (Exception e){e.printStackTrace();}
                            }
                            else
                            {
                                Game.instance.showMessage(STR_ON_SP, (byte) 0, (byte) 0, false);
                            }
                        }
                    }

                    if (bUse)
                    {
                        itemDescribe = null;
                        selectTarIndex = 0;
                        if (fightSkill.type == SkillData.TYPE_ATT
                                || fightSkill.type == SkillData.TYPE_OTHER)
                        {
                            // The spirit skill with sortID 0 goes through godMode, which aims at
                            // every enemy and starts executing at once.
                            if (fightSkill.sortID == 0)
                            {
                                // 无双 直接攻击全体敌人
                                godMode();
                            }
                            else
                            {
                                if (getEnemyTeamActive() > fightSkill.targetNum)
                                    initTargetList(fightSkill.targetNum);
                                else
                                    initTargetList(getEnemyTeamActive());
                                if (fightSkill.targetNum == 1 || getEnemyTeamActive() == 1)
                                    detectionEnemyIndex(false);
                                else
                                    detectionEnemyList(false);
                            }
                        }
                        else if (fightSkill.type == SkillData.TYPE_IST)
                        {
                            if (getRoleTeamActive() > fightSkill.targetNum)
                                initTargetList(fightSkill.targetNum);
                            else
                                initTargetList(getRoleTeamActive());
                            if (fightSkill.targetNum == 1 || getRoleTeamActive() == 1)
                                detectionRoleIndex(false);
                            else
                                detectionRoleList(false);
                        }
                        // godMode already moved to SUBSTATE_EXECUTE_ORDER, so target selection is
                        // skipped for it.
                        if (fightSkill.sortID != 0)
                        {
                            setAimRoleSet(order);
                            setSubState(SUBSTATE_SELECT_TARGET);
                        }
                    }
                }
                else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                {
                    itemDescribe = null;
                    setSubState(SUBSTATE_WAIT_ORDER);
                }
                break;
            case SUBSTATE_SELECT_PROP:
                // 物品
                itemPack.handleKey();
                // The grid takes cursor keys first, and upDataBagItem then refreshes naItem and
                // its description every frame.
                upDataBagItem();
                if (Game.isOkPressed() || Common.isKeyPressed(9, true))
                {
                    // A flee item ends the fight through the ORDER_PROP execute branch after
                    // useItemTime counts down from 10. Other items go on to choosing a role
                    // target.
                    if (naItem.data.flee == true)
                    {
                        if (!noFlee)
                        {
                            Game.instance.showMessage(STR_FLEE_WIN, (byte) 0, (byte) 0, false);
                            for (int i = 0; i < roleTeam.length; i++)
                            {
                                if (roleTeam[i].type != FightSprite2.TYPE_RAEQUIP)
                                    roleTeam[i].setNature();
                            }
                            useItemTime = 10;
                            Game.bag.addItem(naItem.data, -1);
                            setSubState(SUBSTATE_EXECUTE_ORDER);
                        }
                        else
                        {
                            Game.instance.showMessage(STR_NO_FLEE, (byte) 0, (byte) 0, false);
                        }

                    }
                    else
                    {

                        setAimRoleSet(order);
                        setSubState(SUBSTATE_SELECT_TARGET);
                    }
                }
                else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
                {
                    setSubState(SUBSTATE_WAIT_ORDER);
                }
                break;
        }
    }

    /**
     * On a win, the first confirm turns to the drop page and the second pays out and ends the
     * fight. If the drop page is empty, setFightWin has already ended the fight. Keys do nothing
     * after a loss, which cycle ends by itself.
     */
    private void resultHandleKey()
    {
        if (fightResult == FIGHT_WIN)
        {
            // OK
            if (Game.isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(99, true))
            {
                if (fgOverState == FG_OVER_EXP)
                {
                    fgOverState = FG_OVER_PROP;
                    setFightWin();
                }
                else
                {
                    dropIng();
                    fightOver();
                }
            }
        }
    }

    // DRAW
    public void draw(Graphics g)
    {
        // Draws the loading reveal in STATE_LOAD; in every other state it draws the fight scene,
        // the skill effects, the caption and the overlay for that state.
        switch (state)
        {
            case STATE_LOAD:
                Common.fillUIRect(g, 0);
            {
                int clipW = (Game.instance.img_loading1.getWidth());
                int clipH = (Game.instance.img_loading1.getHeight());
                int dx = Game.uiWidth - clipW;
                int dy = Game.uiHeight - clipH;
                // The loading image is revealed from the top. For example, a 40-pixel image at
                // loadingTime 10 shows 20 rows.
                g.setClip(dx, dy, clipW, loadingTime * clipH / 20);
                g.drawImage(Game.instance.img_loading1, dx, dy, 0);
            }
                break;
            case STATE_MESSAGE:
            case STATE_WAIT:
            case STATE_ROLE_ACT:
            case STATE_ENEMY_ACT:
            case STATE_PET_ACT:
            case STATE_RESULT:
                drawFight(g);
                skill.draw(g);
                drawPrompt(g);
                if (state == STATE_ROLE_ACT)
                {
                    drawRoleSet(g);
                }
                else if (state == STATE_MESSAGE)
                {
                    Game.instance.drawFgMess(g);
                }
                else if (state == STATE_RESULT)
                {
                    if (fightResult == FIGHT_WIN)
                    {
                        drawDrop(g,(gameWidth - uiWidth) / 2, (gameHeight - dropH)/2);
                    }
                }
                // The portrait and bar panel is hidden while a message or the result page is
                // shown.
                if (!isStateMessage() && !isStateResult())
                    drawRoleUI(g);
                break;
        }
        // On screens up to 480 pixels high, the game's UI overlay appears only while a role is
        // choosing. Taller screens draw it in every state except loading.
        if (Game.uiHeight <= 480)
        {
            if (state == STATE_ROLE_ACT && subState != SUBSTATE_CYCLE_BUFF && subState != SUBSTATE_EXECUTE_ORDER)
                Game.instance.drawUI(g);
        }
        else
        {
            if (state != STATE_LOAD)
                Game.instance.drawUI(g);
        }

    }

    private void drawPrompt(Graphics g)
    {

        // Draws a translucent band from y 39, one font line high, with the text centred across
        // gameWidth.
        if (screenPrompt != null){
            int y = 40;
            Common.setUIClip(g);
            Tool.fillAlphaRect(g,0x88000000,0,39,gameWidth,Common.sysFont.getHeight());
            if (str_steal != null){
                Common.sysFont.drawString(g, str_steal,(gameWidth - Common.sysFont.stringWidth(str_steal))/2, y, 0xffffffff, 0, XFont.FONT_TYPE_EDGE);
            }
            else
                Common.sysFont.drawString(g, screenPrompt,(gameWidth - Common.sysFont.stringWidth(screenPrompt))/2, y, 0xffffffff, 0, XFont.FONT_TYPE_EDGE);
        }
    }

    // draw sources
    private void drawFight(Graphics g)
    {
        // Draw order: the background offset by the shake, the lower fill, the sprites from top to
        // bottom, the upper fill and shine, the buffs, the floating numbers, and finally the gauge
        // at y 22.
        Common.setUIClip(g);
        Common.fillUIRect(g, 0);
        Tool.drawImage(g, imgFightBack,shakeX + (gameWidth - imgFightBack.getWidth()) / 2,
                shakeY + ((Game.uiHeight) - imgFightBack.getHeight()) / 2, 0);
        drawFillScreenDown(g);
        for (int i = 0; i < sprites.size(); i++)
        {
            // sp_index lists sprite positions in ascending finalPosY, so lower sprites are drawn
            // later and overlap the ones above.
            FightSprite2 sprite = (FightSprite2) sprites.elementAt(sp_index[i]);
            sprite.draw(g);
        }
        drawFillScreenTop(g);
        drawProcessBuff(g);
        // 绘制伤害数值
        drawShowNum(g);
        drawAgileBar(g, (gameWidth - NUM_AGILE_WIDTH) / 2, 22);
    }

    // draw ui src
    private void drawRoleSet(Graphics g)
    {

        // x centres the panel by its scaled width. y centres it by its unscaled height, and the
        // panels are then drawn 50 or 100 pixels higher.
        int x = (int) ((gameWidth - uiWidth * zoomX) / 2);
        int y = (gameHeight - uiHeight) / 2 + 5;

        switch (subState)
        {
            case SUBSTATE_CYCLE_BUFF:
                break;
            case SUBSTATE_WAIT_ORDER:
                final short FIGHT_MENU_W = 102, FIGHT_MENU_H = 174;
                // On small screens the menu is drawn at 0.7 scale around a fixed point; the second
                // drawScale uses the reciprocal factors to undo the first.
                if (gameHeight <= 320){
                    g.drawScale(0.7f,0.7f,gameWidth/2,gameHeight/2 - gameHeight/6 + 5);
                    drawFightMenu(g, (int) ((gameWidth - FIGHT_MENU_W * zoomX) / 2), (gameHeight - FIGHT_MENU_H) / 2 - gameHeight/6 + 5);
                    g.drawScale(1/0.7f,1/0.7f,gameWidth/2,gameHeight/2 - gameHeight/6 + 5);
                }
                else
                    drawFightMenu(g, (int) ((gameWidth - FIGHT_MENU_W * zoomX) / 2), (gameHeight - FIGHT_MENU_H) / 2 - gameHeight/7 + 5);

                break;
            case SUBSTATE_SELECT_TARGET:
                // SELECT TAR
                drawSelectTarget(g);
                break;
            case SUBSTATE_SELECT_SKILL:
            case SUBSTATE_SELECT_SP:
                // SELECT SKILL
                if(gameHeight <= 320){
                    drawSkill(g, x, y - 50);
                }
                else
                    drawSkill(g, x, y - 100);
                break;
            case SUBSTATE_SELECT_PROP:
                // SELECT PROP
                if(gameHeight <= 320){
                    drawItem(g, x, y - 50);
                }
                else
                    drawItem(g, x, y - 100);
                break;
        }
    }

    private void drawRoleUI(Graphics g)
    {
        Common.setUIClip(g);

        // Portraits sit in three columns with equal gaps of iw. For example, at width 240, iw =
        // (240 - 204) / 4 = 9, so role i's portrait starts at x 14 + 77 * i.
        int headW = 68;
        int headH = 67;
        int iw = (gameWidth - headW * 3) / 4;
        int hpW = 43;
        int headx = 14;
        int baseX = headx - 3;
        int buffX = -30;
        int dy = gameHeight - headH - headToBottom;

        for (int roleIdx = 0; roleIdx < roleTeam.length; roleIdx++)
        {
            Common.setUIClip(g);
            int hp = roleTeam[roleIdx].hp;
            int hpMax = roleTeam[roleIdx].hpMax;
            int mp = roleTeam[roleIdx].mp;
            int mpMax = roleTeam[roleIdx].mpMax;

            Tool.drawImage(g, img_head[roleIdx], headx + (iw + headW) * roleIdx, dy, 0, zoomX, zoomY);
            // Bar length is HP times 43 divided by hpMax. For example, 300 of 600 HP gives a
            // 21-pixel bar, and the MP bar works the same way.
            drawUiRect(g, (iw + headW) * roleIdx + baseX + 18, dy + 52, hp * hpW / hpMax, ROLE_HP_COLOUR, headx + (iw + headW) * roleIdx, dy);
            drawUiRect(g, (iw + headW) * roleIdx + baseX + 18, dy + 64, mp * hpW / mpMax, ROLE_MP_COLOUR, headx + (iw + headW) * roleIdx, dy);

            Tool.drawImage(g, img_xiegang_w, (iw + headW) * roleIdx + baseX + 21 + 13, dy + 43, 0, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
            Tool.drawImage(g, img_xiegang_w, (iw + headW) * roleIdx + baseX + 21 + 13, dy + 55, 0, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);

            // 渲染数值
            int hpLength = ("" + hp).length() * 6 - (("" + hp).length() - 1);
            // Current values are right-aligned against the slash. Their width is digits * 6 -
            // (digits - 1), so 3 digits take 16 pixels, and the maximum is drawn just after the
            // slash.
            GameMenu.drawImageNum(g, img_num_w, hp, (iw + headW) * roleIdx + baseX + 21 + 13 - hpLength, dy + 43, zoomX, zoomY,
                    headx + (iw + headW) * roleIdx, dy);
            GameMenu.drawImageNum(g, img_num_w, hpMax, ((iw + headW) * roleIdx + baseX + 21 + 18), dy + 43, zoomX, zoomY,
                    headx + (iw + headW) * roleIdx, dy);
            int mpLength = ("" + mp).length() * 6 - (("" + mp).length() - 1);
            GameMenu.drawImageNum(g, img_num_w, mp, (iw + headW) * roleIdx + baseX + 21 + 13 - mpLength, dy + 55, zoomX, zoomY,
                    headx + (iw + headW) * roleIdx, dy);
            GameMenu.drawImageNum(g, img_num_w, mpMax, ((iw + headW) * roleIdx + baseX + 21 + 18), dy + 55, zoomX, zoomY,
                    headx + (iw + headW) * roleIdx, dy);

            int imgh = img_buff.getHeight();
            Common.setUIClip(g);
            // A speedRound of -1 also counts as an active speed buff and shows its icon.
            if (roleTeam[roleIdx].speedRound > 0 || roleTeam[roleIdx].speedRound ==-1)
            {
                Tool.drawTile(g, img_buff, 2, 15, imgh, 0, (iw + headW) * roleIdx + iw + 5 + buffX, dy + 68, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
                // Tool.countTimes % 4 / 3 is 1 on one frame in four, which makes the small arrow
                // under each buff icon bob by one pixel.
                Tool.drawTile(g, img_buff, 6, 10, imgh, 0, ((iw + headW) * roleIdx + iw + 4) + buffX, dy + 73 + Tool.countTimes % 4 / 3, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
            }
            if (roleTeam[roleIdx].attRound > 0)
            {
                Tool.drawTile(g, img_buff, 0, 15, imgh, 0, (iw + headW) * roleIdx + iw + 5 - 30 + buffX, dy + 68, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
                Tool.drawTile(g, img_buff, 6, 10, imgh, 0, ((iw + headW) * roleIdx + iw + 4) - 30 + buffX, dy + 73 + Tool.countTimes % 4 / 3, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
            }
            if (roleTeam[roleIdx].defRound > 0)
            {
                Tool.drawTile(g, img_buff, 1, 15, imgh, 0, (iw + headW) * roleIdx + iw + 5 - 15 + buffX, dy + 68, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
                Tool.drawTile(g, img_buff, 6, 10, imgh, 0, ((iw + headW) * roleIdx + iw + 4) - 15 + buffX, dy + 73 + Tool.countTimes % 4 / 3, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
            }
            if (roleTeam[roleIdx].critRound > 0)
            {
                Tool.drawTile(g, img_buff, 3, 15, imgh, 0, (iw + headW) * roleIdx + iw + 5 + 15 + buffX, dy + 68, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
                Tool.drawTile(g, img_buff, 6, 10, imgh, 0, ((iw + headW) * roleIdx + iw + 4) + 15 + buffX, dy + 73 + Tool.countTimes % 4 / 3, zoomX, zoomY, headx + (iw + headW) * roleIdx, dy);
            }
        }
    }

    public void drawUiRect(Graphics g, int x, int y, int w, final int[] colour,int dx, int dy)
    {
        // The canvas is saved, scaled about (dx, dy) and restored, so the bar follows the
        // portrait's zoom without affecting later drawing.
        g.drawCanvasSave();
        g.drawScale(zoomX, zoomY,dx, dy);
        g.setColor(colour[0]);
        g.fillRect(x, y, w, 1);
        g.setColor(colour[1]);
        g.fillRect(x, y + 1, w, 1);
        g.drawCanvasRestore();
    }

    private void drawSelectTarget(Graphics g)
    {
        // icon id y
        if (aimSprite != null)
        {
            // The target marker cycles two frames, each held for two ticks. It is drawn only over
            // sprites flagged by setOptfor.
            int frames[] =
            { 0, 0, 1, 1 };
            Common.setUIClip(g);
            int fw = 14;
            int fh = 27;
            for (int i = 0; i < aimSprite.length; i++)
                if (aimSprite[i].bOptfor)
                {
                    Tool.drawTile(g, img_targetIcon, frames[Tool.countTimes % 4], fw, fh, 0, aimSprite[i].finalPosX - 5,
                            aimSprite[i].finalPosY - 70, zoomX, zoomY, (aimSprite[i].finalPosX - 5),
                            (aimSprite[i].finalPosY - 30));
                }
        }
    }

    // selete military
    private void drawSkill(Graphics g, int x, int y)
    {
        // Everything in the panel is scaled by zoomX and zoomY about its top-left corner, and the
        // last line undoes the scale.
        g.drawScale(zoomX, zoomY,x,y);
        Common.setUIClip(g);
        g.setColor(BACK_COLOUR);
        g.fillRect(x, y, uiWidth, uiHeight);
        int ih = 122;

        GameMenu.drawBlueRect(g, x+1, y + TITLE_HEIGHT, uiWidth - 2, ih);
        GameMenu.drawBlueRect(g, x+1, y + TITLE_HEIGHT + ih, uiWidth - 2, uiHeight - ih - TITLE_HEIGHT);

        int skH = 116;
        GameMenu.drawBlueBlackRect(g, x+3, y + TITLE_HEIGHT + 2, uiWidth - 6, skH);

        itemDescribe.draw(g, x + 3, y + TITLE_HEIGHT + ih + 3);

        // 绘制 真气/武灵条
        int barBackW = 91;
        int mpw = 89;
        Common.setUIClip(g);
        g.setColor(0x06131f);
        g.fillRect(x + 43, y + TITLE_HEIGHT + 13, barBackW, 5);

        if (subState == SUBSTATE_SELECT_SKILL)
        {
            // 渲染数值
            GameMenu.drawMpRect(g, x + 43 + 1, y + 14 + TITLE_HEIGHT , activateRole.mp * mpw / activateRole.mpMax);

            // The MP value is right-aligned at 5 pixels per digit so that it ends just before the
            // slash, with mpMax after it.
            int mpLength = ("" + activateRole.mp).length() * 5;
            GameMenu.drawImageNum(g, img_num_w, activateRole.mp, x + 43 + 44 - mpLength - 1,
                   y + 9 + TITLE_HEIGHT);
            Tool.drawImage(g,img_xiegang_w,x + 43 + 44  + 1,
                    y + 9 + TITLE_HEIGHT , 0);
            GameMenu.drawImageNum(g, img_num_w, activateRole.mpMax, x + 43 + 44 + 2 + img_xiegang_w.getWidth() * 1,
                   y + 9 + TITLE_HEIGHT );

        }
        else
        {
            // 武灵条
            int spw = Game.bag.yuanShen * mpw / 20000;
            // The SP bar is measured against 20000. For example, 10000 SP gives 10000 * 89 / 20000
            // = 44 pixels, and anything above 20000 is capped at the full 89.
            if(spw > mpw){
                spw = mpw;
            }
            GameMenu.drawSpRect(g, x + 43 + 1, y + 14 + TITLE_HEIGHT , spw);

            int mpLength = ("" + Game.bag.yuanShen).length() * 5;
            GameMenu.drawImageNum(g, img_num_w, Game.bag.yuanShen, (uiWidth - mpLength) / 2 + x,
                   y + 9 + TITLE_HEIGHT );

        }

        Common.setUIClip(g);

        // Five empty row boxes are drawn first, so the panel keeps its shape when fewer skills are
        // listed.
        int iw = 150;
        ih = 15;
        int i;
        for (i = 0; i < SKILL_SHOW_MAX; i++)
        {
            GameMenu.drawBlackRect(g, x+6, y + TITLE_HEIGHT + 27 +i * (ih+1), iw, ih);
        }
        // The icon list is picked the same way as in initSkillList and initSpList, so icon row i
        // matches list row i after scrolling.
        if (skillList != null)
        {
            //
            Vector skills = null;
            if (subState == SUBSTATE_SELECT_SKILL)
            {
                skills = activateRole.player.mp_skill;
            }
            else if (subState == SUBSTATE_SELECT_SP)
            {
                if (activateRole.type == FightSprite2.TYPE_ROLE)
                {
                    skills = activateRole.player.sp_skill;
                }
                else if (activateRole.type == FightSprite2.TYPE_RAEQUIP)
                {
                    skills = new Vector();
                    skills.addElement(Game.skillDatas[activateRole.rEquip.angerID]);
                }
            }
            // 渲染技能前的icon
            for (i = 0; i < skillList.getItemNumShown(); i++)
            {
                int index = i + skillList.getFirstIndexShown();
                SkillData skData = (SkillData) skills.elementAt(index);
                Tool.drawTile(g, img_skillIcon, skData.iconID, 12, 12, 0, x+8,i * (ih+1) + y + TITLE_HEIGHT +29);
            }
            int[] format = new int[3];
            format[0] = 0xfeff4c;
            format[2] = XFont.FONT_TYPE_EDGE;
            int[] focusFormat = new int[3];
            focusFormat[0] = 0xff0000;
            focusFormat[2] = XFont.FONT_TYPE_EDGE;
            skillList.draw(g, x+35, y + TITLE_HEIGHT + 27, format, focusFormat, (byte) 1);
            int barH = 79;
            // The scroll bar is given the item count minus one, with a minimum of 1, so
            // drawScrollBar never divides by zero.
            int skillRow = skillList.getItemNum() - 1;
            if (skillRow == 0)
            {
                skillRow = 1;
            }
            drawScrollBar(g, x + 160, y + TITLE_HEIGHT + 27, barH, skillRow, skillList.getFocusIndex());
        }
        Common.setUIClip(g);
        // The title shows frame 13 for magic and frame 30 for spirit skills. All three height
        // branches draw it the same way.
        if (subState != SUBSTATE_SELECT_SP)
        {
            Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8, 0);
            if (gameHeight <= 320){
                g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
                titleAs.drawFrame(g, 13, (uiWidth / 2 + x - 5), y + 5+5, false);
                g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
            }
            else if (gameHeight <= 480){
                g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
                titleAs.drawFrame(g, 13, (uiWidth / 2 + x - 5), y + 5+5, false);
                g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
            }
            else{
                g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
                titleAs.drawFrame(g, 13, (uiWidth / 2 + x - 5), y + 5+5, false);
                g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
            }
        }
        else
        {
            Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8, 0);
            if (gameHeight <= 320){
                g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
                titleAs.drawFrame(g, 30, (uiWidth / 2 + x - 5), y + 5+5, false);
                g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
            }
            else if (gameHeight <= 480){
                g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
                titleAs.drawFrame(g, 30, (uiWidth / 2 + x - 5), y + 5+5, false);
                g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
            }
            else{
                g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
                titleAs.drawFrame(g, 30, (uiWidth / 2 + x - 5), y + 5+5, false);
                g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
            }
        }
        g.drawScale(1/zoomX, 1/zoomY,x,y);
    }

    public void drawItem(Graphics g, int x, int y)
    {
        // item
        g.drawScale(zoomX, zoomY,x,y);
        Common.setUIClip(g);
        g.setColor(BACK_COLOUR);
        g.fillRect(x, y, uiWidth, uiHeight);

        //
        int ih = 135;

        GameMenu.drawBlueRect(g, x+1, y + TITLE_HEIGHT, uiWidth - 2, ih);
        GameMenu.drawBlueRect(g, x+1, y + TITLE_HEIGHT + ih, uiWidth - 2, uiHeight - ih - TITLE_HEIGHT);

        ih = 127;

        GameMenu.drawBlueBlackRect(g, x+3, y + TITLE_HEIGHT + 3, uiWidth - 6, ih);

        drawStrokeRect(g, x+5, y + TITLE_HEIGHT + 5, uiWidth - 10, 122, RECT_STYLE_BLACKBLUE);

        // Twenty cell backgrounds are laid out four rows by five columns, 26 pixels apart.
        ih = 26;
        // 绘制物品框
        for (int i = 0; i < ITEM_ROW; i++)
        {
            for (int j = 0; j < ITEM_RANK; j++)
            {
                Tool.drawImage(g, img_itemBack, x+17 + j * ih, y + TITLE_HEIGHT + 15 + i * ih, 0);
            }
        }
        // Icons advance by the cell image's width plus 2 pixels. drawItem uses this step for the
        // icons, the numbers and the selection frame.
        int backW = (img_itemBack.getWidth()) + 2;
        //
        for (int i = 0; i < items.size(); i++)
        {
            Item it = (Item) items.elementAt(i);
            int rank = i % ITEM_RANK, row = i / ITEM_RANK;
            int num = it.number;
            int numW = ("" + it.number).length() * 6 - (("" + it.number).length() - 1);
            // The view shows four rows. Once the focus row passes 3, it shows rows focusRow - 3 to
            // focusRow. For example, at focus row 5, rows 2 to 5 are shown, with row 2 drawn at y
            // + 32.
            if (itemPack.getFocusRow() > ITEM_ICON_NUM - 4)
            {
                if (row >= itemPack.getFocusRow() - (ITEM_ICON_NUM - 4) && row <= itemPack.getFocusRow())
                {
                    drawItemIcon(g, x+18 + rank * backW, y + 32 - (itemPack.getFocusRow() - (ITEM_ICON_NUM - 4)) * backW
                            + row * backW, it.data.iconID, it.data.quality);
                    drawImageNum(g, img_num_w, num, x+18 + rank * backW + 22 - numW, y + 32 - (itemPack.getFocusRow() - 3)
                            * backW + row * backW + 15);
                }
            }
            else if (row < ITEM_ICON_NUM - 3)
            {
                // While not scrolled, only rows 0 to 3 are drawn.
                drawItemIcon(g, x+18 + rank * backW, y + 32 + row * backW, it.data.iconID, it.data.quality);
                drawImageNum(g, img_num_w, num, x+18 + rank * backW + 22 - numW, y + 32 + row * backW + 15);
            }

        }

        int barH = 102;
        // The scroll bar is told getRow() + 1 rows, with a minimum of 1.
        int itemRow = itemPack.getRow() + 1;
        if (itemRow == 0)
        {
            itemRow = 1;
        }
        drawScrollBar(g, x+153, y + TITLE_HEIGHT + 15, barH, itemRow, itemPack.getFocusRow());
        Common.setUIClip(g);
        // While scrolled, the selection frame stays on the fourth visible row and the content
        // moves under it.
        if (itemPack.getFocusRow() > ITEM_ICON_NUM - 4)
        {
            drawSelectIcon(g, x+15 + itemPack.getFocusRank() * backW, y + 29 + backW * (ITEM_ICON_NUM - 4), 28, 28);
        }
        else
        {
            drawSelectIcon(g, x+15 + itemPack.getFocusRank() * backW, y + 29 + itemPack.getFocusRow() * backW, 28, 28);
        }
        itemDescribe.draw(g, x+5, y + TITLE_HEIGHT + 136);
        Common.setUIClip(g);

        Tool.drawImage(g, img_menuNameBack, (uiWidth - img_menuNameBack.getWidth()) / 2 + x, y - 8, 0);
        if (gameHeight <= 320){
            g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
            titleAs.drawFrame(g, 15, (uiWidth / 2 + x - 5), y + 5+5, false);
            g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
        }
        else if (gameHeight <= 480){
            g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
            titleAs.drawFrame(g, 15, (uiWidth / 2 + x - 5), y + 5+5, false);
            g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
        }
        else{
            g.drawScale(0.7f,0.7f,uiWidth / 2 + x,y + 5);
            titleAs.drawFrame(g, 15, (uiWidth / 2 + x - 5), y + 5+5, false);
            g.drawScale(1/0.7f,1/0.7f,uiWidth / 2 + x,y + 5);
        }
        g.drawScale(1/zoomX, 1/zoomY,x,y);
    }

    // 绘制集气栏
    private void drawAgileBar(Graphics g, int x, int y)
    {
        // Paints gauge icons in hd_index order using each sprite's headID frame. Dead sprites are
        // left out.
        Common.setUIClip(g);
        drawAgileBarBack(g, x, y, NUM_AGILE_WIDTH);
        int fightIconW = img_fightIcon.getWidth() / 5;
        int fightIconH = img_fightIcon.getHeight();
        for (int i = 0; i < sprites.size(); i++)
        {
            FightSprite2 sprite = (FightSprite2) sprites.elementAt(hd_index[i]);
            if (!sprite.bDie)
            {
                // headPosX can pass the track when curAttackTime goes over 100, so it is clamped
                // here before drawing.
                if (sprite.headPosX > NUM_AGILE_WIDTH - 36)
                    sprite.headPosX = NUM_AGILE_WIDTH - 36;
                Tool.drawTile(g, img_fightIcon, sprite.headID, fightIconW, fightIconH, 0, sprite.headPosX + x - fightIconW
                        / 2 + 14, y - fightIconH + 18);
            }
        }
    }

    private void drawFightMenu(Graphics g, int x, int y)
    {
        Common.setUIClip(g);
        Tool.drawImage(g, img_fightMenu,x,y,0,zoomX,zoomY);
        int fw = 21;
        int fh = 11;
        int[] fightMenuX = { 0, 0, 0, 0, 6, 6, 10 };
        int[] fightMenuY = { -5, 0, 0, 0, 3, 3, 8 };
        int frame = Tool.countTimes % 3;
        // Both arrows sit on the row at y + 48 + order * 18. The second one is mirrored with
        // transform 2 and placed 70 pixels further right. fightMenuX and fightMenuY hold small
        // per-row nudges, indexed by the row.
        int iconX = x + fightMenuX[activateRole.order];
        int iconY = y + 48 + activateRole.order * 18;
        Tool.drawTile(g, img_fightOption, frame, fw, fh, 0, iconX, fightMenuY[activateRole.order] + iconY,zoomX, zoomY,x,y);
        int mirrorFrame = Tool.countTimes % 3;
        int mirrorIconX = fightMenuX[activateRole.order] + (x + 70);
        int mirrorIconY = y + 48 + activateRole.order * 18;
        Tool.drawTile(g, img_fightOption, mirrorFrame, fw, fh, 2, mirrorIconX, fightMenuY[activateRole.order] + mirrorIconY,zoomX,zoomY,x,y);
        g.drawScale(zoomX, zoomY, x, y);
        // The labels are STR_ORDER[orderList[i]], centred on x + 51 at 18-pixel steps, so the menu
        // shows only the orders this sprite can use.
        for (int i = 0; i < activateRole.orderList.length; i++)
        {
            String word = STR_ORDER[activateRole.orderList[i]];
            Common.dotFont.drawString(g, word, x + 51 - Common.dotFont.stringWidth(word) / 2, y + 47 + i * 18 + fightMenuY[i], 0xffffff, 0, XFont.FONT_TYPE_EDGE);
        }
        g.drawScale(1 / zoomX, 1 / zoomY, x, y);
    }

    private void drawAgileBarBack(Graphics g, int x, int y, int w)
    {
        // The track is eight one-pixel stripes from y + 5 to y + 12, between two 22-pixel end
        // caps; the right cap is mirrored.
        g.setColor(0x023268);
        g.fillRect(x + 22, y + 5, w-44, 1);
        g.fillRect(x + 22, y + 12, w-44, 1);
        g.setColor(0x0fddde);
        g.fillRect(x + 22, y + 6, w-44, 1);
        g.fillRect(x + 22, y + 11, w-44, 1);
        g.setColor(0x017abc);
        g.fillRect(x + 22, y + 7, w-44, 1);
        g.fillRect(x + 22, y + 10, w-44, 1);
        g.setColor(0x023268);
        g.fillRect(x + 22, y + 8, w-44, 2);
        Tool.drawImage(g, img_agileBack, x, y, 0);
        Tool.drawImage(g, img_agileBack, x + w - 22, y, 2);
    }

    public void drawDrop(Graphics g, int x, int y)
    {
        Common.setUIClip(g);
        // The drop panel is uiWidth wide and dropH tall, and its text starts 10 pixels in from the
        // top-left corner.
        Game.drawBgRect(g, x,y,uiWidth,dropH, true);
        dropList.draw(g, x + 10,y + 10);
    }

    private void drawProcessBuff(Graphics g)
    {
        for (int i = 0; i < sprites.size(); i++)
        {
            // Buff effects are drawn for living sprites only, after the sprites themselves.
            FightSprite2 sprite = (FightSprite2) sprites.elementAt(i);
            if (!sprite.bDie)
                sprite.drawBuff(g);
        }

    }

    public void drawItemIcon(Graphics g, int x, int y, int equipId, int quality)
    {
        // Each icon is one ITEM_ICON_NUM-th of the strip. The clip is set to the icon, and a
        // rounded border in QUALITY_COLOUR shows its quality.
        int width = img_itemIcon.getWidth() / ITEM_ICON_NUM;
        int height = img_itemIcon.getHeight();
        g.setClip(x, y, width, height);
        Tool.drawTile(g, img_itemIcon,equipId, width, height, 0, x, y);
        g.setColor(QUALITY_COLOUR[quality]);
        g.drawRoundRect(x, y, width - 1, height - 1, 2, 2);
    }

    public void drawSelectIcon(Graphics g, int x, int y, int w, int h)
    {
        // The selection frame is a two-pixel orange box with the small corner marker at its bottom
        // right.
        g.setColor(0xff8400);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        Tool.drawImage(g, img_selectIcon, x + w - 6, y + h - 6, 0);
    }

    /**
     * All state changes go through here so that each one is logged.
     */
    private void setState(byte st)
    {
        state = st;
        System.out.println("〓〓 State= " + state + " 〓〓");
    }

    private void setSubState(byte st)
    {
        subState = st;
        System.out.println("〓〓 SubState= " + subState + " 〓〓");
    }

    // =================================================================================
    // role set
    // =================================================================================

    private void cycleRoleSet()
    {
        // Runs the active role's turn by substate: buffs and poison first, the panels' scrolling
        // while a list is open, and the chosen order in execute.
        switch (subState)
        {
            case SUBSTATE_CYCLE_BUFF:
                // The poison tick runs only once per turn; bPoison is cleared when
                // processCycleAgile starts the turn. Without poison, poisonTime goes from 10 to 11
                // and the checks below run on the same frame. With poison, it restarts at 0 and
                // the checks wait until it passes 10, ten frames later.
                if (!bPoison)
                {
                    poisonTime = 10;
                    if (activateRole.poisonRound > 0)
                    {
                        activateRole.poisonCycle();
                        poisonTime = 0;
                        bPoison = true;
                    }
                }
                poisonTime++;
                // speedCycle runs on every frame of this substate, ahead of the wait check.
                activateRole.speedCycle();
                if (poisonTime > 10)
                {
                    activateRole.attCycle();
                    activateRole.defCycle();
                    activateRole.critCycle();
                    activateRole.poison_min = 0;
                    activateRole.poison_max = 0;
                    upDataRoleDie();
                    // Once the wait ends, in order: an active role opens its menu; a restrained or
                    // transformed one loses its turn; a confused one attacks an ally; a dead one
                    // hands over or ends the fight; any other role opens its menu.
                    if (activateRole.isActivity())
                    {
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                    else if (activateRole.isAstrictBuffCycle() || activateRole.isDeformationCycle())
                    {
                        activateRole.initActivate();
                        setState(STATE_WAIT);
                    }
                    else if (activateRole.disorderRound > 0)
                    {
                        setRoleDisorder();
                    }
                    else if (activateRole.bDie)
                    {
                        // A dead role either triggers the loss or, when teammates are alive, sends
                        // the fight back to filling gauges.
                        if (isFightLose())
                        {
                            setFightLose();
                        }
                        else if (roleTeam.length > 1)
                        {
                            if (!isFightLose())
                            {
                                setState(STATE_WAIT);
                            }
                        }
                    }
                    else
                    {
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                }
                break;
            // Only the description scrolls each frame; list and grid keys are handled in
            // roleHandleKey.
            case SUBSTATE_SELECT_SKILL:
            case SUBSTATE_SELECT_SP:
                itemDescribe.cycle();
                break;
            case SUBSTATE_SELECT_PROP:
                itemPack.cycle();
                itemDescribe.cycle();
                break;
            case SUBSTATE_EXECUTE_ORDER:
                cycleRoleExecuteOrder();
                break;
        }
    }

    private void cyclePetSet()
    {
        switch (subState)
        {
            case SUBSTATE_WAIT_ORDER:
                rareEquipPet.act(FightSprite2.ACT_FLY);
                // The pet moves to the screen centre, raised by 150/800 of the height. For
                // example, uiHeight 640 gives y = 320 - 120 = 200.
                rareEquipPet.spriteAttMove(Game.uiWidth/2,Game.uiHeight/2 - (Game.uiHeight*150)/800);
                setSubState(SUBSTATE_SELECT_TARGET);
                break;
            case SUBSTATE_SELECT_TARGET:
                // petAI runs every frame until the pet releases its skill.
                petAI();
                break;
            case SUBSTATE_EXECUTE_ORDER:
                // After the pet's skill, deaths are updated on both sides and a win is checked.
                if (rareEquipPet.bAttackOver())
                {
                    rareEquipPet.initActivate();
                    upDataRoleDie();
                    upDataEnemyDie();
                    if (isFightWin())
                    {
                        setFightWin();
                        setState(STATE_RESULT);
                    }
                    else{
                        setState(STATE_WAIT);
                    }
                }
                break;
        }
    }

    private void setRoleDisorder()
    {
        // 混乱时随机攻击一名队友
        int disorID = 0;
        // Finds the confused role's own index so it can be left out of the random pick below.
        for (int i = 0; i < roleTeam.length; i++)
        {
            if (activateRole == roleTeam[i])
            {
                disorID = i;
                break;
            }
        }
        // A lone role, or the last living one, counts down its confusion and loses the turn.
        if (roleTeam.length == 1 || getRoleTeamActive() == 1)
        {
            activateRole.disorderCycle();
            activateRole.initActivate();
            setState(STATE_WAIT);
            return;
        }
        aimSprite = new FightSprite2[1];
        // Random indices are drawn until one is a living teammate other than itself. The check
        // above ensures a second living role exists.
        while (true)
        {
            // 选择一个目标
            int tarID = Tool.getNextRnd(0, roleTeam.length);
            if (disorID == tarID)
                continue;
            aimSprite[0] = roleTeam[tarID];
            if (!aimSprite[0].bDie)
            {
                activateRole.order = FightSprite2.ORDER_ATT;
                activateRole.setTarget(aimSprite);
                activateRole.act(FightSprite2.ACT_ATTACK);
                setSubState(SUBSTATE_EXECUTE_ORDER);
                return;
            }

        }

    }

    // =================================================================================
    // enemy set
    // =================================================================================
    private void cycleEnemySet()
    {
        // Runs the active enemy's turn: buffs and poison, then the AI once in WAIT_ORDER, then
        // execution until the action finishes.
        switch (subState)
        {
            case SUBSTATE_CYCLE_BUFF:
                if (!bPoison)
                {
                    poisonTime = 10;
                    if (activateEnemy.poisonRound > 0)
                    {
                        activateEnemy.poisonCycle();
                        poisonTime = 0;
                        bPoison = true;
                    }
                }
                poisonTime++;
                // Enemy deaths are updated every frame here, so a poison kill is noticed before
                // the enemy acts.
                upDataEnemyDie();

                if (poisonTime > 10)
                {
                    if (activateEnemy.isActivity())
                    {
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                    else if (activateEnemy.isAstrictBuffCycle() || activateEnemy.isDeformationCycle())
                    {
                        activateEnemy.initActivate();
                        setState(STATE_WAIT);
                    }
                    else if (activateEnemy.disorderRound > 0)
                    {
                        setEnemyDisorder();
                    }
                    else if (isFightWin())
                    {
                        // A poison tick can defeat the last enemy, so a win is checked before a
                        // dead enemy simply hands over.
                        setFightWin();
                        setState(STATE_RESULT);
                    }
                    else if (activateEnemy.bDie)
                    {
                        setState(STATE_WAIT);
                    }
                    else
                    {
                        setSubState(SUBSTATE_WAIT_ORDER);
                    }
                }
                break;
            // processEnemyAI runs once, and it always leaves WAIT_ORDER.
            case SUBSTATE_WAIT_ORDER:
                // 普通攻击 或者 施法术
                processEnemyAI(activateEnemy);
                break;
            case SUBSTATE_EXECUTE_ORDER:
                cycleEnemyExecuteOrder();
                break;
        }
    }

    private void setEnemyDisorder()
    {
        // 混乱时随机攻击一名同伴
        int disorID = 0;
        for (int i = 0; i < enemyTeam.length; i++)
        {
            if (activateEnemy == enemyTeam[i])
            {
                disorID = i;
                break;
            }
        }
        // A lone or dead confused enemy, or one with no living ally, loses its turn.
        if (enemyTeam.length == 1 || activateEnemy.bDie || !(getEnemyTeamActive() > 1))
        {
            activateEnemy.initActivate();
            setState(STATE_WAIT);
            return;
        }
        aimSprite = new FightSprite2[1];
        // Random indices are drawn until one is a living ally other than itself.
        while (true)
        {
            // 选择一个目标
            int tarID = Tool.getNextRnd(0, enemyTeam.length);

            if (disorID == tarID)
                continue;
            aimSprite[0] = enemyTeam[tarID];
            if (!aimSprite[0].bDie)
            {
                activateEnemy.order = FightSprite2.ORDER_ATT;
                activateEnemy.setTarget(aimSprite);
                activateEnemy.act(FightSprite2.ACT_ATTACK);
                setSubState(SUBSTATE_EXECUTE_ORDER);
                return;
            }

        }
    }

    /**
     * Builds the target array for an order and marks each target with setOptfor for the marker.
     * When num covers the whole team, it returns that team array itself, dead sprites included.
     */
    private FightSprite2[] getAimRoleSet(int ord, int num)
    {
        FightSprite2[] targets = null;
        // num is raised to at least 1, so an empty side still yields one target slot.
        if (num < 1)
            num = 1;
        System.err.println("num:" + num);
        switch (ord)
        {
            case FightSprite2.ORDER_ANGER:
            case FightSprite2.ORDER_MAGIC:
                // Attack-type skills aim at enemies and every other skill type at roles.
                if (fightSkill.type == SkillData.TYPE_ATT || fightSkill.type == SkillData.TYPE_OTHER)
                {
                    if (num >= enemyTeam.length)
                    {
                        for (int i = 0; i < enemyTeam.length; i++)
                            enemyTeam[i].setOptfor();
                        targets = enemyTeam;
                    }
                    else
                    {
                        if (num == 1)
                        {
                            enemyTeam[selectTarIndex].setOptfor();
                            targets = new FightSprite2[num];
                            targets[0] = enemyTeam[selectTarIndex];
                        }
                        else
                        {
                            targets = new FightSprite2[num];
                            for (int i = 0; i < selectTarList.length; i++)
                            {
                                enemyTeam[selectTarList[i]].setOptfor();
                                targets[i] = enemyTeam[selectTarList[i]];
                            }
                        }

                    }
                }
                else
                {
                    if (num >= roleTeam.length)
                    {
                        for (int i = 0; i < roleTeam.length; i++)
                            roleTeam[i].setOptfor();
                        targets = roleTeam;
                    }
                    else
                    {
                        if (num == 1)
                        {
                            roleTeam[selectTarIndex].setOptfor();
                            targets = new FightSprite2[num];
                            targets[0] = roleTeam[selectTarIndex];
                        }
                        else
                        {
                            targets = new FightSprite2[num];
                            for (int i = 0; i < selectTarList.length; i++)
                            {
                                roleTeam[selectTarList[i]].setOptfor();
                                targets[i] = roleTeam[selectTarList[i]];
                            }
                        }
                    }

                }
                break;
            case FightSprite2.ORDER_ATT:
                if (num >= enemyTeam.length)
                {
                    for (int i = 0; i < enemyTeam.length; i++)
                        enemyTeam[i].setOptfor();
                    targets = enemyTeam;
                }
                else
                {
                    if (num == 1)
                    {
                        enemyTeam[selectTarIndex].setOptfor();
                        targets = new FightSprite2[num];
                        targets[0] = enemyTeam[selectTarIndex];
                    }
                    else
                    {
                        targets = new FightSprite2[num];
                        for (int i = 0; i < selectTarList.length; i++)
                        {
                            enemyTeam[selectTarList[i]].setOptfor();
                            targets[i] = enemyTeam[selectTarList[i]];
                        }
                    }
                }
                break;
            // An item targets the single role at selectTarIndex, which may be dead.
            case FightSprite2.ORDER_PROP:
                roleTeam[selectTarIndex].setOptfor();
                targets = new FightSprite2[num];
                targets[0] = roleTeam[selectTarIndex];
                break;
        }
        return targets;
    }

    private FightSprite2[] getAimEnemySet(int ord)
    {
        FightSprite2[] targets = null;
        switch (ord)
        {
            case FightSprite2.ORDER_ATT:
                targets = new FightSprite2[1];
                // Draws random roles until a living one comes up, so at least one role must be
                // alive.
                do
                {
                    int roleID = Tool.getNextRnd(0, roleTeam.length);
                    targets[0] = roleTeam[roleID];
                } while (targets[0].bDie);
                break;
        }
        return targets;
    }

    /**
     * Moves selectTarIndex in the given direction past dead enemies, wrapping at both ends. At
     * least one enemy must be alive or the loop does not end.
     */
    private void detectionEnemyIndex(boolean bUp)
    {
        if (activateRole == null)
            return;
        if (bUp)
        {
            do
            {
                if (selectTarIndex < 0)
                    selectTarIndex = enemyTeam.length - 1;
                if (!enemyTeam[selectTarIndex].bDie)
                    break;
                selectTarIndex--;
            } while (true);
        }
        else
        {
            do
            {
                if (selectTarIndex >= enemyTeam.length)
                    selectTarIndex = 0;
                if (!enemyTeam[selectTarIndex].bDie)
                    break;
                selectTarIndex++;
            } while (true);
        }
    }

    /**
     * Role version: wraps and skips dead roles the same way, which is used when picking targets
     * for TYPE_IST skills.
     */
    private void detectionRoleIndex(boolean bUp)
    {
        if (activateRole == null)
            return;
        if (bUp)
        {
            do
            {
                if (selectTarIndex < 0)
                    selectTarIndex = roleTeam.length - 1;
                if (!roleTeam[selectTarIndex].bDie)
                {

                    break;

                }
                selectTarIndex--;
            } while (true);
        }
        else
        {

            do
            {
                if (selectTarIndex >= roleTeam.length)
                    selectTarIndex = 0;
                if (!roleTeam[selectTarIndex].bDie)
                {

                    break;

                }
                selectTarIndex++;
            } while (true);
        }
    }

    /**
     * Repeats passes until every index in selectTarList is in range and points at a living enemy.
     * Each pass wraps out-of-range indices, steps dead ones one further in the moving direction,
     * and pushes apart equal neighbours. For example, moving down with {0, 1} and enemy 1 dead
     * gives {0, 2}.
     */
    private void detectionEnemyList(boolean bUp)
    {
        if (bUp)
        {
            do
            {
                int counter = 0;
                for (int i = 0; i < selectTarList.length; i++)
                {
                    if (selectTarList[i] < 0)
                        selectTarList[i] = enemyTeam.length - 1;
                    if (enemyTeam[selectTarList[i]].bDie)
                        selectTarList[i]--;
                    for (int j = 0; j < selectTarList.length - 1; j++)
                        if (selectTarList[j + 1] == selectTarList[j])
                            selectTarList[j]--;
                }

                for (int i = 0; i < selectTarList.length; i++)
                    if (selectTarList[i] >= 0 && !enemyTeam[selectTarList[i]].bDie)
                        counter++;
                if (counter >= selectTarList.length)
                    break;
            } while (true);
        }
        else
        {
            do
            {
                int counter = 0;
                for (int i = 0; i < selectTarList.length; i++)
                {
                    if (selectTarList[i] >= enemyTeam.length)
                        selectTarList[i] = 0;
                    if (enemyTeam[selectTarList[i]].bDie)
                        selectTarList[i]++;
                    for (int j = 0; j < selectTarList.length - 1; j++)
                        if (selectTarList[j + 1] == selectTarList[j])
                            selectTarList[j + 1]++;
                }

                for (int i = 0; i < selectTarList.length; i++)
                    if (selectTarList[i] < enemyTeam.length && !enemyTeam[selectTarList[i]].bDie)
                        counter++;
                if (counter >= selectTarList.length)
                    break;
            } while (true);
        }
    }

    /**
     * Role version of detectionEnemyList, used for multi-target TYPE_IST skills.
     */
    private void detectionRoleList(boolean bUp)
    {
        if (bUp)
        {
            do
            {
                int counter = 0;
                for (int i = 0; i < selectTarList.length; i++)
                {
                    if (selectTarList[i] < 0)
                        selectTarList[i] = roleTeam.length - 1;
                    if (roleTeam[selectTarList[i]].bDie)
                        selectTarList[i]--;
                    for (int j = 0; j < selectTarList.length - 1; j++)
                        if (selectTarList[j + 1] == selectTarList[j])
                            selectTarList[j]--;
                }

                for (int i = 0; i < selectTarList.length; i++)
                    if (selectTarList[i] >= 0 && !roleTeam[selectTarList[i]].bDie)
                        counter++;
                if (counter >= selectTarList.length)
                    break;
            } while (true);
        }
        else
        {
            do
            {
                int counter = 0;
                for (int i = 0; i < selectTarList.length; i++)
                {
                    if (selectTarList[i] >= roleTeam.length)
                        selectTarList[i] = 0;
                    if (roleTeam[selectTarList[i]].bDie)
                        selectTarList[i]++;
                    for (int j = 0; j < selectTarList.length - 1; j++)
                        if (selectTarList[j + 1] == selectTarList[j])
                            selectTarList[j + 1]++;
                }

                for (int i = 0; i < selectTarList.length; i++)
                    if (selectTarList[i] < roleTeam.length && !roleTeam[selectTarList[i]].bDie)
                        counter++;
                if (counter >= selectTarList.length)
                    break;
            } while (true);
        }
    }

    // 按数值升序排列，并同步交换索引
    private void bubbleSort(int[] data, int[] index)
    {

        // Ascending bubble sort that moves the index array in step with the values. The swap uses
        // addition and subtraction instead of a temporary: 7 and 3 become 10 and 7, then 3 and 7.
        // Equal values are not swapped, so ties keep their order.
        for (int i = 0; i < data.length; i++)
        {
            for (int j = 0; j < data.length - 1; j++)
            {
                if (data[j] > data[j + 1])
                {
                    data[j] += data[j + 1];
                    data[j + 1] = data[j] - data[j + 1];
                    data[j] -= data[j + 1];

                    index[j] += index[j + 1];
                    index[j + 1] = index[j] - index[j + 1];
                    index[j] -= index[j + 1];
                }
            }
        }

        // The field already refers to this array; the assignment keeps it that way.
        sp_index = index;
    }

    /**
     * Same sort, applied to the gauge positions for drawAgileBar.
     */
    private void bubbleSortHead(int[] data, int[] index)
    {

        for (int i = 0; i < data.length; i++)
        {
            for (int j = 0; j < data.length - 1; j++)
            {
                if (data[j] > data[j + 1])
                {
                    data[j] += data[j + 1];
                    data[j + 1] = data[j] - data[j + 1];
                    data[j] -= data[j + 1];

                    index[j] += index[j + 1];
                    index[j + 1] = index[j] - index[j + 1];
                    index[j] -= index[j + 1];
                }
            }
        }

        hd_index = index;
    }

    private void setHeadRand()
    {

        // Enemies start from 0, 10, 20, 30 or 40 and roles from 50 to 90, so every role starts
        // nearer a full gauge than any enemy. Each table has five values, so at most five sprites
        // per side are supported. The pet's gauge is not set here.
        int enemyHeadRand[] = new int[5];
        int roleHeadRand[] = new int[5];
        int i, enemyTime, roleTime;
        for (i = 0; i < enemyHeadRand.length; i++)
        {
            enemyHeadRand[i] = i * 10;
            roleHeadRand[i] = i * 10 + 50;

        }
        // 乱序
        enemyTime = 0;
        int id;
        // Each pass swaps slot i with a random slot in 0..4 - i, shuffling the five values before
        // they are handed out.
        for (i = 0; i < enemyHeadRand.length; i++)
        {
            id = Tool.getNextRnd(0, enemyHeadRand.length - 1 - enemyTime);
            int temp = enemyHeadRand[id];
            enemyHeadRand[id] = enemyHeadRand[i];
            enemyHeadRand[i] = temp;
            enemyTime++;
        }
        // 乱序
        roleTime = 0;
        for (i = 0; i < roleHeadRand.length; i++)
        {
            id = Tool.getNextRnd(0, roleHeadRand.length - 1 - roleTime);
            int temp = roleHeadRand[id];
            roleHeadRand[id] = roleHeadRand[i];
            roleHeadRand[i] = temp;
            roleTime++;
        }
        for (i = 0; i < enemyTeam.length; i++)
            enemyTeam[i].curAttackTime = enemyHeadRand[i];
        for (i = 0; i < roleTeam.length; i++)
            roleTeam[i].curAttackTime = roleHeadRand[i];
    }

    private void setTarList(int val)
    {
        // Shifts every selected index by val together; the detection methods then fix any that
        // went out of range or onto the dead.
        for (int i = 0; i < selectTarList.length; i++)
        {
            selectTarList[i] += val;
        }
    }

    /**
     * Focused row of the skill list, kept in sync in roleHandleKey and copied to the sprite on
     * confirm.
     */
    private int skillIndex;

    private void getFocusSkill(int index)
    {
        // Picks the MP skill at the given row, so the row must be valid for mp_skill.
        fightSkill = (SkillData) activateRole.player.mp_skill.elementAt(index);
    }

    private void getFocusSp(int index)
    {
        // For spirit skills, a TYPE_ROLE sprite reads its SP list, while a TYPE_RAEQUIP sprite
        // always gets the single skill at its angerID.
        if (activateRole.type == FightSprite2.TYPE_ROLE)
            fightSkill = (SkillData) activateRole.player.sp_skill.elementAt(index);
        else if (activateRole.type == FightSprite2.TYPE_RAEQUIP)
        {
            fightSkill = Game.skillDatas[activateRole.rEquip.angerID];
        }
    }

    public void fightOver()
    {
        // Resets the fight and releases its data. STATE_LOAD and bFightOver stop
        // processCycleFight, and a new fight needs gotoFight. Skill lists, sprites, sort arrays,
        // drops and images are all cleared.
        noFlee = false;
        fleeTime = 0;
        useItemTime = 0;
        screenPrompt = null;
        bFightOver = true;
        setState(STATE_LOAD);

        fightSkill = null;

        skillList = null;
        Game.bdrawFight = false;
        // Of the three transformation sets, only tortoiseAs is cleared here.
        FightSprite2.tortoiseAs = null;
        shakeX = 0;
        shakeY = 0;

        // The SP and MP lists built by initSkill are emptied for every sprite not of type
        // TYPE_RAEQUIP.
        for (int i = 0; i < roleTeam.length; i++){
            FightSprite2 sprite = roleTeam[i];
            if(sprite.type != FightSprite2.TYPE_RAEQUIP){
                sprite.player.sp_skill.removeAllElements();
                sprite.player.mp_skill.removeAllElements();
            }
        }
        roleTeam = null;
        enemyTeam = null;
        aimSprite = null;
        roleSet = null;
        enemySet = null;
        activateRole = null;
        activateEnemy = null;
        rareEquipPet = null;
        petCoord = null;
        roleCoord = null;
        enemyCoord = null;
        sp_PosY = null;
        sp_index = null;
        hd_PosX = null;
        hd_index = null;
        sprites.removeAllElements();
        dropItem.removeAllElements();
        dropEquip.removeAllElements();
        dropList = null;
        clearShowNum();
        resCacheFight.clear();
        clearRes();
    }

    public static void setShowNum(byte type, int num, FightSprite2 sprite)
    {
        // Fills slot smID with a number that starts at the sprite and then rises and falls. For
        // example, NUM_HURT starts with a random sideways speed between -4 and 4, rises at 12 and
        // loses 1 per frame over 17 frames.
        smType[smID] = type;
        smDps[smID] = num;
        switch (smType[smID])
        {
            case NUM_HURT:
                smCounter[smID] = 17;
                smVX[smID] = Tool.getNextRnd(-4, 4);
                smVY[smID] = 12;
                smGravity[smID] = 1;
                smX[smID] = sprite.finalPosX;
                smY[smID] = sprite.finalPosY;
                smAlpha[smID] = 255;
                break;
            case NUM_HP:
                smCounter[smID] = 10;
                smVX[smID] = 0;
                smVY[smID] = 20;
                smGravity[smID] = 3;
                smX[smID] = sprite.finalPosX;
                smY[smID] = sprite.finalPosY;
                smAlpha[smID] = 255;
                break;
            case NUM_MP:
                smCounter[smID] = 10;
                smVX[smID] = 0;
                smVY[smID] = 20;
                smGravity[smID] = 3;
                smX[smID] = sprite.finalPosX;
                smY[smID] = sprite.finalPosY - 15;
                smAlpha[smID] = 255;
                break;
            case NUM_CRIT:
                smCounter[smID] = 10;
                smVX[smID] = 0;
                smVY[smID] = 20;
                smGravity[smID] = 3;
                smX[smID] = sprite.finalPosX;
                // NUM_CRIT does not set smAlpha, but drawShowNum draws critical numbers without
                // alpha.
                smY[smID] = sprite.finalPosY - 15;
                break;
        }
        smDir = sprite.faceDir;
        // smID stops at slot 19, which later numbers keep overwriting until cycleShowNum rewinds
        // it.
        if (smID < smType.length - 1)
            smID++;

    }

    public static void cycleShowNum()
    {
        // Moves each live slot. For example, NUM_HP starts with smVY 20 and gravity 3, so it rises
        // 17, 14, 11 and so on pixels per frame; smVY goes negative on frame 7, and the number
        // falls after that.
        for (int i = 0; i < smCounter.length; i++)
        {
            if (smCounter[i] > 0)
            {
                smCounter[i]--;
                if (smDir == FightSprite2.DIR_RIGHT)
                    smX[i] += smVX[i];
                else
                    smX[i] -= smVX[i];
                smVY[i] -= smGravity[i];
                smY[i] -= smVY[i];
                // Alpha drops by 10 per frame, so a number starting at 255 is at 155 after ten
                // frames.
                if (smAlpha[i] > 0)
                    smAlpha[i] -= 10;
                else
                    smAlpha[i] = 0;
            }
            else
            {
                smCounter[i] = 0;
                smType[i] = 0;
            }
        }
        // Once the slot just below smID has expired, writing starts again from slot 0.
        if (smID > 0)
        {
            if (smCounter[smID - 1] <= 0)
                smID = 0;
        }

    }

    public static void clearShowNum()
    {
        // Resets all 20 slots. smDir and smID are reset on every pass of the loop, which has the
        // same effect as resetting them once.
        for (int i = 0; i < smType.length; i++)
        {
            smType[i] = 0;
            smCounter[i] = 0;
            smX[i] = 0;
            smY[i] = 0;
            smVX[i] = 0;
            smVY[i] = 0;
            smGravity[i] = 0;
            smAlpha[i] = 0;
            smDps[i] = 0;
            smDir = 0;
            smID = 0;
        }
    }

    public static void drawShowNum(Graphics g)
    {
        // Draws each live slot with its kind's image. The digit width for HP and MP also comes
        // from img_bloodNum, so all three strips must share the same digit width.
        for (int i = 0; i < smCounter.length; i++)
        {
            if (smCounter[i] > 0)
            {
                switch (smType[i])
                {
                    case NUM_HURT:
                        Tool.drawImageNum(g, img_bloodNum, "" + smDps[i], smX[i], smY[i],img_bloodNum.getWidth() / 10, 0,smAlpha[i]);
                        break;
                    case NUM_HP:
                        Tool.drawImageNum(g, img_hpNum, "" + smDps[i], smX[i], smY[i],img_bloodNum.getWidth() / 10, 0,
                                smAlpha[i]);
                        break;
                    case NUM_MP:
                        Tool.drawImageNum(g, img_mpNum, "" + smDps[i], smX[i], smY[i],img_bloodNum.getWidth() / 10, 0,
                                smAlpha[i]);
                        break;
                    // A critical hit draws the crit caption image, then the number 5 pixels to its
                    // right.
                    case NUM_CRIT:
                        Common.setUIClip(g);
                        Tool.drawImage(g, img_critFont, smX[i], smY[i], 0);
                        Tool.drawImageNum(g, img_critNum, "" + smDps[i], smX[i] + img_critFont.getWidth() + 5, smY[i],img_critNum.getWidth() / 10, 0);
                        break;
                }
            }
        }
    }

    // ---------------
    // UI
    // -----------------

    public void drawScrollBarBack(Graphics g, int x, int y, int h)
    {
        // The track is dark with a lighter inner strip between the two end caps; the cap image is
        // flipped for the bottom end.
        Common.setUIClip(g);
        int iw = img_scrollBar.getWidth();
        int ih = img_scrollBar.getHeight();
        g.setColor(0x001937);
        g.fillRect(x, y, iw, h);
        g.setColor(0x0d3a6a);
        g.fillRect(x+1, y+ih + 1, iw-2, h - 2- ih * 2);
        Tool.drawImage(g, img_scrollBar, x, y, 0);
        Tool.drawImage(g, img_scrollBar, x, y + h - ih, 1);
    }

    private void drawScrollBar(Graphics g, int x, int y, int height, int allRow, int focus)
    {
        drawScrollBarBack(g, x, y, height);

        // The thumb moves (height - 16) / allRow pixels per row. For example, height 79 with
        // allRow 8 gives 7 pixels, so focus 8 puts the thumb at y + 63.
        int ih = (height-16)  / allRow;
        int drawY = y + 7 + focus * ih;
        // The thumb is clamped 13 pixels above the bottom so it never covers the end cap.
        if (drawY > y + height - 13)
            drawY = y + height - 13;
        Common.setUIClip(g);
        int rectH = 6;

        drawStrokeRect(g, x+1, drawY, 4, rectH, RECT_STYLE_YELLOW);
    }

    public void drawStrokeRect(Graphics g, int x, int y, int width, int height, int style[])
    {
        // Fills the box with the outer colour, then the inset box with the inner colour, leaving a
        // one-pixel border.
        g.setColor(style[0]);
        g.fillRect(x, y, width, height);
        g.setColor(style[1]);
        g.fillRect(x+1, y+1, width-2, height-2);
    }

    // 填充屏幕
    public static void setFillScreen(byte type, int colour)
    {

        // Starts a screen effect of the given kind. Fill kinds set both layers and the colour;
        // shake and shine only restart their timers.
        switch (type)
        {
            case SCREEN_NONE:
                topFillType = downFillType = SCREEN_NONE;
                break;
            case SCREEN_FILL_DOWN:
            case SCREEN_FILL_TOP:
                topFillType = downFillType = type;
                screenColour = colour;
                break;
            case SCREEN_SHAKE:
                shakeX = shakeY = 0;
                shakeTime = SHAKE_TOTAL_TIME;
                break;
            case SCREEN_BORDER:
                shineType = type;
                shineTime = SHINE_TOTAL_TIME;
                break;
        }
    }

    public static void cycleFillScreen()
    {

        // 处理屏幕震动
        if (shakeTime > 0)
        {
            // While shakeTime is positive, shakeY takes steps of +2 or -2 picked by the frame
            // count. When the time runs out, the next frame snaps it back to 0.
            shakeY += shakeValue[Tool.countTimes % 3];
            shakeTime--;
        }
        else
            shakeY = 0;
        if (shineTime > 0)
            shineTime--;
    }

    public void drawFillScreenDown(Graphics g)
    {

        // The lower fill is drawn over the background, before any sprite.
        if (downFillType == SCREEN_FILL_DOWN)
        {
            Common.setUIClip(g);
            g.setColor(screenColour);
            g.fillRect(0, 0, gameWidth, gameHeight);
        }
    }

    public void drawFillScreenTop(Graphics g)
    {
        if (topFillType == SCREEN_FILL_TOP)
        {
            Common.setUIClip(g);
            g.setColor(screenColour);
            g.fillRect(0, 0, gameWidth, gameHeight);
        }
        if (shineType == SCREEN_BORDER)
        {
            int width = img_screenShine.getWidth();
            int height = img_screenShine.getHeight();
            // The shine starts at 4 and counts down, so the four corners flash on the frame when
            // shineTime is 2. At 0 the test fails, so the shine shows once per trigger.
            if (shineTime % 4 == (SHINE_TOTAL_TIME / 2))
            {
                // 左上
                Tool.drawRegion(g, img_screenShine, 0, 0, width, height, 0, 0, 0);
                // 右上
                Tool.drawRegion(g, img_screenShine, 0, 0, width, height, 2, gameWidth - width,0);
                // 右下
                Tool.drawRegion(g, img_screenShine, 0, 0, width, height, 3, gameWidth - width,gameHeight - height);
                // 左下
                Tool.drawRegion(g, img_screenShine, 0, 0, width, height, 1, 0, gameHeight - height);
            }
        }
    }

    // ---------------
    // COMMON
    // -----------------

    public static void drawImageNum(Graphics g, Image img, int num, int x, int y)
    {
        // Treats the image as ten equal digits and draws them with a spacing of -1, so
        // neighbouring digits overlap by one pixel.
        int numW = img.getWidth() / 10;
        Tool.drawImageNum(g, img, "" + num, x, y, numW, -1);
    }

    private byte select(byte value, int max, int offset)
    {
        // Steps a menu index with wrap-around. For example, value 0 with offset -1 and max 5 gives
        // 5, and value 5 with offset +1 gives 0. The byte cast limits the usable range.
        byte b = (byte) (value + offset);
        if (offset < 0)
        {
            if (b < 0)
                b = (byte) max;
        }
        else
        {
            if (b > max)
                b = 0;
        }
        return b;
    }

    public boolean isStateMessage()
    {
        // draw uses this and isStateResult to hide the portrait panel while a message or result
        // page is showing.
        return state == STATE_MESSAGE;
    }

    public boolean isStateResult()
    {
        return state == STATE_RESULT;
    }
}
