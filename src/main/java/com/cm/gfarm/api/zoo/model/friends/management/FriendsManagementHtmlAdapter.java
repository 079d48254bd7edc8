/*
 * Renders a debug HTML page for the friends management model and applies debug commands to it.
 * processRequest reads the "cmd" parameter and either calls a debug method on the model or looks
 * up the unit named by the "ref" parameter and acts on that unit's ManagementTask. processResponse
 * then draws a command form and a property table of model state and settings. Only in visiting
 * mode does it go on to list the visited zoo's generated tasks and the active management tasks,
 * each row carrying small forms that post Focus, Activate or Terminate with that task's unit ref.
 */
package com.cm.gfarm.api.zoo.model.friends.management;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;

import java.io.IOException;

import lorvario.common.api.unit.Unit;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.ModelAwareHtmlAdapter;

/**
 * Friends management html adapter
 */
public class FriendsManagementHtmlAdapter extends ModelAwareHtmlAdapter<FriendsManagement> {

    /**
     * No branch in processRequest matches this command, so submitting it does nothing but
     * re-render the page.
     */
    static final String CMD_REFRESH = "refresh";
    static final String CMD_MANAGEMENT_TASK_GENERATE = "generate";
    // Friends Zoo Management Task
    static final String CMD_MANAGEMENT_TASK_PROGRESS_TAP = "Tap_Once";
    static final String CMD_MANAGEMENT_TASK_PROGRESS_SWIPE = "Swipe_Second";
    static final String CMD_MANAGEMENT_TASK_PROGRESS_HOLD = "Hold_Second";
    static final String CMD_MANAGEMENT_TASK_ACTION_FOCUS = "Focus";
    static final String CMD_MANAGEMENT_TASK_ACTION_ACTIVATE = "Activate";
    static final String CMD_MANAGEMENT_TASK_ACTION_TERMINATE = "Terminate";
    static final String CMD_MANAGEMENT_TASK_ACTION_DELETE = "Delete";
    static final String CMD_SPEED_UP_RESET = "speed_up_reset";
    static final String CMD_SPEED_UP_IGNORE = "speed_up_ignore";
    static final String CMD_TASK_FULFILL = "task_fulfill";

    // Parameters -----
    static final String PARAM_REF = "ref";

    // ------------------------------------------------------------------------
    // Process
    // ------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public void processRequest() throws IOException {
        // A missing cmd gives null, which none of the equals checks below match, so the request
        // changes nothing and only the response is drawn.
        String cmd = request.getParameter("cmd");

