/*
 * One-time offer cell that adds a list of the offer's resources and a decoration object view to
 * the base offer display. Both are filled by bindings, and the resource list has scrolling turned
 * off after each bind.
 */
package com.cm.gfarm.ui.components.purchase;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class OneTimeOfferView extends AbstractOneTimeOfferView {

	@Autowired
	@Bind("resources.values")
	public RegistryScrollAdapter<Resource, OneTimeOfferResourceView> resources;
	
	@Autowired
	@Bind("decoration")
	public ObjView decoration;
	
	@Override
	public void onBind(OneTimeOffer model) {
		super.onBind(model);
		// Runs after the base onBind has picked the background and fetched the SKU, so the
		// resource list is static inside the cell.
		resources.disableScroll();
	}
	
}
