/*
 * Animates one action from an ActionSet while drifting at a fixed velocity, and hides itself after
 * a set number of cycles. The constructors load the starting action and turn the given centre x
 * into the draw origin. Each cycle ages the particle, subtracts the velocity from its position and
 * steps the animation, which holds on its last frame. getCurData loads the frame for the current
 * index and records that index, so isHit checks the frame that was just shown.
 */
package com.zalsavel.fight2;

import com.zalsavel.action.ActionData;
import com.zalsavel.action.ActionSet;
import com.zalsavel.action.FrameData;

import javax.microedition.lcdui.Graphics;

public class Particle {

    public static final byte ACT_GROW   = 0;
    public static final byte ACT_MOVE   = 1;
    public static final byte ACT_DIE    = 2;


    public Particle( ActionSet aset , int moveID, int x, int y, int vx,int vy)
    {
        this.moveID = moveID;
        actionSet = aset;
        System.out.println(" actid" + moveID);
        actionData = actionSet.actionDatas[moveID];
        aliveTimes = 0;
        // The default life is the action's frame count; setLife can change it, and 0 keeps the
        // particle visible.
        life = actionSet.actionDatas[moveID].frameNum;
        setAct(moveID);//初始动作id设为参数
        // For example, with footWidth 20 and x 100, mapX becomes 90.
        mapX = x - actionSet.footWidth/2; //创建时，x，y为中心点
        mapY = y;       //y为脚底坐标
        Vx = vx;
        Vy = vy;
    }

    /** 创建镜像particle
    **/
    public Particle( ActionSet aset , int moveID, int x, int y, int vx,int vy, boolean mirror)
    {
      this(aset, moveID, x, y, vx, vy);
      this.bMirror = mirror;
    }
    /** 创建无显示particle
    *  即：该particle可使用，只是没有显示
    **/
    public Particle( ActionSet aset , int moveID, int x, int y, int vx,int vy, boolean mirror, boolean disappear)
    {
      this(aset, moveID, x, y, vx, vy, mirror);
      this.bDisappear = disappear;
    }

    /**
     * 设置Particle存活时间
     * @param life 存活时间
     */
    public void setLife(int life){
      //设定生命结束时的帧数
      this.life = life;
    }
    //循环控制
    public void cycle(){
      if (life > 0) {
        aliveTimes++;
        // With life 3, the particle hides on the fourth cycle, when aliveTimes reaches 4.
        if (aliveTimes > life) {
          //生命结束后不再显示
          bDisappear = true;
        }
      }

      //移动
      mapX -= Vx;
      mapY -= Vy;
      //动画循环
      cycleAction();
    }
    //播放动画，播完后停留在最后一帧
    public void cycleAction(){
      // With frameNum 3, indices 0 to 2 load in turn; after that the index stays clamped to 2 and
      // then steps to 3, so frame 2 stays on screen.
      if(curFrameIndex >= actionData.frameNum){
          curFrameIndex = actionData.frameNum-1;
      }else{
          getCurData();
      }
      curFrameIndex ++;
    }
    public void setAct(int act){
      curFrameIndex = 0;
      actID = act;
      getCurData();

    }
    //粒子动画行为
    public void getCurData(){
      curActionID = actID;
      actionData = actionSet.actionDatas[curActionID];

      //解析出帧对应图片数据
      curFrame = actionSet.frameDatas[actionData.frameID[curFrameIndex]];
      //记录帧数，防止攻击帧显示错误
      saveFrameIndex = curFrameIndex;
    }

    //判断动画已经停止
    public boolean actOver(){
      if(curFrameIndex >= actionData.frameNum){
          return true;
      }else{
          return false;
      }
    }
    /**
     * Uses saveFrameIndex because curFrameIndex is already one ahead and can equal frameNum.
     */
    public boolean isHit(){
      //返回当前动画是否为攻击帧
      return actionData.bAttackFrame[saveFrameIndex];
    }
    public void draw(Graphics g){
      if (!bDisappear) {
          actionSet.drawFrame(g, curFrame, mapX, mapY, bMirror);
      }
    }

    public int actID;
    public ActionData actionData; //动作帧数据
    public FrameData  curFrame;
    public ActionSet actionSet;
    public int moveID;
    public int curFrameIndex;
    public int saveFrameIndex;
    public int mapX;
    public int mapY;
    public int Vx, Vy; //粒子移动速度
    //当前帧对应的动作id
    public int curActionID;
    //为true时粒子不显示
    public boolean bDisappear;
	public boolean bMirror;
    //粒子的生命值,0表示永远存在
    public int life;
    //每cycle增加1，超过生命值后粒子消失
    public int aliveTimes;

}
