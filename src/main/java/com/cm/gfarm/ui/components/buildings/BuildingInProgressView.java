/*
 * Shows a building that is being built or upgraded for a BuildingSelection. It displays the
 * building's name, object view, a remaining-time timer, the speed-up price and button, and a title
 * and level text derived from the building state. While bound, a state listener watches the
 * building. Once the state is neither BUILDING nor UPGRADING, it hides the parent dialog and
 * centres the viewport on the selection's model. In designer mode, pause and resume buttons are
 * placed beside the object view to pause or continue the building's state task.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManager;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.UnitTaskRemainingTimeAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class BuildingInProgressView extends ClosableView<BuildingSelection> {

    @GdxLabel
    @Bind("building.info.name")
    public Label name;

    @Bind("building.info.id")
    @Autowired
    public ObjView objView;

    @Bind("speedUpPrice.amount")
    @GdxLabel
    public Label speedUpPrice;

    @Bind("speedUpPrice.available")
    @GdxButton
    @Click
    public Button speedUpButton;

    @Bind(transform = ".titleText", value = "building.state")
    @GdxLabel
    public Label title;

    @Bind(transform = ".upgradeLevelText", value = "building.state")
    @GdxLabel
    public Label upgradeLevel;

    @Bind("building.stateTask")
    @Autowired
    public UnitTaskRemainingTimeAdapter timer;

    @Autowired
    ResourceAnchorManager resourceAnchorHelper;

    @Autowired
    public ZooControllerManager zooControllerManager;

    @GdxButton(skin = "system", text = "pause")
    @Click
    public Button pause;

    @GdxButton(skin = "system", text = "resume")
    @Click
    public Button resume;

    /**
     * Runs after each state change. Any state other than BUILDING or UPGRADING ends the
     * in-progress phase. The dialog is then hidden and the viewport is centred strictly, using the
     * go-to velocity from the zoo view info.
     */
    private HolderListener<BuildingState> buildingStateListener = new HolderListener.Adapter<BuildingState>() {
        @Override
        public void afterSet(HolderView<BuildingState> holder, BuildingState newValue, BuildingState oldValue) {
            if (newValue != BuildingState.BUILDING && newValue != BuildingState.UPGRADING) {
                hideParentDialog();
                zooControllerManager.getModel().getViewportCenterer().centerToUnit(getModel().getModel(),
                        zooViewApi.getZooViewInfo().viewportCenterVelocityGoTo, ViewportCenterer.CenteringType.STRICT, null, null, true);
            }
        }
    };

    @Override
    public void onBind(BuildingSelection model) {
        super.onBind(model);
        // The listener goes on this model's building. onUnbind removes it from the same holder, so
        // the model must still point at the same building when it is unbound.
        model.getBuilding().state.addListener(buildingStateListener);
    }

    @Override
    public void onUnbind(BuildingSelection model) {
        // This is the reverse of onBind: the listener is detached first, then the superclass
        // unbinds.
        model.getBuilding().state.removeListener(buildingStateListener);

        super.onUnbind(model);
    }

    /**
     * Bound to the title through the ".titleText" transform. The current BuildingState itself is
     * passed to getMessage to pick the text.
     */
    public CharSequence getTitleText() {
        BuildingState s = model.getBuilding().state.get();
        return getMessage(s);
    }

    /**
     * Returns an empty string when the building has no upgrade. While UPGRADING it shows a
     * transition: for upgrade level 3, "lvlToLvl" gets 2 and 3. In any other state, "lvl" gets
     * just 3.
     */
    public CharSequence getUpgradeLevelText() {
        CharSequence text = "";
        Upgrade upgrade = model.getBuilding().findUpgrade();
        if (upgrade != null) {
            int lvl = upgrade.level.getInt();
            if (model.getBuilding().state.is(BuildingState.UPGRADING)) {
                text = getComponentMessageFormatted("lvlToLvl", lvl - 1, lvl);
            } else {
                text = getComponentMessageFormatted("lvl", lvl);
            }
        }
        return text;
    }

    /**
     * Nothing happens when checkPrice fails. The resource anchor is obtained from the building
     * before speedUp and released right after it, so it is held only around that call.
     */
    public void speedUpButtonClick() {
        if (checkPrice(model.getSpeedUpPrice())) {
            ResourceAnchor resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromBuilding(model.getBuilding());
            model.speedUp();
            resourceAnchorHelper.releaseResourceAnchor(resourceAnchor);
        }
    }

    @Override
    protected void onUpdate(BuildingSelection model) {
        super.onUpdate(model);
        // onUpdate can arrive with a null model, so everything that reads the building is skipped
        // in that case.
        if (model != null) {
            Zoo zoo = model.getBuilding().getZoo();
            ZooDebugSettings debugSettings = zoo.getDebugSettings();
            // in designer mode, show pause/resume buttons next to the object view
            if (debugSettings.designerMode) {
                // The buttons are positioned in the coordinate space of the object view's own
                // parent, with resume 30 units above pause. They are added to that parent, so they
                // sit next to the object view rather than in this view's layout.
                Actor actor = objView.getView();
                Group parent = actor.getParent();
                float x = actor.getX();
                float y = actor.getY();

                pause.setPosition(x, y);
                resume.setPosition(x, y + 30);
                parent.addActor(pause);
                parent.addActor(resume);
            }
        }
    }

    /**
     * Passing true pauses the building's state task; resumeClick passes false to continue it.
     */
    public void pauseClick() {
        model.getBuilding().pauseStateTask(true);
    }

    public void resumeClick() {
        model.getBuilding().pauseStateTask(false);
    }

}
