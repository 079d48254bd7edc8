/*
 * Renders a debug HTML page over a zoo that lists every library species with a form to set its
 * nursery cradle count, and applies the counts that are sent back. processResponse writes a
 * refresh form and then a table whose form column comes from formRenderer. processRequest handles
 * the setCount command by comparing the requested count with the cradle's current count and adding
 * or removing the difference.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;

import java.io.IOException;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;

public class NurseryHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {
	
	static final String CMD_SET_COUNT = "setCount"; 
	
	static final String PARAM_COUNT = "count"; 
	static final String PARAM_SPECIES_ID = "speciesId"; 
	
	final Callable.CP2<LibrarySpecies, HtmlWriter> formRenderer = new Callable.CP2<LibrarySpecies, HtmlWriter>() {
		@Override
		public void call(LibrarySpecies ls, HtmlWriter w) {
			Nursery nursery = model.nursery;
			// Cradles are keyed by species id, and a species with no cradle yet shows a count of
			// 0.
			Cradle cradle = nursery.cradles.findByKey(ls.getId());
			w.form();
			w.inputHidden(PARAM_SPECIES_ID, ls.getId());
			w.inputText(PARAM_COUNT, cradle == null ? 0 : cradle.count.getInt());
			w.submit("cmd", CMD_SET_COUNT);
			w.endForm();
		}
	};
	
	AbstractHtmlTableRenderer<LibrarySpecies, Columns> renderer = new AbstractHtmlTableRenderer<LibrarySpecies, Columns>() {
		@Override
		public Object getValue(Columns col, LibrarySpecies row) {
			switch (col) {
			case id:
				return row.getId();
			case form:
				// The cell value is the form callable itself rather than text.
				return formRenderer;
			}
			return null;
		}
	}; 

	@Override
	public void processResponse() throws IOException {
		writeRefreshForm(html);
		
		Library lib = model.library;
        renderer.render(html, lib.getLibrarySpecies());
	}
	
	@Override
	public void processRequest() throws IOException {
		Library lib = model.library;
		Nursery nursery = model.nursery;
		
		if (CMD_SET_COUNT.equals(cmd)) {
			String speciesId = get(PARAM_SPECIES_ID);
			int count = getInt(PARAM_COUNT);

			LibrarySpecies ls = lib.getLibrarySpecies(speciesId);
			Cradle cradle = nursery.cradles.findByKey(speciesId);
			// The difference picks the action. For example, with a current count of 3, a request
			// of 5 gives delta 2 and adds two, while a request of 1 gives -2 and removes two.
			int delta = count - (cradle == null ? 0 : cradle.count.getInt()); 
			
			if (delta > 0) {
				nursery.addSpecies(ls, delta);
			}
			else {
				// A zero delta also lands here and calls removeSpecies with 0.
				nursery.removeSpecies(cradle, -delta);
			}
			
		}
	}
	
	enum Columns {
		id, form
	}
}
