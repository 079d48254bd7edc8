/*
 * Toast whose threshold adapter is bound to the same BeautyThreshold model.
 */
package com.cm.gfarm.ui.components.toast;

import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.ui.components.beauty.BeautyThresholdAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Toast for a beauty threshold that became fulfilled.
 */
@Layout
public class BeautyThresholdToastView extends AbstractToastView<BeautyThreshold> {

	@Autowired
	@Bind
	public BeautyThresholdAdapter threshold;

	@Override
	public int calculateKey() {
		// Keyed by the model's hashCode, so toasts for one threshold always get one key.
		return model.hashCode();
	}
}
