/*
 * Serves a debug HTML page that lists every Profit component in the zoo as a table, with columns
 * following the ProfitColumns enum and a per-row form that completes that profit. processRequest
 * handles two commands: completing the profits matched by hash code, and filling every fountain
 * until it can take no more.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import java.io.IOException;
import java.util.Date;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;

public class ProfitsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {
	/**
	 * Column set handed to the table renderer through getColumnsType.
	 */
	enum ProfitColumns {
		id, limit, time, cycles, resource, getAmount, remainingTime, endTime, completed, action
	}

	static final String CMD_FILL_FOUNTAIN = "fill fountain";

	public static final String CMD_COMPLETE_PROFIT = "complete";

	static final String PARAM_PROFIT_HASH = "profitHash";

	public static AbstractHtmlTableRenderer<Profit, ProfitColumns> profitRenderer = new AbstractHtmlTableRenderer<Profit, ProfitColumns>() {

		@Override
		public Class<ProfitColumns> getColumnsType() {
			return ProfitColumns.class;
		}

		@Override
		public Object getValue(ProfitColumns property, Profit o) {
			switch (property) {
			case action:
				// The action column returns the form callable instead of a value; that callable
				// posts the complete command for this row's profit.
				return profitFormRenderer;
			case id:
				return o.building.info.id;
			case limit:
				return o.limit;
			case getAmount:
				return o.getAmount();
			case time:
				return o.time;
			case resource:
				// Shows the resource type together with the zoo's current stock of that resource.
				return o.type + " in zoo:" + o.getZoo().getResources().resources.getAmount(o.type);
			case cycles:
				return o.cycles + "/" + o.maxCycles;
			case remainingTime:
				return o.getRemainingTime();
			case endTime:
				// An end time of 0 is shown as null instead of a date.
				return o.getEndTime() != 0 ? new Date(o.getEndTime()) : null;
			case completed:
				return o.completed;
			}
			return null;
		};
	};

	public static final Callable.CP2<Profit, HtmlWriter> profitFormRenderer = new Callable.CP2<Profit, HtmlWriter>() {

		@Override
		public void call(Profit o, HtmlWriter out) {
			out.form();
				// Profits are identified by hashCode, and the handler completes every profit whose
				// hash equals the posted value.
				out.inputHidden(PARAM_PROFIT_HASH, o.hashCode() );
				out.submit("cmd", CMD_COMPLETE_PROFIT);
			out.endForm();
		}
	};
	
	Zoo zoo;


	@Override
	public void processRequest() throws IOException {
		// Both methods reassign zoo from model before using it.
		zoo = model;
		
		if (CMD_COMPLETE_PROFIT.equals(cmd)) {
			int profitHash = getInt(PARAM_PROFIT_HASH);
			for (Profit profit : zoo.unitManager.getComponents(Profit.class)) {
				if (profit.hashCode() == profitHash) {
					profit.complete();
				}
			}
		}
		
		if (CMD_FILL_FOUNTAIN.equals(cmd)) {
			for (Fountain fountain : zoo.unitManager.getComponents(Fountain.class)) {
				// Adds one unit at a time until the capacity's appendable flag reports false.
				while (fountain.capacity.appendable.getBoolean()) {
					fountain.capacity.add(1);
				}
			}
		}
	}

	@Override
	public void processResponse() throws IOException {
		zoo = model;
	
		html.commandsForm("refresh", CMD_FILL_FOUNTAIN);
		
		html.h3("profits");
		html.p("" + new Date(systime()));
		
		profitRenderer.render(html, zoo.unitManager.getComponents(Profit.class));
	}
}
