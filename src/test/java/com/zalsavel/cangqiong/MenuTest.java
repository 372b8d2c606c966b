/*
 * Drives the in-game menu with key presses from the town. It checks equipping and suit bonuses,
 * skill level-up cost, pet feeding, potions, the task list, buying and selling in the shop, and
 * talent training. Each test sets the money, bag or pet it needs through the static Game state,
 * then reads results back from the hero, the bag and the menu's state. hero() is always the first
 * member of the team.
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalsavel.client.data.EquipData;
import com.zalsavel.common.XList;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class MenuTest extends InTown {

    private GameMenu menu() {
        return Game.gameMenu;
    }

    private Role hero() {
        return (Role) Game.roleTeam.elementAt(0);
    }

    /** Opens the menu from the map and moves the choice bar to a page (0 属性 ... 5 系统). */
    private void openPage(int title) {
        // The menu opens on its page bar at page 0. Each right press moves one page, and OK enters
        // the page.
        press("SOFT_LEFT");
        for (int i = 0; i < title; i++) {
            press("DPAD_RIGHT");
        }
        press("DPAD_CENTER");
    }

    @Test
    public void theMenuKeyOpensTheMenuAndBackClosesItToTheMap() {
        press("SOFT_LEFT");
        assertEquals(Game.STATE_MENU, Game.state);
        assertEquals(GameMenu.STATE_CHOICE, menu().state);
        press("DPAD_CENTER");
        assertEquals(GameMenu.STATE_NATURE, menu().state);
        // The first back leaves the attribute page for the page bar, and the second closes the
        // menu to the map.
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        assertTrue(menu().bClosed);
        assertEquals(Game.STATE_MAP, Game.state);
        int x = game.role.mapX;
        press("hold:DPAD_RIGHT:500");
        assertTrue("the hero walks again", game.role.mapX > x);
    }

    @Test
    public void equippingAWeaponRaisesTheHerosAttack() {
        Game.bag.addEquip(Game.getEquipData(0), 1);
        int attack = hero().attackMaxFinal;
        openPage(0);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(GameMenu.STATE_NATURE_EQUIP, menu().state);
        press("DPAD_CENTER");
        assertEquals("云逸装备了铁剑", message());
        assertSame(Game.getEquipData(0), hero().equips[Role.EQUIP_PART_WEAPON]);
        // The new attack is the old one plus the sword's attackMax, because the slot was empty
        // before.
        assertEquals(attack + Game.getEquipData(0).attackMax, hero().attackMaxFinal);
        assertEquals("the page shows it", hero().attackMaxFinal, menu().natureNor[2]);
        // The only sword in the bag is now worn, so the bag holds none.
        assertEquals(0, Game.bag.getEquipNum(Game.getEquipData(0)));
    }

    @Test
    public void aWrongPieceOrABrokenSuitChangesNothingElse() {
        Role hero = hero();
        assertEquals("a piece with no stats has no text", "", new Equip(new EquipData(), 1).toNature());
        Game.bag.addEquip(Game.getEquipData(0), 1);
        // Equip 3 does not fit the weapon slot, so the sword stays and nothing is returned to the
        // bag.
        hero.changeEquip(Role.EQUIP_PART_WEAPON, Game.getEquipData(0));
        hero.changeEquip(Role.EQUIP_PART_WEAPON, Game.getEquipData(3));
        assertSame("布衣 is no weapon", Game.getEquipData(0), hero.equips[Role.EQUIP_PART_WEAPON]);
        assertEquals(0, Game.bag.getEquipNum(Game.getEquipData(0)));

        Game.bag.addEquip(Game.getEquipData(5), 1);
        Game.bag.addEquip(Game.getEquipData(6), 1);
        hero.changeEquip(Role.EQUIP_PART_ARMOR, Game.getEquipData(5));
        hero.changeEquip(Role.EQUIP_PART_HAT, Game.getEquipData(6));
        // Two pieces of suit 0 add that suit's hpMax. Taking the hat off drops the bonus back to
        // 0.
        assertEquals("two 青竹 pieces", Game.suitDatas[0].hpMax, hero.suitHp);
        hero.changeEquip(Role.EQUIP_PART_HAT, null);
        assertEquals("one piece is no suit", 0, hero.suitHp);
    }

    @Test
    public void levellingUpASkillCostsItsPrice() {
        Game.bag.money = 500;
        openPage(1);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(GameMenu.STATE_SKILL_LEVELUP, menu().state);
        press("DPAD_CENTER");
        assertEquals("升级成功", message());
        // The level-up replaces skill 13 with skill 14 and charges skill 13's levelPrice.
        assertEquals(500 - Game.skillDatas[13].levelPrice, Game.bag.money);
        assertTrue(hero().skills.contains(Game.skillDatas[14]));
        assertFalse(hero().skills.contains(Game.skillDatas[13]));
    }

    @Test
    public void feedingThePetRaisesItsLevel() {
        Game.bagFire.addElement(new Pet(Game.petDatas[0]));
        Pet pet = (Pet) Game.bagFire.elementAt(0);
        Game.bag.addItem(Game.getItemData(12), 3);
        openPage(2);
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        // Each pill fed adds price / 4 growth.
        assertEquals(Game.getItemData(12).price / 4, pet.data.nowRaise);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals("火灵珠提升了1级", message());
        assertEquals(1, pet.data.level);
        // After two pills the level goes up by 1 and 100 growth is used up, so 2 * (price / 4) -
        // 100 is left. One of the three pills remains.
        assertEquals(2 * (Game.getItemData(12).price / 4) - 100, pet.data.nowRaise);
        assertEquals(1, Game.getItemNum(12));

        // At LEVELMAX, UpLevel refuses and leaves the level unchanged.
        pet.data.level = pet.data.LEVELMAX;
        assertFalse(pet.UpLevel());
        assertEquals(pet.data.LEVELMAX, pet.data.level);
    }

    @Test
    public void aPotionUsedOnTheHeroHealsHim() {
        Game.bag.addItem(Game.getItemData(0), 2);
        hero().hp = 50;
        openPage(3);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals("云逸使用了回春丹", message());
        // The potion heals from 50 by its addHpValue, and one of the two is used.
        assertEquals(50 + Game.getItemData(0).addHpValue, hero().hp);
        assertEquals(1, Game.getItemNum(0));
    }

    @Test
    public void theTaskKeyShowsTheAcceptedTask() throws Exception {
        // The task key sits 72 pixels left of the right edge, in the top bar.
        String taskKey = "tap:" + (Game.uiWidth - 72) + ":12";
        press(taskKey);
        assertEquals(Game.STATE_MENU, Game.state);
        assertEquals(GameMenu.STATE_TASK, menu().state);
        press("DPAD_CENTER");
        assertEquals("没有任务", message());
        press("DPAD_CENTER");
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        assertEquals(Game.STATE_MAP, Game.state);

        // Talking to the NPC at cell (17, 45) accepts a task, which then fills the task list.
        standAt(17, 45, 0);
        press("DPAD_CENTER");
        talkThrough();
        press(taskKey);
        press("DPAD_CENTER");
        assertEquals(GameMenu.STATE_TASK_SELECT, menu().state);
        // taskList is private, so it is read by reflection to check the single entry.
        Field f = GameMenu.class.getDeclaredField("taskList");
        f.setAccessible(true);
        XList list = (XList) f.get(menu());
        assertEquals(1, list.getItemNum());
        assertEquals("除妖", list.getItemAt(0));
    }

    @Test
    public void buyingAndSellingInTheShopChangeMoneyAndBag() {
        Game.bag.money = 200;
        standAt(23, 45, 0);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(Game.STATE_MENU, Game.state);
        assertEquals(GameMenu.STATE_SHOP_SELECT, menu().state);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_UP");
        press("DPAD_CENTER");
        assertEquals("购买成功", message());
        EquipData sword = Game.getEquipData(0);
        // Two swords were bought, for 2 * price.
        assertEquals(200 - 2 * sword.price, Game.bag.money);
        assertEquals(2, Game.bag.getEquipNum(sword));

        press("DPAD_CENTER");
        press("SOFT_RIGHT");
        press("DPAD_RIGHT");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals("出售成功", message());
        // Selling returns price / 10 in integer division. For example, a price of 50 would leave
        // 200 - 100 + 5 = 105.
        assertEquals(200 - 2 * sword.price + sword.price / 10, Game.bag.money);
        assertEquals(1, Game.bag.getEquipNum(sword));

        press("DPAD_CENTER");
        press("SOFT_RIGHT");
        press("DPAD_LEFT");
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        // What is left after that trade does not cover this item, so the buy offer appears instead
        // of a sale.
        assertEquals("还魂丹 costs more than is left", "金钱不足!是否购买?", game.choiceText);
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        assertEquals(Game.STATE_MAP, Game.state);
        assertEquals("客官慢走。", message());
        talkThrough();
    }

    @Test
    public void aTalentLevelSpendsPotential() {
        Game.bag.yuanShen = 120;
        int hp = hero().hpMaxFinal;
        standAt(27, 45, 0);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(GameMenu.STATE_TALENT, menu().state);
        press("DPAD_CENTER");
        assertEquals(GameMenu.STATE_TALENT_LVUP, menu().state);
        press("DPAD_CENTER");
        assertEquals("修炼成功!", message());
        assertEquals(0, hero().talentLv);
        // The first training level costs talent[0].lvUpNum potential and adds talent[0].hpMax.
        // talentLv then reads 0.
        assertEquals(120 - Game.talent[0].lvUpNum, Game.bag.yuanShen);
        assertEquals(hp + Game.talent[0].hpMax, hero().hpMaxFinal);

        press("DPAD_CENTER");
        press("DPAD_CENTER");
        // The potential left does not cover the next level.
        assertEquals("潜能不足!", message());
        press("DPAD_CENTER");
        press("SOFT_RIGHT");
        talkThrough();
        assertEquals(Game.STATE_MAP, Game.state);
    }
}
