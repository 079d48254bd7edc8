/*
 * Fills the quest-complete dialog with the quest's name and completed text, its tutor's image, and
 * a reward list built from the quest's reward. The claim button only hides the dialog. The reward
 * is claimed when the dialog reports the HIDING state, so any way of hiding the dialog of a bound,
 * fulfilled quest claims it. A warehouse slot returned by the claim is allocated when it holds a
 * species.
 */
package com.cm.gfarm.ui.components.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.quest.SpeciesRpReward;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestReward;
import com.cm.gfarm.api.zoo.model.quest.info.TutorType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.levelup.RewardObjView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class ZooQuestCompleteView extends ClosableView<ZooQuest> {

	@Bind(value = "info.name")
	public Label name;

    @Bind("info.completedText")
    public Label description;

    public final Image tutorScientist = new Image();
    public final Image tutorSteward = new Image(); 
    public final Image tutorAssistant = new Image();  
    
    @Autowired
    public ZooControllerManager zooControllerManager;
    
    @Autowired
    public ZooScrollAdapter rewards;
    
    @Autowired
	public GraphicsApi graphicsApi;
    
	@Click
	@GdxButton
    public Button claimRewardButton;
	
    @Override
	protected void onUpdate(ZooQuest model) {
		super.onUpdate(model);
		// The reward list is emptied on every update, including a null model, so no entries from a
		// previous quest remain.
		rewards.clear();
		if (model != null){
			TutorType tutorType = model.info.tutor;
			// All tutor images are hidden first, so a null tutor leaves every one of them hidden.
			tutorScientist.setVisible(false);
			tutorSteward.setVisible(false);
			tutorAssistant.setVisible(false);
			if(tutorType != null){
				switch(tutorType){
				case assistant:
					tutorAssistant.setVisible(true);
					break;
				case scientist:
					tutorScientist.setVisible(true);
					break;
				case steward:
					tutorSteward.setVisible(true);
					break;					
				}
			}
			ZooQuestReward reward = model.reward;
			// Rewards are listed in this order: species rp rewards, buildings by id, resources,
			// then experience.
			for (SpeciesRpReward speciesReward : reward.speciesRps) {
				rewards.addView(speciesReward, ZooQuestRewardSpeciesRpView.class);
			}
			for (BuildingInfo building : reward.buildings) {
				rewards.addView(building.id, RewardObjView.class);
			}
			rewards.addResources(reward.resources, ZooQuestRewardResourceView.class);
			// Zero experience adds no entry.
			if (reward.xp > 0) {
				rewards.addView(reward.xp, ZooQuestRewardXpView.class);
			}
		}
	}
    
    public void claimRewardButtonClick(){
    	// Does nothing while unbound; the claim itself happens in onParentDialogStateChange.
    	if (isBound()) {
			hideParentDialog();
		}
    }
    
	@Override
	public void onParentDialogStateChange(DialogView<ZooQuest, ?> dialogView, DialogState state) {
		super.onParentDialogStateChange(dialogView, state);
		if (state == DialogState.HIDING && isBound()) {
			ZooQuest quest = getModel();
			if(quest.fulfilled.getBoolean()){
				// The anchor from the claim button is held only across claimReward and released
				// right after.
				ResourceAnchor resourceAnchor = zooControllerManager.resourceAnchorManager.obtainResourceAnchorFromActor(claimRewardButton);					
				WarehouseSlot warehouseSlot = model.claimReward();
				zooControllerManager.resourceAnchorManager.releaseResourceAnchor(resourceAnchor);
				// Only a returned slot holding a species is allocated; a null slot or one without
				// a species is left alone.
				if (warehouseSlot != null && warehouseSlot.species != null){					
					warehouseSlot.allocate();
				}
			}
		}
	}
}
