/*
 * Renders a debug HTML page for the species model: a form for two parent ids, a table of the last
 * combine result, and a table of every combination in the species book. processRequest clears
 * results and children and, for the combine command, refills them with one entry each.
 * processResponse reads those two lists, so the incubations table shows only what the latest
 * processRequest stored. The book table is built fresh from model.bookInfo on each response.
 */
package com.cm.gfarm.api.species.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import java.io.IOException;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.net.http.HttpRequest;

public class SpeciesApiHtmlAdapter extends ModelAwareHtmlAdapter<SpeciesApi> {

	final static String
		CMD_COMBINE = "combine",
		PARAM_PARENT_A = "parentA",
		PARAM_PARENT_B = "parentB";
	
	enum ResultColumns {
		parentA,
		parentB,
		child
	}
	
	/**
	 * Kept across requests so every combine draws from the same random sequence.
	 */
	final Randomizer rnd = new Randomizer();
	AbstractHtmlTableRenderer<CombineResult, ResultColumns> resultsRenderer = new AbstractHtmlTableRenderer<CombineResult, ResultColumns>() {

		@Override
		public Object getValue(ResultColumns column, CombineResult result) {
			switch (column) {
			case parentA:
				return result.parentA.getId();
			case parentB:
				return result.parentB.getId();
			case child:
				// The child is read from the parallel children list rather than from the result,
				// at rowNum - 1, so row 1 reads index 0, matching results index 0.
				return children.get(rowNum - 1).getId();
			}
			
			return null;
		};
		
		@Override
		public Class<ResultColumns> getColumnsType() {
			return ResultColumns.class;
		}
	};
	
	final Array<CombineResult> results = new Array<CombineResult>();

	/**
	 * The child picked for each of results, at the same index.
	 */
	final Array<SpeciesInfo> children = new Array<SpeciesInfo>();
	
	@Override
	public void processResponse() throws IOException {
		HtmlWriter h = query.htmlWriter;
		HttpRequest r = query.request;
		
		//combine
		{
			h.h1("SpeciesApi");
			h.form();
			h.plain("Combine");
			h.text("Parent A:").inputText(PARAM_PARENT_A, r.get(PARAM_PARENT_A));
			h.text("Parent B:").inputText(PARAM_PARENT_B, r.get(PARAM_PARENT_B));
			h.submit("cmd", CMD_COMBINE);
			h.endForm();
			
			if (results.size > 0) {
				h.h3("Incubations");
				resultsRenderer.render(h, results);
			}
		}
		
		SpeciesBookInfo bookInfo = model.bookInfo;
		// combinationsAB and combinationsC are read as parallel arrays sized by combinationsC;
		// each AB entry is one key from which the model decodes both parents.
		int size = bookInfo.combinationsC.length;
		
		h.tableHeader("#", "A", "B", "C");
		for (int i = 0; i < size; i++) {

			int combinationKey = bookInfo.combinationsAB[i];
			SpeciesInfo parentA  = model.getParentAFromCombinedKey( combinationKey );
			SpeciesInfo parentB = model.getParentBFromCombinedKey( combinationKey );
			SpeciesInfo c     = model.getSpeciesInfo( bookInfo.combinationsC[i] );
			h.tr()
				.td(i + 1)
				.td(parentA.id)
				.td(parentB.id)
				.td(c.id)
			 .endTr();
		}
		h.endTable();
	}

	@Override
	public void processRequest() throws IOException {
		// Both lists are cleared on each request, so a request without the combine command leaves
		// them empty and processResponse skips the incubations section.
		results.clear();
		children.clear();
		{
			if (CMD_COMBINE.equals(cmd)) {
				String parentAId = get(PARAM_PARENT_A);
				SpeciesInfo parentA = model.getSpeciesInfo(parentAId);
				String parentBId = get(PARAM_PARENT_B);
				SpeciesInfo parentB = model.getSpeciesInfo(parentBId);
				
				CombineResult combineResult = new CombineResult();
				model.createCombineResult(parentA, parentB, combineResult);
				// The child is picked now and stored, so re-rendering the page does not pick a
				// different one.
				children.add(model.selectRandomChild(combineResult, rnd, null));
				results.add(combineResult);
			}
		}
	}


}
