/*
 * Inverts the input blocking of its parent. The unit found through findUnit always stays open to
 * input, and every other unit view gets the opposite of the parent's blockInput answer. After the
 * parent start succeeds, onStart makes the debug control, the tutorial view, the exit dialog and
 * the step's own actor touchable again, each with all descendants. cleanUp turns tint back on for
 * the views this step reports as blocked.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;

public class UnblockInputStep extends BlockInputStep {
	
	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.unblockInput;
	}

    
	@Override
	public boolean blockInput(UnitView unitView) {
		Unit unit = findUnit();
		// The found unit is matched by comparing refs with ==. When no unit is found, every view
		// goes through the inverted parent check.
		if(unit!=null && unitView.getModel().getRef()==unit.getRef()){
			return false;
		} else {
			return !super.blockInput(unitView);
		}
	}
	
    @Override
	public boolean onStart() {
    	boolean rc = true;
    	// If the parent start fails, the actor restoring is skipped and false is returned.
    	if(!super.onStart()){
            rc = false;
        }else{
            // keep debug control, tutorial view and exit dialog touchable
            Actor debugControlActor = mySequence.goToUtil.actorPathParser.findActorByName("ZooDebugControl");
            restoreActorsTouchabilityRecursively(debugControlActor, true);

            Actor someActor = mySequence.goToUtil.actorPathParser.findActorByName("tutorialView");
            restoreActorsTouchabilityRecursively(someActor, true);
            
            Actor exitGameDialog = mySequence.goToUtil.actorPathParser.findActorByName("ExitGameDialogDialog");
        	restoreActorsTouchabilityRecursively(exitGameDialog, true);
        	
        	restoreActorsTouchabilityRecursively(actor, true);
        }
    	return rc;
	}
    
    /**
     * Restores touchability of the given actor and all of its descendants.
     */
    private void restoreActorsTouchabilityRecursively(Actor actor , boolean directlyWithParents){
    	// Actors that findActorByName does not find arrive as null and are skipped.
    	if(actor!=null){
    		mySequence.restoreActorTouchability(actor, directlyWithParents);
    		if(actor instanceof Group){
    			Group group = (Group)actor;
    			Array<Actor> children = group.getChildren();
				// Each parent is restored before its children, depth first.
				for(Actor child:children){
					restoreActorsTouchabilityRecursively(child, directlyWithParents);
				}
    		}
    	}
    }
    
	@Override
	protected void cleanUp(ZooView zooView) {
		for(UnitView unitView:zooView.getUnitViewManager().getViews()){
			// Uses this step's inverted blockInput, so tint goes back on for the views it reports
			// as blocked.
			if(blockInput(unitView)){
	            for (UnitViewRenderer r : unitView.renderers) {
	            	r.renderer.enableTint = true;
	            }
			}
		}
	}
}
