/*
 * Shows a registry of genes through an injected scroll adapter of gene views and gives every item
 * cell the same size, taken from the itemBounds actor. init exposes the adapter's scroll pane and
 * registers this object as the adapter's layout callback, so call runs for each view cell the
 * adapter lays out. onBind passes the bound registry on to out.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.ui.components.laboratory.GeneViewAdapter;

import lorvario.context.annotations.Bind;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryView;

public class GenesAdapter extends ModelAwareGdxView<RegistryView<Gene>> implements Callable.CP2<GeneViewAdapter, Cell<Actor>> {

	@Bind
	@Autowired
	public RegistryScrollAdapter<Gene, GeneViewAdapter> genes;

	Value itemHeight;

	Value itemWidth;

	public ScrollPaneEx scroll;

	public final Actor itemBounds = new Actor();

	@Override
	public void init() {
		super.init();
		
		scroll = genes.scroll;
		// From here on, the adapter hands each view and its cell to call below.
		genes.callbackLayout = this;
	}

	@Override
	protected void onBind(RegistryView<Gene> model) {
		super.onBind(model);
		
		out(model);
	}

	@Override
	public void call(GeneViewAdapter view, Cell<Actor> cell) {
		// The sizes are read from itemBounds once, at the first cell; later changes to itemBounds
		// do not reach these fixed values.
		if (itemWidth == null) {
			itemWidth = new Value.Fixed(itemBounds.getWidth());
			itemHeight = new Value.Fixed(itemBounds.getHeight());
		}
		cell.size(itemWidth, itemHeight);
	}

}
