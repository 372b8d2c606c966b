/*
 * Pairs an EquipData record with a signed stack count and turns it into display text: a name with
 * count, one line per positive stat, and the description.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.EquipData;

public class Equip {
    public EquipData data;
    public int number;

    public Equip(EquipData dt, int num){
        data = dt;
        number = num;
    }

    public String toString(){
        // The count is shown without its sign, e.g. -3 shows as ×3.
        int num = number;
        if(num<0) num = -num;
        return data.name+"  ×"+num;
    }

    public String toNature(){
        // Each positive stat appends a line that starts with a newline, so the text is built in a
        // fixed stat order.
        String nature = "";
        if(data.hpMax>0){
            nature += ("\n增加"+data.hpMax+"点生命");
        }
        if(data.mpMax>0){
            nature += ("\n增加"+data.mpMax+"点真气");
        }
        if(data.attackMin>0){
            nature += ("\n攻击"+data.attackMax);
        }
        if(data.defend>0){
            nature += ("\n防御"+data.defend);
        }
        if(data.miss>0){
            nature += ("\n闪避"+data.miss);
        }
        if(data.doubleHurt>0){
            nature += ("\n暴击"+data.doubleHurt);
        }
        if(data.swim>0){
            nature += ("\n眩晕"+data.swim);
        }
        if(data.poison>0){
            nature += ("\n中毒"+data.poison);
        }
        if(data.sleep>0){
            nature += ("\n昏睡"+data.sleep);
        }
        if(data.onceKill>0){
            nature += ("\n秒杀"+data.onceKill);
        }
        if(data.agile>0){
            nature += ("\n敏捷"+data.agile);
        }

        // The leading newline is cut off; an item with no positive stats yields an empty string.
        return nature.length() > 0 ? nature.substring(1) : nature;
    }

    public String toDescribe(){
        return data.description;
    }


}
