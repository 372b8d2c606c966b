/*
 * Bundles an enemy's data record and its drop table, both looked up through Game by ID, with an
 * odds value; setDrop swaps the drop table later.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.DropData;
import com.zalsavel.client.data.EnemyData;

public class Enemy {
    public EnemyData enemyData;
    public DropData dropData;
    public int odds;

    public Enemy(int sortID, int dropID, int odds){
       enemyData = Game.getEnemyData(sortID);
       dropData = Game.getDropData(dropID);
       this.odds = odds;
    }

    public void setDrop(int dropID){
        dropData = Game.getDropData(dropID);
    }

}
