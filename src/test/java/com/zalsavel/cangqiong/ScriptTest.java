/*
 * Drives the town and field scripts through key presses and checks what they leave behind in
 * script variables, the team, the task list and the bag. An NPC conversation shows that a message
 * pauses the script and that a choice picks its branch, and a second talk takes the other branch.
 * A reflective call checks the assignment parser on a negative value. A quest giver is used to
 * accept a task, count kills and hand it in for its reward, once with the default task data and
 * once with two kinds of kill. A chest must give its contents only on the first opening.
 */
package com.zalsavel.cangqiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsavel.script.DoScript;
import com.zalsavel.script.ScriptProcessor;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class ScriptTest extends InTown {

    @Test
    public void talkingRunsTheNpcScriptWhoseMessagesPauseAndWhoseChoiceBranches() throws Exception {
        // Facing this NPC, the first confirm starts its script, which stops in SCRIPT_PAUSE until
        // the message is dismissed.
        standAt(9, 45, 0);
        press("DPAD_CENTER");
        assertEquals(ScriptProcessor.SCRIPT_PAUSE, game.getScriptState());
        assertNotNull("紫嫣 speaks", game.msgText);
        press("DPAD_CENTER");
        assertNotNull("then asks", game.choiceText);
        // Down moves to the second choice, which the script stores in ans as 1; the message then
        // shows the branch for that answer.
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(1, DoScript.getVar("ans"));
        assertEquals("the script took the else branch", "那我在此等候少侠。", game.msgText);
        talkThrough();
        // Refusing leaves only the hero in the team.
        assertEquals(1, Game.roleTeam.size());

        // Talking again with the first choice accepts: the team grows to 2, sprite 4 leaves the
        // map and joined becomes 1.
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        talkThrough();
        assertEquals("紫嫣 joined", 2, Game.roleTeam.size());
        assertNull("and left the map", game.getSprite(4));
        assertEquals(1, DoScript.getVar("joined"));
        // getAllValues is a flat array of name then value, so a variable's value sits at its
        // name's index plus one.
        assertTrue(Arrays.asList(DoScript.getAllValues()).indexOf("joined") >= 0);
        Object[] values = DoScript.getAllValues();
        assertEquals(Integer.valueOf(1), values[Arrays.asList(values).indexOf("joined") + 1]);
    }

    @Test
    public void anAssignmentTakesANegativeNumber() throws Exception {
        // Reflection reaches the private parser of "name=value" lines so the minus sign can be
        // tested without a script file.
        Method assign = DoScript.class.getDeclaredMethod("processAssign", String.class);
        assign.setAccessible(true);
        assign.invoke(new DoScript(game), "ans=-5");
        assertEquals(-5, DoScript.getVar("ans"));
    }

    @Test
    public void steppingOnTheGateLoadsTheField() {
        // The gate puts the hero at tile 20,4, that is 320,64 in pixels, and the field script
        // places a monster as sprite 10.
        gotoField();
        assertEquals(20 * 16, game.role.mapX);
        assertEquals(4 * 16, game.role.mapY);
        assertNotNull("the field script placed its monsters", game.getSprite(10));
    }

    @Test
    public void theQuestIsAcceptedThenHandedInForItsReward() throws Exception {
        // The first talk accepts the task; a second talk before any kills must leave it in the
        // list.
        standAt(17, 45, 0);
        press("DPAD_CENTER");
        talkThrough();
        assertEquals(1, Game.gameTasks.size());
        GameTask t = (GameTask) Game.gameTasks.elementAt(0);
        assertEquals(GameTask.STATUS_ACCEPT, t.status);
        press("DPAD_CENTER");
        talkThrough();
        assertEquals("not done yet", 1, Game.gameTasks.size());

        game.countKill(0);
        // A kill of kind 1 does not count for this task, which needs two of kind 0, so only the
        // second kind-0 kill sets it DONE.
        game.countKill(1);
        assertEquals(GameTask.STATUS_ACCEPT, t.status);
        game.countKill(0);
        assertEquals(GameTask.STATUS_DONE, t.status);
        int money = Game.bag.money;
        int yuanShen = Game.bag.yuanShen;
        int pills = Game.getItemNum(0);
        // Handing in removes the task and pays 200 money, 3 of item 0, equipment 8, a pet and 100
        // yuanShen, and sets task0done.
        press("DPAD_CENTER");
        talkThrough();
        assertEquals(0, Game.gameTasks.size());
        assertEquals(money + 200, Game.bag.money);
        assertEquals(pills + 3, Game.getItemNum(0));
        assertEquals(1, Game.bag.getEquipNum(Game.getEquipData(8)));
        assertEquals("the done script gave the pet", 1, Game.bagFire.size());
        assertEquals(yuanShen + 100, Game.bag.yuanShen);
        assertEquals(1, DoScript.getVar("task0done"));
    }

    @Test
    public void aTaskOfTwoKindsNeedsEachKindAndIsHandedInOnce() throws Exception {
        // The task data is changed so it needs two kills of kind 0 and one of kind 1; two of kind
        // 0 alone must not finish it.
        Game.taskDatas[0].taskItemIDs = new short[] {0, 1};
        Game.taskDatas[0].taskItemNums = new short[] {2, 1};
        standAt(17, 45, 0);
        press("DPAD_CENTER");
        talkThrough();
        GameTask t = (GameTask) Game.gameTasks.elementAt(0);
        game.countKill(0);
        game.countKill(0);
        assertEquals("none of the second kind yet", GameTask.STATUS_ACCEPT, t.status);
        game.countKill(1);
        assertEquals(GameTask.STATUS_DONE, t.status);
        press("DPAD_CENTER");
        talkThrough();
        // With these arguments the call is expected to store task 0's status in script variable
        // t0, which shows it was handed in.
        game.call(new String[] {"0", "t0"}, 0x14);
        assertEquals("handed in", GameTask.STATUS_FINISH, DoScript.getVar("t0"));
    }

    @Test
    public void theChestGivesItsContentsOnce() {
        standAt(13, 45, 0);
        int money = Game.bag.money;
        press("DPAD_CENTER");
        talkThrough();
        // The counts are absolute, so they expect none of item 0 or 11 and none of equipment 9 in
        // the bag before the chest.
        assertEquals(2, Game.getItemNum(0));
        assertEquals(1, Game.getItemNum(11));
        assertEquals(1, Game.bag.getEquipNum(Game.getEquipData(9)));
        assertEquals(money + 300, Game.bag.money);
        // A second opening shows the empty message and must leave the item count and money
        // unchanged.
        press("DPAD_CENTER");
        assertEquals("箱子已经空了。", game.msgText);
        talkThrough();
        assertEquals(2, Game.getItemNum(0));
        assertEquals(money + 300, Game.bag.money);
    }
}
