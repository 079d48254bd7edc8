/*
 * Shows one resource of a one-time offer; all its content comes from a ResourceAdapter bound to
 * the resource.
 */
package com.cm.gfarm.ui.components.purchase;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class OneTimeOfferResourceView extends ModelAwareGdxView<Resource> {

	@Autowired
	@Bind
	public ResourceAdapter resourceAdapter;

}
