/*
 * Plays an appear animation over the item views of a RegistryScrollAdapter each time the adapter's
 * model holder is set to a non-null registry. init reads the timing from the ZooViewInfo level-up
 * reward settings. On bind the class caches the adapter's scroll pane, table and views and listens
 * to the holder. animate rebuilds the layout and chains a staggered action sequence for each item;
 * the last item's sequence scrolls back to the first item and runs animationEndCallback.
 * forceFinish and speedupAnimation end the sequences early.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMap;

public class ScrollSlideshow extends BindableImpl<RegistryScrollAdapter> {
	
	public Runnable animationEndCallback;
	
	/**
	 * When true, onUnbind snaps all items to their end state before the cached references are
	 * dropped.
	 */
	transient public boolean stopAnimationOnUnbind;

	@Info
	public ZooViewInfo zooViewInfo;
	
	public float itemAnimationDuration;
	public float itemFadeInDuration;
	public float itemMaxScale;
	public float itemScaleInDuration;
	public float itemStayInMaxScaleDuration;
	public float itemScaleOutDuration;
	
	transient ScrollPaneEx scroll;
	
	transient Table table;
	
	transient RegistryMap<ModelAwareGdxView<Object>, Object> views;
	
	transient public boolean moveFromCenter = false;
	
	
	@Override
	public void init() {
		super.init();
		
		// Each item starts from the visible centre of the scroll pane unless a caller clears this
		// flag after init.
		moveFromCenter = true;
		itemAnimationDuration = zooViewInfo.playerLevelUpRewardsAnimationDelay;
		itemFadeInDuration = zooViewInfo.playerLevelUpRewardAlphaTime;
		itemMaxScale = zooViewInfo.playerLevelUpRewardMaxScale;
		itemScaleInDuration = zooViewInfo.playerLevelUpRewardScaleInTime;
		itemStayInMaxScaleDuration = zooViewInfo.playerLevelUpIncreasedSizeTime;
		itemScaleOutDuration = zooViewInfo.playerLevelUpRewardScaleOutTime;
		
	}
	
	public void disableAppearAnimation() {
		// A negative duration makes animate(view, i, count) return at once, so no sequence is
		// built and the end callback is not reached through any sequence.
		itemAnimationDuration = -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onBind(RegistryScrollAdapter model) {
		super.onBind(model);
		this.scroll = model.scroll;
		this.table = model.table;
		this.views = model.views;
		model.getModelHolder().addListener(registryListener, true);
	}

	@Override
	protected void onUnbind(RegistryScrollAdapter model) {
		if (stopAnimationOnUnbind) {
			forceFinish();
		}
		// Pending Runnables check these fields for null, so after unbind they skip scrolling and
		// the callback.
		this.scroll = null;
		this.table = null;
		this.views = null;
		model.getModelHolder().removeListener(registryListener);
		super.onUnbind(model);
	}

	@SuppressWarnings("rawtypes")
	final HolderListener registryListener = new HolderListener.Adapter() {

		@Override
		public void afterSet(HolderView holder, Object newValue, Object oldValue) {
			// Animates only when the new registry is not null.
			if (newValue != null) {
				animate();
			}
		}
	};
	
	public void animate() {
		int count = model.columns;
		// The layout is rebuilt first so that the positions the closing moveTo captures are the
		// laid-out ones.
		model.buildLayout();
		if (!views.isEmpty()) {
			final int size = views.size();
			for (int i = 0; i < size; i++) {
				animate(views.get(i), i, size);
			}
		} else if (animationEndCallback != null) {
			// there are nothing to animate (empty rewards list), so invoke
			// animation finished callback immediately
			animationEndCallback.run();
		}
	}

	void animate(ModelAwareGdxView<?> d, int i, final int count) {
		if (itemAnimationDuration < 0) {
			return;
		}
		
		final Actor actor = d.getView();
		
		if (actor instanceof Group) {
			// scale out from left to right
			((Group) actor).setTransform(true);
		}
		
		// Each item starts fully transparent, and any earlier sequence is dropped, so a second
		// animate starts from the beginning.
		actor.getColor().a = 0;
		
		actor.clearActions();
		
		// A centred origin makes the scale grow around the middle of the item.
		ActorHelper.centerOrigin(actor);
		
		SequenceAction s = Actions.sequence();
		
		actor.addAction(s);
		
		// The delay staggers the items: with itemAnimationDuration 0.2, item 3 waits 0.6 seconds.
		s.addAction(Actions.delay(i * itemAnimationDuration));
		
		s.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				if (scroll != null) {
					scroll.scrollToActor(actor);
				}
			}
		}));
		
		if (moveFromCenter) {
			// A pooled action that jumps the item to the pane's visible centre when it begins;
			// with no duration set it completes at once.
			MoveToScrollPaneCenter mmve = Actions.action(MoveToScrollPaneCenter.class);
			mmve.scroll = scroll;
			s.addAction(mmve);
		}
		
		s.addAction(Actions.alpha(1, itemFadeInDuration));
		
		s.addAction(Actions.scaleTo(itemMaxScale, itemMaxScale, itemScaleInDuration, Interpolation.swingOut));

		s.addAction(Actions.delay(itemStayInMaxScaleDuration));

		// The item shrinks back to scale 1 while moving to the position it had when animate was
		// called, which returns an item moved to the centre to its slot.
		s.addAction(Actions.parallel(
				Actions.scaleTo(1, 1, itemScaleOutDuration, Interpolation.exp5),
				Actions.moveTo(actor.getX(), actor.getY(), itemScaleOutDuration, Interpolation.exp5)
				));
		
		// Every item shares the same durations and the last one has the largest delay, so its
		// sequence finishes last and carries the closing step.
		boolean last = i == count - 1;
		if (last) {
			s.addAction(Actions.run(new Runnable() {
				
				@Override
				public void run() {
					if (views != null) {
						ModelAwareGdxView<Object> view0 = views.get(0);
						if (view0 != null) {
							Actor actor2 = view0.getView();
							scroll.scrollToActor(actor2);
							if (animationEndCallback != null) {
								animationEndCallback.run();
							}
						}
					}
				}
			}));
		}
	}
	
	@SuppressWarnings("unchecked")
	public void speedupAnimation() {
		for (ModelAwareGdxView<Object> modelAwareGdxView : views) {
			Actor actor = modelAwareGdxView.getView();
			// Steps each actor in 0.1-second ticks until it has no actions left, which also runs
			// every queued Runnable, including the end callback.
			while (actor.hasActions()) {
				actor.act(0.1f);
			}
		}
	}
	
	public void forceFinish() {
		// Unlike speedupAnimation, this drops the actions without running them. Items get scale 1
		// and full alpha but keep whatever position they had, and the end callback is not invoked.
		int count = views == null ? 0 : views.size();

		for (int i = 0; i < count; i++) {
			Actor actor = views.get(i).getView();
			actor.clearActions();
			actor.setScale(1, 1);
			actor.getColor().a = 1;
		}
	}

	public static class MoveToScrollPaneCenter extends MoveToAction {
		
		ScrollPane scroll;

		@Override
		protected void begin() {
			super.begin();
			// px is the scroll x plus half the spare width; py converts the top-down scrollY into
			// the parent's bottom-up y. Example: parent height 1000, scrollY 100, pane height 400
			// and item height 100 give py = 1000-100-250 = 650, which centres the item in the
			// visible band.
			float px = scroll.getScrollX() + (scroll.getWidth() - this.getActor().getWidth()) / 2;
			float py = actor.getParent().getHeight() - scroll.getScrollY() - ((scroll.getHeight() + this.getActor().getHeight()) / 2);
			setPosition(px, py);
		}
	}
}
