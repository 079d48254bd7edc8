/*
 * Selection panel for a building under construction or being upgraded, built around an embedded
 * BuildingBaseView bound to the selected building. It shows the construction group or the upgrade
 * group according to the building's state. Once the state is neither, it closes the dialog and
 * centers the viewport on the unit. Attractions and malls also get an info popup during
 * construction or an upgrade popup while upgrading. Speed-up charges through checkPrice, and the
 * video ad button follows the placement's videoAdEnabled flag.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.ui.components.common.PopupButton;
import com.cm.gfarm.ui.components.common.TaskSpeedupAdapter;
import com.cm.gfarm.ui.components.common.UnitSelectionView;
import com.cm.gfarm.ui.components.common.UnitTaskRemainingTimeAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class ConstructionInProgressView extends UnitSelectionView<BuildingSelection> {

    @Autowired
    @Bind("building")
    public BuildingBaseView base;

    @Autowired
    @Bind("building.stateTask")
    public UnitTaskRemainingTimeAdapter constructionTime;

    @Autowired
    @Bind("building.stateTask")
    public UnitTaskRemainingTimeAdapter upgradeTime;

    public final Group constructionGroup = new Group();

    public final Group upgradeGroup = new Group();

    @Autowired
    @Bind("speedup.taskSpeedup")
    public TaskSpeedupAdapter speedup;
    
    @Autowired
    public BuildingInfoPopup infoPopup;
    
    @Autowired
    public AttractionUpgradePopup upgradePopup;
    
    @Autowired
    @Bind("placement")
    public ZooVideoPlacementAdapter placementAdapter;

    @Autowired
    public PopupButton speedUp;

    @Autowired
    public ZooControllerManager zooControllerManager;

    @GdxButton
    @Click
    public Button adButton;

    @Override
    public void init() {
        // Hides the base panel's upgrade button and removes the upgrade popup's own upgrade
        // button. The speed-up adapter's button runs speedUpButtonClick, the same path as a direct
        // click.
        super.init();
        base.upgrade.button.setVisible(false);
        upgradePopup.ua.upgradeButton.remove();
        speedup.buttonAction = new Runnable() {
            @Override
            public void run() {
                speedUpButtonClick();
            }
        };
    }

    @Override
    public void onBind(BuildingSelection model) {
        super.onBind(model);
        Building building = model.building;
        // Both popups start hidden. For ATTRACTION and MALL only, the popup matching the state at
        // bind time is shown and bound; this choice is not revisited when the state changes later.
        infoPopup.setVisible(false);
        upgradePopup.setVisible(false);
        BuildingType type = building.info.type;
        if (type == BuildingType.ATTRACTION || type == BuildingType.MALL) {
            switch (building.state.get()) {
            case BUILDING:
                infoPopup.setVisible(true);
                infoPopup.bind(building);
                break;
            case UPGRADING:
                upgradePopup.setVisible(true);
                upgradePopup.bind(building);
                break;
            }
        }
        // Registers the building state for updates; onUnbind unregisters the same property before
        // the base unbind.
        registerUpdate(building.state);
    }

    @Override
    public void onUnbind(BuildingSelection model) {
        infoPopup.unbindSafe();
        upgradePopup.unbindSafe();
        unregisterUpdate(model.building.state);
        super.onUnbind(model);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        constructionGroup.setVisible(false);
        upgradeGroup.setVisible(false);
        if (model != null) {
            Building building = model.building;
            switch (building.state.get()) {
            case BUILDING:
                constructionGroup.setVisible(true);
                break;
            case UPGRADING:
                upgradeGroup.setVisible(true);
                break;
            // Any state other than BUILDING or UPGRADING closes the dialog and strictly centers
            // the viewport on the selected unit.
            default:
                hideParentDialog();
                zooControllerManager.getModel().viewportCenterer.centerToUnit(
                        getModel().getModel(), 
                        zooViewApi.info.viewportCenterMaxDurationGoTo,
                        zooViewApi.info.viewportCenterVelocityGoTo, 
                        CenterViewportScript.CenteringType.STRICT, null, null, true);
            }
        }
    }

    @Override
    protected void hidePopups() {
        base.hidePopups();
        speedUp.hide();
    }

    public void speedUpButtonClick() {
        // The speed-up is applied only when checkPrice accepts the speed-up price.
        if (checkPrice(model.getSpeedUpPrice())) {
            model.speedUp();
        }
    }

    @BindMethodHolder(@Bind("placement.videoAdEnabled"))
    public void onVideoEnabledChange() {
        boolean videoAdEnabled = model.placement.videoAdEnabled.getBoolean();
        base.ad.button.setVisible(videoAdEnabled);
    }    

    public void adButtonClick() {
        model.placement.showVideo();
    }

}
