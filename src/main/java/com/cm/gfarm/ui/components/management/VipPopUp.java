/*
 * Shows the VIP guidance status as one of six panels and offers buttons that center the camera on
 * the VIP or on an active management task, or open the warehouse or shop so more objects can be
 * placed. onBind registers three model values for updates. On each onUpdate, getCurrentState
 * derives a PopupState, and panel, icon and button visibility are set from it. The timer and
 * task-count labels also get text through the @Bind transforms backed by getVipSpawnTimerText and
 * getManagementTasksRequiredText. Each find click handler returns early when the view is unbound,
 * because it reads the model.
 */
package com.cm.gfarm.ui.components.management;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitor;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitorState;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Bind;

@Layout
public class VipPopUp extends ClosableView<VipGuidance> {

    @GdxButton
    @Click
    public Button infoButton;

    @GdxButton
    @Click
    public Button findVipButton;

    @GdxButton
    @Click
    public Button findButton;

    @GdxButton
    @Click
    public Button findMoreToBuildButton;

    /**
     * The timer labels use an update interval of 1, so the countdown text is refreshed repeatedly
     * and not only when a registered value changes.
     */
    @GdxLabel
    @Bind(transform = ".vipSpawnTimerText", updateInterval = 1)
    public Label timerTextCounter0;

    @GdxLabel
    @Bind(transform = ".vipSpawnTimerText", updateInterval = 1)
    public Label timerTextCounter1;

    @GdxLabel
    @Bind(transform = ".managementTasksRequiredText")
    public Label serviceRequiredCounter0;

    @GdxLabel
    @Bind(transform = ".managementTasksRequiredText")
    public Label serviceRequiredCounter2;

    @GdxLabel
    @Bind(transform = ".managementTasksRequiredText")
    public Label serviceRequiredCounter3;

    @GdxLabel
    public Label buildRequiredCounter3;

    public Group vipPopUp0;
    public Group vipPopUp1;
    public Group vipPopUp2;
    public Group vipPopUp3;
    public Group vipPopUp4;
    public Group vipPopUp5;
    public Widget monitorVipIcon1;
    public Widget monitorVipIcon2;
    public Widget monitorVipIcon3;

    public Widget monitorIcon;
    public Widget monitorVipIcon0;

    public Group stars;
    public Group coverGroup;

    /**
     * Each constant shows exactly one group: vipCooldownZooManagement shows vipPopUp0,
     * vipCooldownNoManagement vipPopUp1, vipBlockedByZooManagement vipPopUp2,
     * vipInZooBlockedByZooManagement vipPopUp3, vipInZooWaitingGuidance vipPopUp4 and
     * vipNeedMoreObjectsToBuild vipPopUp5.
     */
    private enum PopupState{
        vipCooldownNoManagement,
        vipCooldownZooManagement,
        vipBlockedByZooManagement,
        vipInZooBlockedByZooManagement,
        vipInZooWaitingGuidance,
        vipNeedMoreObjectsToBuild,
    }

    @Override
    public void init() {
        super.init();
        zooViewApi.initShiningStars(stars);
    }

    @Override
    protected void onBind(VipGuidance model) {
        super.onBind(model);
        // These are the same three values that onUnbind unregisters, so the two lists must be kept
        // in step.
        registerUpdate(model.vipGuidanceRequired);
        registerUpdate(model.vipGenerateBlocked);
        registerUpdate(model.zoo.management.managementRequired);
    }

    @Override
    protected void onUnbind(VipGuidance model) {
        super.onUnbind(model);
        // Unregisters the values in the reverse order of onBind.
        unregisterUpdate(model.zoo.management.managementRequired);
        unregisterUpdate(model.vipGenerateBlocked);
        unregisterUpdate(model.vipGuidanceRequired);
    }

