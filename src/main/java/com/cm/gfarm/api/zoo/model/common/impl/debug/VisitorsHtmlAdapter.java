/*
 * Renders a debug HTML page that lists every visitor of the zoo in a table, with a refresh button
 * and a button on each row that asks the zoo's visitor guide to build a guide for that visitor.
 * processRequest handles the posted "guide" command by turning the submitted unit ref back into a
 * Visitor. processResponse writes the refresh form and the table. Each cell comes from
 * visitorRenderer.getValue, keyed by VisitorColumns, and the action column yields
 * visitorFormRenderer, which writes the per-row form.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import java.io.IOException;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitData;
import lorvario.common.api.unit.UnitTimeTaskImpl;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlPlain;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;

public class VisitorsHtmlAdapter  extends ModelAwareHtmlAdapter<Zoo> {

	static final String CMD_GUIDE = "guide";
	static final String PARAM_VISITOR_ID = "visitorId";

	Zoo zoo;
	
	final StringBuilder sb = new StringBuilder();

	/**
	 * Writes a one-button form per row: the hidden visitorId field carries the visitor's unit ref
	 * and the submit sends cmd=guide, which is exactly what processRequest reads back.
	 */
	final Callable.CP2<Visitor, HtmlWriter> visitorFormRenderer = new Callable.CP2<Visitor, HtmlWriter>() {
		@Override
		public void call(Visitor visitor, HtmlWriter html) {
			html.form();
			html.inputHidden(PARAM_VISITOR_ID, visitor.getUnitRef());
			html.submit("cmd", CMD_GUIDE);
			html.endForm();
		}
	};
	
	/**
	 * Each constant is one table column; getValue switches on it to produce that column's cell.
	 */
	enum VisitorColumns {
		id,
		ref,
		pos,
		state,
		remainingTime,
		task,
		guideEnabledAfter,
		indoors,
		moving,
		transparent,
		action		
	}
	
	/**
	 * Appends "name=value, " only when value is non-null, e.g. ("x", 3) adds "x=3, " and ("x",
	 * null) adds nothing.
	 */
	void append(StringBuilder sb, String name, Object value) {
		if (value != null) {
			sb.append(name).append('=').append(value).append(", ");
		}
	}
	
	HtmlPlain getPos(ZooCell cell) {
		// A null cell gives a null value; otherwise integer coordinates, e.g. x=3, y=7 gives
		// "<pre>3 : 7</pre>".
		return cell == null ? null : plain(String.format("<pre>%d : %d</pre>", cell.x, cell.y));
	}

	HtmlPlain getPos(UnitData data) {
		// Position comes from the unit's Obj bounds with one decimal, e.g. 12.34 and 5.0 give
		// "<pre>12.3 : 5.0</pre>".
		Obj obj = data.getUnit().get(Obj.class);
		return plain(String.format("<pre>%.1f : %.1f</pre>", obj.bounds.x, obj.bounds.y));
	}

	AbstractHtmlTableRenderer<Visitor, VisitorColumns> visitorRenderer = new AbstractHtmlTableRenderer<Visitor, VisitorColumns>() {

		@Override
		public Class<VisitorColumns> getColumnsType() {
			return VisitorColumns.class;
		}

		@Override
		public Object getValue(VisitorColumns column, Visitor data) {
			Object value = null;
			Unit unit = data.getUnit();
			Obj obj = data.get(Obj.class);
			Movable movable = data.movable;
			switch (column) {
			case id: {
				value = unit.getId();
				break;
			}
			case ref: {
				value = unit.getRef();
				break;
			}
			case pos: {
				value = getPos(data);
				break;
			}
			case state: {
				value = data.state.get();
				break;
			}
			case task: {
				// writeTask yields null when the visitor has no running task.
				value = writeTask(data.task);
				break;
			}						
			case remainingTime: {
				// Rounded to whole units, e.g. 12.6 becomes "13".
				value = String.format("%.0f", data.remainingTime);
				break;
			}			
			case guideEnabledAfter: {
				value = data.guideEnabledAfter;
				break;
			}
			case indoors: {
				value = data.indoors.get();
				break;
			}
			case moving: {
				value = movable.moving.getBoolean();
				break;
			}
			case transparent: {
				value = obj.transparent.getBoolean();
				break;
			}			
			case action: {
				// This column's value is the form-writing callback rather than plain text.
				value = visitorFormRenderer;
				break;
			}
							
			}
			return value;
		}
	};
		
	@Override
	public void processRequest() throws IOException {
		// zoo is refreshed from model on every request and response.
		zoo = model;

		if (CMD_GUIDE.equals(cmd)) {
			// The id is the unit ref written by visitorFormRenderer; an unknown ref makes findUnit
			// return null and the command is ignored.
			int unitRef = getInt(PARAM_VISITOR_ID);
			Unit unit = zoo.unitManager.findUnit(unitRef);
			if (unit != null) {
				Visitor visitor = unit.get(Visitor.class);
				zoo.visitorGuide.generateGuide(visitor, false);
			}
		}
		
	}
		
	@Override
	public void processResponse() throws IOException {
		zoo = model;
		html.form();
		html.submit("cmd", "refresh");
		html.endForm();
		
		// Visitors are gathered into a new Array before being handed to the table renderer.
		Array<Visitor> visitors = new Array<Visitor>(model.unitManager.getComponents(Visitor.class));

		html.h3("visitors");
		visitorRenderer.render(html, visitors);
		
	}

	Object writeTask(UnitTimeTaskWrapper taskWrapper) {
		// A wrapper with no task gives a null cell; otherwise time left with two decimals, e.g.
		// 3.456 gives "3.46 sec left".
		UnitTimeTaskImpl task = (UnitTimeTaskImpl) taskWrapper.getTask();
		return task == null ? null : String.format("%.2f sec left", taskWrapper.getTimeLeftSec());
	}
	

}
