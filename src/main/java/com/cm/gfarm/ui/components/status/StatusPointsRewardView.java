/*
 * Layout-driven view of a Status that declares no fields or behaviour beyond its base class.
 */
package com.cm.gfarm.ui.components.status;

import com.cm.gfarm.api.zoo.model.status.Status;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class StatusPointsRewardView extends ModelAwareGdxView<Status> {
	
}
