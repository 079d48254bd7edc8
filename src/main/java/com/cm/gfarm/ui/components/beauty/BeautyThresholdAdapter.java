/*
 * Fills the detail part of a threshold row: effect amount, fulfilled marker, effect name and
 * threshold value come through bindings, and an effect icon is loaded from a layout resource
 * chosen by the effect's name. On each update the icon group is emptied and refilled with a newly
 * created layout actor, so it follows the current model's effect.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;

import lorvario.common.api.layout.LayoutApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class BeautyThresholdAdapter extends ModelAwareGdxView<BeautyThreshold> {

	/**
	 * Created lazily on first use and then shared by all instances as the target passed to
	 * createLayout.
	 */
	static private ModelAwareGdxView layoutTarget;

	static public ModelAwareGdxView getLayoutTarget() {
		if (layoutTarget == null) {
			layoutTarget = new ModelAwareGdxView<>();
		}
		return layoutTarget;
	}

	@Autowired
	public LayoutApi  layoutApi;

	@GdxLabel
	@Bind("info.valueFormatted")
	public Label      effectAmount;

	@Bind(value = "fulfilled", bindVisible = true)
	public final Image fulfilled = new Image();

	public final Group effectIcon = new Group();

	@Bind(".effectNameText")
	public Label      effectName;

	@Bind("info.threshold")
	public Label      threshold;

	@Override
	protected void onUpdate() {
		if (model == null) {
			return;
		}

		// The effect's name is appended to a fixed icons folder, so it selects the icon layout.
		String layoutPath = LayoutApi.getLayoutResource("com/cm/gfarm/ui/components/beauty/icons/" + model.info.effect.name());
		Actor actor = (Actor) layoutApi.createLayout(getLayoutTarget(), layoutPath);

		effectIcon.clear();
		effectIcon.addActor(actor);
	}

	/**
	 * Backs the ".effectNameText" binding, passing the effect itself to getMessage as the message
	 * key.
	 */
	public String getEffectNameText() {
		return getMessage(model.info.effect);
	}

}