    @Override
    protected void onUpdate(VipGuidance model) {
        super.onUpdate(model);
        // A null model is possible here, so return before any field is read.
        if (model == null) {
            return;
        }

        PopupState currentState = getCurrentState(model);
        // This flag is derived from the state, not from the task count. vipBlockedByZooManagement
        // makes it true even with 0 active tasks. vipNeedMoreObjectsToBuild makes it false even
        // with 2 active tasks.
        boolean hasManagementTask = hasManagementTask(currentState);

        vipPopUp0.setVisible(currentState == PopupState.vipCooldownZooManagement);
        vipPopUp1.setVisible(currentState == PopupState.vipCooldownNoManagement);
        vipPopUp2.setVisible(currentState == PopupState.vipBlockedByZooManagement);
        vipPopUp3.setVisible(currentState == PopupState.vipInZooBlockedByZooManagement);
        vipPopUp4.setVisible(currentState == PopupState.vipInZooWaitingGuidance);
        vipPopUp5.setVisible(currentState == PopupState.vipNeedMoreObjectsToBuild);

        monitorVipIcon3.setVisible(currentState == PopupState.vipNeedMoreObjectsToBuild);
        monitorVipIcon1.setVisible(currentState == PopupState.vipCooldownNoManagement);
        monitorVipIcon2.setVisible(currentState == PopupState.vipInZooWaitingGuidance);
        monitorVipIcon0.setVisible(hasManagementTask && currentState != PopupState.vipNeedMoreObjectsToBuild);

        // The cover group is hidden only while a VIP in the zoo waits for guidance.
        coverGroup.setVisible(currentState != PopupState.vipInZooWaitingGuidance);

        findButton.setVisible(hasManagementTask);
        // Touchability follows visibility, so the hidden find button cannot take taps.
        findButton.setTouchable(hasManagementTask ? Touchable.enabled : Touchable.disabled);

        // Visibility depends on the state, but touchability depends on whether the warehouse or
        // the shop has an object to place. The button can therefore be shown but not react to
        // taps.
        findMoreToBuildButton.setVisible(!findButton.isVisible() && currentState == PopupState.vipNeedMoreObjectsToBuild);
        findMoreToBuildButton.setTouchable(findMoreToBuildButtonEnabled() ? Touchable.enabled : Touchable.disabled);

        // The same active-task count goes into all three counters on each update, in addition to
        // their @Bind transform.
        serviceRequiredCounter0.setText(getManagementTasksRequiredText());
        serviceRequiredCounter2.setText(getManagementTasksRequiredText());
        serviceRequiredCounter3.setText(getManagementTasksRequiredText());
        // For example, 3 current objects against a minimum of 5 shows "3/5".
        buildRequiredCounter3.setText(String.valueOf(model.getCurrentGuidanceObjectsCount()) + "/" + model.getMinRequiredGuidanceObjectsCount());
    }

    private boolean hasManagementTask(PopupState currentState){
        return currentState == PopupState.vipCooldownZooManagement ||
                currentState == PopupState.vipBlockedByZooManagement ||
                currentState == PopupState.vipInZooBlockedByZooManagement;
    }

    /**
     * The checks run in priority order: the need for more objects wins over VIP presence, VIP
     * presence wins over the blocked flag, and the blocked flag wins over the task count. A VIP in
     * INTRO with 2 tasks gives vipInZooBlockedByZooManagement. No VIP, no block and 0 tasks gives
     * vipCooldownNoManagement.
     */
    private PopupState getCurrentState(VipGuidance model) {
        VipVisitor vip = model.findVipVisitor();

        // The VIP counts as in the zoo only in INTRO or WAIT_WALKING. Any other VIP state takes
        // the no-VIP branch.
        boolean vipVisitedZoo = vip != null && vip.state.is(VipVisitorState.INTRO, VipVisitorState.WAIT_WALKING);
        boolean hasManagementTask = model.zoo.management.getActiveManagementTasks().size > 0;
        boolean vipBlocked = model.vipGenerateBlocked.isTrue();

        if(model.isNeedMoreObjectToBuild()) {
            return PopupState.vipNeedMoreObjectsToBuild;
        } else if (vipVisitedZoo) {
            if (hasManagementTask) {
                //vip in zoo, blocked by active management tasks
                return PopupState.vipInZooBlockedByZooManagement;
            } else {
                //vip in zoo, waiting for guidance
                return PopupState.vipInZooWaitingGuidance;
            }
        } else {
            //no vip in zoo
            if (vipBlocked) {
                //vip generation blocked
                return PopupState.vipBlockedByZooManagement;
            } else { //vip generation not blocked
                if (hasManagementTask) {
                    //cooldown with active management tasks
                    return PopupState.vipCooldownZooManagement;
                } else {
                    //cooldown, no management tasks
                    return PopupState.vipCooldownNoManagement;
                }
            }
        }
    }

