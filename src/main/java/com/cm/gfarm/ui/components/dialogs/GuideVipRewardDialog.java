/*
 * Shows the outcome of a VIP guidance: a scrollable reward list, the VIP visitor animated happy or
 * sad, and either claim or close controls. onBind builds the rewards from the model, binds the
 * scroll adapter and visitor view, and subscribes eofListener so the visitor falls back to idle
 * after its clip. onUnbind reverses this, stops the background effect, and calls the model's
 * claimGuidanceReward. The claim button only closes the dialog, so the claim itself runs on
 * unbind.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MInt;

@Layout
@SuppressWarnings({"unchecked", "rawtypes"})
public class GuideVipRewardDialog extends ClosableView<VipGuidance> {
	
	@Autowired
	public VisitorApi visitorApi;

    // The adapter follows the model's "placement", and showButton is visible only while that
    // placement's videoAdEnabled is true.
    @Bind("placement")
    @Autowired
	public ZooVideoPlacementAdapter placementAdapter;

	@Autowired
	public RegistryScrollAdapter<ResourceOrFragmentReward, GuideVipRewardView> rewards;
	
    public Label descriptionText;

    public Label resultText;

    public Label failText;

	@GdxButton
	@Click
	@BindVisible(@Bind("placement.videoAdEnabled"))
    public Button showButton;

    @GdxButton
    @Click
    public Button claimButton;

    public Group rewardGroup;

    public Widget rewardShine;

    @Autowired
    public RenderableActor spineEffectActor;

    @Autowired
    public SpineClipRenderer spineEffectRenderer;

	@Autowired
	public ObjView visitorView;

	// Once the eof counter rises above its previous value while the visitor is still playing, the
	// visitor switches to the front-facing idle clip.
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
			// Both the old and the new value must be present. The visitor id is resolved again
			// from the model on each clip end.
			if(visitorView != null && oldValue != null && newValue!=null && newValue.getValue() > oldValue.getValue()){
				if(visitorView.spineClipRenderer.get().player.isPlaying()){
					VisitorInfo visitorInfo = visitorApi.visitors.getById(model.getRewardVipVisitorId());
					SpineClip idleClip = zooViewApi.getVisitorClips(visitorInfo.id).getClip(VisitorStateType.idle, CharacterFaceType.front);

					visitorView.spineClipRenderer.get().player.play(zooViewApi.getTime(), idleClip);
				}
			}
		}
	};

    @Override
    public void init() {
        super.init();
        // The effect actor is tied to its renderer once, so anything that renderer's player plays
        // shows on the actor.
        this.spineEffectActor.bind(this.spineEffectRenderer);
    }

    @Override
    protected void onBind(VipGuidance model) {
        super.onBind(model);
        RegistryMap<ResourceOrFragmentReward, String> rewards = getRewards();
        // Fewer than 4 rewards use one row, otherwise two: 3 rewards give 1 row, 5 give 2.
        // Scrolling is then allowed horizontally and disabled vertically.
        this.rewards.rows = rewards.size() < 4 ? 1 : 2;
		this.rewards.bind(rewards);
		this.rewards.scroll.setScrollingDisabled(false , true);
		VisitorInfo visitorInfo = visitorApi.visitors.getById(model.getRewardVipVisitorId());
		visitorView.bind(visitorInfo);
		// The visitor is display-only and ignores touches.
		visitorView.getView().setTouchable(Touchable.disabled);
		// Added on every bind and removed in onUnbind, so it is registered once per binding.
		visitorView.spineClipRenderer.get().player.eofCounter.addListener(eofListener);

		// One flag splits the layout. A pending reward shows the claim button, reward group,
		// effect and result text. No reward shows the close button and fail text instead.
		boolean hasUnclaimedVipGuidanceReward = model.hasUnclaimedVipGuidanceReward();
		claimButton.setVisible(hasUnclaimedVipGuidanceReward);
		rewardGroup.setVisible(hasUnclaimedVipGuidanceReward);
		spineEffectActor.setVisible(hasUnclaimedVipGuidanceReward);
		spineEffectActor.setScale(1.2f);
		resultText.setVisible(hasUnclaimedVipGuidanceReward);
		descriptionText.setText(getComponentMessage(model.getVipFeedbackKey()));

		SpineClip visitorClip;
		if (hasUnclaimedVipGuidanceReward) {
            SpineClip spineClip = zooViewApi.getMiscSpineClipSet("misc-questBlicksBg").getClip(1);
            // The background effect loops only when a reward is pending; onUnbind stops it if it
            // is still playing.
            spineEffectRenderer.player.loop(zooViewApi.getTime(), spineClip);
			resultText.setText(getComponentMessageFormatted("resultText", model.successCount));
			
			visitorClip = zooViewApi.getVipVisitorClips(visitorInfo).happy;
		}
		else {
			visitorClip = zooViewApi.getVipVisitorClips(visitorInfo).sad;
		}
		
		// When this clip ends, eofListener switches the visitor to the front-facing idle clip.
		visitorView.spineClipRenderer.get().player.play(zooViewApi.getTime(), visitorClip);
		
		closeButton.setVisible(!hasUnclaimedVipGuidanceReward);
		failText.setVisible(!hasUnclaimedVipGuidanceReward);
    }

    @Override
    protected void onUnbind(VipGuidance model) {
		// The listener is detached before anything else, so a late clip end can't touch the
		// visitor after unbind.
		visitorView.spineClipRenderer.get().player.eofCounter.removeListenerSafe(eofListener);
        if (spineEffectRenderer.player.isPlaying()) {
            spineEffectRenderer.player.stop();
        }
		rewards.unbind();
		// claimGuidanceReward is invoked on every unbind, whether or not a reward was pending.
		model.claimGuidanceReward();
        super.onUnbind(model);
    }
    
    // Resources come first in ResourceType order, keeping only amounts above zero, then one entry
    // per species fragment with its count. For example, 50 of one resource, zero of the others and
    // two fragment species give 3 entries. An entry is expected in model.reward for every
    // ResourceType.
    public RegistryMap<ResourceOrFragmentReward, String> getRewards(){
		RegistryMap<ResourceOrFragmentReward, String> map = LangHelper.registryMap();

		for(ResourceType type : ResourceType.values()) {
			Resource res = model.reward.get(type);
			if(res.getAmount() > 0){
				map.add(new ResourceOrFragmentReward(res));
			}
		}
		
		for(ObjectIntMap.Entry<SpeciesInfo> entry : model.rewardFragments) {
			map.add(new ResourceOrFragmentReward(entry.key, entry.value));
		}
		
		return map;
	}

    public void claimButtonClick() {
        closeButtonClick();
    }

    // Video playback goes through the model's own placement, not through placementAdapter.
    public void showButtonClick() {
		model.placement.showVideo();
    }
}
