package com.zalsavel.fight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsavel.cangqiong.Game;
import com.zalsavel.cangqiong.InTown;
import com.zalsavel.cangqiong.J2meRunner;
import com.zalsavel.cangqiong.MapSprite;
import com.zalsavel.cangqiong.Play;
import com.zalsavel.client.data.DropData;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class FightTest extends InTown {

    private void waitForTheHerosTurn() {
        Play.until(() -> {
            if (message() != null) {
                press("DPAD_CENTER");
            }
            return Game.state == Game.STATE_FIGHT && game.fight.state == Fight2.STATE_ROLE_ACT
                    && game.fight.subState == Fight2.SUBSTATE_WAIT_ORDER;
        }, 30000);
    }

    /** Attacks at every turn until the fight is over. */
    private void attackUntilTheEnd() {
        Play.until(() -> {
            press("DPAD_CENTER");
            return Game.state != Game.STATE_FIGHT && message() == null;
        }, 60000);
    }

    private void fightAFox(boolean noFlee) {
        gotoField();
        game.startFight("0:0", noFlee, false, "", "");
    }

    @Test
    public void aFieldMonsterThatReachesTheHeroIsFoughtAndBeatenForExpAndMoney() {
        gotoField();
        MapSprite fox = sprite(10);
        int money = Game.bag.money;
        int exp = game.role.curExp;
        game.role.setPos(fox.mapX - 30, fox.mapY);
        Play.until(() -> Game.state == Game.STATE_FIGHT, 20000);
        attackUntilTheEnd();
        assertEquals(Game.STATE_MAP, Game.state);
        assertTrue(Game.bag.money > money);
        assertTrue(game.role.curExp > exp || game.role.level > 1);
        assertTrue("the fox is drawn into the hero", fox.bAttackedByXiXing);
        Play.until(() -> sprite(10) == null, 5000);
    }

    @Test
    public void aFightWonAfterSellingTheFleePillInTheFightShopIsAWin() {
        Game.bag.addItem(Game.getItemData(11), 1);
        gotoField();
        MapSprite fox = sprite(10);
        game.role.setPos(fox.mapX - 30, fox.mapY);
        waitForTheHerosTurn();
        for (int i = 0; i < 3; i++) {
            press("DPAD_DOWN");
        }
        press("DPAD_CENTER");
        press("DPAD_RIGHT");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals("出售成功", message());
        assertEquals(0, Game.getItemNum(11));
        press("DPAD_CENTER");
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        assertEquals(Game.STATE_FIGHT, Game.state);
        for (int i = 0; i < 3; i++) {
            press("DPAD_UP");
        }
        attackUntilTheEnd();
        assertTrue("the fox is drawn into the hero", fox.bAttackedByXiXing);
    }

    @Test
    public void aSkillCostsItsZhenQiAndAWuLingSkillItsWuLing() {
        Game.bag.yuanShen = 500;
        Game.getEnemyData(0).hp = 500;
        fightAFox(false);
        waitForTheHerosTurn();
        FightSprite2 hero = game.fight.roleTeam[0];
        int mp = hero.mp;
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(Fight2.SUBSTATE_SELECT_SKILL, game.fight.subState);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(mp - Game.skillDatas[13].mpUsed, hero.mp);

        waitForTheHerosTurn();
        press("DPAD_UP");
        press("DPAD_UP");
        press("DPAD_CENTER");
        assertEquals(Fight2.SUBSTATE_SELECT_SP, game.fight.subState);
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(500 - Game.skillDatas[1].spUsed, Game.bag.yuanShen);
    }

    @Test
    public void fleeingFailsWhenTheFightForbidsIt() {
        Game.bag.addItem(Game.getItemData(11), 1);
        fightAFox(true);
        waitForTheHerosTurn();
        for (int i = 0; i < 4; i++) {
            press("DPAD_DOWN");
        }
        press("DPAD_CENTER");
        assertEquals(Fight2.STR_NO_FLEE, message());
        press("DPAD_CENTER");
        Play.run(1000);
        assertEquals(Game.STATE_FIGHT, Game.state);
        assertEquals("the pill is kept", 1, Game.getItemNum(11));
    }

    @Test
    public void dropsFollowTheirOdds() {
        DropData d = Game.getDropData(0);
        d.itemIDs = new short[] {9, 10};
        d.itemOdds = new short[] {100, -1};
        Game.getEnemyData(0).hp = 1;
        Game.getEnemyData(0).hpGrowUp = 0;
        fightAFox(false);
        attackUntilTheEnd();
        assertEquals(1, Game.getItemNum(9));
        assertEquals(0, Game.getItemNum(10));
    }

    @Test
    public void aWipedPartyThatBuysNoReviveEndsInGameOver() {
        Game.getEnemyData(0).attack = 9000;
        Game.getEnemyData(0).attackMax = 9000;
        Game.getEnemyData(0).agile = 100;
        fightAFox(false);
        Play.until(() -> {
            if (Game.state == Game.STATE_FIGHT && game.fight.state == Fight2.STATE_ROLE_ACT) {
                press("DPAD_CENTER");
            }
            return Game.state == Game.STATE_SMS;
        }, 30000);
        press("DPAD_CENTER");
        assertEquals("购买失败!", message());
        assertEquals(Game.STATE_GAMEOVER, Game.state);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(Game.STATE_TITLE, Game.state);
    }
}
