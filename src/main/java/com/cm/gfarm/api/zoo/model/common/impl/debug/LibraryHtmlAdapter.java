/*
 * Debug HTML page for the zoo's species library. Each request first writes a refresh form, then a
 * paragraph with the trigger count for LIBRARY_SPECIES_HAVE, then a table built by the inner
 * renderer from the model's library species registry. The renderer asks getValue for each Columns
 * value of each species, and formRenderer supplies the cell for the form column.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import java.io.IOException;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryMapView;

public class LibraryHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

	@Autowired
	@Bind
	public ZooTriggerAdapter triggerAdapter;

	static final String PARAM_SPECIES_ID = "speciesId";
	
	@Override
	public void processResponse() throws IOException {
		writeRefreshForm(html);

		// A fresh TriggerInfo that has only its trigger type set is the query the trigger adapter
		// counts against.
		TriggerInfo info = new TriggerInfo();
		info.trigger = ZooTriggerType.LIBRARY_SPECIES_HAVE;
		int count = triggerAdapter.getCount(info);
		html.p("species=%d", count);

		RegistryMapView<LibrarySpecies, String> librarySpecies = model.library.librarySpecies;
		renderer.render(html, librarySpecies);
	}

	/**
	 * Declaration order here is the set of table columns the renderer is given through
	 * getColumnsType.
	 */
	enum Columns {
		id, 
		owned,
		research,
		researchLevelInfo,
		sellPrice,
		form;
	}

	/**
	 * Writes a form holding the species id as a hidden speciesId field, so that a submitted row
	 * names its species.
	 */
	final Callable.CP2<LibrarySpecies, HtmlWriter> formRenderer = new Callable.CP2<LibrarySpecies, HtmlWriter>() {
		@Override
		public void call(LibrarySpecies librarySpecies, HtmlWriter wr) {
			wr.form();
			wr.inputHidden(PARAM_SPECIES_ID, librarySpecies.getId());
			wr.endForm();
		}
	};
	
	AbstractHtmlTableRenderer<LibrarySpecies, Columns> renderer = new AbstractHtmlTableRenderer<LibrarySpecies, Columns>() {

		@Override
		public Class<Columns> getColumnsType() {
			return Columns.class;
		}

		@Override
		public Object getValue(Columns column, LibrarySpecies librarySpecies) {
			Object value = null;
			switch (column) {
			case id:
				value = librarySpecies.info.id; 
				break;
			case owned:
				value = librarySpecies.owned.getBoolean();
				break;
			case sellPrice:
				// Adult and baby sell prices share one cell, joined by a comma.
				value = librarySpecies.sellPrice + ", " + librarySpecies.babySellPrice;
				break;
			case form:
				value = formRenderer;
				break;
			default:
				break;
			}
			return value;
		}

	};
	
}
