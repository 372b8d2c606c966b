/*
 * Starts the game at the title screen and then checks the static data tables it has loaded. Each
 * table must be non-empty and indexed by sortID, and the fields the game reads must hold sane
 * values. The tests also cover suit lookup and counting items in the bag. The activity is
 * destroyed after each test.
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.ItemData;
import com.zalsavel.client.data.SuitData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(J2meRunner.class)
public class DataTest {
    private ActivityController<DoMidlet> c;

    @Before
    public void start() {
        c = Play.title();
    }

    @After
    public void stop() {
        c.destroy();
    }

    @Test
    public void theShippedTablesLoadIndexedBySortIDWithTheFieldsTheGameReads() {
        // The tables have different element classes, so sortID is read by reflection. Entry i must
        // carry sortID i, because the game looks entries up by index.
        Object[][] tables = {Game.skillDatas, Game.itemDatas, Game.equipDatas, Game.petDatas, Game.npcDatas,
                Game.talent, Game.roleDatas, Game.enemyDatas, Game.dropDatas, Game.taskDatas};
        for (Object[] t : tables) {
            assertTrue(t.length > 0);
            for (int i = 0; i < t.length; i++) {
                try {
                    // getField only finds a public field named sortID. Any reflection failure
                    // becomes an AssertionError, so the test fails instead of being skipped.
                    assertEquals(i, ((Number) t[i].getClass().getField("sortID").get(t[i])).intValue());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertEquals("无双", Game.skillDatas[0].name);
        assertTrue("item 11 is the flee pill", Game.getItemData(11).flee);
        assertTrue(Game.petDatas.length >= 3);
        // The talent table needs one row per talent level.
        assertEquals(Role.TALENT_LEVEL, Game.talent.length);
        for (ItemData d : Game.itemDatas) {
            assertNotNull(d.shopID);
            assertTrue(d.name.length() > 0);
        }
        for (EquipData d : Game.equipDatas) {
            assertNotNull(d.shopID);
            assertTrue(d.type >= 0 && d.type < 8 && d.quality >= 0 && d.quality < 4);
        }
        for (int i = 0; i < Game.dropDatas.length; i++) {
            assertNotNull(Game.dropDatas[i].itemIDs);
            assertNotNull(Game.dropDatas[i].equipOdds);
        }
        for (int i = 0; i < Game.enemyDatas.length; i++) {
            assertEquals(Game.enemyDatas[i].skillFireHp.length, Game.enemyDatas[i].skillIDs.length);
        }
        assertTrue(Game.roleDatas[0].attackGrowUp != 0 && Game.roleDatas[0].defendGrowUp != 0);
        assertNotNull(Game.instance.resPak.loadImage("/biao" + Game.IMG_TYPE));
    }

    @Test
    public void getSuitMatchesTheSuitTypeAndThePieceCount() {
        // Keeps the last equipment entry that belongs to a suit (suitType 0 or more).
        EquipData piece = null;
        for (EquipData d : Game.equipDatas) {
            if (d.suitType >= 0) {
                piece = d;
            }
        }
        // With two pieces, the result is the suit of the piece's own type, with num 2.
        SuitData two = Game.getSuit(new Equip(piece, 1), 2);
        assertEquals(piece.suitType, two.type);
        assertEquals(2, two.num);
        // A piece count with no matching suit still gives an object, with num 0, so callers need
        // no null check.
        SuitData none = Game.getSuit(new Equip(piece, 1), 99);
        assertNotNull("never null", none);
        assertEquals(0, none.num);
    }

    @Test
    public void getItemNumCountsTheBag() {
        // Game.bag is static and survives between tests, so a fresh Bag makes the count start from
        // zero.
        Game.bag = new Bag();
        assertEquals(0, Game.getItemNum(11));
        Game.bag.addItem(Game.getItemData(11), 3);
        // Item 0 is added too, to show that getItemNum counts only the asked id: 3, not 4.
        Game.bag.addItem(Game.getItemData(0), 1);
        assertEquals(3, Game.getItemNum(11));
    }
}
