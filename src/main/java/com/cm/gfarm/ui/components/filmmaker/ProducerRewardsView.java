/*
 * Dialog listing a filmmaker's rewards. The title comes from a localized key chosen by reward
 * level, and for a maximum reward each TfxActor child plays one random fireworks effect after a
 * random delay; unbinding stops all effects. The claim button shows only for a maximum reward,
 * claims it and closes the dialog.
 */
package com.cm.gfarm.ui.components.filmmaker;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.filmmaker.Filmmaker;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class ProducerRewardsView extends ClosableView<Filmmaker> {

	public Label title;

	@Autowired
	public LocalApi localApi;
	
	@Click
	@GdxButton
	@BindVisible(@Bind("maxReward"))
	public Button claimButton;
	
	@Autowired
	@Bind("producerInfo")
	public ObjView filmmaker;
	
	@Autowired
	@Bind("rewards")
	public RegistryScrollAdapter<ProducerReward, ProducerRewardView> rewards;

	@Override
	protected void onBind(Filmmaker model) {
		super.onBind(model);
		boolean maxReward = model.isMaxReward();
		// Critical takes precedence over maximum, which takes precedence over standard.
		String key = model.isCritReward() ? "criticalReward" : maxReward ? "maximumReward" : "standartReward";
		String message = localApi.getMessage("filmmakerTexts", key);
		title.setText(message);
		if(model.isMaxReward()){
			for(Actor actor : ((Group)getView()).getChildren()){
				if(actor instanceof TfxActor){
					final TfxActor tfx = (TfxActor) actor;
					// Each effect actor waits its own random 2 to 4 seconds, so the fireworks do
					// not start together.
					tfx.addAction(Actions.sequence(
							Actions.delay(Randomizer.INSTANCE.randomFloat(2, 4)),
							Actions.run(new Runnable() {
								public void run() {
									String name = Randomizer.INSTANCE.randomElement(ZooViewApi.TFX_FIREWORKS_NAMES);
									tfx.playEffect("ZFire", name);
								};
							})
							));
				}
			}
			
		}
		
	}
	
	@Override
	protected void onUnbind(Filmmaker model) {
		for(Actor actor : ((Group)getView()).getChildren()){
			if(actor instanceof TfxActor){
				((TfxActor) actor).stopAllEffects(true);
			}
		}
		super.onUnbind(model);
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<Filmmaker, ?> view, DialogState stateBefore) {
		super.onParentDialogStateChange(view, stateBefore);
		// When the dialog moves on from hiding while a reward can still be claimed, the model
		// consumes a random reward.
		if(model != null && stateBefore == DialogState.HIDING && model.canClaimReward()){
			model.consumeRandomReward(false);
		}
	}
	
	public void claimButtonClick(){
		model.claimMaxReward();
		hideParentDialog();
	}
	
}