        // Debug zoo management tasks
        if (CMD_MANAGEMENT_TASK_GENERATE.equals(cmd)) {

            model.createZooManagementTasks(true);

        } else if (CMD_SPEED_UP_RESET.equals(cmd)) {

            model.debugResetSpeedUp();

        } else if (CMD_SPEED_UP_IGNORE.equals(cmd)) {

            model.debugSpeedUpIgnoreCleanersHelp();

        } else if (CMD_TASK_FULFILL.equals(cmd)) {

            model.debugIncrementTasksFulfilled();

        } else if (CMD_MANAGEMENT_TASK_ACTION_FOCUS.equals(cmd)) {

            // The ref value is the unit ref that each active-task row form posts through
            // getUnitRef(). It falls back to -1 when the parameter is absent.
            int tunitId = query.request.getInt(PARAM_REF, -1);
            model.unitManager.findUnit(tunitId).get(Obj.class).setFocused();

        } else if (CMD_MANAGEMENT_TASK_ACTION_ACTIVATE.equals(cmd)) {

            int tunitId = query.request.getInt(PARAM_REF, -1);
            debugStartManagementTask(model.unitManager.findUnit(tunitId));

        } else if (CMD_MANAGEMENT_TASK_ACTION_TERMINATE.equals(cmd)) {

            int tunitId = query.request.getInt(PARAM_REF, -1);
            debugTerminateManagementTask(model.unitManager.findUnit(tunitId));

        } else if (CMD_MANAGEMENT_TASK_PROGRESS_TAP.equals(cmd)) {

            int tunitId = query.request.getInt(PARAM_REF, -1);
            // Tap, swipe and hold share one helper, and the input type passed here decides how
            // much progress it adds.
            debugPorgressOnManagementTask(model.unitManager.findUnit(tunitId), ManagementTaskInputType.tap);

        } else if (CMD_MANAGEMENT_TASK_PROGRESS_SWIPE.equals(cmd)) {

            int tunitId = query.request.getInt(PARAM_REF, -1);
            debugPorgressOnManagementTask(model.unitManager.findUnit(tunitId), ManagementTaskInputType.swipe);

        } else if (CMD_MANAGEMENT_TASK_PROGRESS_HOLD.equals(cmd)) {

            int tunitId = query.request.getInt(PARAM_REF, -1);
            debugPorgressOnManagementTask(model.unitManager.findUnit(tunitId), ManagementTaskInputType.hold);

        } else if (CMD_MANAGEMENT_TASK_ACTION_DELETE.equals(cmd)) {

            int tunitId = query.request.getInt(PARAM_REF, -1);
            debugDeleteManagementTask(model.unitManager.findUnit(tunitId));

        } else if ("showRewardWithBox".equals(cmd)) {

            // Puts one MONEY, one PEARL and one RUBIES into the final reward, then fires
            // visitRewardShow for the zoo so the reward display can be tried without finishing any
            // tasks.
            model.finalTaskRewardResources.add(ResourceType.MONEY, 1);
            model.finalTaskRewardResources.add(ResourceType.PEARL, 1);
            model.finalTaskRewardResources.add(ResourceType.RUBIES, 1);
            model.fireEvent(ZooEventType.visitRewardShow, model.zoo);

        }
    }

    /** {@inheritDoc} */
    @Override
    public void processResponse() {
        
        // Each name here is posted as cmd. Every one except refresh matches a branch in
        // processRequest.
        html.commandsForm(CMD_REFRESH, CMD_MANAGEMENT_TASK_GENERATE, CMD_TASK_FULFILL, CMD_SPEED_UP_RESET, CMD_SPEED_UP_IGNORE, "showRewardWithBox");

        // General information section
        makeHeader("Friends Zoo Management general info");
        // Arguments alternate between label and value. The task count prints as fulfilled/limit,
        // for example "3/10". Each probability is also shown times 100 as a percent, so 0.25 gives
        // 25. Each extra reward formula is evaluated through xprContext and rounded down before it
        // is joined into one line.
        html.propertyTable("Is level locked", model.isFriendsManagementLocked, "Task generator", model.collectLimitsResetTask, "Ignore other players help for:", model.ignoreCleanersHelpTask, 
                "Is ignoring other player help now:", model.isCheckCleanersHelpBlocked(), "Tasks fulfilled today/limit", model.tasksFulfilledToday.getInt() + "/" + model.friendsManagementInfo.maxManagementTasksDaily,
                "friendsManagementNormalProgress", model.friendsManagementNormalProgress,
                "Tasks fulfilled during visit (visitManagedTaskCount) ", model.visitManagedTaskCount, "Rubies Reward Unlock Level", model.friendsManagementInfo.rubiesRewardUnlockLevel,
                "Rubies Reward Amount", model.friendsManagementInfo.rubiesRewardAmount, "Rubies Cleaners Reward Amount", model.friendsManagementInfo.rubiesCleanersRewardAmount,
                "Rubies Probability DecreaseStep", model.friendsManagementInfo.rubiesProbabilityDecreaseStep,
                "Rubies Cleaners Probability DecreaseStep", model.friendsManagementInfo.rubiesCleanersProbabilityDecreaseStep,
                "Default Rubies Probability", model.friendsManagementInfo.defaultRubiesProbability,
                "Default Cleaners Rubies Probability", model.friendsManagementInfo.defaultCleanersRubiesProbability,
                "Current probability of ruby as reward:", model.currentRubiesProbability + " (or " + (100 * model.currentRubiesProbability) + "%)",
                "Current probability of ruby as reward from cleaners:", model.cleanersRubiesProbability + " (or " + (100 * model.cleanersRubiesProbability) + "%)",
                "pendingRewardResources", model.pendingRewardResources,
                "finalTaskRewardResources", model.finalTaskRewardResources,
                "(Management rewards pending:) collectedResources", model.collectedResources,
                "zoo.butterflies.collectedResources", model.zoo.butterflies.collectedResources,
                "Extra rewards formula calc (one value from these when " + model.friendsManagementInfo.maxManagementTasksDaily + " management done)",
                " MONEY: " + model.xprContext.evalIntRoundFloor(model.friendsManagementInfo.moneyRewardFormula)
                + " / PEARL: " + model.xprContext.evalIntRoundFloor(model.friendsManagementInfo.pearlRewardFormula)
                + " / RUBIES: " + model.xprContext.evalIntRoundFloor(model.friendsManagementInfo.rubiesRewardFormula)
                + " / TOKEN: " + model.xprContext.evalIntRoundFloor(model.friendsManagementInfo.tokenRewardFormula)
                + " / XP: " + model.xprContext.evalIntRoundFloor(model.friendsManagementInfo.xpRewardFormula),
                "Last extra reward type", model.prevExtraResourceReward,
                "cleanersInfo", GdxJsonBeanIO.toStringSafe(model.cleanersInfo));

        // Generated management tasks for current friends/visiting zoo
        if (!model.zoo.isVisiting()) {
            // Returning here means both task tables are drawn only while visiting another zoo.
            makeHeader("Not in visiting mode.");
            return;
        }

        // Current visiting zoo and their tasks
        makeHeader("Visiting zoo: " + model.zoo.visits.visitZooInfo.getZooId());
        // A null result is shown as the "HAS NO management tasks" header instead of a table.
        FriendsManagement.FriendManagementTasks curZooManagementTasks = model.getCurrentZooManagementTasks();
        if (curZooManagementTasks != null) {
            makeHeader("This visited zoo management tasks for today");
            html.tableHeader("type", "unit ID", "state");
            // Iterates by index up to the libGDX Array's size field rather than with an iterator.
            for (int unitIdx = 0; unitIdx < curZooManagementTasks.tasks.size; ++unitIdx) {
                FriendsManagementTask taskInfo = curZooManagementTasks.tasks.get(unitIdx);
                html.tr().
                        td(taskInfo.taskType).
                        td(taskInfo.unitId).
                        td(taskInfo.taskState).
                        endTr();
            }
            html.endTable();
        } else {
            makeHeader("This visited zoo HAS NO management tasks for today");
        }

        // Active management tasks
        Array<ManagementTask> activeTasks = model.zoo.management.getActiveManagementTasks();
        // The active-task table and its action forms are skipped entirely when the list is empty.
        if (activeTasks.size > 0) {
            // True when any management task is currently running. It feeds the Activate flag of
            // every row.
            boolean selectedTask = model.zoo.management.getCurrentRunningManagementTask() != null;
            makeHeader("Currently active zoo management tasks");
            html.tableHeader("type", "unit ID", "ref ID", "building ID", "state", "progress target", "TAP to start", "Leave task");
            int buildingId;
            for (ManagementTask taskInfo : activeTasks) {
                // Reset on each row so that a task without a Building shows -1 rather than the
                // previous row's building id.
                buildingId = -1;
                // Set when some task is already running or this task has left the waiting state.
                // For example, a waiting task with nothing running gets false, and that value goes
                // as the extra argument of its Activate button.
                boolean hasActiveTaskSelected = selectedTask || !taskInfo.taskState.is(ManagementTaskState.waiting);
                // Its negation is the extra argument of the Terminate button, so only a task in
                // progress passes false.
                boolean inProgress =  taskInfo.taskState.is(ManagementTaskState.progress);
                Building building = taskInfo.find(Building.class);
                if (building != null) {
                    buildingId = building.buildingId;
                }
                html.tr().
                        td(taskInfo.taskInfo.taskType).
                        td(taskInfo.managedObjInfo.getId()).
                        td(taskInfo.getUnitRef()).
                        td(buildingId).
                        td(taskInfo.taskState.get()).
                        td(taskInfo.taskInfo.targetProgress).
                        td().form().
                        inputHidden(PARAM_REF, taskInfo.getUnitRef()).
                        submit("cmd", CMD_MANAGEMENT_TASK_ACTION_FOCUS).
                        endForm().
                        endTd().
                        td().form().
                        inputHidden(PARAM_REF, taskInfo.getUnitRef()).
                        submit("cmd", CMD_MANAGEMENT_TASK_ACTION_ACTIVATE, hasActiveTaskSelected).
                        endForm().
                        endTd().
                        td().form().
                        inputHidden(PARAM_REF, taskInfo.getUnitRef()).
                        submit("cmd", CMD_MANAGEMENT_TASK_ACTION_TERMINATE, !inProgress).
                        endForm().
                        endTd().
                        endTr();
            }
            html.endTable();
        }
    }

    /**
     * Emits two line breaks and then a grey, bold row spanning 100 columns, which is wider than
     * the eight-column table drawn here.
     */
    private void makeHeader(String header) {
        html.br().br();
        html.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong(header).endTd().endTr();
    }

    /**
     * sets management task as active (selected though status can be changed)
     *
     * @param manageableObjectUnitId
     */
    private void debugStartManagementTask(Unit manageableObjectUnitId) {
        // Each debug helper finds the ManagementTask component on the unit and returns silently
        // when the unit has none.
        ManagementTask mtask = manageableObjectUnitId.find(ManagementTask.class);
        if (mtask == null) {
            return;
        }
        // Selecting the task is the whole of the Activate command.
        mtask.select();
    }

    /**
     * terminates the management task of the given unit
     *
     */
    private void debugTerminateManagementTask(Unit manageableObjectUnitId) {
        ManagementTask mtask = manageableObjectUnitId.find(ManagementTask.class);
        if (mtask == null) {
            return;
        }
        // The Terminate command ends the task by calling finish with false.
        mtask.finish(false);
    }

    /**
     * adds progress on selected management task
     *
     * @param manageableObjectUnitId
     */
    private void debugPorgressOnManagementTask(Unit manageableObjectUnitId, ManagementTaskInputType eventType) {
        ManagementTask mtask = manageableObjectUnitId.find(ManagementTask.class);
        if (mtask == null) {
            return;
        }
        // Starts at 0, so an input type not handled by the switch adds no progress.
        float progress = 0;
        switch (eventType) {
            case hold:
                // A hold adds the task info's minHoldTime, so one request supplies that configured
                // amount in a single step.
                progress = mtask.taskInfo.minHoldTime;
                break;
            case swipe:
                // A swipe adds the task info's minSwipeSpeed as its progress amount.
                progress = mtask.taskInfo.minSwipeSpeed;
                break;
            case tap:
                // A tap counts as exactly one unit of progress.
                progress = 1.0f;
                break;
        }
        mtask.addProgress(progress);
    }

    /**
     * destroys the management task of the given unit
     *
     */
    private void debugDeleteManagementTask(Unit manageableObjectUnitId) {
        ManagementTask mtask = manageableObjectUnitId.find(ManagementTask.class);
        if (mtask == null) {
            return;
        }
        // The Delete command removes the task from the unit by calling destroyManagementTask with
        // false.
        mtask.destroyManagementTask(false);
    }
}
