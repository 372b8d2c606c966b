/*
 * Holds the player's money, a yuanShen counter and stacks of items and equipment, each kept in
 * Vectors indexed by the data record's type field. Adding and removing both go through the add
 * methods with a signed count: a stack's number grows or shrinks, and a stack whose count falls to
 * zero or below is removed. Lookups match stacks by sortID within one type Vector. Exports flatten
 * every stack into sortID/count pairs, and the weapon, armor, fight and raise lists gather the
 * bag's own Item and Equip objects into new Vectors.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.EquipData;
import com.zalsavel.client.data.ItemData;

import java.util.Vector;

public class Bag {
    public int money = 0;
    public int yuanShen = 0;
    /**
     * Three Item lists, one per ItemData.type, so an item's type must be 0 to 2 or the index
     * throws.
     */
    public Vector[] items = new Vector[3];
    public Vector[] equips;    
    public static final byte ITEMS_MAX = 99;
    public static final byte EQUIPS_MAX = 99;

    public Bag(){
        for(int i=0; i<items.length; i++){
            items[i] = new Vector();
        }
        // One Equip list per EquipData.type, 0 to 7; each gets an empty Vector so lookups never
        // meet null.
        equips = new Vector[8];
        for(int i=0; i<equips.length; i++){
            equips[i] = new Vector();
        }
    }

    public int addMoney(int num){
        money += num;
        // Negative amounts spend money, and the balance is floored at zero instead of going below
        // it.
        if(money<0) money = 0;

        //成就
        if(money>50000 && money<500000)
            Game.instance.updateAchievement(16);
        else if(money>500000 && money<5000000)
            Game.instance.updateAchievement(17);
        else if(money>5000000)
            Game.instance.updateAchievement(18);

        return money;
    }

    public int addDouQi(int num){
        // When Game.bDouQiReduce is set, losses are halved by integer division toward zero, e.g.
        // -5 becomes -2.
        if(num<0 && Game.bDouQiReduce){
            num /= 2;
        }

        // Gains that would reach 999999999 pin the value there and zero the gain, e.g. 999999990
        // plus 20 stays at 999999999; losses skip this and are floored at zero below.
        if(num>0 && yuanShen+num>=999999999){
            yuanShen = 999999999;
            num = 0;
        }

        yuanShen += num;
        if(yuanShen<0) yuanShen = 0;

        return yuanShen;
    }

    public int addItem(ItemData itemData, int num){
        if(itemData==null) return 0;
        if(num==0) return 0;
        boolean bHas = false;
        int index = itemData.type;
        // An existing stack with the same sortID absorbs the signed count; if it drops to zero or
        // below the stack is removed and 0 returned, otherwise the new count is returned.
        for(int i=0; i<items[index].size(); i++){
            Item it = (Item)items[index].elementAt(i);
            if(it.data.sortID==itemData.sortID){
                it.number += num;
                if(it.number<=0){
                    items[index].removeElementAt(i);
                    return 0;
                }
                return it.number;
            }
        }

        // 按sortID排序插入的位置, -1表示追加到末尾
        int insertAt=0;
        // The scan stops at the first stack with a larger sortID; if none exists insertAt ends as
        // -1 and the item is appended, while an empty list leaves it at 0. E.g. sortIDs 3 and 7
        // with a new 5 inserts at 1, keeping the list ordered.
        for(int i=0; i<items[index].size(); i++){
            Item it = (Item)items[index].elementAt(i);
            if(itemData.sortID<it.data.sortID){
                insertAt=i; break;
            }else insertAt=-1;
        }
        // A new stack is only created for a positive count, so removing an item that is not held
        // returns 0 and changes nothing.
        if(num>0 && !bHas){
            if(insertAt!=-1)
                items[index].insertElementAt(new Item(itemData,num), insertAt);
            else
                items[index].addElement(new Item(itemData, num));
            return num;
        }

        return 0;
    }

    public int getItemNum(ItemData itemData){
        int index = itemData.type;
        for(int i=0; i<items[index].size(); i++){
            Item it = (Item)items[index].elementAt(i);
            if(it.data.sortID==itemData.sortID){
                return it.number;
            }
        }
        return 0;
    }

    /**
     * Same stacking rules as addItem, but a new Equip stack is always appended, so equipment lists
     * keep insertion order rather than sortID order.
     */
    public int addEquip(EquipData equipData, int num){
        if(equipData==null) return 0;
        if(num==0) return 0;
        boolean bHas = false;
        int index = equipData.type;
        for(int i=0; i<equips[index].size(); i++){
            Equip eq = (Equip)equips[index].elementAt(i);
            if(eq.data.sortID==equipData.sortID){
                eq.number += num;
                if(eq.number<=0){
                    equips[index].removeElementAt(i);
                    return 0;
                }
                return eq.number;
            }
        }

        if(num>0 && !bHas){
            equips[index].addElement(new Equip(equipData, num));
            return num;
        }

        return 0;
    }

    public int getEquipNum(EquipData equipData){
        int index = equipData.type;
        for(int i=0; i<equips[index].size(); i++){
            Equip eq = (Equip)equips[index].elementAt(i);
            if(eq.data.sortID==equipData.sortID){
                return eq.number;
            }
        }
        return 0;
    }

    public int[] getAllItems(){
        int[] itemPairs;
        int count = 0;
        for(int i=0; i<items.length; i++){
            count += items[i].size();
        }
        // Returns null, not an empty array, when no items are held; otherwise a flat array of
        // sortID then count per stack, walking the type lists in order, e.g. two stacks give
        // length 4.
        if(count==0) return null;
        else itemPairs = new int[count*2];
        int index = 0;
        for(int i=0; i<items.length; i++){
            for(int j=0; j<items[i].size(); j++){
                Item it = (Item)items[i].elementAt(j);
                itemPairs[index] = it.data.sortID;
                index++;
                itemPairs[index] = it.number;
                index++;
            }
        }

        return itemPairs;
    }

    public Vector getAllWeapons(){
        Vector vc = new Vector();
        // Collects every stack whose type lies in the inclusive range EQUIP_TYPE_EPEE to
        // EQUIP_TYPE_SWORD; the Vector is new but holds the bag's own Equip objects.
        for(int i=EquipData.EQUIP_TYPE_EPEE; i<=EquipData.EQUIP_TYPE_SWORD; i++){
            for(int j=0; j<equips[i].size(); j++){
                vc.addElement(equips[i].elementAt(j));
            }
        }
        return vc;
    }

    public Vector getAllArmors(){
        Vector vc = new Vector();
        for(int i=EquipData.EQUIP_TYPE_ARMOR_BOY; i<=EquipData.EQUIP_TYPE_ARMOR_GIRL; i++){
            for(int j=0; j<equips[i].size(); j++){
                vc.addElement(equips[i].elementAt(j));
            }
        }
        return vc;
    }

    public int[] getAllEquips(){
        int[] equipPairs;
        int count = 0;
        for(int i=0; i<equips.length; i++){
            count += equips[i].size();
        }
        // Same flat sortID/count layout as getAllItems, and null when no equipment is held.
        if(count==0) return null;
        else equipPairs = new int[count*2];
        int index = 0;
        for(int i=0; i<equips.length; i++){
            for(int j=0; j<equips[i].size(); j++){
                Equip eq = (Equip)equips[i].elementAt(j);
                equipPairs[index] = eq.data.sortID;
                index++;
                equipPairs[index] = eq.number;
                index++;
            }
        }

        return equipPairs;
    }

    public Vector matchingEquip(byte equipType){
        Vector vc = new Vector();
        // equipType indexes equips directly and must be 0 to 7.
        for(int j=0; j<equips[equipType].size(); j++){
            vc.addElement(equips[equipType].elementAt(j));
        }
        return vc;
    }

    public Vector getFightItem(){
        Vector vc = new Vector();
        // Only the first two item lists are scanned, and only items of type 0 or 1 are kept.
        for(int i=0; i<items.length-1; i++){
            for(int j=0; j<items[i].size(); j++){
                Item it = (Item)items[i].elementAt(j);
                if(it.data.type == 0 || it.data.type == 1){
                    vc.addElement(it);
                }
            }
        }
        return vc;
    }

    public Vector[] getRaiseItem(){
        // Element 0 gets the type 0 and 1 items exactly as getFightItem collects them, and element
        // 1 gets every equipment stack of all eight types.
        Vector[] vc = new Vector[2];
        for(int i=0; i<vc.length; i++){
            vc[i] = new Vector();
        }

        for(int i=0; i<items.length-1; i++){
            for(int j=0; j<items[i].size(); j++){
                Item it = (Item)items[i].elementAt(j);
                if(it.data.type == 0 || it.data.type == 1){
                    vc[0].addElement(it);
                }
            }
        }

        for(int i=0; i<equips.length; i++){
            for(int j=0; j<equips[i].size(); j++){
                Equip ep = (Equip)equips[i].elementAt(j);
                vc[1].addElement(ep);
            }
        }
        
        return vc;
    }
}
