/*
 * Game runs the whole game on one canvas. A background thread calls cycle about every FRAME_TIME
 * ms and then asks for a repaint. Each tick applies the keys queued by the UI thread, then serves
 * an open message or choice box first, and otherwise dispatches on the static state. Script
 * commands arrive through call, and many of them pause the running DoScript; the message, choice,
 * npc-move, fight and menu handlers later call script.continueProcess to resume it. The static
 * tables, bag, team and state are shared by both threads and by the other classes, and a save slot
 * is one DataOutputStream record that startGame reads back in exactly the same order.
 */
package com.zalsavel.cangqiong;

import android.media.MediaPlayer;

import com.zalsavel.action.ActionSet;
import com.zalsavel.client.data.BoxData;
import com.zalsavel.client.data.DropData;
import com.zalsavel.client.data.EnemyData;
import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.ItemData;
import com.zalsavel.client.data.NpcData;
import com.zalsavel.client.data.PetData;
import com.zalsavel.client.data.RoleData;
import com.zalsavel.client.data.SkillData;
import com.zalsavel.client.data.SuitData;
import com.zalsavel.client.data.TalentData;
import com.zalsavel.client.data.TaskData;
import com.zalsavel.common.Common;
import com.zalsavel.common.ResPak;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.SmsSender;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XFont;
import com.zalsavel.common.XList;
import com.zalsavel.db.JianHunDAO;
import com.zalsavel.fight2.Fight2;
import com.zalsavel.map.DoMap;
import com.zalsavel.script.DoScript;
import com.zalsavel.script.ScriptProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主类: 画布, 游戏循环, 状态机, 剧情的执行者
 */
public class Game extends Canvas implements Runnable, ScriptProcessor {

	/**
	 * Set by the constructor. run keeps looping only while this field still points at the same
	 * object, so creating a newer Game ends the older game's thread after its current tick.
	 */
	public static Game instance;

	// 每帧时长(毫秒)
	public static final int FRAME_TIME = 80;

	// 资源路径
	public static final String IMG_PATH = "/pic/";
	public static final String IMG_TYPE = ".png";
	/**
	 * Every path starts with "/". ActionSet.getResourceAsStream drops that leading slash and
	 * collapses doubled slashes before it opens the asset, so callers can simply join a path, a
	 * name and IMG_TYPE.
	 */
	public static final String ACTION_PATH = "/action/";
	public static final String PAK_PATH = "/pak/";
	public static final String DATA_PATH = "/data/";
	public static final String SCRIPT_PATH = "/script/";
	public static final String RES_PAK = "/ui.pak";

	/**
	 * Label shown in the load list for a slot that has no record.
	 */
	public static final String ITEM_NULL = "空";

	// 游戏状态
	public static final byte STATE_LOADING = 0;
	/**
	 * OPTION, HELP and RECORD all paint the title screen underneath and then add their own overlay
	 * in the second switch of paint.
	 */
	public static final byte STATE_TITLE = 1;
	public static final byte STATE_MAP = 2;
	public static final byte STATE_FIGHT = 3;
	public static final byte STATE_GAMEOVER = 4;
	public static final byte STATE_SMS = 5;
	public static final byte STATE_OPTION = 6;
	public static final byte STATE_HELP = 7;
	public static final byte STATE_MENU = 8;
	public static final byte STATE_RECORD = 9;
	/**
	 * Written by key handlers, script commands, fightEnd and the shop. It is read both by cycle on
	 * the game thread and by paint and getTouchKeys on the UI thread.
	 */
	public static byte state;
	/**
	 * The state to return to when the game menu closes. openMenu and openScriptMenu set it just
	 * before they switch to STATE_MENU.
	 */
	public static byte preGameMenuState;

	// 屏幕: translate 为 360x640 版面居中时的偏移
	public static int uiWidth, uiHeight, gameHeight;
	/**
	 * Offset of a centred 360x640 layout. For example, a 480x800 screen gives (60, 80), and a
	 * 320x480 screen gives (-20, -80).
	 */
	public static int translateX, translateY;

	// 资源
	public ResPak resPak;
	/**
	 * Created in the constructor, so the loading bar can be drawn from the very first paint.
	 */
	public Image img_loading1;
	public Image imgFont;
	public static Image img_spot;
	public static ActionSet faceAs;
	/**
	 * Map action sets for the second and third role rows. They are built in loading tick 5 and
	 * stay null when the role table has fewer rows.
	 */
	public ActionSet roleAs2, roleAs3;
	/**
	 * Counts loading ticks from 0. It picks the loading step and also sets the width of the
	 * progress bar.
	 */
	private int loadingTime;
	private static final int LOADING_TIME_MAX = 20;

	// 数据表
	public static SkillData[] skillDatas;
	/**
	 * Filled by loadTables. The get*Data methods index these arrays directly, so an id is a
	 * record's position among the non-comment lines of its table file.
	 */
	public static ItemData[] itemDatas;
	public static EquipData[] equipDatas;
	public static SuitData[] suitDatas;
	public static PetData[] petDatas;
	public static NpcData[] npcDatas;
	public static TalentData[] talent;
	public static RoleData[] roleDatas;
	public static EnemyData[] enemyDatas;
	public static DropData[] dropDatas;
	public static TaskData[] taskDatas;
	public static BoxData[] boxDatas;

	// 游戏进程
	public static Bag bag;
	/**
	 * Role objects, with the main role at index 0 (startGame sets role to element 0). bagFire
	 * holds the Pet objects the player owns.
	 */
	public static Vector roleTeam;
	public static Vector bagFire;
	/**
	 * Tasks that have been accepted but not yet handed in. Handed-in tasks move to doneTasks.
	 */
	public static Vector gameTasks;
	public static GameMenu gameMenu;
	public Fight2 fight;
	public Role role;
	public static DoMap map;
	public String mapName;
	/**
	 * Top-left corner of the view, in map pixels, as set by updateView.
	 */
	public static int viewMapX, viewMapY;
	private int viewDx, viewDy;
	/**
	 * Every MapElement on the current map, the role included. cycleMap steps them in insertion
	 * order, and drawMap sorts them by foot y.
	 */
	Vector elements = new Vector();
	public static MapSprite mapPet;
	/**
	 * Grain particles made by cycleAbsorb. When a grain reports IsDel, its addDouQiNum goes into
	 * the bag and the grain is dropped.
	 */
	private Vector grains = new Vector();
	public static int nowAddDouQi;
	// 怪物任务的击杀数: 任务编号 -> 每种妖兽的次数
	private Hashtable taskKills = new Hashtable();
	// 已交付的任务, 不再列在任务栏里
	private Vector doneTasks = new Vector();

	// 付费
	public static boolean bBuyMust = true;
	/**
	 * Purchase flags. smsGive sets them, newGame clears them, and saveGame and startGame store and
	 * restore them with DQLTagile.
	 */
	public static boolean bDoubleExp, bDoubleMoney, bDouQiReduce;
	public static int DQLTagile;

	// 菜单由剧情打开(商店、修为): 关闭后剧情继续
	public boolean bScriptToMenu;
	/**
	 * Cleared by clearGameRes together with bScriptToMenu.
	 */
	public boolean bInXiuWei;
	/**
	 * Tells paint whether the shop screen draws the fight behind it (true) or the map behind it.
	 */
	public static boolean bdrawFight;

	// 飞行时主角画高的像素
	public static final int FLY_HEIGHT = 12;

	/**
	 * Reads the canvas size once. Later layout math uses these static sizes, so a size change
	 * after construction is not picked up.
	 */
	public Game() {
		instance = this;
		uiWidth = getWidth();
		uiHeight = getHeight();
		gameHeight = uiHeight;
		translateX = (uiWidth - 360) / 2;
		translateY = (uiHeight - 640) / 2;
		Common.uiWidth = uiWidth;
		Common.uiHeight = uiHeight;
		img_loading1 = Tool.createImage(IMG_PATH + "loading1" + IMG_TYPE);
		state = STATE_LOADING;
	}

	/**
	 * The thread runs run(), which loops until DoMidlet.bRunning turns false or another Game
	 * replaces instance.
	 */
	public void start() {
		new Thread(this).start();
	}

