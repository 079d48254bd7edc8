/*
 * Connects the Christmas tree building to the Xmas event model. allocate starts placement through
 * the zoo's building allocation, using the tree info the model finds. When an allocation commit
 * for the tree building arrives, every building sharing the found tree's info id is marked:
 * last-building storing is disabled, the guide is disabled, and this controller becomes the tap
 * handler. If the model's stage is an allocateXmasTree stage, it is then fulfilled. Loading
 * repeats the marking, and passivation undoes it. Tapping a marked tree shows the model unless the
 * tap is still in progress.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class XmasTreeController extends XmasAdapter implements Callable.CRP2<Boolean, Obj, Boolean> {

    public void allocate() {
        BuildingInfo xmasTreeInfo = model.findXmasTreeInfo();
        BuildingAllocation allocation = model.zoo.buildings.buildingAllocation;
        allocation.allocate(xmasTreeInfo);
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case buildingAllocationCommit:
                BuildingAllocation allocation = event.getPayload();
                Building building = allocation.building;
                if (building != null) {
                    // Only commits whose building matches the event's configured tree building id
                    // count; other allocations are ignored.
                    if (building.isUnitId(eventInfo.xmasTreeBuildingId)) {
                        initXmasTrees();
                        // Marking runs before fulfilment, so the new tree already routes taps here
                        // when the stage advances.
                        if (model.stage != null && model.stage.stageInfo.type == XmasStageType.allocateXmasTree) {
                            model.fulfillStage();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void load(DataIO io, byte flags) {
        initXmasTrees();
    }

    void initXmasTrees() {
        // The marking is keyed on the found tree's info id, so all copies of that building are
        // covered; if no tree is found, nothing is marked.
        Building armTree = model.findXmasTree();
        if (armTree != null){
            String id = armTree.info.getId();
            for(Building armTree2 : model.unitManager.getComponents(Building.class)){
                if(armTree2.info.getId().equals(id)) {
                    initXmasTree(armTree2);
                }
            }
        }
    }

    void initXmasTree(Building christmasTree) {
        christmasTree.storeLastBuildingDisabled = true;
        Obj christmasTreeObj = christmasTree.getObj();
        christmasTreeObj.disableGuide = true;
        christmasTreeObj.tapHandler = this;
    }

    void passivateXmasTree(Building christmasTree) {
        christmasTree.storeLastBuildingDisabled = false;
        Obj christmasTreeObj = christmasTree.getObj();
        // A building without an Obj only gets its store flag restored.
        if(christmasTreeObj != null) {
            christmasTreeObj.disableGuide = false;
            // The handler is cleared only if it still points to this controller, so a handler set
            // by other code is left alone.
            if (christmasTreeObj.tapHandler == this) {
                christmasTreeObj.tapHandler = null;
            }
        }
    }

    @Override
    public Boolean call(Obj obj, Boolean inProgress) {
        // A tap still in progress returns false and shows nothing; a finished tap shows the model
        // and returns true.
        if (inProgress) {
            return false;
        }
        model.show();
        return true;
    }

    @Override
    public void onPassivate() {
        super.onPassivate();
        Building armTree = model.findXmasTree();
        if (armTree != null){
            String id = armTree.info.getId();
            for(Building armTree2 : model.unitManager.getComponents(Building.class)){
                if(armTree2.info.getId().equals(id)) {
                    passivateXmasTree(armTree2);
                }
            }
        }
    }
}
