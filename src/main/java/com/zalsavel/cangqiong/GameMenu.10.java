package com.zalsavel.cangqiong;

import com.zalsavel.common.Common;
import com.zalsavel.common.ScrollStyledText;
import com.zalsavel.common.XList;

/*
 * Key handling for the pet, rare equipment, item, raise, talent and save menus.
 */
public class GameMenu
{

    private int fireIndex = 0;
    private XList talentlist;
    private int item_rl_index;
    public byte state;
    public boolean bClosed;
    ScrollStyledText itemDescribe;
    private int itemLabel;
    private int itemOption;
    private int itemRaiseLabel;
    private int rareLvOption;
    private int fireOption;
    GameRectPack itemPack;
    GameRectPack RaiseItemPack;
    Equip naEquip;
    Item naItem;
    boolean bRoleFly;
    public static final String STR_ITEM_LABEL[] = {
        "\u7269\u54C1", "\u7279\u6b8A", "\u4efb\u52a1"
    };
    public static final String STR_OPTION2[] = {
        "\u4F7F\u7528", "取消"
    };
    public static final String STR_YES_NO[] = {
        "\u662F", "否"
    };
    public static final String STR_PET_LV[] = {
        "\u9ec4", "\u7384", "\u5730", "\u5929"
    };

    public void PetHandleKey()
    {
        Pet pet = Game.bagFire.size() > 0 ? (Pet) Game.bagFire.elementAt(fireIndex) : null;
        if (Game.bagFire.size() > 0)
        {
            if (Game.isLeftPressed())
            {
                fireIndex = select(fireIndex, Game.bagFire.size() - 1, -1);
                Pet pet1 = (Pet) Game.bagFire.elementAt(fireIndex);
                upDataPetDescribe(pet1, 0);
            } else
            if (Game.isRightPressed())
            {
                fireIndex = select(fireIndex, Game.bagFire.size() - 1, 1);
                pet = (Pet) Game.bagFire.elementAt(fireIndex);
                upDataPetDescribe(pet, 0);
            } else
            if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            {
                state = 13;
                upDataPetDescribe(pet, 0);
            } else
            if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            {
                state = 0;
                if (bRoleFly)
                    Game.instance.setRoleFly(bRoleFly);
            }
        }
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            state = 0;
            if (bRoleFly)
                Game.instance.setRoleFly(bRoleFly);
        }
    }

    public void rareEquipOptionHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isUpPressed())
            fireOption = select(fireOption, 2, -1);
        else
        if (Game.isDownPressed())
            fireOption = select(fireOption, 2, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            switch (fireOption)
            {
            case 0:
                if (Role.pet != null)
                {
                    if (Role.pet.data.sortID == pet.data.sortID)
                    {
                        Game.instance.showMessage("\u5378\u4e0b" + Role.pet.data.name, (byte) 0, (byte) 2, false);
                        Role.changeRareEquip(-1);
                    } else
                    {
                        Role.changeRareEquip(fireIndex);
                        Game.instance.showMessage("\u88c5\u5907" + Role.pet.data.name, (byte) 0, (byte) 2, false);
                    }
                } else
                {
                    Role.changeRareEquip(fireIndex);
                    Game.instance.showMessage("\u88c5\u5907" + Role.pet.data.name, (byte) 0, (byte) 2, false);
                }
                break;

            case 1:
                if (pet.data.level >= pet.data.LEVELMAX)
                {
                    Game.instance.updateAchievement(14);
                    Game.instance.showMessage("\u7b49\u7ea7\u5df2\u6ee1", (byte) 0, (byte) 0, false);
                } else state = 16;
                  break;

            case 2:
                upDataBagRaiseItem();
                state = -14;
                break;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 3;
    }

    public void rareEquipLevelUpHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isUpPressed())
            rareLvOption = select(rareLvOption, 1, -1);
        else
        if (Game.isDownPressed())
            rareLvOption = select(rareLvOption, 1, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            switch (rareLvOption)
            {
            case 0:
                if (pet.data.level >= pet.data.LEVELMAX)
                {
                    Game.instance.updateAchievement(14);
                    Game.instance.showMessage("\u7b49\u7ea7\u5df2\u6ee1", (byte) 0, (byte) 0, false);
                } else state = 16;
                    break;

            case 1:
                state = 13;
                break;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 3;
    }

    public void rareEquipOkHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (pet.data.level >= pet.data.LEVELMAX)
            {
                Game.instance.updateAchievement(14);
                Game.instance.showMessage("\u7b49\u7ea7\u5df2\u6ee1", (byte) 0, (byte) 0, false);
            } else
            if (Game.bag.money >= pet.data.raiseNumber)
            {
                Game.bag.money -= pet.data.raiseNumber;
                pet.UpLevel();
                upDataPetDescribe(pet, 0);
                state = 13;
                int level = pet.data.level / 10;
                if (level >= 12)
                    level = 11;
                int quality = (level / 3);
                int lv = pet.data.level % 10;
                // low / middle / high grade within each quality tier
                int step[] = {
                    0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 
                    1, 2
                };
                int l = step[level];
                String temp[] = {
                    "低", "中", "高"
                };
                if (pet.data.level >= 120)
                    lv = 10;
                if (lv == 0)
                    Game.instance.showMessage((new StringBuilder("\u5347\u7ea7\u6210\u529f!\u63d0\u5347\u5230")).append(STR_PET_LV[quality]).append("\u9636").append(temp[l]).append("\u7ea7").toString(), (byte) 0, (byte) 0, false);
                else
                    Game.instance.showMessage((new StringBuilder("\u5347\u7ea7\u6210\u529f!\u63d0\u5347\u5230")).append(STR_PET_LV[quality]).append("\u9636").append(temp[l]).append("\u7ea7").append(lv).append("\u661f").toString(), (byte) 0, (byte) 0, false);
            } else
            if (Game.bBuyMust)
            {
                try
                {
                    Game.instance.showChoice("\u91d1\u94b1\u4e0d\u8db3!\u662f\u5426\u8d2d\u4e70?", STR_YES_NO, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                Game.instance.showMessage("\u91d1\u94b1\u4e0d\u8db3", (byte) 0, (byte) 0, false);
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 13;
    }

    public void itemHandleKey()
    {
        if (Game.isLeftPressed())
        {
            itemLabel = select(itemLabel, STR_ITEM_LABEL.length - 1, -1);
            upDataBagItem();
        } else
        if (Game.isRightPressed())
        {
            itemLabel = select(itemLabel, STR_ITEM_LABEL.length - 1, 1);
            upDataBagItem();
        } else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            upDataBagItem();
            if (itemPack.length > 0)
                state = 20;
            else
                Game.instance.showMessage("\u7269\u54c1\u680f\u4e3a\u7a7a", (byte) 0, (byte) 0, false);
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            itemDescribe = null;
            state = 0;
            if (bRoleFly)
                Game.instance.setRoleFly(bRoleFly);
        }
    }

    public void raiseItemHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isLeftPressed())
        {
            itemRaiseLabel = select(itemRaiseLabel, STR_ITEM_LABEL.length - 2, -1);
            upDataBagRaiseItem();
        } else
        if (Game.isRightPressed())
        {
            itemRaiseLabel = select(itemRaiseLabel, STR_ITEM_LABEL.length - 2, 1);
            upDataBagRaiseItem();
        } else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            upDataBagRaiseItem();
            if (RaiseItemPack.length > 0)
                state = 15;
            else
                Game.instance.showMessage("\u7269\u54c1\u680f\u4e3a\u7a7a", (byte) 0, (byte) 0, false);
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            itemDescribe = null;
            state = 13;
            upDataPetDescribe(pet, 0);
        }
    }

    public void itemSelectHandleKey()
    {
        itemPack.handleKey();
        upDataBagItem();
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            if (itemLabel != 2)
                state = 21;
            else
                Game.instance.showMessage("\u65e0\u6cd5\u4f7f\u7528!", (byte) 0, (byte) 0, false);
        else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 4;
    }

    public void itemRaiseSelectHandleKey()
    {
        RaiseItemPack.handleKey();
        upDataBagRaiseItem();
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            if (pet.data.level >= pet.data.LEVELMAX)
            {
                Game.instance.showMessage("\u7b49\u7ea7\u5df2\u6ee1", (byte) 0, (byte) 0, false);
            } else
            if (itemRaiseLabel != 2)
            {
                try
                {
                    upDataBagRaiseItem();
                    if (itemRaiseLabel == 0)
                        iniRaiseItemDescribe();
                    else
                    if (itemRaiseLabel == 1)
                        upDataRaiseEquipDescribe(naEquip, 1);
                    state = -15;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                Game.instance.showMessage("\u65e0\u6cd5\u4f7f\u7528!", (byte) 0, (byte) 0, false);
            }
        else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            upDataBagRaiseItem();
            state = -14;
        }
    }

    public void itemRaiseQueRenSelectHandleKey()
    {
        Pet pet = (Pet) Game.bagFire.elementAt(fireIndex);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (itemRaiseLabel == 0 && !Game.bag.getRaiseItem()[itemRaiseLabel].isEmpty())
            {
                short qby = (short)(naItem.data.price / 4);
                Game.bag.addItem(naItem.data, -1);
                int levelUp = pet.UpLevel(qby);
                if (levelUp > 0)
                    Game.instance.showMessage((new StringBuilder(String.valueOf(pet.data.name))).append("\u63d0\u5347\u4e86").append(levelUp).append("\u7ea7").toString(), (byte) 0, (byte) 2, false);
            } else
            if (itemRaiseLabel == 1 && !Game.bag.getRaiseItem()[itemRaiseLabel].isEmpty())
            {
                short qby = (short)(naEquip.data.price / 4);
                Game.bag.addEquip(naEquip.data, -1);
                int levelUp = pet.UpLevel(qby);
                if (levelUp > 0)
                    Game.instance.showMessage((new StringBuilder(String.valueOf(pet.data.name))).append("\u63d0\u5347\u4e86").append(levelUp).append("\u7ea7").toString(), (byte) 0, (byte) 2, false);
            }
            if (Game.bag.getRaiseItem()[itemRaiseLabel].isEmpty())
            {
                Game.instance.showMessage("\u6ca1\u6709\u53ef\u4ee5\u5582\u517b\u7684\u7269\u54c1", (byte) 0, (byte) 2, false);
                state = -14;
            } else
            {
                upDataBagRaiseItem();
                state = 15;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            upDataBagRaiseItem();
            state = 15;
        }
    }

    public void itemOptionHandleKey()
    {
        if (Game.isUpPressed())
            itemOption = select(itemOption, STR_OPTION2.length - 1, -1);
        else
        if (Game.isDownPressed())
            itemOption = select(itemOption, STR_OPTION2.length - 1, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            switch (itemOption)
            {
            case 0:
                state = 22;
                break;

            case 1:
                state = 20;
                break;
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 20;
    }

    public void itemSelectRoleHandleKey()
    {
        int keyNum = Game.roleTeam.size() - 1;
        if (Game.isLeftPressed())
            item_rl_index = select(item_rl_index, keyNum, -1);
        else
        if (Game.isRightPressed())
            item_rl_index = select(item_rl_index, keyNum, 1);
        else
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (item_rl_index < Game.roleTeam.size())
            {
                Role role = (Role) Game.roleTeam.elementAt(item_rl_index);
                if (isUpNature(naItem))
                {
                    if (naItem.data.addAttack > 0 && role.attackMax + role.toplimitAtt >= 9999)
                    {
                        Game.instance.updateAchievement(27);
                        Game.instance.showMessage("\u5c5e\u6027\u5df2\u6ee1\u65e0\u6cd5\u4f7f\u7528", (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addDefend > 0 && role.def + role.toplimitDef >= 9999)
                    {
                        Game.instance.updateAchievement(28);
                        Game.instance.showMessage("\u5c5e\u6027\u5df2\u6ee1\u65e0\u6cd5\u4f7f\u7528", (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addHpMax > 0 && role.hpMax + role.toplimitHp >= 99999)
                    {
                        Game.instance.updateAchievement(25);
                        Game.instance.showMessage("\u5c5e\u6027\u5df2\u6ee1\u65e0\u6cd5\u4f7f\u7528", (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addMpMax > 0 && role.mpMax + role.toplimitMp >= 99999)
                    {
                        Game.instance.updateAchievement(26);
                        Game.instance.showMessage("\u5c5e\u6027\u5df2\u6ee1\u65e0\u6cd5\u4f7f\u7528", (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addCrit > 0 && role.crit + role.toplimitCrit >= 100)
                    {
                        Game.instance.updateAchievement(29);
                        Game.instance.showMessage("\u5c5e\u6027\u5df2\u6ee1\u65e0\u6cd5\u4f7f\u7528", (byte) 0, (byte) 0, false);
                    } else
                    if (naItem.data.addMiss > 0 && role.miss + role.toplimitMiss >= 100)
                    {
                        Game.instance.updateAchievement(30);
                        Game.instance.showMessage("\u5c5e\u6027\u5df2\u6ee1\u65e0\u6cd5\u4f7f\u7528", (byte) 0, (byte) 0, false);
                    } else
                    if (role.itemUseToMe(naItem))
                    {
                        Game.instance.showMessage((new StringBuilder(String.valueOf(role.data.name))).append("\u4f7f\u7528\u4e86").append(naItem.data.name).toString(), (byte) 0, (byte) 0, false);
                        role.refreshNature();
                    } else
                    {
                        Game.instance.showMessage((new StringBuilder(String.valueOf(role.data.name))).append("\u4f7f\u7528\u4e86").append(naItem.data.name).toString(), (byte) 0, (byte) 0, false);
                        role.refreshNature();
                        upDataBagItem();
                        state = 20;
                    }
                } else
                if (isIstHp(naItem))
                {
                    if (role.hp < role.hpMaxFinal)
                    {
                        if (role.itemUseToMe(naItem))
                            Game.instance.showMessage((new StringBuilder(String.valueOf(role.data.name))).append("\u4f7f\u7528\u4e86").append(naItem.data.name).toString(), (byte) 0, (byte) 0, false);
                        else
                        {
                            upDataBagItem();
                            state = 20;
                        }
                    } else
                    {
                        Game.instance.showMessage("\u4e0d\u9700\u8981\u4f7f\u7528\u8fd9\u4ef6\u7269\u54c1", (byte) 0, (byte) 0, false);
                    }
                } else
                if (isIstMp(naItem))
                {
                    if (role.mp < role.mpMaxFinal)
                    {
                        if (role.itemUseToMe(naItem))
                            Game.instance.showMessage((new StringBuilder(String.valueOf(role.data.name))).append("\u4f7f\u7528\u4e86").append(naItem.data.name).toString(), (byte) 0, (byte) 0, false);
                        else
                        {
                            upDataBagItem();
                            state = 20;
                        }
                    } else
                    {
                        Game.instance.showMessage("\u4e0d\u9700\u8981\u4f7f\u7528\u8fd9\u4ef6\u7269\u54c1", (byte) 0, (byte) 0, false);
                    }
                } else
                if (isIstSp(naItem))
                {
                    if (role.itemUseToMe(naItem))
                        Game.instance.showMessage((new StringBuilder(String.valueOf(role.data.name))).append("\u4f7f\u7528\u4e86").append(naItem.data.name).toString(), (byte) 0, (byte) 0, false);
                    else
                    {
                        upDataBagItem();
                        state = 20;
                    }
                } else
                if (naItem.data.relive)
                {
                    if (role.hp <= 0)
                    {
                        if (role.itemUseToMe(naItem))
                            Game.instance.showMessage((new StringBuilder(String.valueOf(role.data.name))).append("\u4f7f\u7528\u4e86").append(naItem.data.name).toString(), (byte) 0, (byte) 0, false);
                        else
                        {
                            upDataBagItem();
                            state = 20;
                        }
                    } else
                    {
                        Game.instance.showMessage("\u65e0\u6cd5\u4f7f\u7528!", (byte) 0, (byte) 0, false);
                    }
                } else
                {
                    Game.instance.showMessage("\u65e0\u6cd5\u4f7f\u7528!", (byte) 0, (byte) 0, false);
                }
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 20;
    }

    public void talentHandleKey()
    {
        Role role = (Role) Game.roleTeam.elementAt(0);
        talentlist.handleKey();
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
            if (role.talentLv < Game.talent.length - 1)
            {
                if (Game.bag.yuanShen >= Game.talent[role.talentLv + 1].lvUpNum)
                {
                    if (talentlist.getFocusIndex() == 0)
                    {
                        upDataTalentDescribe(Game.instance.addNature(role.talentLv + 1), 1);
                        state = 28;
                    } else
                    {
                        Game.instance.showMessage((new StringBuilder("\u8bf7\u5148\u4fee\u884c")).append(talentlist.getItemAt(0)).toString(), (byte) 0, (byte) 0, false);
                    }
                } else
                {
                    Game.instance.showMessage("\u6f5c\u80fd\u4e0d\u8db3!", (byte) 0, (byte) 0, false);
                }
            } else
            {
                upDataTalentDescribe("\u606d\u559c\u60a8\uff0c\u4fee\u4e3a\u5df2\u7ecf\u4fee\u70bc\u81f3\u6700\u9ad8\uff0c\u60a8\u5df2\u7ecf\u6210\u4e3a\u4e00\u4ee3\u9ad8\u624b!", 1);
                state = 29;
                Game.instance.updateAchievement(10);
            }
        else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            clearnRes();
            bClosed = true;
        }
    }

    public void talentLvUpHandleKey()
    {
        Role role = (Role) Game.roleTeam.elementAt(0);
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            if (role.talentLv < Game.talent.length - 1)
            {
                role.talentLv++;
                Game.bag.yuanShen -= Game.talent[role.talentLv].lvUpNum;
                role.TalentCount(role.talentLv);
                role.refreshNature();
                upDataTalentList();
                cycleTalentPromp();
                if (role.talentLv < Game.talent.length - 1)
                {
                    state = 27;
                    Game.instance.updateAchievement(4);
                    Game.instance.showMessage("\u4fee\u70bc\u6210\u529f!", (byte) 0, (byte) 0, false);
                } else
                {
                    upDataTalentDescribe("\u606d\u559c\u60a8\uff0c\u4fee\u4e3a\u5df2\u7ecf\u4fee\u70bc\u81f3\u6700\u9ad8\uff0c\u60a8\u5df2\u7ecf\u6210\u4e3a\u4e00\u4ee3\u9ad8\u624b!", 1);
                    state = 29;
                    Game.instance.updateAchievement(10);
                }
            }
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
        {
            itemDescribe = null;
            if (role.talentLv < Game.talent.length - 1)
            {
                state = 27;
            } else
            {
                bClosed = true;
            }
        }
    }

    public void talentEndHandleKey()
    {
        if (Game.isOkPressed() || Common.isKeyPressed(9, true) || Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            bClosed = true;
    }

    public void sysTemSaveHandleKey()
    {
        Game.instance.recordList.handleKey();
        if (Game.isOkPressed() || Common.isKeyPressed(9, true))
        {
            Game.instance.getScore();
            Game.instance.getRareAddScore();
            Game.instance.getAchScore();
            Game.instance.saveGame(Game.instance.recordList.getFocusIndex());
            Game.instance.showMessage("保存成功！", (byte) 0, (byte) 0, false);
            state = 6;
        } else
        if (Common.isKeyPressed(10, true) || Common.isKeyPressed(99, true))
            state = 6;
    }

}
