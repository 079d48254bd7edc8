/*
 * Turns building, obstacle, unicorn and shell events into resource anchors for the animations that
 * follow. Each handled case releases the previous anchor first, so at most one is held. Commit,
 * remove and interact events only clear it. Unicorn additions and stored buildings mark their
 * anchor as underneath.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.shell.Shell;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicBuildings extends AbstractAnimationLogic implements Callable.CP<PayloadEvent> {

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
        
            case buildingSell:
                cleanUpResourceAnchor();
                BuildingSelection selection = event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromBuilding(selection.building);
                break;
            
            case buildingAllocationBeforeCommit:
                cleanUpResourceAnchor();
                BuildingAllocation aa = event.getPayload();
                // The anchor sits at the centre of the allocation bounds, in model coordinates.
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(aa.bounds.getCenterX(), aa.bounds.getCenterY());
                break;
                
            case islandUnicornAdd:
                cleanUpResourceAnchor();
                Unit u = event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromUnit(u);
                resourceAnchor.underneath = true;
                break;
                
            // Clears the anchor taken at buildingAllocationBeforeCommit.
            case buildingAllocationCommit:
                cleanUpResourceAnchor();
                break;
                
            case warehouseBeforeBuildingStore:
                cleanUpResourceAnchor();
                Building building = event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromBuilding(building);
                resourceAnchor.underneath = true;
                break;
                
            // These events only drop the current anchor.
            case buildingRemove:
            case obstacleInteract:
            case obstacleRemove:
                cleanUpResourceAnchor();
                break;
                
            case obstacleBeforeInteract:
                cleanUpResourceAnchor();
                ObstacleSelection os = event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromObstacle(os.getModel());
                break;
                
            // Re-anchors on the obstacle itself as its interaction ends.
            case obstacleBeforeInteractionEnd:
                cleanUpResourceAnchor();
                Obstacle obstacle = event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromObstacle(obstacle);
                break;
                
            case shellProfitCollected:
                cleanUpResourceAnchor();
                Shell shell = event.getPayload();
                Building shellBuilding = shell.shellBuilding;
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromBuilding(shellBuilding);
                // Example: a target at (200, 50) with a pearl offset of (10, -5) moves to (210,
                // 45).
                float x = resourceAnchor.target.getX() + shell.shellInfo.pearlPositionOffsetX;
                float y = resourceAnchor.target.getY() + shell.shellInfo.pearlPositionOffsetY;
                resourceAnchor.target.set(x, y);
                break;
                
        }
    }
}
