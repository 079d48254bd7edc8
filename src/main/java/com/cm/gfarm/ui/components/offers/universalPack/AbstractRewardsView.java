/*
 * Shows one message bubble next to whichever reward of an offer is selected, and plays a looping
 * beaver spine clip while the offer is bound. Binding subscribes to the offer's selectedReward
 * holder. Each change fades out and disposes the bubble of the previous reward and creates a
 * bubble for the new one. The bubble is placed by asking the subclass, through findRewardView,
 * which item view shows that reward. Unbinding clears the selection and disposes every bubble
 * still alive, including ones that are mid-fade.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.AbstractRewardItemView;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectFloat;

public abstract class AbstractRewardsView  extends RewardViewFinder {

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public SpineActor visitorActor;
	
	/**
	 * Parent group for the message bubbles, so bubbles are drawn separately from the reward item
	 * views.
	 */
	public Group messagesLayer;
	
	/**
	 * Live bubbles in creation order. During a fade-out a bubble stays here until its closing run
	 * action disposes it, so two entries can exist at once.
	 */
	public Array<UniversalPackMessageView> messages = new Array<UniversalPackMessageView>(2);
	
	/**
	 * Detaches a bubble in a fixed order: drop it from the list, cancel pending actions so a
	 * queued fade cannot dispose it twice, remove it from the stage, unbind it, then return it to
	 * viewApi.
	 */
	private void disposeMessageView(UniversalPackMessageView view) {
		messages.removeValue(view, true);
		view.getView().clearActions();
		view.getView().remove();
		view.unbindSafe();
		viewApi.disposeView(view);
	}

	@Override
	public void init() {
		super.init();
		SpineClipSet clips = zooViewApi.getMiscSpineClipSet("misc-universalBeaver");
		visitorActor.setClipSet(clips);
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		visitorActor.playAndLoop("action", "idle");
		model.selectedReward.addListener(selectedRewardListener, true);
	}

	@Override
	public void onUnbind(Offer model) {
		// The listener is removed first so that selectReward(null) below does not start a fade-out
		// animation on a view that is being torn down.
		model.selectedReward.removeListener(selectedRewardListener);
		model.selectReward(null);
		
		// Always takes index 0 because disposeMessageView removes the entry, which shrinks the
		// list until it is empty.
		while (messages.size > 0) {
			disposeMessageView(messages.get(0));
		}
		visitorActor.renderer.player.stop();
		super.onUnbind(model);
	}

	private HolderListener<OfferReward> selectedRewardListener = new HolderListener.Adapter<OfferReward>() {
		@Override
		public void afterSet(
			HolderView<OfferReward> holder,
			OfferReward newValue,
			final OfferReward prevValue
		) {
			// fade out and dispose the message of the previously selected reward
			if (prevValue != null) {
				// Matching bubbles are only scheduled to fade here; removal happens later in the
				// run action, so this indexed loop does not skip entries.
				for (int i = 0; i < messages.size; i++) {
					final UniversalPackMessageView messageView = messages.get(i);
					if (messageView.getModel() == prevValue) {
						messageView.getView().addAction(new SequenceAction (Actions.fadeOut(0.3f), Actions.run(new Runnable() {
							
							@Override
							public void run() {
								disposeMessageView(messageView);
							}
						})));
					}
				}
				
			}
			// show a message next to the newly selected reward
			if (newValue != null) {
				
				AbstractRewardItemView resourceView = findRewardView(newValue);
				if (resourceView != null) {

					final UniversalPackMessageView messageView = viewApi.createView(UniversalPackMessageView.class);
					messages.add(messageView);
					messagesLayer.addActor(messageView.getView());
					messageView.bind(newValue);
				
					// Starts fully transparent so the 0.12 s fadeIn below animates from invisible.
					messageView.getView().getColor().a = 0f;
					
					// Position is the anchor centre in the item view's coordinates plus the item
					// view's origin in this view's coordinates. For example, an anchor centre of
					// (40, 20) in an item at (100, 300) places the bubble at (140, 320).
					RectFloat r = new RectFloat();
					ActorHelper.getBounds(resourceView.messageAnchor, resourceView.getView(), r);
					
					float x = r.getCenterX();
					float y = r.getCenterY();
					
					r.set(0, 0, 0, 0);
					ActorHelper.getBounds(resourceView.getView(), AbstractRewardsView.this.getView(), r);

					messageView.getView().setPosition(r.x + x, r.y + y);
					messageView.getView().addAction(Actions.fadeIn(0.12f));
				}
			}
		};
	};
}