    /**
     * Uses the same in-zoo test as getCurrentState. It builds a batch with one script that centers
     * the viewport on the VIP's unit, hides the enclosing dialog, then runs the batch. It does
     * nothing when no VIP is in those states.
     */
    public void findVipButtonClick() {
        if (!isBound()) {
            return;
        }

        VipVisitor vip = model.findVipVisitor();

        boolean vipVisitedZoo = vip != null && vip.state.is(VipVisitorState.INTRO, VipVisitorState.WAIT_WALKING);
        if (vipVisitedZoo) {
            ScriptBatch batch = model.zoo.scriptParser.obtainScriptBatch();
            // The cast relies on obtainScript returning a CenterViewportScript for the
            // centerViewport type.
            CenterViewportScript script = (CenterViewportScript)model.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
            script.ref = vip.getUnitRef();
            batch.scripts.add(script);
            ActorHelper.hideParentDialog(findVipButton);
            zooViewApi.executeScript(model.zoo, batch);
        }
    }

    /**
     * Enabled when either the warehouse or the shop yields an object to place.
     */
    private boolean findMoreToBuildButtonEnabled() {
        return model.getWarehouseHasObjectToPlace() != null || model.getShopObjectToPlace() != null;
    }

    /**
     * The warehouse is tried first. The shop is used only when the warehouse has no object or
     * gives no script. This handler does not hide the dialog.
     */
    public void findMoreToBuildButtonClick() {
        if (!isBound()) {
            return;
        }
        ObjInfo objInfoWarehouse = model.getWarehouseHasObjectToPlace();
        if (objInfoWarehouse != null) {
            ScriptBatch scriptBatch = model.zoo.warehouse.getWarehouseOpenBuildingSlotScript(objInfoWarehouse);
            if (scriptBatch != null) {
                controller.zooViewApi.executeScript(model.zoo, scriptBatch);
                return;
            }
        }
        ObjInfo objInfoShop = model.getShopObjectToPlace();
        if (objInfoShop != null) {
            ScriptBatch scriptBatch = model.zoo.shop.getOpenShopBuildingsTabScript(objInfoShop.getId());
            if (scriptBatch != null) {
                controller.zooViewApi.executeScript(model.zoo, scriptBatch);
            }
        }
    }


    /**
     * Centers the viewport on a randomly chosen active management task and hides the dialog first.
     * It does nothing when no task is active.
     */
    public void findButtonClick() {
        if (!isBound()) {
            return;
        }

        Array<ManagementTask> serviceTasks = model.zoo.management.getActiveManagementTasks();
        if (serviceTasks.size > 0) {
            ManagementTask task = model.randomizer.randomElement(serviceTasks);
            ScriptBatch batch = model.zoo.scriptParser.obtainScriptBatch();
            CenterViewportScript script = (CenterViewportScript)model.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
            script.ref = task.getUnitRef();
            batch.scripts.add(script);
            ActorHelper.hideParentDialog(findButton);
            zooViewApi.executeScript(model.zoo, batch);
        }
    }

    /**
     * Delegates straight to the management help.
     */
    public void infoButtonClick(){
        model.zoo.management.showHelp();
    }

    // used by @Bind transform
    public CharSequence getVipSpawnTimerText() {
        // Returns an empty builder when there is no model or no VIP spawn task.
        StringBuilder sb = clearSB();

        if (model != null && model.generateVipVisitorTask != null) {
            float timerSec = model.generateVipVisitorTask.getTimeLeftSec();
            // Writes the remaining seconds into sb as hours, minutes and seconds.
            zooViewApi.getTimeHHMMSS(timerSec, sb);
        }

        return sb;
    }

    /**
     * Gives the active management task count as text, or empty text when any link from model to
     * management is null.
     */
    public CharSequence getManagementTasksRequiredText() {
        StringBuilder sb = clearSB();
        if (model != null && model.zoo != null && model.zoo.management != null) {
            sb.append(model.zoo.management.getActiveManagementTasks().size);
        }
        return sb;
    }

}
