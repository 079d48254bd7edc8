/*
 * Detailed panel for one Quest. It wraps a QuestAdapter bound to the same model, hands it this
 * panel's reward list, and gathers the adapter's speed, remove and goto buttons together with the
 * claim button into one table. Binding marks the quest as viewed. Every frame, the tail group
 * follows the anchor returned by anchorFactory vertically, is clamped to tailGroupRange and
 * shrinks the further it is pushed. The view's origin is then moved onto the tail. Claiming fires
 * a fireworks event over fireworksBounds.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.LayoutTable;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.TickActor;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.Callable;

@Layout
public class QuestDetailsView extends ModelAwareGdxView<Quest> {

	@Autowired
	@Bind
	public QuestAdapter a;

	@Autowired
	public SpeciesRarityView rarityIcon;

	@Autowired
	public ZooScrollAdapter rewards;

	@BindVisible(@Bind("fulfilled"))
	@Autowired
	public TickActor miscFulfillTick;
	
	@BindVisible(@Bind("fulfilled"))
	@Click
	@GdxButton
	public ButtonEx claimButton;

	@Autowired
	public ScreenApi screenApi;
	
	/**
	 * Called on every act of tailGroup, so it must be set before the view is shown. A null result
	 * leaves the tail where it is.
	 */
	public Callable.CRP<Actor, QuestDetailsView> anchorFactory;
	
	public Actor tailMain;
	public Actor tailGeneric;

	public Actor fireworksBounds;
	
	public final Group tailGroup = new Group() {
		
		@Override
		public void act(float delta) {
			super.act(delta);
			updateTail();
		}
	};
	
	public final Actor tailGroupRange = new Actor();
	
	public LayoutTable buttonsTable = new LayoutTable();
	
	public final Group emptyGroup = new Group();

	@Override
	public void init() {
		super.init();
		fireworksBounds.setTouchable(Touchable.disabled);
		tailGroupRange.setTouchable(Touchable.disabled);
		emptyGroup.setVisible(false);
		
		// Has to happen in init, before any binding, because the adapter reads rewards in its
		// onUpdate.
		a.rewards = rewards;
		buttonsTable.add(
				a.speedButton, 
				a.removeButton, 
				a.gotoButton, 
				claimButton
				);
	}

	@Override
	protected void onBind(Quest model) {
		// Orphan quests are rejected both when binding and when unbinding.
		validate(!model.isOrphan());
		super.onBind(model);
		// Marking the quest viewed here means the adapter's new-quest marker is hidden once the
		// details are opened.
		model.setViewed();
		miscFulfillTick.show(true, true);
		rarityIcon.bindFromQuest(model);
		tailMain.setVisible(model.isMain());
		tailGeneric.setVisible(!model.isMain());
	}

	@Override
	protected void onUnbind(Quest model) {
		validate(!model.isOrphan());
		rarityIcon.unbindSafe();
		super.onUnbind(model);
	}
	
	void updateTail() {
		Actor anchor = anchorFactory.call(this);
		if (anchor == null) {
			return;
		}
		Actor v = getView();
		float sx = v.getScaleX();
		float sy = v.getScaleY();
		// The view is measured at scale 1 so that screen-position matching is not skewed by its
		// current scale; the original scale is restored at the end.
		v.setScale(1);
		float x = tailGroup.getX();
		ActorHelper.matchScreenPos(anchor, tailGroup);
		// Only the y position follows the anchor; x keeps its layout value.
		tailGroup.setX(x);
		float y = tailGroup.getY();
		float y1 = tailGroupRange.getY();
		// For example, with a range starting at y1 = 100 and height 50, y = 160 clamps to 150.
		// That gives dy = 10 and a scale of 1 - 10/40 = 0.75; a dy of 40 or more shrinks the tail
		// to 0.
		float yNew = MathHelper.limit(y, y1, y1 + tailGroupRange.getHeight());
		float dy = Math.abs(y - yNew);
		float sc = 1;
		if (dy > 0) {
			tailGroup.setY(yNew);
			sc = 1 - dy / 40;
			if (sc < 0) {
				sc = 0;
			}
		}
		tailGroup.setScale(sc);
		Vector2 v2 = ActorHelper.v.setZero();
		tailGroup.localToAscendantCoordinates(v, v2);
		// Putting the view's origin at the tail makes any later scaling of the view pivot around
		// the tail.
		v.setOrigin(v2.x, v2.y);
		v.setScale(sx, sy);
	}
	
	
	public void claimButtonClick() {
		model.claimReward();
		model.quests.fireEvent(ZooEventType.playFireworksEffect, fireworksBounds);
	}

}
