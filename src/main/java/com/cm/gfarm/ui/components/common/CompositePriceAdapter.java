/*
 * Shows each price of a composite price as a child view inside a scroll adapter. The whole list is
 * rebuilt whenever a price is added to or removed from the bound registry. Binding attaches the
 * registry listener and unbinding detaches it. Every update clears the scroll content and, while
 * the model is bound and not unbinding, adds one priceViewType view per price. An update that
 * comes from another thread is posted to the rendering thread, so actors are only changed there.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.player.model.Price;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class CompositePriceAdapter extends ModelAwareGdxView<CompositePrice> {

	@Autowired
	public ZooScrollAdapter scrollAdapter;

	/**
	 * Passed unchanged to addViews as the view class for every price entry.
	 */
	public Class<? extends ModelAwareGdxView<Price>> priceViewType;
	
	public ScrollPane scroll;

	// 
	// Fields
	//
	
	RegistryListener<Price> pricesListener = new RegistryListener.Adapter<Price>() {

		@Override
		public void afterAdd(RegistryView<Price> registry, Price model, int index) {
			update();
		}

		@Override
		public void afterRemove(RegistryView<Price> registry, Price model, int index) {
			update();
		}
		
	};
	
	// 
	// Methods
	//

	@Override
	public void init() {
		super.init();
		
		scroll = scrollAdapter.scroll;
	}

	@Override
	protected void onBind(CompositePrice compositePrice) {
		super.onBind(compositePrice);
		
		compositePrice.prices.addListener(pricesListener);
	}

	@Override
	protected void onUnbind(final CompositePrice compositePrice) {
		compositePrice.prices.removeListener(pricesListener);
		
		super.onUnbind(compositePrice);
	}

	@Override
	protected void onUpdate(final CompositePrice model) {
		super.onUpdate(model);
		
		// On the rendering thread the list is rebuilt at once. Otherwise the work is posted, and
		// the model state is checked now, before posting, not when the runnable later runs.
		if (GdxHelper.isGdxThread()) {
			scrollAdapter.clear();
			if (model != null && !model.isUnbinding()) {
				scrollAdapter.addViews(model.prices, priceViewType);
			}
		} else {
			if (model != null && !model.isUnbinding()) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						scrollAdapter.clear();
						scrollAdapter.addViews(model.prices, priceViewType);
					}
				});
			} else {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						scrollAdapter.clear();
					}
				});
			}
		}
	}

}
