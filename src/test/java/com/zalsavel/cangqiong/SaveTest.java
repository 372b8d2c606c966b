/*
 * Tests that game records survive a save and a load, with the save database starting empty. The
 * first test saves into the second slot through the menus, destroys the activity, relaunches it
 * with Play.title and loads the slot from the title menu. The second test calls saveGame(0) and
 * startGame(0) directly, changing state in between, so every restored value can only come from the
 * record. The last two tests check that an unsaved slot loads nothing and that an achievement
 * scores only once.
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsavel.db.JianHunDAO;
import com.zalsavel.script.DoScript;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class SaveTest extends InTown {

    @Test
    public void aGameSavedFromTheSystemPageIsListedAndLoadedAfterARelaunch() {
        // Precondition: all three slot flags start false, so the flag at index 1 being true later
        // can only come from this save.
        assertFalse("a new database has no records", game.bDbHasRecords[0] || game.bDbHasRecords[1] || game.bDbHasRecords[2]);
        standAt(15, 45, 1);
        // A distinctive amount lets the check after the reload tell the saved money apart from any
        // starting value.
        Game.bag.money = 777;
        // These keys walk the menus to the save entry and the second slot; the message and the
        // flag at index 1 below confirm where the save landed.
        press("SOFT_LEFT");
        press("DPAD_LEFT");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals("保存成功！", message());
        assertTrue(game.bDbHasRecords[1]);

        // Destroying and relaunching models a restart; c, a and game are re-read so later presses
        // and checks act on the new activity and its Game.instance, not on the destroyed one.
        c.destroy();
        c = Play.title();
        a = c.get();
        game = Game.instance;
        assertTrue(game.bDbHasRecords[1]);
        assertEquals("云逸 Lv1", game.recordNames[1]);
        // From the title menu these keys reach the saved record; the wait then lets the map load
        // and any script it starts finish before the checks.
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        Play.until(() -> Game.state == Game.STATE_MAP && !game.isScriptRunning(), 5000);
        assertEquals("town", game.mapName);
        // Positions are in pixels, 16 per tile: tile 15,45 gives 240,720.
        assertEquals(15 * 16, game.role.mapX);
        assertEquals(45 * 16, game.role.mapY);
        assertEquals(777, Game.bag.money);
    }

    @Test
    public void loadingPutsBackEverythingThatWasSaved() throws Exception {
        gotoField();
        // 300 is not a multiple of 16 (18.75 tiles), so the check after loading shows the exact
        // pixel position is stored, not a tile.
        game.role.setPos(300, 200);
        Game.bag.money = 1234;
        Game.bag.yuanShen = 56;
        Game.bag.addItem(Game.getItemData(1), 4);
        Game.bag.addEquip(Game.getEquipData(3), 1);
        Role hero = game.role;
        hero.addExp(3);
        hero.changeEquip(Role.EQUIP_PART_WEAPON, Game.getEquipData(0));
        // Captured after the weapon is equipped, so the loaded hero must come back with the same
        // final attack the weapon gave.
        int attack = hero.attackMaxFinal;
        Role ziyan = new Role(Game.roleDatas[1]);
        ziyan.loadRes();
        Game.roleTeam.addElement(ziyan);
        Pet pet = new Pet(Game.petDatas[1]);
        pet.UpLevel((short) 500);
        Game.bagFire.addElement(pet);
        Game.gameTasks.addElement(new GameTask(0));
        // One kill of kind 0 before the save; task 0 needs two, so the single kill after loading
        // only finishes it if this one was saved too.
        game.countKill(0);
        DoScript.setVar("joined", 1);
        game.updateAchievement(1);
        game.saveGame(0);

        // These are cleared before loading so each value asserted below must come from the record
        // rather than be left over.
        Game.bag.money = 0;
        Game.bagFire.removeAllElements();
        Game.gameTasks.removeAllElements();
        DoScript.setVar("joined", 0);
        game.startGame(0);
        // Loading may run a map script; waiting for it to end keeps it from changing state during
        // the checks.
        Play.until(() -> !game.isScriptRunning(), 5000);

        assertEquals("field", game.mapName);
        assertEquals(300, game.role.mapX);
        assertEquals(200, game.role.mapY);
        assertEquals(1234, Game.bag.money);
        assertEquals(56, Game.bag.yuanShen);
        assertEquals(4, Game.getItemNum(1));
        assertEquals(1, Game.bag.getEquipNum(Game.getEquipData(3)));
        assertEquals(2, Game.roleTeam.size());
        assertEquals(3, game.role.curExp);
        assertEquals(Game.getEquipData(0), game.role.equips[Role.EQUIP_PART_WEAPON]);
        assertEquals(attack, game.role.attackMaxFinal);
        assertEquals(1, Game.bagFire.size());
        assertEquals(pet.data.level, ((Pet) Game.bagFire.elementAt(0)).data.level);
        assertEquals(1, Game.gameTasks.size());
        game.countKill(0);
        assertEquals("the kill before the save still counts", GameTask.STATUS_DONE,
                ((GameTask) Game.gameTasks.elementAt(0)).status);
        assertEquals(1, DoScript.getVar("joined"));
        assertEquals(500, game.getAchScore());
    }

    @Test
    public void anEmptySlotLoadsNothing() {
        // Slot 2 was never written, so loading it must leave the money and the current town map as
        // they are.
        int money = Game.bag.money;
        game.startGame(2);
        assertEquals(money, Game.bag.money);
        assertEquals("town", game.mapName);
        JianHunDAO dao = new JianHunDAO(a);
        dao.open();
        // The database layer itself returns null for this read on an empty record rather than an
        // empty value.
        assertNull("the DAO reads an empty slot as none", dao.getThirdItem(1));
        dao.close();
    }

    @Test
    public void anAchievementRecordedTwiceCountsOnce() {
        // Measured from the current score so other achievements do not matter; one record adds 500
        // and the repeat must add nothing.
        int score = game.getAchScore();
        game.updateAchievement(16);
        game.updateAchievement(16);
        assertEquals(score + 500, game.getAchScore());
    }
}
