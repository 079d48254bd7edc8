/*
 * Island inventory dialog with four scroll lists: materials, seeds, objects and boosters. A
 * listener on the seeds list gives each seed view a back-reference to this view. A tapped seed is
 * selected and, if any are left, handed to the planting flow.
 */
package com.cm.gfarm.ui.components.islands.inventory;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.energy.Booster;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

/**
 * Island inventory: materials, seeds, objects and energy boosters. A tapped seed is selected for
 * planting.
 */
@Layout
public class IslandInventoryView extends ClosableView<Islands> {

	@Autowired
	@Bind("materials")
	public RegistryScrollAdapter<Resource, IslandInventoryResourceView> materials;

	@Autowired
	@Bind("seeds")
	public RegistryScrollAdapter<Resource, IslandInventoryResourceView> seeds;

	@Autowired
	@Bind("objects")
	public RegistryScrollAdapter<Resource, IslandInventoryResourceView> objects;

	@Autowired
	@Bind("zoo.energy.boosters")
	public RegistryScrollAdapter<Booster, IslandInventoryBoosterView> boosters;

	/**
	 * Stores this dialog in each seed view as it is added, which lets the view report taps through
	 * resourceClick.
	 */
	final RegistryListener<IslandInventoryResourceView> viewsListener = new RegistryListener.Adapter<IslandInventoryResourceView>() {
		@Override
		public void afterAdd(RegistryView<IslandInventoryResourceView> registry, IslandInventoryResourceView view, int index) {
			view.inventoryView = IslandInventoryView.this;
		}
	};

	@Override
	public void init() {
		super.init();
		// Registered only on the seeds list, so only seed views get the back-reference.
		seeds.views.addListener(viewsListener);
	}

	void resourceClick(Resource resource) {
		// item views are pooled, so a former seed view may now show another resource
		if (model.seeds.contains(resource)) {
			model.seedSelected(resource);
			// The seed is selected even at zero amount; planting is allocated only when at least
			// one is left.
			if (resource.getAmount() > 0) {
				model.zoo.islandsPlant.allocate(resource);
			}
		}
	}
}
