/*
 * Runs the game as a MIDlet: the first start creates and starts the Game canvas, initialises
 * WebNetInterface with it and shows the canvas, while later starts only show it again. Pausing
 * hides the canvas, destroying releases WebNetInterface and drops the canvas, and the back key
 * opens an exit dialog whose confirm button runs the same shutdown through exit.
 */
package com.zalsavel.cangqiong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tencent.webnet.WebNetInterface;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DoMidlet extends MIDlet {

   public static DoMidlet instance;
   public static Game canvas;
   public static boolean bRunning = false;

   public DoMidlet() {
      instance = this;
   }

   public static String getProperty(String key) {
      return instance.getAppProperty(key);
   }

   @Override
   protected void startApp() {
      // bRunning keeps a second startApp, such as after a pause, from rebuilding the Game and
      // reinitialising WebNetInterface.
      if (!bRunning) {
         bRunning = true;
         canvas = new Game();
         canvas.start();
         WebNetInterface.Init(this, canvas);
      }
      Display.getDisplay(this).setCurrent(canvas);
   }

   @Override
   protected void pauseApp() {
       canvas.hideNotify();
   }

   @Override
   protected void destroyApp(boolean unconditional) {
       WebNetInterface.Destroy();

       bRunning = false;
       canvas = null;
   }

   @Override
   protected  void onResume()
   {
       // WebNetInterface is given this activity on every resume, before the superclass handles it.
       WebNetInterface.SetCurActivity(this);
       super.onResume();
   }

   public void exit() {
      try {
         // destroyApp runs first so WebNetInterface is released before the MIDlet reports itself
         // destroyed.
         instance.destroyApp(true);
         instance.notifyDestroyed();
         instance = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static boolean gotoURL(String url)
   {
      try
      {
         System.out.println("Goto URL: " + url);
         // Returns platformRequest's result; any exception is printed and reported as false.
         return instance.platformRequest(url);
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return false;
   }
   //覆盖返回键, 弹出退出确认框
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           createDialog();

           return true;//返回真
       }
       return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
       // Back releases reach the game as key code 99; every key-up is reported as handled.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           Game.instance.keyReleased(99);
       }
       return true;
   }

    public void createDialog() {
        new AlertDialog.Builder(this)
                .setTitle("游戏提示")
                .setMessage("确定退出游戏?")
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exit();
                    }
                }).show();

    }

}
