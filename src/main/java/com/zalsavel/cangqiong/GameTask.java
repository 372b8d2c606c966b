/*
 * Pairs a task's data with a progress status that starts as accepted; the int constructor fetches
 * the data by sort ID through Game, and toString shows the task name.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.client.data.TaskData;

public class GameTask {
    public static final byte STATUS_ACCEPT = 0; //已接
    public static final byte STATUS_DONE = 1;   //完成
    public static final byte STATUS_FINISH = 2; //交付完成
    TaskData taskData;
    byte status;    //完成状态(0,1,2)
    //0为已接受
    //1为完成任务
    //2为交付完成

    public GameTask(TaskData data) {
        taskData = data;
        status = STATUS_ACCEPT;
    }

    public GameTask(int sortID) {
        this(Game.getTaskData(sortID));
    }

    public String toString() {
        return taskData.name;
    }

}
