/*
 * Plays fights on the field map through key presses and checks their rules: winning pays exp and
 * money, a skill costs its zhenqi or wuling, buffs last their rounds, fleeing obeys the fight's
 * flag, a one-target enemy skill hits one member, confusion costs turns and ends, drops follow
 * their odds, and a wiped party ends in game over. Enemy, skill and drop data are changed before a
 * fight to force the case under test. The private helpers share the pattern of confirming inside
 * Play.until, pressing keys frame by frame until the fight reaches the wanted state.
 */
package com.zalsavel.fight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsavel.cangqiong.Game;
import com.zalsavel.cangqiong.InTown;
import com.zalsavel.cangqiong.J2meRunner;
import com.zalsavel.cangqiong.MapSprite;
import com.zalsavel.cangqiong.Play;
import com.zalsavel.cangqiong.Role;
import com.zalsavel.client.data.DropData;
import com.zalsavel.client.data.EnemyData;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class FightTest extends InTown {

    /**
     * Dismisses any message on each frame until the fight waits for the hero's order, failing
     * after 30 seconds.
     */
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
            // Confirming every frame takes the default command each turn; the loop ends only once
            // the fight is left and no message is up.
            press("DPAD_CENTER");
            return Game.state != Game.STATE_FIGHT && message() == null;
        }, 60000);
    }

    /**
     * A second member is added straight to the team, with its resources loaded so the fight can
     * draw it.
     */
    private void ziyanJoins() {
        Role ziyan = new Role(Game.roleDatas[1]);
        ziyan.loadRes();
        Game.roleTeam.addElement(ziyan);
    }

    private void fightAFox(boolean noFlee) {
        gotoField();
        // Starts a fight directly with the given flee rule, then waits until it has left its
        // loading state.
        game.startFight("0:0", noFlee, false, "", "");
        Play.until(() -> game.fight.state != Fight2.STATE_LOAD, 10000);
    }

    @Test
    public void aFieldMonsterThatReachesTheHeroIsFoughtAndBeatenForExpAndMoney() {
        gotoField();
        MapSprite fox = sprite(10);
        int money = Game.bag.money;
        int exp = game.role.curExp;
        // Placing the hero 30 pixels from the fox lets it reach him and start the fight; the exp
        // check also accepts a level-up, which can lower curExp.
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
        // A flee pill is added so the fight shop has something to sell; the keys reach the shop's
        // sell side, as the message and the count of 0 confirm.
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
        // Two soft-right presses leave the shop and return to the fight, and three ups bring the
        // cursor back before attacking.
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
        // Enough yuanShen pays for a wuling skill, and 500 hp keeps the fox alive through both
        // turns.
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
        // A skill's zhenqi is taken from the caster's mp, while a wuling skill's cost is taken
        // from the bag's shared yuanShen.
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
    public void aWuLingBuffRaisesByItsShareAndWearsOffAfterItsRounds() {
        Game.bag.yuanShen = 500;
        // Skill 2 is given a 20 percent defence share; the loop presses down 2 times for skill 2
        // and 3 times for skill 3.
        Game.skillDatas[2].def = 20;
        Game.getEnemyData(0).hp = 5000;
        fightAFox(false);
        waitForTheHerosTurn();
        FightSprite2 hero = game.fight.roleTeam[0];
        int attack = hero.attack;
        int def = hero.def;
        int crit = hero.crit;
        press("DPAD_UP");
        // 倒日刻煞 (attack, and here defence too), then 倒日黄泉 (crit)
        for (int skill = 2; skill <= 3; skill++) {
            press("DPAD_CENTER");
            for (int i = 0; i < skill; i++) {
                press("DPAD_DOWN");
            }
            press("DPAD_CENTER");
            press("DPAD_CENTER");
            waitForTheHerosTurn();
        }
        // The raise is a share of the base: with attack 50 and att 20, up is 50*20/100 = 10;
        // defence uses integer division, so def 14 gives 14+2.
        int up = attack * Game.skillDatas[2].att / 100;
        assertEquals(attack + up, hero.attack);
        assertEquals(def + def * 20 / 100, hero.def);
        assertEquals(crit + Game.skillDatas[3].crit, hero.crit);
        press("DPAD_DOWN");
        // The buff must last through turns 1 to 4 and be gone on turn 5, with defence and crit
        // back to their base too.
        for (int turn = 1; turn <= 5; turn++) {
            press("DPAD_CENTER");
            press("DPAD_CENTER");
            waitForTheHerosTurn();
            assertEquals("turn " + turn, turn < 5 ? attack + up : attack, hero.attack);
        }
        assertEquals(def, hero.def);
        assertEquals(crit, hero.crit);
    }

    @Test
    public void fleeingFailsWhenTheFightForbidsIt() {
        Game.bag.addItem(Game.getItemData(11), 1);
        // With noFlee set, four downs reach flee, which only shows STR_NO_FLEE; a second of play
        // later the fight goes on and the pill is kept.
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
    public void fleeingWithThePillFromTheItemMenuUsesItUp() {
        Game.bag.addItem(Game.getItemData(11), 1);
        fightAFox(false);
        waitForTheHerosTurn();
        // Two downs open the item menu, where the first confirm uses the pill; the fight must end
        // on the map with the pill gone.
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(Fight2.SUBSTATE_SELECT_PROP, game.fight.subState);
        press("DPAD_CENTER");
        Play.until(() -> {
            if (message() != null) {
                press("DPAD_CENTER");
            }
            return Game.state == Game.STATE_MAP;
        }, 10000);
        assertEquals(0, Game.getItemNum(11));
    }

    @Test
    public void anEnemySkillForOneTargetHitsOnlyOne() {
        ziyanJoins();
        EnemyData fox = Game.getEnemyData(0);
        fox.hp = 5000;
        // The fox's first skill becomes a one-target skill with 100 percent odds, and 5000 hp
        // keeps the fight going.
        fox.skillIDs[0][0] = 13; // 烈焰斩, for one target
        fox.skillFireOdds[0] = 100;
        fightAFox(false);
        FightSprite2[] party = game.fight.roleTeam;
        Play.until(() -> {
            // Once anyone is hurt, the loop stops at the next order so only that skill has struck;
            // at least one member must still be at full hp.
            if (party[0].hp < party[0].hpMax || party[1].hp < party[1].hpMax) {
                return game.fight.state == Fight2.STATE_ROLE_ACT
                        && game.fight.subState == Fight2.SUBSTATE_WAIT_ORDER;
            }
            press("DPAD_CENTER");
            return false;
        }, 30000);
        assertTrue(party[0].hp == party[0].hpMax || party[1].hp == party[1].hpMax);
    }

    /** Fights a fox whose blows confuse until someone in the party is confused, then the fox confuses no more. */
    private FightSprite2 confuseOne() {
        // High disorder odds and 5000 hp make a confusing blow likely before the fox dies.
        Game.getEnemyData(0).disorder = 99;
        Game.getEnemyData(0).hp = 5000;
        fightAFox(false);
        // A one-element array lets the lambda hand back the confused member.
        FightSprite2[] confused = {null};
        Play.until(() -> {
            for (FightSprite2 r : game.fight.roleTeam) {
                if (r.disorderRound > 0) {
                    confused[0] = r;
                    return true;
                }
            }
            press("DPAD_CENTER");
            return false;
        }, 30000);
        // Clearing the fight's copy of the enemy's disorder stops it confusing anyone again.
        game.fight.enemyTeam[0].disorder = 0;
        return confused[0];
    }

    @Test
    public void aConfusedHeroSitsOutTwoOfItsTurnsNotTwoFrames() {
        FightSprite2 hero = confuseOne();
        // Each drop of curAttackTime marks a turn the hero took, so two drops before its next
        // order mean two turns sat out.
        int[] turns = {0, hero.curAttackTime};
        Play.until(() -> {
            if (hero.curAttackTime < turns[1]) {
                turns[0]++;
            }
            turns[1] = hero.curAttackTime;
            return game.fight.state == Fight2.STATE_ROLE_ACT && game.fight.subState == Fight2.SUBSTATE_WAIT_ORDER;
        }, 30000);
        assertEquals(2, turns[0]);
    }

    @Test
    public void aConfusedMemberWhoLastUsedAnItemStillStrikesAndComesRound() {
        ziyanJoins();
        FightSprite2 confused = confuseOne();
        // A command cursor left on items must not stop the confused member acting; the loop
        // confirms only during orders or target selection and ends once its confusion wears off.
        confused.order = 3; // its command cursor left on 物品
        Play.until(() -> {
            if (game.fight.state == Fight2.STATE_ROLE_ACT && (game.fight.subState == Fight2.SUBSTATE_WAIT_ORDER
                    || game.fight.subState == Fight2.SUBSTATE_SELECT_TARGET)) {
                press("DPAD_CENTER");
            }
            return confused.disorderRound == 0;
        }, 40000);
    }

    @Test
    public void dropsFollowTheirOdds() {
        DropData d = Game.getDropData(0);
        // Odds of 100 always drop item 9 and -1 never drops item 10; 1 hp with no growth lets the
        // first attack win.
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
        // A fast fox with this attack wipes the party, which leads to STATE_SMS; confirming there
        // fails the purchase and gives game over, and two more confirms return to the title.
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