	/**
	 * An exception inside one tick is reported and the loop goes on with the next tick. The music
	 * is stopped only when the loop ends normally.
	 */
	public void run() {
		while (DoMidlet.bRunning && instance == this) {
			long t = System.currentTimeMillis();
			try {
				cycle();
				Tool.countTimes++;
				repaint();
			} catch (Exception e) {
				Tool.reportException(e);
			}
			// Sleeps for whatever is left of the frame. If cycle took 30 ms, the thread sleeps 50
			// ms; if it took 80 ms or more, the next tick starts at once.
			long rest = FRAME_TIME - (System.currentTimeMillis() - t);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		stopMusic();
	}

	// 一帧: 按键, 当前状态的循环
	private void cycle() {
		// press fills pendingKeys from the UI thread under this lock. Each flagged id is handed to
		// Common once per tick, so pressing a key twice within one tick counts once. The tap
		// direction lasts exactly one tick.
		synchronized (pendingKeys) {
			for (int i = 0; i < pendingKeys.length; i++) {
				if (pendingKeys[i]) {
					Common.setKeyPressed(i);
					pendingKeys[i] = false;
				}
			}
			tapDir = pendingTapDir;
			pendingTapDir = -1;
		}
		// While a message or choice box is open, the state's own cycle is skipped, so the map,
		// fight or menu under the box stays frozen.
		if (msgText != null) {
			messageHandleKey();
		} else if (choiceText != null) {
			choiceHandleKey();
		} else {
			switch (state) {
			case STATE_LOADING:
				cycleLoading();
				break;
			case STATE_TITLE:
				titleHandleKey();
				break;
			case STATE_MAP:
				cycleMap();
				break;
			case STATE_FIGHT:
				// 妖兽全灭才是胜利, 否则是逃跑; 战斗结束后就问不到了
				boolean win = fight.state == Fight2.STATE_RESULT && fight.isFightWin();
				// win is read before handleKey and cycle run, so fightEnd is told the outcome as
				// it was at the start of this tick.
				fight.handleKey();
				fight.cycle();
				if (fight.bFightOver) {
					fightEnd(win);
				}
				break;
			case STATE_MENU:
				gameMenu.handleKey();
				// handleKey can switch to another state, such as the shop. The menu therefore
				// cycles, and returns to preGameMenuState, only while the state is still
				// STATE_MENU.
				if (state == STATE_MENU) {
					gameMenu.cycle();
				}
				if (gameMenu.bClosed && state == STATE_MENU) {
					state = preGameMenuState;
					// A menu opened by a script command resumes the paused script once it closes.
					if (bScriptToMenu) {
						bScriptToMenu = false;
						script.continueProcess();
					}
				}
				break;
			case STATE_GAMEOVER:
				// Any of OK, key 9, key 10 or back (99) drops the game's resources and returns to
				// the title screen.
				if (isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true)
						|| Common.isKeyPressed(99, true)) {
					clearGameRes();
					gotoMain();
				}
				break;
			case STATE_SMS:
				smsHandleKey();
				break;
			case STATE_OPTION:
				optionHandleKey();
				if (isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true)
						|| Common.isKeyPressed(99, true)) {
					state = STATE_TITLE;
				}
				break;
			case STATE_HELP:
				textST.cycle();
				if (isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true)
						|| Common.isKeyPressed(99, true)) {
					state = STATE_TITLE;
				}
				break;
			case STATE_RECORD:
				recordHandleKey();
				break;
			}
		}
		// Pressed states last for one tick only. This runs after every branch so that a key cannot
		// act twice.
		Common.clearKeyStates();
	}

	/**
	 * Paints in two passes: first the base screen for the current state, then the overlays for
	 * that state. The choice box and then the message box are drawn last, so a message sits on top
	 * of everything.
	 */
	protected void paint(Graphics g) {
		Common.setUIClip(g);
		switch (state) {
		case STATE_LOADING:
			drawLoading(g);
			break;
		case STATE_TITLE:
		case STATE_OPTION:
		case STATE_HELP:
		case STATE_RECORD:
			drawTitle(g);
			break;
		case STATE_MAP:
			drawMap(g);
			drawUI(g);
			break;
		case STATE_FIGHT:
			fight.draw(g);
			break;
		case STATE_MENU:
			if (gameMenu.isFight) {
				fight.draw(g);
			} else {
				drawMap(g);
			}
			Common.setUIClip(g);
			// Screens up to 320 px high and up to 480 px high have their own menu layouts. Taller
			// screens draw the normal menu scaled by Tool.getPower(3, 0.5) around (uiWidth/2,
			// uiHeight/3) and then undo the scale with its reciprocal.
			if (uiHeight <= 320) {
				gameMenu.draw320(g);
			} else if (uiHeight <= 480) {
				gameMenu.draw480(g);
			} else {
				float zoom = Tool.getPower(3, 0.5);
				g.drawScale(zoom, zoom, uiWidth / 2, uiHeight / 3);
				gameMenu.draw(g);
				g.drawScale(1 / zoom, 1 / zoom, uiWidth / 2, uiHeight / 3);
			}
			break;
		case STATE_GAMEOVER:
			Common.fillUIRect(g, 0);
			drawCenterString(g, "游戏结束", uiHeight / 2);
			drawUI(g);
			break;
		case STATE_SMS:
			if (bdrawFight) {
				fight.draw(g);
			} else if (map != null) {
				drawMap(g);
			}
			drawSms(g);
			break;
		}
		Common.setUIClip(g);
		switch (state) {
		case STATE_OPTION:
			// The option panel is centred vertically: (uiHeight - font height - 20) / 2, which
			// matches the panel height set in drawOption.
			drawOption(g, 0, (uiHeight - Common.dotFont.getHeight() - 20) >> 1);
			break;
		case STATE_HELP:
			drawBgRect(g, (uiWidth - 176) / 2, (uiHeight - 208) / 2, 176, 208, false);
			textST.draw(g, (uiWidth - 166) / 2, (uiHeight - 208) / 2 + 20);
			break;
		case STATE_RECORD:
			drawRecordList(g);
			break;
		}
		if (choiceText != null) {
			drawChoice(g);
		}
		if (msgText != null) {
			drawMessage(g);
		}
	}

	/**
	 * Centres s horizontally on the screen, using the dot font width.
	 */
	private static void drawCenterString(Graphics g, String s, int y) {
		Common.dotFont.drawString(g, s, (uiWidth - Common.dotFont.stringWidth(s)) / 2, y, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
	}

	// ---------------- 载入 ----------------
	private void cycleLoading() {
		// Does one loading step per tick, so the bar keeps moving between steps. Tick 0 does
		// nothing. Tables load in tick 2 and must come before tick 5, which reads roleDatas. Ticks
		// 7 to 20 only fill the bar. gotoMain runs on the 21st tick, so loading takes at least 21
		// × 80 ms.
		switch (loadingTime) {
		case 1:
			resPak = new ResPak(RES_PAK);
			break;
		case 2:
			loadTables();
			break;
		case 3:
			DoScript.initScript();
			break;
		case 4:
			gameMenu = new GameMenu();
			fight = new Fight2();
			break;
		case 5:
			// The face set uses a single image, face.png, so every clip in face.a2 has to point at
			// image index 0.
			faceAs = ActionSet.createActionSet(ACTION_PATH + "face.a2",
					new Image[] { Tool.createImage(ACTION_PATH + "face" + IMG_TYPE) });
			img_spot = Tool.createImage(IMG_PATH + "spot" + IMG_TYPE);
			imgFont = Tool.createImage(IMG_PATH + "num" + IMG_TYPE);
			// npc 17、18 用第二、三个角色的地图动作集
			roleAs2 = roleDatas.length > 1 ? loadRoleAs(roleDatas[1]) : null;
			roleAs3 = roleDatas.length > 2 ? loadRoleAs(roleDatas[2]) : null;
			break;
		case 6:
			loadRecords();
			break;
		}
		loadingTime++;
		if (loadingTime > LOADING_TIME_MAX) {
			gotoMain();
		}
	}

	/**
	 * Builds the Image[] in the order the role row lists its files, taking each image from
	 * Common's cache by path. The clip image indices in the .a2 file refer to this order.
	 */
	private static ActionSet loadRoleAs(RoleData d) {
		Image[] imgs = new Image[d.imageFiles.length];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = Common.getImageFromCache(ACTION_PATH + d.imageFiles[i] + IMG_TYPE);
		}
		return ActionSet.createActionSet(ACTION_PATH + d.actionFile + ".a2", imgs);
	}

	private void drawLoading(Graphics g) {
		Common.fillUIRect(g, 0);
		if (img_loading1 != null) {
			int w = img_loading1.getWidth();
			int h = img_loading1.getHeight();
			int dx = (uiWidth - w) / 2;
			int dy = (uiHeight - h) / 2;
			// Only the left part of the image is shown. For example, with a 200 px wide image at
			// loadingTime 5, the clip is 200 × 5 / 20 = 50 px wide.
			g.setClip(dx, dy, w * loadingTime / LOADING_TIME_MAX, h);
			g.drawImage(img_loading1, dx, dy, 0);
			Common.setUIClip(g);
		}
	}

	// ---------------- 数据表 ----------------
	/*
	 * 数据表在 /data/ 下, UTF-8 文本: 每行一条记录, 第 i 条记录的 sortID 为 i; 字段以制表符分隔,
	 * 顺序同下面各表的字段名; 数组以逗号分隔, 二维数组的行和字符串数组的项以分号分隔(宝箱的项本身是
	 * "编号,数量"); 布尔值写 0/1; 空字段为空数组; # 开头的行是注释.
	 */
	private static final String F_SKILL = "sortID level maxLv type moneyUsed name description iconID targetNum time "
			+ "contrastType actionID imageFiles actionFile hurt mpUsed spUsed miss poison sleep disorder deformation "
			+ "buffOdds bFullScreen bMove addHpValue addHpRate lastTime att def speed crit shineType swim levelPrice "
			+ "onceKill steal";
	private static final String F_ITEM = "sortID type quality price name description iconID shopID bRound yuanNum "
			+ "addHpValue addHpMax addHpRate addMpRate addsp addMpValue addMpMax addCrit addAttack addDefend addMiss "
			+ "abnormal flee relive";
	private static final String F_EQUIP = "sortID shopID name type suitType price quality description partType level "
			+ "bSealed hpMax mpMax attackMin attackMax defend agile miss doubleHurt poison sleep onceKill swim iconID "
			+ "attackTime";
	private static final String F_SUIT = "sortID type attack attackMax defend agile miss doubleHurt hpMax mpMax num";
	private static final String F_PET = "sortID npcID name agile attackID fightHeadID fightImageFiles fightActionFile";
	private static final String F_NPC = "sortID imageFiles actionFile name blockType type";
	private static final String F_TALENT = "sortID name description lvUpNum hpMax mpMax attack defend miss crit";
	private static final String F_ROLE = "sortID name imageFiles actionFile step fightRate fightHeadID fightImageFiles "
			+ "fightActionFile weaponType armorType skillLearnData hp hpGrowUp mp mpGrowUp attack attackGrowUp "
			+ "attackMax defend defendGrowUp agile miss missGrowUp doubleHurt doubleHurtGrowUp";
	private static final String F_ENEMY = "sortID name ratio imageFiles actionFile bBoss hp hpGrowUp attack "
			+ "attackGrowUp attackMax defend defendGrowUp agile miss doubleHurt poison sleep disorder dizzy onceKill "
			+ "immuneType skillIDs skillOdds skillFireHp skillFireOdds";
	private static final String F_DROP = "sortID expMin expPercent moneyMin moneyPercent itemIDs itemOdds equipIDs "
			+ "equipOdds";
	private static final String F_TASK = "sortID bMaster type name description doneScript taskItemIDs taskItemNums "
			+ "rewardExp rewardMoney rewardItemIDs rewardItemNums rewardEquipIDs rewardEquipNums";
	private static final String F_BOX = "ID NpcType Str_item Str_equip mapId money";

	/**
	 * Each table file is read separately. A table that fails still gives an array (possibly
	 * empty), so the length print below never sees null. Each box then has getItemData and
	 * getEquipData called once, after the item and equip tables are in place.
	 */
	private static void loadTables() {
		skillDatas = (SkillData[]) loadTable("skill", SkillData.class, F_SKILL);
		itemDatas = (ItemData[]) loadTable("item", ItemData.class, F_ITEM);
		equipDatas = (EquipData[]) loadTable("equip", EquipData.class, F_EQUIP);
		suitDatas = (SuitData[]) loadTable("suit", SuitData.class, F_SUIT);
		petDatas = (PetData[]) loadTable("pet", PetData.class, F_PET);
		npcDatas = (NpcData[]) loadTable("npc", NpcData.class, F_NPC);
		talent = (TalentData[]) loadTable("talent", TalentData.class, F_TALENT);
		roleDatas = (RoleData[]) loadTable("role", RoleData.class, F_ROLE);
		enemyDatas = (EnemyData[]) loadTable("enemy", EnemyData.class, F_ENEMY);
		dropDatas = (DropData[]) loadTable("drop", DropData.class, F_DROP);
		taskDatas = (TaskData[]) loadTable("task", TaskData.class, F_TASK);
		boxDatas = (BoxData[]) loadTable("box", BoxData.class, F_BOX);
		for (int i = 0; i < boxDatas.length; i++) {
			boxDatas[i].getItemData();
			boxDatas[i].getEquipData();
		}
		System.out.println("tables: skill " + skillDatas.length + ", item " + itemDatas.length + ", equip "
				+ equipDatas.length + ", suit " + suitDatas.length + ", pet " + petDatas.length + ", npc "
				+ npcDatas.length + ", talent " + talent.length + ", role " + roleDatas.length + ", enemy "
				+ enemyDatas.length + ", drop " + dropDatas.length + ", task " + taskDatas.length + ", box "
				+ boxDatas.length);
	}

	/**
	 * Reads the whole file as UTF-8 and splits it on '\n'. Every data line becomes a new instance
	 * of c through its public no-argument constructor, and each name in fieldNames is set by
	 * reflection from the column at the same position. Any exception stops the reading; the rows
	 * parsed so far are still returned as a typed array.
	 */
	private static Object loadTable(String name, Class c, String fieldNames) {
		Vector rows = new Vector();
		try {
			byte[] data = Tool.getBytesFromInput(ActionSet.getResourceAsStream(DATA_PATH + name + ".txt"));
			String[] lines = XFont.getStringArray(Tool.toUTF(data, 0, data.length), '\n');
			String[] names = XFont.getStringArray(fieldNames, ' ');
			for (int i = 0; i < lines.length; i++) {
				// A line holding only whitespace counts as blank. Otherwise the untrimmed line is
				// used, so a '#' after leading spaces does not mark a comment.
				String line = lines[i].trim().length() == 0 ? "" : lines[i];
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				String[] cols = XFont.getStringArray(line, '\t');
				Object o = c.newInstance();
				for (int j = 0; j < names.length; j++) {
					Field f = c.getField(names[j]);
					// Missing columns read as "". That is fine for String fields, gives an empty
					// array for array fields and false for boolean fields, but
					// Integer.parseInt("") throws, which ends the whole table at this row.
					f.set(o, parseValue(f.getType(), j < cols.length ? cols[j].trim() : ""));
				}
				rows.addElement(o);
			}
		} catch (Exception e) {
			Tool.reportException(e);
		}
		Object table = Array.newInstance(c, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			Array.set(table, i, rows.elementAt(i));
		}
		return table;
	}

	/**
	 * Converts one column to the field's type, calling itself for each array element. Boolean is
	 * true only for "1". Byte and short values are cut down from int, so "300" stored into a byte
	 * becomes 44.
	 */
	private static Object parseValue(Class t, String s) {
		if (t == String.class) {
			return s;
		} else if (t == boolean.class) {
			return Boolean.valueOf(s.equals("1"));
		} else if (t == byte.class) {
			return Byte.valueOf((byte) Integer.parseInt(s));
		} else if (t == short.class) {
			return Short.valueOf((short) Integer.parseInt(s));
		} else if (t == int.class) {
			return Integer.valueOf(Integer.parseInt(s));
		}
		// 数组: 二维按分号分行, 字符串按分号分项, 其它按逗号分项
		Class e = t.getComponentType();
		// Chooses the separator by element type. For example, int[][] "1,2;3" splits on ';' into
		// "1,2" and "3", and these become {1,2} and {3}; String[] "a;b" becomes {"a","b"}. Each
		// part is trimmed before it is parsed.
		String[] parts = s.length() == 0 ? new String[0] : XFont.getStringArray(s, e.isArray()
				|| e == String.class ? ';' : ',');
		Object a = Array.newInstance(e, parts.length);
		for (int i = 0; i < parts.length; i++) {
			Array.set(a, i, parseValue(e, parts[i].trim()));
		}
		return a;
	}

	/**
	 * No bounds check: an id outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public static SkillData getSkillData(int id) {
		return skillDatas[id];
	}

	public static ItemData getItemData(int id) {
		return itemDatas[id];
	}

	public static EquipData getEquipData(int id) {
		return equipDatas[id];
	}

	public static EnemyData getEnemyData(int id) {
		return enemyDatas[id];
	}

	public static DropData getDropData(int id) {
		return dropDatas[id];
	}

	public static TaskData getTaskData(int id) {
		return taskDatas[id];
	}

	// 与装备同套装、件数为 num 的套装
	public static SuitData getSuit(Equip e, int num) {
		// Returns the first row whose suit type and piece count both match. When none matches, it
		// returns a new empty SuitData, so callers never get null.
		for (int i = 0; i < suitDatas.length; i++) {
			if (suitDatas[i].type == e.data.suitType && suitDatas[i].num == num) {
				return suitDatas[i];
			}
		}
		return new SuitData();
	}

	public static int getItemNum(int sortID) {
		return bag.getItemNum(getItemData(sortID));
	}

	// ---------------- 主菜单 ----------------
	public static final String[] STR_TITLE = { "开始游戏", "继续游戏", "游戏设置", "游戏帮助", "退出游戏" };
	/**
	 * Selected title entry. Moving up from 0 wraps to (0 + 5 - 1) % 5 = 4.
	 */
	private int titleIndex;
	public XList recordList;

	public void gotoMain() {
		titleIndex = 0;
		state = STATE_TITLE;
		playMusic(R.raw.fengmian);
	}

	private void titleHandleKey() {
		if (isUpPressed()) {
			titleIndex = (titleIndex + STR_TITLE.length - 1) % STR_TITLE.length;
		} else if (isDownPressed()) {
			titleIndex = (titleIndex + 1) % STR_TITLE.length;
		} else if (isOkPressed() || Common.isKeyPressed(9, true)) {
			switch (titleIndex) {
			case 0:
				newGame();
				break;
			case 1:
				// The slot list is rebuilt from the cached names and times each time "continue" is
				// chosen, so it shows the state after the last loadRecords or saveGame.
				recordList = new XList(getRecordStrings(), Common.uiWidth - 50, Common.sysFont.getHeight() + 5, 3,
						Common.sysFont);
				state = STATE_RECORD;
				break;
			case 2:
				state = STATE_OPTION;
				break;
			case 3:
				GameMenu.initHelpText();
				state = STATE_HELP;
				break;
			case 4:
				DoMidlet.instance.exit();
				break;
			}
		}
	}

	private void drawTitle(Graphics g) {
		Common.fillUIRect(g, 0x002c57);
		int fh = Common.dotFont.getHeight();
		String name = "苍穹";
		Common.dotFont.drawString(g, name, (uiWidth - Common.dotFont.stringWidth(name)) / 2, uiHeight / 4, 0xfeff4c,
				0, XFont.FONT_TYPE_EDGE);
		int ih = fh + 10;
		int y = uiHeight / 2;
		for (int i = 0; i < STR_TITLE.length; i++) {
			int w = Common.dotFont.stringWidth(STR_TITLE[i]);
			int x = (uiWidth - w) / 2;
			if (i == titleIndex) {
				Tool.fillAlphaRect(g, 0x88ffffff, x - 10, y + i * ih - 4, w + 20, fh + 8);
				Common.dotFont.drawString(g, STR_TITLE[i], x, y + i * ih, 0xff0000, 0xffffff, XFont.FONT_TYPE_EDGE);
			} else {
				Common.dotFont.drawString(g, STR_TITLE[i], x, y + i * ih, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
			}
		}
		drawUI(g);
	}

	// 继续游戏: 选存档
	private void recordHandleKey() {
		// OK on an empty slot shows a message and stays here. Back (10 or 99) returns to the title
		// screen.
		recordList.handleKey();
		if (isOkPressed() || Common.isKeyPressed(9, true)) {
			int i = recordList.getFocusIndex();
			if (bDbHasRecords[i]) {
				startGame(i);
			} else {
				showMessage(GameMenu.STR_NOLOAD, (byte) 0, (byte) 0, false);
			}
		} else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true)) {
			state = STATE_TITLE;
		}
	}

	private void drawRecordList(Graphics g) {
		int w = recordList.getWidth();
		int h = recordList.getHeight();
		int x = (uiWidth - w) / 2;
		int y = (uiHeight - h) / 2;
		drawBgRect(g, x - 20, y - 20, w + 40, h + 40, false);
		drawXList(g, recordList, x, y, (byte) 0);
	}

	// ---------------- 新游戏 ----------------
	private void newGame() {
		// Clears the previous game first. The bag, team, tasks, kill counts, achievements and paid
		// flags are all replaced. The first role row becomes the main role. The state is MAP
		// before any map exists, so cycleMap only runs the intro script until that script loads a
		// map.
		clearGameRes();
		bag = new Bag();
		roleTeam = new Vector();
		bagFire = new Vector();
		gameTasks = new Vector();
		taskKills.clear();
		doneTasks.removeAllElements();
		achievements = new boolean[ACH_NUM];
		bDoubleExp = bDoubleMoney = bDouQiReduce = false;
		DQLTagile = 0;
		DoScript.initScript();
		role = new Role(roleDatas[0]);
		role.loadRes();
		roleTeam.addElement(role);
		state = STATE_MAP;
		runScript(SCRIPT_PATH + "intro.s");
	}

	// 释放一局游戏的资源
	public void clearGameRes() {
		// Ends the running script and forgets the queued script, the map, its elements, particles
		// and pet, and the image cache, so the next game reloads its images. The bag, team and
		// tasks are left for newGame or startGame to replace.
		if (script != null) {
			script.finish();
		}
		script = null;
		nextScript = null;
		scriptState = SCRIPT_NULL;
		talkNpc = null;
		fightMonster = null;
		map = null;
		elements.removeAllElements();
		grains.removeAllElements();
		mapPet = null;
		Role.pet = null;
		GameWeather.set(GameWeather.WEATHER_NULL);
		Common.resCache.clear();
		bInXiuWei = false;
		bScriptToMenu = false;
	}

	// ---------------- 地图 ----------------
	/**
	 * 换地图: 主角站到格子 (cellX, cellY), 朝 dir; 再执行地图自己的脚本 /script/地图名.s
	 * (摆放 npc, 天气, 音乐)
	 */
	public void loadMap(String name, int cellX, int cellY, byte dir) {
		// A new DoMap is built on every map change. The element list restarts with only the role,
		// placed by cell. For example, cell (3, 4) with 16 px cells puts the role's feet at (48,
		// 64).
		map = new DoMap(uiWidth, gameHeight);
		map.loadData(name, true);
		mapName = name;
		elements.removeAllElements();
		grains.removeAllElements();
		role.setPos(cellX * map.cellWidth, cellY * map.cellHeight);
		role.setDir(dir);
		role.initAct();
		elements.addElement(role);
		// The carried pet is placed again on the new map from its index in bagFire.
		if (Role.pet != null) {
			mapPet = null;
			Pet.setMapPet(bagFire.indexOf(Role.pet));
		}
		// Setting -1 makes checkMapEvents treat the arrival cell as new, so a script on that cell
		// runs on arrival once no script is running.
		roleCellX = -1;
		GameWeather.set(GameWeather.WEATHER_NULL);
		updateView();
		// When loadMap is reached from script command x9, bInCall is set, so this map script is
		// only queued and starts after the current script ends.
		runScript(SCRIPT_PATH + name + ".s");
	}

	public void addMapElement(MapElement e) {
		elements.addElement(e);
	}

	public void deleteMapPet() {
		for (int i = elements.size() - 1; i >= 0; i--) {
			// Walks backwards so that removing an element does not skip the next one. Every
			// element with ID -20 is removed.
			if (((MapElement) elements.elementAt(i)).ID == -20) {
				elements.removeElementAt(i);
			}
		}
	}

	/**
	 * ID 0 always means the role. Otherwise this returns the first MapSprite with that ID, or
	 * null.
	 */
	MapSprite getSprite(int id) {
		if (id == 0) {
			return role;
		}
		for (int i = 0; i < elements.size(); i++) {
			MapElement e = (MapElement) elements.elementAt(i);
			if (e.ID == id && e instanceof MapSprite) {
				return (MapSprite) e;
			}
		}
		return null;
	}

	/**
	 * Cell under the role's foot centre at the last event check. checkMapEvents fires cell scripts
	 * only when this changes.
	 */
	private int roleCellX, roleCellY;
	private MapSprite patrolNpc;

	/**
	 * The map keys (menu, shop, task, fly, talk) work only while no script is running or paused.
	 * The menu, shop and task keys return early, so the elements skip this tick.
	 */
	private void cycleMap() {
		if (map == null) {
			if (script != null) {
				script.cycle();
			}
			return;
		}
		boolean bFree = !isScriptRunning();
		if (bFree) {
			if (Common.isKeyPressed(9, true)) {
				openMenu(-1);
				return;
			} else if (Common.isKeyPressed(10, true)) {
				gotoSmsUI(SMS_MONEY);
				return;
			} else if (Common.isKeyPressed(KEY_TASK, true)) {
				openMenu(GameMenu.STATE_TASK);
				return;
			} else if (Common.isKeyPressed(KEY_FLY, true)) {
				setRoleFly(!role.bFly);
			} else if (isOkPressed()) {
				talk();
			}
		}
		// Runs even during a script. With bFree false, roleWalk stops the role instead of moving
		// it.
		roleWalk(bFree);
		for (int i = 0; i < elements.size(); i++) {
			MapElement e = (MapElement) elements.elementAt(i);
			// Type 3 sprites take the role as their target while they can see it, unless it flies
			// or they are already defeated. Otherwise their target is cleared.
			if (e.type == 3 && e instanceof MapSprite) {
				MapSprite m = (MapSprite) e;
				// 看见主角就追
				m.setAim(!m.bAttackedByXiXing && !role.bFly && role.isInEyeshotOf(m) ? role : null);
			}
			e.cycle();
		}
		followRole();
		updateView();
		cycleAbsorb();
		GameWeather.cycle();
		for (int i = grains.size() - 1; i >= 0; i--) {
			Grain gr = (Grain) grains.elementAt(i);
			gr.cycle();
			if (gr.IsDel()) {
				bag.addDouQi(gr.addDouQiNum);
				grains.removeElementAt(i);
			}
		}
		// Runs a script that was queued from inside a script command, once the current one is no
		// longer running or paused.
		if (nextScript != null && !isScriptRunning()) {
			String file = nextScript;
			nextScript = null;
			runScript(file);
		}
		// Set by command xc. When the npc's action returns to normal, it has arrived, and the
		// paused script resumes.
		if (moveNpc != null && moveNpc.actState == MapSprite.ACT_STATE_NORMAL) {
			moveNpc = null;
			script.continueProcess();
		}
		if (script != null) {
			script.cycle();
		}
		// Skipped if a script is running, or if the script just changed the state (for example to
		// a fight).
		if (!isScriptRunning() && state == STATE_MAP) {
			checkMapEvents();
		}
	}

	public boolean isScriptRunning() {
		return scriptState == SCRIPT_RUNNING || scriptState == SCRIPT_PAUSE;
	}

	// 主角走路: 方向键按住时朝该方向走, 遇阻则停
	private void roleWalk(boolean bFree) {
		// A held direction beats a tap. A tap lasts one tick, so a quick press still gives one
		// walking step.
		int dir = getHeldDir();
		if (dir < 0) {
			dir = tapDir;
		}
		if (!bFree) {
			dir = -1;
		}
		if (dir >= 0) {
			if (role.curDir != dir) {
				role.setDir((byte) dir);
			}
			role.act(MapSprite.ACT_WALK);
			// The step's velocity (curVx, curVy) is refreshed before the move is tested. When the
			// move is blocked, the role still plays its walk animation in place.
			role.updateFrameCurData();
			if (canMoveTo(role, role.mapX + role.curVx, role.mapY + role.curVy)) {
				role.move();
			}
		} else if (role.actState == MapSprite.ACT_STATE_NORMAL) {
			role.act(MapSprite.ACT_STAND);
		}
	}

	// 脚下矩形能否放到 (x, y): 在地图内, 飞行时不受阻挡, 否则四角可通行且不压到挡路的元素
	private boolean canMoveTo(MapSprite s, int x, int y) {
		// The whole foot rectangle must stay inside the map. For example, with footWidth 16 on a
		// 320 px map, x = 305 gives 321 > 320 and is refused.
		if (x < 0 || y < 0 || x + s.footWidth > map.mapWidth || y + s.footHeight > map.mapHeight) {
			return false;
		}
		if (s.bFly) {
			return true;
		}
		// Tests only the four corner pixels of the foot rectangle against the map's passability.
		if (s.bCheckMapBlock) {
			int x2 = x + s.footWidth - 1;
			int y2 = y + s.footHeight - 1;
			if (!map.canPosPass(x, y) || !map.canPosPass(x2, y) || !map.canPosPass(x, y2) || !map.canPosPass(x2, y2)) {
				return false;
			}
		}
		// An element blocks only if the new rectangle overlaps it and the current one does not. A
		// sprite already overlapping something can therefore still move. The sprite itself,
		// non-blocking elements, disappeared elements and defeated monsters never block.
		for (int i = 0; i < elements.size(); i++) {
			MapElement e = (MapElement) elements.elementAt(i);
			if (e != s && e.bBlock && !e.bDisappear && !(e instanceof MapSprite && ((MapSprite) e).bAttackedByXiXing)
					&& Tool.isRectIntersected(x, y, s.footWidth, s.footHeight, e.mapX, e.mapY, e.footWidth, e.footHeight)
					&& !Tool.isRectIntersected(s.mapX, s.mapY, s.footWidth, s.footHeight, e.mapX, e.mapY, e.footWidth,
							e.footHeight)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests the sprite's next step, using its current velocity.
	 */
	public static boolean canSpriteMove(MapSprite s) {
		return instance.canMoveTo(s, s.mapX + s.curVx, s.mapY + s.curVy);
	}

	// 怪物被挡住时: 横着让开 off 个像素, 让不开就掉头
	public static void spriteOffMove(MapSprite s, int off) {
		// Sprites facing direction 0 or 1 (up or down, as the keys map them) sidestep along x, and
		// the others along y. The sprite tries +off, then -off, and turns to the opposite
		// direction if neither move is possible.
		int ox = s.curDir < 2 ? off : 0;
		int oy = s.curDir < 2 ? 0 : off;
		if (instance.canMoveTo(s, s.mapX + ox, s.mapY + oy)) {
			s.move(ox, oy);
		} else if (instance.canMoveTo(s, s.mapX - ox, s.mapY - oy)) {
			s.move(-ox, -oy);
		} else {
			s.setDir(s.getOpDir(s.curDir));
		}
	}

	// 灵兽跟在主角身后 Pet.MOVE_LENGTH 以内
	private void followRole() {
		// The pet walks toward the role while either axis distance is above Pet.MOVE_LENGTH, and
		// stands otherwise. Collision is not tested for it.
		if (mapPet == null || mapPet.bDisappear) {
			return;
		}
		int dx = role.mapX - mapPet.mapX;
		int dy = role.mapY - mapPet.mapY;
		if (Math.abs(dx) > Pet.MOVE_LENGTH || Math.abs(dy) > Pet.MOVE_LENGTH) {
			mapPet.faceTo(role);
			mapPet.act(MapSprite.ACT_WALK);
			mapPet.updateFrameCurData();
			mapPet.move();
		} else {
			mapPet.act(MapSprite.ACT_STAND);
		}
	}

	// 视图跟着主角, 不出地图; 地图比屏幕小时居中
	private void updateView() {
		// Centres the view on the role's foot centre and clamps it to the map. For a 1000 px map
		// on a 360 px screen, a centre at 100 gives max(0, -80) = 0, and one at 900 gives min(720,
		// 640) = 640. A map 200 px wide gets viewDx 80 and viewMapX 0.
		int vw = uiWidth;
		int vh = gameHeight;
		viewDx = map.mapWidth < vw ? (vw - map.mapWidth) / 2 : 0;
		viewDy = map.mapHeight < vh ? (vh - map.mapHeight) / 2 : 0;
		viewMapX = Math.max(0, Math.min(role.getFootCenterX() - vw / 2, map.mapWidth - vw));
		viewMapY = Math.max(0, Math.min(role.getFootCenterY() - vh / 2, map.mapHeight - vh));
		map.setViewPosInMap(viewMapX, viewMapY);
	}

	// 踩到脚本格子, 碰到妖兽, 进入巡逻范围
	private void checkMapEvents() {
		// Cell scripts fire only when the foot centre enters a new cell. While flying, the new
		// cell is recorded but its script is skipped, so landing inside the same cell does not
		// fire it.
		int cx = role.getFootCenterX() / map.cellWidth;
		int cy = role.getFootCenterY() / map.cellHeight;
		if (cx != roleCellX || cy != roleCellY) {
			roleCellX = cx;
			roleCellY = cy;
			String s = map.getScriptAt(cx, cy);
			if (s != null && !role.bFly) {
				runScript(s);
				return;
			}
		}
		if (role.bFly) {
			return;
		}
		for (int i = 0; i < elements.size(); i++) {
			MapElement e = (MapElement) elements.elementAt(i);
			if (!(e instanceof MapSprite) || e.bDisappear) {
				continue;
			}
			MapSprite m = (MapSprite) e;
			// The monster that started the fight is remembered so that fightEnd can reset it or
			// absorb it.
			if (m.type == 3 && !m.bAttackedByXiXing && m.isInFightRangeOf(role)) {
				// 妖兽的脚本里是战斗
				fightMonster = m;
				runScript(m.script);
				return;
			} else if (m.type == 4) {
				// A type 4 sprite talks only when the role first enters its patrol area. patrolNpc
				// blocks repeats until the role leaves.
				if (m.isSpriteInPatrol(role)) {
					if (patrolNpc != m) {
						patrolNpc = m;
						talkTo(m);
						return;
					}
				} else if (patrolNpc == m) {
					patrolNpc = null;
				}
			}
		}
	}

	// 确定键: 与说话范围内的 npc 对话
	private void talk() {
		// Talks to the first element, in list order, that has a non-null script, is not a monster
		// and is within talk range.
		for (int i = 0; i < elements.size(); i++) {
			MapElement e = (MapElement) elements.elementAt(i);
			if (e != role && e instanceof MapSprite && !e.bDisappear && ((MapSprite) e).script != null
					&& e.type != 3 && role.isInTalkRangeOf((MapSprite) e)) {
				talkTo((MapSprite) e);
				return;
			}
		}
	}

	/**
	 * Both the npc and the role turn to face each other before the script starts. scriptFinished
	 * undoes the npc's state when the script ends.
	 */
	private void talkTo(MapSprite npc) {
		if (npc.script == null || npc.script.length() == 0) {
			return;// "" 为无脚本
		}
		talkNpc = npc;
		npc.sayTo(role);
		role.faceTo(npc);
		runScript(npc.script);
	}

	// 打败的地图妖兽被吸到主角身上, 化为斗气
	private void cycleAbsorb() {
		// Monsters defeated on the map are sent walking to the role by fightEnd. Once a monster's
		// action is back to normal (it has arrived), it is removed and a Grain starts at the
		// role's screen position, 20 px above the foot top.
		for (int i = elements.size() - 1; i >= 0; i--) {
			MapElement e = (MapElement) elements.elementAt(i);
			if (e instanceof MapSprite && ((MapSprite) e).bAttackedByXiXing
					&& ((MapSprite) e).actState == MapSprite.ACT_STATE_NORMAL) {
				elements.removeElementAt(i);
				grains.addElement(new Grain(role.getFootCenterX() - viewMapX + viewDx,
						role.mapY - viewMapY + viewDy - 20));
			}
		}
	}

	/**
	 * The floor layer is drawn first, then the on-screen elements sorted by foot y, then the top
	 * layer, the weather and the particles. The clip is reset after each step because the drawing
	 * code can change it.
	 */
	private void drawMap(Graphics g) {
		if (map == null) {
			Common.fillUIRect(g, 0);
			return;
		}
		map.drawLayerFloor(g, viewDx, viewDy);
		Common.setUIClip(g);
		// 按脚下的纵坐标排序后画
		Vector v = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			MapElement e = (MapElement) elements.elementAt(i);
			if (e.isInScreen(viewMapX, viewMapY, uiWidth, gameHeight)) {
				int j = v.size();
				// Insertion sort, walking back only past larger y. Elements with equal y keep
				// their list order, and the later one is drawn on top.
				while (j > 0 && ((MapElement) v.elementAt(j - 1)).mapY > e.mapY) {
					j--;
				}
				v.insertElementAt(e, j);
			}
		}
		for (int i = 0; i < v.size(); i++) {
			MapElement e = (MapElement) v.elementAt(i);
			// A flying element leaves a dark rectangle at its foot position as a shadow, and is
			// drawn FLY_HEIGHT px higher.
			if (e.bFly) {
				g.setColor(0x404040);
				g.fillRect(e.mapX - viewMapX + viewDx, e.mapY - viewMapY + viewDy, e.footWidth, e.footHeight);
				e.draw(g, viewMapX, viewMapY, viewDx, viewDy - FLY_HEIGHT);
			} else {
				e.draw(g, viewMapX, viewMapY, viewDx, viewDy);
			}
			Common.setUIClip(g);
		}
		map.drawLayerTop(g, viewDx, viewDy);
		Common.setUIClip(g);
		GameWeather.draw(g);
		for (int i = 0; i < grains.size(); i++) {
			((Grain) grains.elementAt(i)).draw(g);
		}
		Common.setUIClip(g);
	}

	// 飞行: 主角升空不受阻挡, 灵兽隐去; 落地时灵兽回到身边
	public void setRoleFly(boolean b) {
		// Landing is refused with a message when the current spot fails canStand. The pet is
		// hidden while the role flies and reappears on the role when it lands.
		if (!b && !canStand(role)) {
			showMessage("此处无法降落", (byte) 0, (byte) 0, false);
			return;
		}
		role.bFly = b;
		role.showSword(b);
		if (mapPet != null) {
			mapPet.bDisappear = b;
			if (!b) {
				mapPet.setPos(role.mapX, role.mapY);
			}
		}
	}

	/**
	 * Clears bFly for the test and restores it afterwards. The tested rectangle equals the current
	 * one, so element overlap never refuses landing here; only the map bounds and map cells do.
	 */
	private boolean canStand(MapSprite s) {
		boolean fly = s.bFly;
		s.bFly = false;
		boolean b = map == null || canMoveTo(s, s.mapX, s.mapY);
		s.bFly = fly;
		return b;
	}

	// ---------------- 剧情 ----------------
	private DoScript script;
	/**
	 * Set by DoScript through setScriptState. SCRIPT_RUNNING and SCRIPT_PAUSE both count as
	 * running for isScriptRunning.
	 */
	private byte scriptState;
	// 对话中的 npc, 剧情结束时恢复
	private MapSprite talkNpc;
	// 剧情里的选择: 答案写入的变量
	private String choiceVar;

	// 剧情命令里要开始的剧情, 等当前剧情结束后开始
	private String nextScript;
	/**
	 * True only while call runs a command. runScript checks it to defer new scripts.
	 */
	private boolean bInCall;

	// 同一时间只运行一个剧情
	public void runScript(String file) {
		// Ignores null and empty names. Inside a command the file is only queued, and a second
		// queued file replaces the first. One DoScript is created when first needed and reused.
		if (file == null || file.length() == 0) {
			return;
		}
		if (bInCall) {
			nextScript = file;
			return;
		}
		if (script == null) {
			script = new DoScript(this);
		}
		script.startScript(file);
		// A script that ends inside startScript still gets the face and npc cleanup.
		if (!isScriptRunning()) {
			scriptFinished();
		}
	}

	/**
	 * The script's completion is handled here, so face and npc cleanup happens whenever a script
	 * finishes.
	 */
	public void setScriptState(byte st) {
		scriptState = st;
		if (st == SCRIPT_FINISHED) {
			scriptFinished();
		}
	}

	public byte getScriptState() {
		return scriptState;
	}

	/**
	 * Ends the npc's talk state and clears both faces.
	 */
	private void scriptFinished() {
		if (talkNpc != null) {
			talkNpc.sayFinished();
			talkNpc.clearFace();
			talkNpc = null;
		}
		if (role != null) {
			role.clearFace();
		}
	}

	/**
	 * 剧情命令, 编号 7 起 (0-6 由 DoScript 自己处理):
	 * x7("文字", 说话者ID, 表情)      对话框; 说话者 0 为主角, 其它为 npc 的 ID, 地图上没有的 ID 为旁白;
	 *                                 表情 MapSprite.FACE_*; 等按键
	 * x8("问题", "选项1", "选项2", 变量) 选择框, 所选序号(0 起)写入变量; 等选择
	 * x9("地图", 格x, 格y, 方向)      换地图; 当前剧情结束后执行该地图的脚本
	 * xa(ID, npc表号, 格x, 格y, 方向, "脚本", 游荡距离)  在地图上放一个 npc ("" 为无脚本)
	 * xb(ID)                          移走 npc
	 * xc(ID, 格x, 格y, 帧数)           npc 走到格子; 等走到
	 * xd(物品号, 数量)                 得到(负数为失去)物品
	 * xe(装备号, 数量)                 得到装备
	 * xf(金钱)                        得到金钱
	 * x10(潜能)                       得到潜能(斗气)
	 * x11(角色表号)                    角色入队
	 * x12(灵兽表号)                    得到灵兽
	 * x13(任务号)                      接任务
	 * x14(任务号, 变量)                任务状态写入变量: -1 未接, 0 已接, 1 完成, 2 已交付
	 * x15(任务号)                      交任务: 得奖励, 当前剧情结束后执行任务的 doneScript
	 * x16(商店号)                      打开商店; 等关闭
	 * x17("妖兽:掉落,...", 不可逃跑, 必败, "战后脚本", "战前信息")  战斗; 等战斗结束, 胜后执行战后脚本
	 * x18(天气)                        GameWeather.WEATHER_*
	 * x19(是否飞行)                    主角起飞(1)或降落(0)
	 * x1a(宝箱号)                      打开宝箱, 得到其中的物品、装备和金钱
	 * x1b(音乐)                        地图音乐: MUSICS 的下标
	 * x1c()                           打开修为; 等关闭
	 */
	public int call(String[] params, int id) throws Exception {
		// finally resets the flag even if a command throws, so later runScript calls are not
		// deferred forever.
		bInCall = true;
		try {
			return doCall(params, id);
		} finally {
			bInCall = false;
		}
	}

	private int doCall(String[] params, int id) throws Exception {
		switch (id) {
		case 0x7: {
			// Speaker 0 is the role, and an ID not on the map gives narration with no name line. A
			// negative face leaves the face as it is. The script waits until the box is closed.
			MapSprite s = getSprite(DoScript.getIntParam(params, 1));
			int face = DoScript.getIntParam(params, 2);
			msgSpeaker = s == null ? null : (s == role ? role.data.name : s.data.name);
			if (s != null && face >= 0) {
				s.setFace((byte) face, 0);
			}
			showMessage(DoScript.getStrParam(params, 0), (byte) 0, (byte) 0, true);
			script.pause();
			break;
		}
		case 0x8: {
			// Parameters are the question, the options and the variable name. With 4 parameters
			// there are 2 options. The last parameter is used as the variable name exactly as
			// written.
			String[] opts = new String[params.length - 2];
			for (int i = 0; i < opts.length; i++) {
				opts[i] = DoScript.getStrParam(params, i + 1);
			}
			choiceVar = params[params.length - 1];
			showChoice(DoScript.getStrParam(params, 0), opts, false);
			script.pause();
			break;
		}
		case 0x9:
			loadMap(DoScript.getStrParam(params, 0), DoScript.getIntParam(params, 1), DoScript.getIntParam(params, 2),
					(byte) DoScript.getIntParam(params, 3));
			break;
		case 0xa: {
			// Cells become pixels through the map's cell size. moveDistance must be set before
			// updatePatrolRect, which runs after it.
			MapSprite s = new MapSprite(DoScript.getIntParam(params, 0), npcDatas[DoScript.getIntParam(params, 1)],
					DoScript.getIntParam(params, 2) * map.cellWidth, DoScript.getIntParam(params, 3) * map.cellHeight,
					(byte) DoScript.getIntParam(params, 4));
			s.script = DoScript.getStrParam(params, 5);
			s.moveDistance = DoScript.getIntParam(params, 6);
			s.updatePatrolRect();
			elements.addElement(s);
			break;
		}
		case 0xb:
			// An ID not found gives getSprite null, and removing null from the Vector changes
			// nothing.
			elements.removeElement(getSprite(DoScript.getIntParam(params, 0)));
			break;
		case 0xc: {
			MapSprite s = getSprite(DoScript.getIntParam(params, 0));
			// The target cell becomes pixels. The script stays paused until cycleMap sees this npc
			// back in the normal action state.
			s.autoMoveTo(DoScript.getIntParam(params, 1) * map.cellWidth, DoScript.getIntParam(params, 2)
					* map.cellHeight, DoScript.getIntParam(params, 3));
			moveNpc = s;
			script.pause();
			break;
		}
		case 0xd:
			bag.addItem(getItemData(DoScript.getIntParam(params, 0)), DoScript.getIntParam(params, 1));
			break;
		case 0xe:
			bag.addEquip(getEquipData(DoScript.getIntParam(params, 0)), DoScript.getIntParam(params, 1));
			break;
		case 0xf:
			bag.addMoney(DoScript.getIntParam(params, 0));
			break;
		case 0x10:
			bag.addDouQi(DoScript.getIntParam(params, 0));
			break;
		case 0x11: {
			Role r = new Role(roleDatas[DoScript.getIntParam(params, 0)]);
			r.loadRes();
			roleTeam.addElement(r);
			break;
		}
		case 0x12:
			bagFire.addElement(new Pet(petDatas[DoScript.getIntParam(params, 0)]));
			break;
		case 0x13:
			// Does nothing if the task is active or already handed in, because getTask searches
			// both lists. checkTasks runs at once, so a task whose goal is already met becomes
			// DONE immediately.
			if (getTask(DoScript.getIntParam(params, 0)) == null) {
				gameTasks.addElement(new GameTask(DoScript.getIntParam(params, 0)));
				checkTasks();
			}
			break;
		case 0x14: {
			// Refreshes task states first, so the variable reflects items or kills gained since
			// the last check.
			checkTasks();
			GameTask t = getTask(DoScript.getIntParam(params, 0));
			DoScript.setVar(params[1], t == null ? -1 : t.status);
			break;
		}
		case 0x15:
			finishTask(getTask(DoScript.getIntParam(params, 0)));
			break;
		case 0x16:
			gameMenu.initShop(DoScript.getIntParam(params, 0), false);
			openScriptMenu();
			break;
		case 0x17:
			// The script stays paused through the fight. fightEnd decides whether it resumes.
			startFight(DoScript.getStrParam(params, 0), DoScript.getIntParam(params, 1) != 0,
					DoScript.getIntParam(params, 2) != 0, DoScript.getStrParam(params, 3), DoScript.getStrParam(params, 4));
			script.pause();
			break;
		case 0x18:
			GameWeather.set((byte) DoScript.getIntParam(params, 0));
			break;
		case 0x19:
			setRoleFly(DoScript.getIntParam(params, 0) != 0);
			break;
		case 0x1a:
			openBox(boxDatas[DoScript.getIntParam(params, 0)]);
			break;
		case 0x1b:
			// Remembered in mapMusic so that fightEnd can play it again after a fight.
			mapMusic = MUSICS[DoScript.getIntParam(params, 0)];
			playMusic(mapMusic);
			break;
		case 0x1c:
			gameMenu.initGameMenu(GameMenu.STATE_TALENT);
			openScriptMenu();
			break;
		}
		// Every command returns 0.
		return 0;
	}

	private MapSprite moveNpc;

	/**
	 * The menu returns to the current state, and the cycle handler for STATE_MENU resumes the
	 * script when it closes.
	 */
	private void openScriptMenu() {
		preGameMenuState = state;
		state = STATE_MENU;
		bScriptToMenu = true;
		script.pause();
	}

	/**
	 * Adds every listed item and equipment and any money, and builds one message listing them. The
	 * message is a script message, so the script resumes when it closes; this relies on a running
	 * script.
	 */
	private void openBox(BoxData box) {
		String s = "获得";
		for (int i = 0; box.item != null && i < box.item.length; i++) {
			bag.addItem(getItemData(box.item[i]), box.itemNum[i]);
			s += getItemData(box.item[i]).name + "x" + box.itemNum[i] + " ";
		}
		for (int i = 0; box.equip != null && i < box.equip.length; i++) {
			bag.addEquip(getEquipData(box.equip[i]), box.equipNum[i]);
			s += getEquipData(box.equip[i]).name + "x" + box.equipNum[i] + " ";
		}
		if (box.money > 0) {
			bag.addMoney(box.money);
			s += "金钱" + box.money;
		}
		msgSpeaker = null;
		showMessage(s, (byte) 0, (byte) 0, true);
		script.pause();
	}

	// ---------------- 任务 ----------------
	private GameTask getTask(int sortID) {
		// Searches active tasks and then handed-in tasks by sortID. Returns null for a task never
		// accepted.
		Vector tasks = allTasks();
		for (int i = 0; i < tasks.size(); i++) {
			GameTask t = (GameTask) tasks.elementAt(i);
			if (t.taskData.sortID == sortID) {
				return t;
			}
		}
		return null;
	}

	// 任务栏里的任务和已交付的任务
	private Vector allTasks() {
		// A new Vector each call, active tasks first. saveGame writes tasks in this order.
		Vector v = new Vector();
		for (int i = 0; i < gameTasks.size(); i++) {
			v.addElement(gameTasks.elementAt(i));
		}
		for (int i = 0; i < doneTasks.size(); i++) {
			v.addElement(doneTasks.elementAt(i));
		}
		return v;
	}

	// 已接的任务达成条件时记为完成: 物品任务看背包, 怪物任务看击杀数, 送信任务接下即完成
	private void checkTasks() {
		// Only accepted tasks are checked. Item tasks compare bag counts and monster tasks compare
		// kill counters. For any other type every count is 0, so such a task becomes DONE only
		// when it has no required entries or each required number is 0 or below.
		for (int i = 0; i < gameTasks.size(); i++) {
			GameTask t = (GameTask) gameTasks.elementAt(i);
			if (t.status != GameTask.STATUS_ACCEPT) {
				continue;
			}
			TaskData d = t.taskData;
			boolean done = true;
			for (int j = 0; j < d.taskItemIDs.length; j++) {
				int have = d.type == TaskData.TYPE_ITEM ? getItemNum(d.taskItemIDs[j])
						: d.type == TaskData.TYPE_MONSTER ? getKills(d.sortID, j) : 0;
				if (have < d.taskItemNums[j]) {
					done = false;
				}
			}
			if (done) {
				t.status = GameTask.STATUS_DONE;
			}
		}
	}

	/**
	 * Returns 0 when the task has no counters yet or kind is past the end.
	 */
	private int getKills(int taskID, int kind) {
		int[] n = (int[]) taskKills.get(new Integer(taskID));
		return n == null || kind >= n.length ? 0 : n[kind];
	}

	// 打死一只妖兽, 计入要它的怪物任务
	void countKill(int enemyID) {
		// The counter array is created on the first kill, one slot per required enemy. An enemy
		// listed twice in one task raises both of its slots.
		for (int i = 0; i < gameTasks.size(); i++) {
			GameTask t = (GameTask) gameTasks.elementAt(i);
			if (t.status == GameTask.STATUS_ACCEPT && t.taskData.type == TaskData.TYPE_MONSTER) {
				for (int j = 0; j < t.taskData.taskItemIDs.length; j++) {
					if (t.taskData.taskItemIDs[j] == enemyID) {
						int[] n = (int[]) taskKills.get(new Integer(t.taskData.sortID));
						if (n == null) {
							n = new int[t.taskData.taskItemIDs.length];
							taskKills.put(new Integer(t.taskData.sortID), n);
						}
						n[j]++;
					}
				}
			}
		}
		checkTasks();
	}

	// 交任务: 收走任务物品, 给奖励, 执行 doneScript
	private void finishTask(GameTask t) {
		// Re-checks first and returns unless the task is DONE. Item tasks take the required items
		// back by adding negative amounts. The money, experience (with a level-up check for each
		// member), items and equipment follow.
		checkTasks();
		if (t == null || t.status != GameTask.STATUS_DONE) {
			return;
		}
		TaskData d = t.taskData;
		if (d.type == TaskData.TYPE_ITEM) {
			for (int j = 0; j < d.taskItemIDs.length; j++) {
				bag.addItem(getItemData(d.taskItemIDs[j]), -d.taskItemNums[j]);
			}
		}
		bag.addMoney(d.rewardMoney);
		for (int i = 0; i < roleTeam.size(); i++) {
			Role r = (Role) roleTeam.elementAt(i);
			r.addExp(d.rewardExp);
			if (r.bLevelUp()) {
				r.addLevel(r.getLevelNum(), true);
				r.checkSkillToLearn();
			}
		}
		for (int i = 0; i < d.rewardItemIDs.length; i++) {
			bag.addItem(getItemData(d.rewardItemIDs[i]), d.rewardItemNums[i]);
		}
		for (int i = 0; i < d.rewardEquipIDs.length; i++) {
			bag.addEquip(getEquipData(d.rewardEquipIDs[i]), d.rewardEquipNums[i]);
		}
		// Marked FINISH and moved to doneTasks, so getTask still finds it and x13 cannot accept it
		// again.
		t.status = GameTask.STATUS_FINISH;
		gameTasks.removeElement(t);
		doneTasks.addElement(t);
		// When reached from command x15, this doneScript is queued until the calling script ends.
		runScript(d.doneScript);
	}

	// ---------------- 对话框和选择框 ----------------
	String msgText;
	/**
	 * Speaker name shown above the text. Script messages set it beforehand, and non-script
	 * messages clear it in showMessage.
	 */
	private String msgSpeaker;
	private byte msgPos;
	private boolean msgScript;
	String choiceText;
	private String[] choiceOpts;
	private int choiceIndex;
	private boolean choiceBuy;
	public ScrollStyledText textST;

	/**
	 * 弹出信息, 按确定或返回关闭; pos 0 在下方, 2 在中间; bScript 为真时关闭后剧情继续
	 */
	public void showMessage(String msg, byte type, byte pos, boolean bScript) {
		// Only the text, position and script flag are stored here. A non-script message never
		// shows a stale speaker.
		msgText = msg;
		msgPos = pos;
		msgScript = bScript;
		if (!bScript) {
			msgSpeaker = null;
		}
	}

	private void messageHandleKey() {
		// Any of OK, 9, 10 or back closes the box. Only a script message clears faces and resumes
		// the script.
		if (isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			msgText = null;
			if (msgScript) {
				if (talkNpc != null) {
					talkNpc.clearFace();
				}
				role.clearFace();
				script.continueProcess();
			}
		}
	}

	private void drawMessage(Graphics g) {
		// Lines are wrapped to uiWidth - 30. With 3 lines, a speaker and a 16 px font, the height
		// is (3 + 1) × 20 + 16 = 96. Position 2 centres the box; any other position puts it 30 px
		// above the bottom.
		String[] lines = Common.dotFont.getStringArray(msgText, uiWidth - 30);
		int fh = Common.dotFont.getHeight() + 4;
		int h = (lines.length + (msgSpeaker == null ? 0 : 1)) * fh + 16;
		int y = msgPos == 2 ? (uiHeight - h) / 2 : uiHeight - h - 30;
		drawMessRect(g, 5, y, uiWidth - 10, h, true);
		int ty = y + 8;
		if (msgSpeaker != null) {
			Common.dotFont.drawString(g, msgSpeaker + ":", 15, ty, 0xfeff4c, 0, XFont.FONT_TYPE_EDGE);
			ty += fh;
		}
		for (int i = 0; i < lines.length; i++) {
			Common.dotFont.drawString(g, lines[i], 15, ty + i * fh, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
		}
	}

	/**
	 * 选择框; bBuy 为真时是购买询问, 选"是"进入商城
	 */
	public void showChoice(String q, String[] opts, boolean bBuy) throws Exception {
		// For purchase prompts, the product is picked by whether the question contains "武灵".
		// Otherwise the money product is used.
		choiceText = q;
		choiceOpts = opts;
		choiceIndex = 0;
		choiceBuy = bBuy;
		choiceProduct = q.indexOf("武灵") >= 0 ? SMS_DOUQI : SMS_MONEY;
	}

	private void choiceHandleKey() {
		// Selection wraps in both directions. A script choice can only be confirmed, and its index
		// goes into choiceVar. A purchase choice opens the shop on index 0 and can also be
		// dismissed with back.
		if (isUpPressed() || isLeftPressed()) {
			choiceIndex = (choiceIndex + choiceOpts.length - 1) % choiceOpts.length;
		} else if (isDownPressed() || isRightPressed()) {
			choiceIndex = (choiceIndex + 1) % choiceOpts.length;
		} else if (isOkPressed() || Common.isKeyPressed(9, true)) {
			choiceText = null;
			if (choiceBuy) {
				if (choiceIndex == 0) {
					gotoSmsUI(choiceProduct);
				}
			} else {
				try {
					DoScript.setVar(choiceVar, choiceIndex);
				} catch (Exception e) {
					Tool.reportException(e);
				}
				script.continueProcess();
			}
		} else if (choiceBuy && (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))) {
			choiceText = null;
		}
	}

	private void drawChoice(Graphics g) {
		int fh = Common.dotFont.getHeight() + 6;
		// One header row plus one row per option, each font height + 6 px, on a box three quarters
		// of the screen width.
		int h = (choiceOpts.length + 1) * fh + 16;
		int w = uiWidth * 3 / 4;
		int x = (uiWidth - w) / 2;
		int y = (uiHeight - h) / 2;
		drawMessRect(g, x, y, w, h, true);
		Common.dotFont.drawString(g, choiceText, x + (w - Common.dotFont.stringWidth(choiceText)) / 2, y + 8, 0xfeff4c,
				0, XFont.FONT_TYPE_EDGE);
		for (int i = 0; i < choiceOpts.length; i++) {
			int sx = x + (w - Common.dotFont.stringWidth(choiceOpts[i])) / 2;
			int sy = y + 8 + (i + 1) * fh;
			if (i == choiceIndex) {
				Tool.fillAlphaRect(g, 0x88ffffff, x + 10, sy - 2, w - 20, fh - 2);
			}
			Common.dotFont.drawString(g, choiceOpts[i], sx, sy, i == choiceIndex ? 0xff0000 : 0xffffff, 0, XFont.FONT_TYPE_EDGE);
		}
	}

	// 面板: bAlpha 为真时底色半透明
	public static void drawBgRect(Graphics g, int x, int y, int w, int h, boolean bAlpha) {
		drawPanel(g, x, y, w, h, bAlpha, 0x002c57, 0xb2d6ea);
	}

	public static void drawBlueBgRect(Graphics g, int x, int y, int w, int h, boolean bAlpha) {
		drawPanel(g, x, y, w, h, bAlpha, 0x1c5c9c, 0x3399cc);
	}

	public static void drawMessRect(Graphics g, int x, int y, int w, int h, boolean bAlpha) {
		drawPanel(g, x, y, w, h, bAlpha, 0x000000, 0xfeff4c);
	}

	/**
	 * The alpha variant ORs 0xcc into the colour's top byte for a translucent fill. The outline is
	 * drawn at w - 1 and h - 1 so it stays inside the filled area.
	 */
	private static void drawPanel(Graphics g, int x, int y, int w, int h, boolean bAlpha, int bg, int edge) {
		if (bAlpha) {
			Tool.fillAlphaRect(g, 0xcc000000 | bg, x, y, w, h);
		} else {
			g.setColor(bg);
			g.fillRect(x, y, w, h);
		}
		g.setColor(edge);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public void drawXList(Graphics g, XList list, int x, int y, byte align) {
		list.draw(g, x, y, new int[] { 0xffffff, 0, 1 }, new int[] { 0xfeff4c, 0xff0000, 1 }, align);
	}

	// ---------------- 战斗 ----------------
	// 碰到主角的地图妖兽
	private MapSprite fightMonster;
	/**
	 * Kept until fightEnd, which credits a kill for each enemy on a win.
	 */
	private Enemy[] fightEnemies;
	private String fgMess;

	/**
	 * 开始战斗: enemies 为 "妖兽号:掉落号" 的逗号列表
	 */
	public void startFight(String enemies, boolean noFlee, boolean mustLose, String overScript, String mess) {
		// "3:1,5:2" gives two enemies, Enemy(3, 1, 100) and Enemy(5, 2, 100). Each entry needs
		// both numbers.
		String[] es = XFont.getStringArray(enemies, ',');
		fightEnemies = new Enemy[es.length];
		for (int i = 0; i < es.length; i++) {
			String[] e = XFont.getStringArray(es[i], ':');
			fightEnemies[i] = new Enemy(Integer.parseInt(e[0].trim()), Integer.parseInt(e[1].trim()), 100);
		}
		Role[] roles = new Role[roleTeam.size()];
		roleTeam.copyInto(roles);
		// The fight background is loaded once and kept across fights.
		if (Fight2.imgFightBack == null) {
			Fight2.imgFightBack = Tool.createImage(IMG_PATH + "fightback" + IMG_TYPE);
		}
		fgMess = mess;
		Fight2.bfgMess = mess != null && mess.length() > 0;
		fight.gotoFight(roles, fightEnemies);
		fight.noFlee = noFlee;
		fight.bMustLose = mustLose;
		fight.fightOverScript = overScript;
		role.initAct();
		state = STATE_FIGHT;
		playMusic(R.raw.zhandou);
	}

	// 战斗结束, 回到地图
	private void fightEnd(boolean win) {
		// A real win (fightResult WIN and win true) counts kills and sends the map monster walking
		// to the role over 8 frames to be absorbed. If it has an after-fight script, that script
		// starts and the paused one is not resumed. A WIN without win resets the monster and
		// resumes. A loss resumes only when bMustLose is set; otherwise the game is over.
		state = STATE_MAP;
		playMusic(mapMusic);
		MapSprite m = fightMonster;
		fightMonster = null;
		if (fight.fightResult == Fight2.FIGHT_WIN) {
			if (!win) {
				if (m != null) {
					m.setPos(m.initMapX, m.initMapY);
				}
			} else {
				for (int i = 0; i < fightEnemies.length; i++) {
					countKill(fightEnemies[i].enemyData.sortID);
				}
				if (m != null) {
					m.bAttackedByXiXing = true;
					m.autoMoveTo(role.mapX, role.mapY, 8);
				}
				if (fight.fightOverScript != null && fight.fightOverScript.length() > 0) {
					runScript(fight.fightOverScript);
					return;
				}
			}
			script.continueProcess();
		} else if (fight.bMustLose) {
			script.continueProcess();
		} else {
			state = STATE_GAMEOVER;
		}
	}

	// 战前信息
	public void drawFgMess(Graphics g) {
		// Shown while Fight2.bfgMess is set. fgMessHandleKey clears the flag on OK or back.
		if (Fight2.bfgMess && fgMess != null) {
			String[] lines = Common.dotFont.getStringArray(fgMess, uiWidth - 30);
			int fh = Common.dotFont.getHeight() + 4;
			int h = lines.length * fh + 16;
			int y = (uiHeight - h) / 2;
			drawMessRect(g, 5, y, uiWidth - 10, h, true);
			for (int i = 0; i < lines.length; i++) {
				Common.dotFont.drawString(g, lines[i], 15, y + 8 + i * fh, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
			}
		}
	}

	public void fgMessHandleKey() {
		if (isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true)
				|| Common.isKeyPressed(99, true)) {
			Fight2.bfgMess = false;
		}
	}

	// ---------------- 游戏菜单 ----------------
	// id < 0 打开总菜单, 否则直接打开该页
	private void openMenu(int id) {
		// id < 0 opens the main menu, and other values open that page directly.
		preGameMenuState = state;
		state = STATE_MENU;
		if (id < 0) {
			gameMenu.initGameMenu();
		} else {
			gameMenu.initGameMenu(id);
		}
		// 开菜单时落地, 菜单关闭时会再起飞
		if (role.bFly) {
			role.bFly = false;
		}
	}

	/**
	 * Text of the talent row for level lv, or "" past the end of the table.
	 */
	public String addNature(int lv) {
		if (lv >= talent.length) {
			return "";
		}
		TalentData d = talent[lv];
		return d.name + "\n生命+" + d.hpMax + " 真气+" + d.mpMax + "\n攻击+" + d.attack + " 防御+" + d.defend + "\n暴击+"
				+ d.crit + " 闪避+" + d.miss;
	}

	// ---------------- 按键和触摸 ----------------
	// 触摸键"飞行""任务"在 Common 中的按键编号
	public static final int KEY_FLY = 21;
	/**
	 * Ids of the touch-only keys. They have no device key code.
	 */
	public static final int KEY_TASK = 22;
	/**
	 * Indexed by key id, so ids reach up to 99 (back). Written by the UI thread and drained by
	 * cycle under its own lock.
	 */
	private final boolean[] pendingKeys = new boolean[100];
	// 按住的方向键, 按 Common 编号 0-3 的位
	private int heldDirs;
	/**
	 * Most recently pressed direction. getHeldDir prefers it while it is still held.
	 */
	private int lastDir = -1;
	// 点一下方向键也走一步: 这一帧点过的方向
	private int tapDir = -1;
	/**
	 * Last tapped direction since the previous tick. cycle moves it to tapDir and resets it to -1.
	 */
	private int pendingTapDir = -1;
	private int touchKey = -1;

	// 设备键码 -> Common 按键编号
	private static int toKeyID(int keyCode) {
		// Game key codes -1 to -7 map to directions 0–3, OK 4 and soft keys 9 and 10. Digits map
		// to 11–20, so '5' gives 16, which isOkPressed also accepts. Any other key gives -1.
		switch (keyCode) {
		case -1: return 0;
		case -2: return 1;
		case -3: return 2;
		case -4: return 3;
		case -5: return 4;
		case -6: return 9;
		case -7: return 10;
		default:
			if (keyCode >= '0' && keyCode <= '9') {
				return 11 + keyCode - '0';
			}
			return -1;
		}
	}

	// 数字键 2/8/4/6 当方向键
	private static int toDir(int id) {
		// Digit ids 13, 19, 15 and 17 ('2', '8', '4', '6') act as up, down, left and right. Ids
		// 0–3 pass through unchanged.
		switch (id) {
		case 13: return 0;
		case 19: return 1;
		case 15: return 2;
		case 17: return 3;
		default: return id >= 0 && id <= 3 ? id : -1;
		}
	}

	// 按键在界面线程送来, 下一帧开始时才生效
	private void press(int id) {
		// heldDirs and lastDir are updated outside the lock, from whichever thread sends the
		// event, and the game thread reads them in getHeldDir.
		int d = toDir(id);
		synchronized (pendingKeys) {
			pendingKeys[id] = true;
			if (d >= 0) {
				pendingTapDir = d;
			}
		}
		if (d >= 0) {
			heldDirs |= 1 << d;
			lastDir = d;
		}
	}

	/**
	 * Releases matter only for directions, since only heldDirs has a held state.
	 */
	private void release(int id) {
		int d = toDir(id);
		if (d >= 0) {
			heldDirs &= ~(1 << d);
		}
	}

	/**
	 * Prefers the last pressed direction while it is held; otherwise it takes the lowest held bit.
	 * For example, with left and right held and the last pressed key (down) released, the answer
	 * is left (2).
	 */
	private int getHeldDir() {
		if (heldDirs == 0) {
			return -1;
		}
		if (lastDir >= 0 && (heldDirs & (1 << lastDir)) != 0) {
			return lastDir;
		}
		for (int d = 0; d < 4; d++) {
			if ((heldDirs & (1 << d)) != 0) {
				return d;
			}
		}
		return -1;
	}

	public void keyPressed(int keyCode) {
		int id = toKeyID(keyCode);
		if (id >= 0) {
			press(id);
		}
	}

	// Android 的返回键只以 keyReleased(99) 送来
	public void keyReleased(int keyCode) {
		if (keyCode == 99) {
			press(99);
		} else {
			int id = toKeyID(keyCode);
			if (id >= 0) {
				release(id);
			}
		}
	}

	/**
	 * OK is the centre key (4) or digit '5' (16).
	 */
	public static boolean isOkPressed() {
		return Common.isKeyPressed(4, true) || Common.isKeyPressed(16, true);
	}

	public static boolean isUpPressed() {
		return Common.isKeyPressed(0, true) || Common.isKeyPressed(13, true);
	}

	public static boolean isDownPressed() {
		return Common.isKeyPressed(1, true) || Common.isKeyPressed(19, true);
	}

	public static boolean isLeftPressed() {
		return Common.isKeyPressed(2, true) || Common.isKeyPressed(15, true);
	}

	public static boolean isRightPressed() {
		return Common.isKeyPressed(3, true) || Common.isKeyPressed(17, true);
	}

	/**
	 * 屏幕上的触摸键 {x, y, 宽, 高, 按键编号}: 方向键, OK, 菜单(左下), 商城(右下), 飞行和任务(右上, 只在地图上);
	 * 高 320 以下的屏幕只有菜单、商城和飞行, 其余由点屏幕四周和中央代替
	 */
	private int[][] getTouchKeys() {
		// Built on each call from the current size and state. A row with id -1 is hidden and
		// cannot be touched. Row order matches STR_TOUCH_KEY.
		int w = uiWidth, h = uiHeight;
		boolean onMap = state == STATE_MAP;
		int[][] keys = {
				{ 0, h - 24, 48, 24, 9 },
				{ w - 48, h - 24, 48, 24, 10 },
				{ w - 48, 0, 48, 24, onMap ? KEY_FLY : -1 },
				{ w - 100, 0, 48, 24, onMap && h > 320 ? KEY_TASK : -1 },
				{ 34, h - 122, 30, 30, h > 320 ? 0 : -1 },
				{ 34, h - 62, 30, 30, h > 320 ? 1 : -1 },
				{ 4, h - 92, 30, 30, h > 320 ? 2 : -1 },
				{ 64, h - 92, 30, 30, h > 320 ? 3 : -1 },
				{ w - 64, h - 92, 44, 30, h > 320 ? 4 : -1 } };
		return keys;
	}

	/**
	 * Labels in the same order as the rows of getTouchKeys.
	 */
	private static final String[] STR_TOUCH_KEY = { "菜单", "商城", "飞行", "任务", "上", "下", "左", "右", "OK" };

	public void drawUI(Graphics g) {
		int[][] keys = getTouchKeys();
		Common.setUIClip(g);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i][4] < 0) {
				continue;
			}
			// A key is highlighted while it is held, and the fly key also while the role flies.
			boolean on = keys[i][4] == touchKey || (keys[i][4] == KEY_FLY && role != null && role.bFly);
			Tool.fillAlphaRect(g, on ? 0xaafeff4c : 0x88000000, keys[i][0], keys[i][1], keys[i][2], keys[i][3]);
			g.setColor(0xb2d6ea);
			g.drawRect(keys[i][0], keys[i][1], keys[i][2] - 1, keys[i][3] - 1);
			Common.dotFont.drawString(g, STR_TOUCH_KEY[i],
					keys[i][0] + (keys[i][2] - Common.dotFont.stringWidth(STR_TOUCH_KEY[i])) / 2,
					keys[i][1] + (keys[i][3] - Common.dotFont.getHeight()) / 2, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
		}
	}

	/**
	 * The last matching rectangle wins. On screens up to 320 px high with no key hit, the centre
	 * sixth is OK and the rest counts as a direction. For example, on 240x320 a tap at (200, 160)
	 * has dx 80 and dy 0: it is outside the ±40 centre, and 80 × 320 > 0, so it is right (3).
	 */
	protected void pointerPressed(int x, int y) {
		int[][] keys = getTouchKeys();
		touchKey = -1;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i][4] >= 0 && Tool.isRectIntersected(x, y, 1, 1, keys[i][0], keys[i][1], keys[i][2], keys[i][3])) {
				touchKey = keys[i][4];
			}
		}
		if (touchKey < 0 && uiHeight <= 320) {
			// 点屏幕中央为确定, 四周为方向
			int dx = x - uiWidth / 2;
			int dy = y - uiHeight / 2;
			if (Math.abs(dx) < uiWidth / 6 && Math.abs(dy) < uiHeight / 6) {
				touchKey = 4;
			} else if (Math.abs(dx) * uiHeight > Math.abs(dy) * uiWidth) {
				touchKey = dx < 0 ? 2 : 3;
			} else {
				touchKey = dy < 0 ? 0 : 1;
			}
		}
		if (touchKey >= 0) {
			press(touchKey);
		}
	}

	/**
	 * Releases whichever key the press chose, even if the finger moved off it.
	 */
	protected void pointerReleased(int x, int y) {
		if (touchKey >= 0) {
			release(touchKey);
			touchKey = -1;
		}
	}

	// ---------------- 商城 ----------------
	public static final byte SMS_MONEY = 0;
	/**
	 * Product codes index STR_SMS_NAME, STR_SMS_GIVE and STR_SMS_PRICE, and are sent in the
	 * purchase message.
	 */
	public static final byte SMS_DOUQI = 1;
	public static final byte SMS_DOUBLE_EXP = 2;
	public static final byte SMS_REVIVE = 3;
	public static final byte SMS_DOUBLE_MONEY = 4;
	public static final byte SMS_DOUQI_REDUCE = 5;
	public static final byte SMS_AGILE = 6;
	public static final String[] STR_SMS_NAME = { "金钱", "武灵", "双倍经验", "原地复活", "双倍金钱", "武灵减半", "斗气令" };
	public static final String[] STR_SMS_GIVE = { "获得50000金钱", "获得20000武灵", "战斗获得的经验加倍",
			"全队满血复活, 继续战斗", "战斗获得的金钱加倍", "技能和无双消耗的武灵减半", "全队战斗中速度+5" };
	public static final String[] STR_SMS_PRICE = { "2元", "2元", "4元", "2元", "4元", "4元", "4元" };
	public static final String SMS_GATEWAY = "10086";
	public static final String SMS_PORT = "1066";
	private byte smsType;
	private byte smsReturnState;
	private byte choiceProduct;

	/**
	 * 商城: 显示商品 type 的名称、内容和价格, 确定后经短信购买; 购买失败则回到打开的地方,
	 * 全灭后的复活失败则游戏结束
	 */
	public void gotoSmsUI(byte type) {
		// The return state is not overwritten when the shop is reopened from the shop. && binds
		// before ||, so the fight is drawn behind for a fight, or for a menu opened during a
		// fight.
		smsType = type;
		if (state != STATE_SMS) {
			smsReturnState = state;
		}
		bdrawFight = smsReturnState == STATE_FIGHT || smsReturnState == STATE_MENU && gameMenu.isFight;
		state = STATE_SMS;
	}

	private void smsHandleKey() {
		// The revive offer cannot be browsed away from. Browsing skips the revive product in both
		// directions: left from 4 goes 3 → 2, right from 2 goes 3 → 4, and left from 0 wraps to 6.
		if (smsType != SMS_REVIVE && (isLeftPressed() || isUpPressed())) {
			smsType = (byte) ((smsType + STR_SMS_NAME.length - 1) % STR_SMS_NAME.length);
			if (smsType == SMS_REVIVE) {
				smsType--;
			}
		} else if (smsType != SMS_REVIVE && (isRightPressed() || isDownPressed())) {
			smsType = (byte) ((smsType + 1) % STR_SMS_NAME.length);
			if (smsType == SMS_REVIVE) {
				smsType++;
			}
		} else if (isOkPressed() || Common.isKeyPressed(9, true)) {
			// The product is given only when sendSMS reports success. The result message then
			// shows over the returned state.
			boolean paid = SmsSender.sendSMS(SMS_GATEWAY, SMS_PORT, "CQ" + smsType);
			if (paid) {
				smsGive(smsType);
			}
			smsReturn(paid);
			showMessage(paid ? "购买成功!" : "购买失败!", (byte) 0, (byte) 2, false);
		} else if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true)) {
			smsReturn(false);
		}
	}

	/**
	 * A revive that is refused or fails ends the fight and the game.
	 */
	private void smsReturn(boolean paid) {
		state = smsReturnState;
		if (smsType == SMS_REVIVE && !paid) {
			fight.fightOver();
			state = STATE_GAMEOVER;
		}
	}

	// 付款成功后给商品
	private void smsGive(byte type) {
		// Money and 武灵 are one-off amounts. The other products set flags that last until a new
		// game or a load.
		switch (type) {
		case SMS_MONEY:
			bag.addMoney(50000);
			break;
		case SMS_DOUQI:
			bag.addDouQi(20000);
			break;
		case SMS_DOUBLE_EXP:
			bDoubleExp = true;
			break;
		case SMS_REVIVE:
			fight.fightRevive();
			break;
		case SMS_DOUBLE_MONEY:
			bDoubleMoney = true;
			break;
		case SMS_DOUQI_REDUCE:
			bDouQiReduce = true;
			break;
		case SMS_AGILE:
			DQLTagile = 5;
			break;
		}
	}

	private void drawSms(Graphics g) {
		// Fixed 176x120 panel, centred. The arrows around the name show browsing, and the revive
		// offer has none.
		int w = 176, h = 120;
		int x = (uiWidth - w) / 2;
		int y = (uiHeight - h) / 2;
		drawBgRect(g, x, y, w, h, false);
		int fh = Common.dotFont.getHeight() + 6;
		String title = smsType == SMS_REVIVE ? "队伍全灭! 是否复活?" : "商城";
		Common.dotFont.drawString(g, title, x + (w - Common.dotFont.stringWidth(title)) / 2, y + 8, 0xfeff4c, 0, XFont.FONT_TYPE_EDGE);
		String name = (smsType == SMS_REVIVE ? "" : "< ") + STR_SMS_NAME[smsType] + (smsType == SMS_REVIVE ? "" : " >");
		Common.dotFont.drawString(g, name, x + (w - Common.dotFont.stringWidth(name)) / 2, y + 8 + fh, 0xffffff, 0,
				XFont.FONT_TYPE_EDGE);
		Common.dotFont.drawString(g, STR_SMS_GIVE[smsType], x + 10, y + 8 + fh * 2, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
		Common.dotFont.drawString(g, "价格: " + STR_SMS_PRICE[smsType], x + 10, y + 8 + fh * 3, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
		Common.dotFont.drawString(g, "确定", x + 10, y + h - fh, 0xfeff4c, 0, XFont.FONT_TYPE_EDGE);
		Common.dotFont.drawString(g, "返回", x + w - 10 - Common.dotFont.stringWidth("返回"), y + h - fh, 0xfeff4c, 0,
				XFont.FONT_TYPE_EDGE);
		drawUI(g);
	}

	// ---------------- 音乐 ----------------
	public static final int[] MUSICS = { R.raw.fengmian, R.raw.jianzong, R.raw.qitayewai, R.raw.shamo, R.raw.shandong,
			R.raw.yewai, R.raw.zhandou };
	/**
	 * Off skips creating a player. curMusic is still recorded, so switching music on plays it.
	 */
	public static boolean bMusic = true;
	/**
	 * Last requested track, set even when music is off. 0 means nothing has been requested yet, so
	 * showNotify stays silent.
	 */
	private int curMusic;
	private int mapMusic = R.raw.yewai;
	MediaPlayer player;

	/**
	 * The old player is always stopped and released first. MediaPlayer.create can return null, in
	 * which case nothing plays.
	 */
	private void playMusic(int id) {
		stopMusic();
		curMusic = id;
		if (bMusic) {
			player = MediaPlayer.create(DoMidlet.instance, id);
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
	}

	private void stopMusic() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Releases the player when the canvas is hidden. showNotify recreates it from curMusic.
	 */
	public void hideNotify() {
		stopMusic();
	}

	public void showNotify() {
		if (curMusic != 0) {
			playMusic(curMusic);
		}
	}

	// 游戏设置: 音乐开关
	public void drawOption(Graphics g, int type, int y) {
		// Panel height is the font height plus 20, matching the vertical centring in paint.
		int h = Common.dotFont.getHeight() + 20;
		drawBgRect(g, 10, y, uiWidth - 20, h, false);
		String s = DoMidlet.instance.getString(R.string.musicornot) + "  < "
				+ DoMidlet.instance.getString(bMusic ? R.string.open : R.string.close) + " >";
		Common.dotFont.drawString(g, s, (uiWidth - Common.dotFont.stringWidth(s)) / 2, y + 10, 0xffffff, 0, XFont.FONT_TYPE_EDGE);
	}

	public void optionHandleKey() {
		// Any direction toggles music, and the change is heard at once.
		if (isLeftPressed() || isRightPressed() || isUpPressed() || isDownPressed()) {
			bMusic = !bMusic;
			if (bMusic) {
				playMusic(curMusic);
			} else {
				stopMusic();
			}
		}
	}

	// ---------------- 成就和分数 ----------------
	public static final int ACH_NUM = 31;
	/**
	 * Replaced on new game and on load. Each true entry adds 500 in getAchScore.
	 */
	private boolean[] achievements = new boolean[ACH_NUM];
	private int score, rareScore, achScore;

	// 成就只记一次
	public void updateAchievement(int id) {
		// Setting an entry that is already true changes nothing, so each achievement counts once.
		achievements[id] = true;
	}

	// 分数: 全队等级和经验, 金钱
	public int getScore() {
		// Money / 100 plus level × 100 + current exp for each member. For example, 12345 money and
		// one level 5 role with 40 exp give 123 + 540 = 663. The result is also kept in score,
		// which saveGame writes.
		score = bag.money / 100;
		for (int i = 0; i < roleTeam.size(); i++) {
			Role r = (Role) roleTeam.elementAt(i);
			score += r.level * 100 + r.curExp;
		}
		return score;
	}

	// 灵兽的加分: 每阶 50
	public int getRareAddScore() {
		// 50 per pet level, summed over all owned pets.
		rareScore = 0;
		for (int i = 0; i < bagFire.size(); i++) {
			rareScore += ((Pet) bagFire.elementAt(i)).data.level * 50;
		}
		return rareScore;
	}

	// 成就的加分: 每项 500
	public int getAchScore() {
		achScore = 0;
		for (int i = 0; i < ACH_NUM; i++) {
			if (achievements[i]) {
				achScore += 500;
			}
		}
		return achScore;
	}

	// ---------------- 存档 ----------------
	public boolean[] bDbHasRecords = new boolean[3];
	/**
	 * Header strings per slot, filled by loadRecords and saveGame and shown in the load list.
	 */
	public String[] recordNames = new String[3];
	public String[] recordTimes = new String[3];
	// JianHunDAO 的数据库文件
	private static final String DB_FILE = "DJianHun.db";

	/**
	 * Slots 0 and 1 have their own tables; any other slot number reads the third. Every record
	 * uses key 1.
	 */
	private static byte[] readSlot(JianHunDAO dao, int slot) {
		switch (slot) {
		case 0:
			return dao.getFirstItem(1);
		case 1:
			return dao.getSecondItem(1);
		default:
			return dao.getThirdItem(1);
		}
	}

	// 读出一个档位, 没有则为 null
	private static byte[] loadSlot(int slot) {
		// A RuntimeException from the database is treated as an empty slot. The DAO is closed in
		// every case.
		JianHunDAO dao = new JianHunDAO(DoMidlet.instance);
		try {
			dao.open();
			return readSlot(dao, slot);
		} catch (RuntimeException e) {
			return null;
		} finally {
			dao.close();
		}
	}

	// 查看三个档位, 取出名称和时间; 新装的游戏先建好三张空表
	public void loadRecords() {
		// On the first run there is no database file, so the three tables are created before any
		// read.
		if (!DoMidlet.instance.getDatabasePath(DB_FILE).exists()) {
			JianHunDAO dao = new JianHunDAO(DoMidlet.instance);
			dao.open();
			dao.createFirstTable();
			dao.createSecondTable();
			dao.createThirdTable();
			dao.close();
		}
		// Only the two header strings are read. A slot whose header cannot be read is shown as
		// empty.
		for (int i = 0; i < 3; i++) {
			byte[] data = loadSlot(i);
			bDbHasRecords[i] = data != null;
			if (data != null) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					recordNames[i] = in.readUTF();
					recordTimes[i] = in.readUTF();
				} catch (IOException e) {
					bDbHasRecords[i] = false;
				}
			}
		}
	}

	private String[] getRecordStrings() {
		String[] rStrs = new String[3];
		for (int i = 0; i < 3; i++) {
			// Filled slots show "name (time)", and empty ones show ITEM_NULL.
			rStrs[i] = bDbHasRecords[i] ? recordNames[i] + " (" + recordTimes[i] + ")" : ITEM_NULL;
		}
		return rStrs;
	}

	/**
	 * 存档的格式 (DataOutputStream): 名称, 时间; 地图名, 主角位置、方向、飞行; 金钱, 潜能, 物品, 装备;
	 * 队伍各角色; 灵兽和所装备的; 任务; 剧情变量; 付费标志; 成就和分数
	 */
	public void saveGame(int slot) {
		// startGame reads every field in exactly this order, so any change here must be made there
		// too.
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bo);
			Calendar c = Calendar.getInstance();
			recordNames[slot] = role.data.name + " Lv" + role.level;
			// Calendar.MONTH counts from 0, hence + 1. Minutes are zero-padded, so 9 h 5 min
			// prints as "9:05".
			recordTimes[slot] = (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " "
					+ c.get(Calendar.HOUR_OF_DAY) + ":" + (c.get(Calendar.MINUTE) < 10 ? "0" : "") + c.get(Calendar.MINUTE);
			out.writeUTF(recordNames[slot]);
			out.writeUTF(recordTimes[slot]);
			out.writeUTF(mapName);
			out.writeInt(role.mapX);
			out.writeInt(role.mapY);
			out.writeByte(role.curDir);
			out.writeBoolean(role.bFly);
			out.writeInt(bag.money);
			out.writeInt(bag.yuanShen);
			// startGame reads the item and equipment arrays as (id, count) pairs.
			writeInts(out, bag.getAllItems());
			writeInts(out, bag.getAllEquips());
			out.writeByte(roleTeam.size());
			for (int i = 0; i < roleTeam.size(); i++) {
				Role r = (Role) roleTeam.elementAt(i);
				// Thirty values per role. Their positions 0–29 must match the a[i] assignments in
				// startGame.
				writeInts(out, new int[] { r.data.sortID, r.level, r.curExp, r.nextExp, r.hp, r.mp, r.hpMax, r.mpMax,
						r.attack, r.attackMax, r.def, r.crit, r.miss, r.agile, r.toplimitHp, r.toplimitMp,
						r.toplimitAtt, r.toplimitDef, r.toplimitCrit, r.toplimitMiss, r.talentLv, r.TalentHpMax,
						r.TalentMpMax, r.TalentAttack, r.TalentDefend, r.TalentCrit, r.TalentMiss, r.skillIndex,
						r.propIndex, r.order });
				int[] eq = new int[Role.EQUIP_NUM];
				for (int j = 0; j < eq.length; j++) {
					// -1 marks an empty equipment slot.
					eq[j] = r.equips[j] == null ? -1 : r.equips[j].sortID;
				}
				writeInts(out, eq);
				int[] sk = new int[r.skills.size()];
				for (int j = 0; j < sk.length; j++) {
					sk[j] = ((SkillData) r.skills.elementAt(j)).sortID;
				}
				writeInts(out, sk);
			}
			out.writeByte(bagFire.size());
			for (int i = 0; i < bagFire.size(); i++) {
				PetData d = ((Pet) bagFire.elementAt(i)).data;
				writeInts(out, new int[] { d.sortID, d.level, d.nowRaise, d.raiseNumber, d.attackMax, d.agile,
						d.attackID, d.attackgrowth, d.upBuffResist, d.upSkillDam, d.upSpeed });
			}
			// Index of the carried pet in bagFire, or -1 when none is carried.
			out.writeByte(bagFire.indexOf(Role.pet));
			Vector tasks = allTasks();
			out.writeByte(tasks.size());
			for (int i = 0; i < tasks.size(); i++) {
				GameTask t = (GameTask) tasks.elementAt(i);
				// Per task: sortID, status, then one kill counter for each required entry,
				// whatever the task type.
				int[] a = new int[2 + t.taskData.taskItemIDs.length];
				a[0] = t.taskData.sortID;
				a[1] = t.status;
				for (int j = 2; j < a.length; j++) {
					a[j] = getKills(t.taskData.sortID, j - 2);
				}
				writeInts(out, a);
			}
			Object[] vars = DoScript.getAllValues();
			// The variable count, then name and value pairs.
			out.writeShort(vars == null ? 0 : vars.length / 2);
			for (int i = 0; vars != null && i < vars.length; i += 2) {
				out.writeUTF((String) vars[i]);
				out.writeInt(((Integer) vars[i + 1]).intValue());
			}
			out.writeBoolean(bDoubleExp);
			out.writeBoolean(bDoubleMoney);
			out.writeBoolean(bDouQiReduce);
			out.writeInt(DQLTagile);
			for (int i = 0; i < ACH_NUM; i++) {
				out.writeBoolean(achievements[i]);
			}
			// The scores as last computed by the getters. They are not recomputed here.
			writeInts(out, new int[] { score, rareScore, achScore });
			out.close();

			// The slot table is made sure to exist before the single record is inserted. Only
			// IOException is caught here.
			JianHunDAO dao = new JianHunDAO(DoMidlet.instance);
			dao.open();
			switch (slot) {
			case 0:
				dao.createFirstTable();
				dao.insertFirstItem(1, bo.toByteArray());
				break;
			case 1:
				dao.createSecondTable();
				dao.insertSecondItem(1, bo.toByteArray());
				break;
			default:
				dao.createThirdTable();
				dao.insertThirdItem(1, bo.toByteArray());
				break;
			}
			dao.close();
			bDbHasRecords[slot] = true;
		} catch (IOException e) {
			Tool.reportException(e);
		}
	}

	/**
	 * A short count followed by the ints. null is written as an empty array.
	 */
	private static void writeInts(DataOutputStream out, int[] a) throws IOException {
		out.writeShort(a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			out.writeInt(a[i]);
		}
	}

	/**
	 * Counterpart of writeInts.
	 */
	private static int[] readInts(DataInputStream in) throws IOException {
		int[] a = new int[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readInt();
		}
		return a;
	}

	// 读档: 恢复存档的一切, 回到存档时的地图和位置
	public void startGame(int slot) {
		// An unreadable slot is ignored and the current game stays as it is.
		byte[] data = loadSlot(slot);
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			in.readUTF();
			in.readUTF();
			String name = in.readUTF();
			int x = in.readInt();
			int y = in.readInt();
			byte dir = in.readByte();
			boolean fly = in.readBoolean();
			// The header and position are read before clearing; the old game is dropped only after
			// that.
			clearGameRes();
			bag = new Bag();
			bag.money = in.readInt();
			bag.yuanShen = in.readInt();
			int[] a = readInts(in);
			for (int i = 0; i < a.length; i += 2) {
				bag.addItem(getItemData(a[i]), a[i + 1]);
			}
			a = readInts(in);
			for (int i = 0; i < a.length; i += 2) {
				bag.addEquip(getEquipData(a[i]), a[i + 1]);
			}
			roleTeam = new Vector();
			int n = in.readByte();
			for (int i = 0; i < n; i++) {
				a = readInts(in);
				Role r = new Role(roleDatas[a[0]]);
				r.level = a[1];
				r.curExp = a[2];
				r.nextExp = a[3];
				r.hp = a[4];
				r.mp = a[5];
				r.hpMax = a[6];
				r.mpMax = a[7];
				r.attack = a[8];
				r.attackMax = a[9];
				r.def = a[10];
				r.crit = a[11];
				r.miss = a[12];
				// agile and order are stored as bytes, so values outside -128..127 wrap.
				r.agile = (byte) a[13];
				r.toplimitHp = a[14];
				r.toplimitMp = a[15];
				r.toplimitAtt = a[16];
				r.toplimitDef = a[17];
				r.toplimitCrit = a[18];
				r.toplimitMiss = a[19];
				r.talentLv = a[20];
				r.TalentHpMax = a[21];
				r.TalentMpMax = a[22];
				r.TalentAttack = a[23];
				r.TalentDefend = a[24];
				r.TalentCrit = a[25];
				r.TalentMiss = a[26];
				r.skillIndex = a[27];
				r.propIndex = a[28];
				r.order = (byte) a[29];
				a = readInts(in);
				for (int j = 0; j < a.length; j++) {
					// -1 marks an empty slot.
					r.equips[j] = a[j] < 0 ? null : equipDatas[a[j]];
				}
				a = readInts(in);
				r.skills.removeAllElements();
				for (int j = 0; j < a.length; j++) {
					r.skills.addElement(skillDatas[a[j]]);
				}
				// Derived values are recalculated from the restored fields before the resources
				// load.
				r.setMenuShowSkill();
				r.refreshNature();
				r.loadRes();
				roleTeam.addElement(r);
			}
			role = (Role) roleTeam.elementAt(0);
			bagFire = new Vector();
			n = in.readByte();
			for (int i = 0; i < n; i++) {
				a = readInts(in);
				Pet p = new Pet(petDatas[a[0]]);
				p.data.level = (byte) a[1];
				p.data.nowRaise = a[2];
				p.data.raiseNumber = a[3];
				p.data.attackMax = (short) a[4];
				p.data.agile = (byte) a[5];
				p.data.attackID = (byte) a[6];
				p.data.attackgrowth = a[7];
				p.data.upBuffResist = a[8];
				p.data.upSkillDam = a[9];
				p.data.upSpeed = a[10];
				bagFire.addElement(p);
			}
			int pet = in.readByte();
			// -1 means no pet is carried.
			Role.pet = pet < 0 ? null : (Pet) bagFire.elementAt(pet);
			gameTasks = new Vector();
			taskKills.clear();
			doneTasks.removeAllElements();
			n = in.readByte();
			for (int i = 0; i < n; i++) {
				a = readInts(in);
				// Handed-in tasks go back to doneTasks and all others to gameTasks. Each task gets
				// its kill counters back, matching how saveGame wrote them.
				GameTask t = new GameTask(a[0]);
				t.status = (byte) a[1];
				int[] kills = new int[a.length - 2];
				System.arraycopy(a, 2, kills, 0, kills.length);
				taskKills.put(new Integer(a[0]), kills);
				(t.status == GameTask.STATUS_FINISH ? doneTasks : gameTasks).addElement(t);
			}
			// Script variables are reset before the saved ones are set.
			DoScript.initScript();
			n = in.readShort();
			for (int i = 0; i < n; i++) {
				DoScript.setVar(in.readUTF(), in.readInt());
			}
			bDoubleExp = in.readBoolean();
			bDoubleMoney = in.readBoolean();
			bDouQiReduce = in.readBoolean();
			DQLTagile = in.readInt();
			achievements = new boolean[ACH_NUM];
			for (int i = 0; i < ACH_NUM; i++) {
				achievements[i] = in.readBoolean();
			}
			a = readInts(in);
			score = a[0];
			rareScore = a[1];
			achScore = a[2];
			state = STATE_MAP;
			// The map is loaded at cell (0, 0) and the role is then placed at its exact saved
			// pixels. The map script starts here and is not deferred. The flight state and the pet
			// position follow the role, and the view is recomputed because the role moved after
			// loadMap.
			loadMap(name, 0, 0, dir);
			role.setPos(x, y);
			if (fly) {
				setRoleFly(true);
			}
			if (mapPet != null) {
				mapPet.setPos(x, y);
			}
			updateView();
		} catch (Exception e) {
			Tool.reportException(e);
		}
	}
}
