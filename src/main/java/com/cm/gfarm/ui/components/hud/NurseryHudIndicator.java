/*
 * HUD indicator for the nursery that fades and scales its content group in, using timings taken
 * from ZooViewInfo. It shows the nursery capacity as text, plus a knob that slides along an
 * invisible progress bar according to capacity completion. The bound animation holds a
 * ResourceAnimationManager in a holder. A listener on that holder moves the update registrations
 * for the capacity limit and count whenever the held value changes. As a result, the label
 * refreshes when either value changes, and onUnbind drops both the listener and the registrations.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.impl.NurseryResourceAnimation;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class NurseryHudIndicator extends FadingResourceIndicator<NurseryResourceAnimation> implements Runnable {

	@GdxLabel
	public Label limitText;

	public Group contentGroup = new Group();

	@Autowired
	public BuildingApi	buildingApi;

	@Info
	public ZooViewInfo zooViewInfo;
	
	@GdxProgress
	public Actor knobProgressBarBounds = new Actor();
	
	public final Image knob = new Image() {
		// Runs every frame. For a track width of 200 and completion 0.25, pos is 50, which centres
		// the knob 50 pixels right of the track's left edge. Unbound or with no nursery, the knob
		// is centred on the left edge.
		public void act(float delta) {
			float pos = 0;
			if (isBound() && model.nursery != null) {
				pos = knobProgressBarBounds.getWidth() * model.nursery.capacity.getCompletion();
			}
			setX(knobProgressBarBounds.getX() - knob.getWidth() / 2f + pos);
		};
	};

	@Override
	public void init() {
		super.init();
		knobProgressBarBounds.setVisible(false);
		// The content is not touchable, so the indicator does not take taps.
		contentGroup.setTouchable(Touchable.disabled);
	}
	
	/**
	 * Whenever the held manager is set, drops the updates registered for the previous capacity
	 * values and registers the limit and count of the current nursery.
	 */
	private HolderListener<ResourceAnimationManager> modelBindingListener = new HolderListener.Adapter<ResourceAnimationManager>() {
		@Override
		public void afterSet(HolderView<ResourceAnimationManager> source, ResourceAnimationManager newValue, ResourceAnimationManager oldValue) {
			if (oldValue != null) {
				unregisterUpdate(model.nursery.capacity.limit);
				unregisterUpdate(model.nursery.capacity.count);
			}
			if (newValue != null) {
				registerUpdate(model.nursery.capacity.limit);
				registerUpdate(model.nursery.capacity.count);
			}
		}
	};

	@Override
	public void onBind(NurseryResourceAnimation model) {
		super.onBind(model);
		model.getModelHolder().addListener(modelBindingListener, true);
	}

	@Override
	public void onUnbind(NurseryResourceAnimation model) {
		model.getModelHolder().removeListener(modelBindingListener);
		// Removing the listener does not undo its registrations, so they are dropped here while
		// the model is still bound.
		if (model.isBound()) {
			unregisterUpdate(model.nursery.capacity.limit);
			unregisterUpdate(model.nursery.capacity.count);
		}
		super.onUnbind(model);
	}
	
	@Override
	protected Actor getFadingContent() {
		return contentGroup;
	}

	@Override
	protected float getAlphaDuration() {
		return zooViewInfo.nurseryIconAppearDuration;
	}

	@Override
	protected float getScaleDuration() {
		return zooViewInfo.collectedResourceIconFadeInTime;
	}

	@Override
	protected float getStayInMaxScaleDuration() {
		return zooViewInfo.warehouseIconStayInMaxScaleDuration;
	}

	@Override
	protected float getScaleMax() {
		// A maximum scale of 1 means the scale phase never grows the content beyond its natural
		// size.
		return 1f;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();

		if (isBound() && model.nursery != null) {
			// The capacity writes its own text into the cleared buffer returned by clearSB.
			limitText.setText(model.nursery.capacity.setText(clearSB()));
		}
	}

	
}
