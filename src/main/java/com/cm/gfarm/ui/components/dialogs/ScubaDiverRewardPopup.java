/*
 * Shows the reward of a scuba diver's current mission and grants it when the popup is unbound.
 * Binding shows the diver visitor playing its talking clip. It then fills either the three-reward
 * group or the two-reward group, depending on the token amount. Unbinding detaches the clip
 * listener and sets a resource anchor at the fulfill label centre measured in init. Only then does
 * it claim the mission reward.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverMission;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class ScubaDiverRewardPopup extends ClosableView<Scubadiver> {

	public Group rewardGroup2 = new Group();
	public Group rewardGroup3 = new Group();
	@GdxLabel
	public Label  scubaRewardPearlText2 ;
	@GdxLabel
	public Label  scubaRewardExpText2 ;
	
	
	@GdxLabel
	public Label  scubaRewardPearlText3 ;
	@GdxLabel
	public Label  scubaRewardExpText3 ;
	@GdxLabel
	public Label  scubaRewardCurrencyText3 ;
	float anchorX;
	float anchorY;
	
	@Click
	@GdxButton
	public Button fulfill;
	
	@Override
	public void init() {
		super.init();
		// Guarded because the button may have no child. The anchor then stays at 0,0. The values
		// are in the button's local coordinates. Example: a label at x=10 with width 40 gives
		// anchorX 30.
		if (fulfill != null && fulfill.hasChildren()) {
			Actor fulfillLabel = fulfill.getChildren().get(0);
			anchorX = fulfillLabel.getX() + fulfillLabel.getWidth()/2;
			anchorY = fulfillLabel.getY() + fulfillLabel.getHeight()/2;
		}
	}

	@Autowired
	public VisitorApi visitorApi;
	
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;
	
	public void fulfillClick() {
		hideParentDialog();
	}
	
	@Autowired
	public ObjView visitorView;
	
	
	/**
	 * When the end-of-clip counter rises while a clip is still playing, the diver is switched back
	 * to the idle clip.
	 */
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// Only a rise in the counter counts; an equal or lower value, or a missing old or new
			// value, leaves the clip unchanged.
			if (visitorView != null && oldValue != null && newValue!= null && newValue.getValue() > oldValue.getValue() && visitorView.spineClipRenderer.get().player.isPlaying()){
				SpineClip idle = zooViewApi.getDiverVisitorClips().idle;
				visitorView.spineClipRenderer.get().player.play(game.time, idle);
			}
		}
	};
	
	@Override
	protected void onBind(Scubadiver model) {
		super.onBind(model);
		VisitorInfo vInfo = model.getVisitorInfo();
		// Without visitor info the view is neither bound nor given the listener; the isBound check
		// in onUnbind covers that case.
		if (vInfo != null) {
			visitorView.bind(vInfo);
			visitorView.hflip= true;
			visitorView.spineClipRenderer.get().player.eofCounter.addListener(eofListener);
			visitorView.spineClipRenderer.get().player.play(game.time, zooViewApi.getDiverVisitorClips().talking);
		}
		ScubadiverMission mission = model.getMissionId(model.currentMissionId);
		// A positive token amount selects the three-line layout. Example: 5 tokens shows
		// rewardGroup3 with pearls, XP and tokens. With 0 tokens, rewardGroup2 shows only pearls
		// and XP.
		if (mission.rewardResources.get(ResourceType.TOKEN).getAmount()>0) {
			rewardGroup3.setVisible(true);
			rewardGroup2.setVisible(false);
			scubaRewardPearlText3.setText("x"+mission.rewardResources.get(ResourceType.PEARL).amount);
			scubaRewardExpText3.setText("x"+mission.rewardResources.get(ResourceType.XP).amount);
			scubaRewardCurrencyText3.setText("x"+mission.rewardResources.get(ResourceType.TOKEN).amount);
		} else {
			rewardGroup2.setVisible(true);
			rewardGroup3.setVisible(false);
			scubaRewardPearlText2.setText("x"+mission.rewardResources.get(ResourceType.PEARL).amount);
			scubaRewardExpText2.setText("x"+mission.rewardResources.get(ResourceType.XP).amount);
		}
	}
	
	@Override
	protected void onUnbind(Scubadiver model) {
		// Mirrors the bind-time guard: only a bound visitor view had the listener added.
		if (visitorView.isBound()) {
			visitorView.spineClipRenderer.get().player.eofCounter.removeListener(eofListener);
			visitorView.unbindSafe();
		}
		// Runs on every unbind, not only after a fulfill click, so the reward is claimed whenever
		// the popup is unbound. The anchor is set just before the claim.
		resourceAnchorManager.obtainResourceAnchorFromWidgetPos(anchorX, anchorY);
		model.claimMissionReward();
		super.onUnbind(model);
	}
}
