/*
 * Guides the player into the clinic view and on to its find button. On dialog dismissal, a clinic
 * at upgrade level 0 or 1 gets a script batch: centre and zoom on it, light it, show a tooltip,
 * then wait for the islands building popup. A missing clinic, or any higher level, makes the step
 * passivate at once. When the view opens with the upgrade disabled, a second batch highlights the
 * find button and leaves only it tappable. islandBuildingFindResource then clears the hints,
 * restores Tom's interactions and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTooltipInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTutor;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForBroadcastEventScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;

import lorvario.util.lang.event.PayloadEvent;

public class ClinicOpenStep extends IslandTutorStep {
	
	Pointer pointer;
	IslandTooltipInfo tooltip;

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		// Stays 0 when no clinic is found, which the check below treats like level 0.
		int clinicUpdate = 0;
		switch (type) {
			case islandBuildingShowView:
				IslandBuildingAdapter ibAdapter = (IslandBuildingAdapter) e.getPayload();
				Building clinicBuilding = islands.zoo.islandTutor.getClinicBuilding();
				if(clinicBuilding!= null) {
					clinicUpdate = clinicBuilding.getUpgradeLevel();
				}
				// Find-button guidance runs only while upgrade is disabled and the clinic is at
				// level 1 or below; for example, level 2 or an enabled upgrade passivates straight
				// away.
				if (!ibAdapter.upgradeEnabled.isTrue() && clinicUpdate <= 1) {
					// Clearing first means a pointer left from an earlier showing of the view is
					// not orphaned when the new arrow is made.
					pointer = clearPointer(pointer);
					
					pointer = manager.zoo.pointers.showArrowForActor("ResourceRequirementView", "findButton");
					pointer.persistent = true;
					
					tooltip = showTooltip(type);
					onWaitingFind();
				} else {
					hideTooltip(tooltip);
					passivate();
				}
				break;
			case islandBuildingHideView:
				// Closing the view drops the hints but keeps the step active, so the next
				// islandBuildingShowView sets them up again.
				tooltip = hideTooltip(tooltip);
				pointer = clearPointer(pointer);
				break;
			case islandBuildingFindResource:
				tooltip = hideTooltip(tooltip);
				pointer = clearPointer(pointer);
				// Restores the Tom interactions switched off in onDialogPassivated.
				zoo.islands.tom.disableInteractions = false;
				passivate();
				break;
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		Building b = manager.getClinicBuilding();
		// Tom's interactions stay off until the islandBuildingFindResource event turns them back
		// on.
		zoo.islands.tom.disableInteractions = true;
		
		int clinicUpdate;
		if (b == null) {
			clinicUpdate = 0;
		} else {
			clinicUpdate = b.getUpgradeLevel();
		}
		// With no clinic, or above level 1, the guided sequence is skipped entirely.
		if (b == null || clinicUpdate > 1) {
			passivate();
		} else {
			
			// The cast requires manager to be an IslandTutor, whose pool supplies the batch.
			ScriptBatch scriptBatch = ((IslandTutor)manager).poolApi.get(ScriptBatch.class);

			{
				CenterViewportScript centerViewportScript = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.centerViewport);
				centerViewportScript.centeringType = CenterViewportScript.CenteringType.STRICT;
				centerViewportScript.destinationScale = 0.2f;
				centerViewportScript.destinationScaleSpeed = 2f;
				centerViewportScript.inputHandling = ScriptBatch.InputHandling.DENY;
				centerViewportScript.viewportScrollVelocity = 900f;
				centerViewportScript.ref = b.getUnitRef();
				scriptBatch.scripts.add(centerViewportScript);
			}
			
			{
				LightenScript lightenScript = (LightenScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.lighten);
				lightenScript.ref = b.getUnitRef();
				lightenScript.shadeUnderPopups = true;
				lightenScript.setSizeToBoundingBounds(2f, 2f);
				scriptBatch.scripts.add(lightenScript);
			}
			
			{
				RunnableScript runnableScript = (RunnableScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.runnable);
				runnableScript.setRunnable(new Runnable() {
					@Override
					public void run() {
						// Wrapping showTooltip in a script ties it to the batch rather than
						// showing it right away.
						showTooltip();
					}
				});
				scriptBatch.scripts.add(runnableScript);
			}
			
			{
				WaitForPopupScript waitForPopupScript = (WaitForPopupScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.waitForPopup);
				// Input is allowed here so the player can open IslandsBuildingView.
				waitForPopupScript.popupToOpen = PopupType.IslandsBuildingView;
				waitForPopupScript.inputHandling = ScriptBatch.InputHandling.ALLOW;
				scriptBatch.scripts.add(waitForPopupScript);
			}
			
			zoo.scriptParser.appendScriptBatch(scriptBatch, true);
		}
	}
	
	/**
	 * Builds the second batch. It lights the find button over popups and tracks it, blocks all
	 * input including a hard block on the game field, and unblocks only lastFoundActor. It then
	 * waits for islandBuildingFindResource.
	 */
	private void onWaitingFind() {
		ScriptBatch scriptBatch = ((IslandTutor)manager).poolApi.get(ScriptBatch.class);
		
		{
			LightenScript lightenScript = (LightenScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.lighten);
			lightenScript.setComponentName("ui/components/islands/building/ResourceRequirementView>findButton");
			lightenScript.shadeOverPopups = true;
			lightenScript.actorTrackEnabled = true;
			lightenScript.setSizeToBoundingBounds(2f, 2f);
			scriptBatch.scripts.add(lightenScript);
		}
		
		{
			BlockInputScript blockInputScript = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.blockInput);
			blockInputScript.allActors = true;
			blockInputScript.gameFieldHardBlock = true;
			scriptBatch.scripts.add(blockInputScript);
		}
		
		{
			UnblockInputScript unblockInputScript = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.unblockInput);
			unblockInputScript.lastFoundActor = true;
			scriptBatch.scripts.add(unblockInputScript);
		}
		
		{
			WaitForBroadcastEventScript waitForEventScript = (WaitForBroadcastEventScript) zoo.scriptParser.obtainScript(ScriptParser.ScriptType.waitForEvent);
			waitForEventScript.inputHandling = ScriptBatch.InputHandling.ALLOW;
			waitForEventScript.event = ZooEventType.islandBuildingFindResource;
			scriptBatch.scripts.add(waitForEventScript);
		}
		
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}
	
}
