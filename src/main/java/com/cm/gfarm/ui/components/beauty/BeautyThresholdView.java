/*
 * One row in the thresholds column. The pointer image marks the row's position for the points bar,
 * the adapter shows the threshold details, and a status group names the status and medal tied to
 * the threshold. The up group and the status group are never visible together, as decided by the
 * two methods bound to them.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.ui.components.status.MedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyThresholdView extends ModelAwareGdxView<BeautyThreshold> {

	@Autowired
	public LayoutApi      layoutApi;

	@Bind(value = ".upVisible", bindVisible = true)
	public final Group    upGroup     = new Group();

	@Autowired
	@Bind
	public BeautyThresholdAdapter adapter;

	/**
	 * BeautyPointsBarView reads this image's origin to place the bar heights.
	 */
	public final Image     pointer     = new Image();

	@Bind(value = ".statusVisible", bindVisible = true)
	public final Group     statusGroup = new Group();

	@Bind("statusInfo.name")
	public Label           statusName;

	@Autowired
	@Bind("statusInfo.level")
	public MedalView       statusMedal;

	/**
	 * True only when the status group is hidden and this row is not the registry's first
	 * threshold, compared by identity.
	 */
	public boolean isUpVisible() {
		boolean result = !isStatusVisible();
		return result ? model.beauty.thresholds.get(0) != model : result;
	}

	/**
	 * True while the threshold carries status info whose status is not yet reached.
	 */
	public boolean isStatusVisible() {
		return model.statusInfo != null && !model.isStatusReached();
	}

}
