/*
 * Evaluates a boolean expression whose plain operands are keywords for other filters, so one rule
 * can combine several filters. setArgument parses the expression and builds one subfilter per
 * operand block, in block order. Each accept stores the tested unit, statik or actor in a field
 * and asks the expression to calculate. The expression calls resolve back for each operand.
 * resolve hands out subfilters by a running index, so operands must be resolved in the same order
 * as the blocks. dispose returns the instance to the parser's pool, and reset clears its per-use
 * state.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.gotoutil.expression.Expression;
import com.cm.gfarm.api.zooview.impl.gotoutil.expression.ExpressionBlock;
import com.cm.gfarm.api.zooview.impl.gotoutil.expression.ExpressionParser;
import com.cm.gfarm.api.zooview.impl.gotoutil.expression.OperandResolver;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.model.Unit;

public class RootFilter extends Filter implements OperandResolver,Poolable{
	
	protected Expression booleanExpression;
	protected FilterParser filterParser;
	protected final Array<Filter> subfilters = new Array<Filter>();
	/**
	 * Position of the next subfilter that resolve returns; each accept sets it back to 0, so every
	 * evaluation starts from the first operand.
	 */
	private int subfilterIndex;
		
	// state during accept
	private Unit unit;
	private Statik statik;
	private Actor actor;

	@Override
	public void dispose() {
		if (booleanExpression != null) {
			booleanExpression.dispose();
			booleanExpression = null;
			
			for (Filter filter : subfilters) {
				filter.dispose();
			}
			subfilters.clear();
		}

		filterParser.rootFiltersPool.put(this);
	}
	
	@Override
	public void reset() {
		unit = null;
		statik = null;
		actor = null;
		subfilterIndex =0;
		filterParser = null;
	}	
	
	@Override
	public boolean accept(Unit unit) {
		subfilterIndex = 0;
		// operand
		this.unit = unit;
		// The field is set before calculate because resolve reads it, and cleared afterwards so
		// that a later accept of a statik or actor is not routed to this unit.
		Object result = booleanExpression.calculate(this);
		this.unit = null;
		if (result instanceof Boolean) {
			result = (Boolean) result;
		}else{
			result = null;
		}

		return (Boolean)result;
	}

	@Override
	public boolean accept(Statik statik) {
		subfilterIndex = 0;
		// operand
		this.statik = statik;
		// Same pattern as the unit case: statik is visible to resolve only while the expression is
		// calculated.
		Object result = booleanExpression.calculate(this);
		this.statik = null;
		if (result instanceof Boolean) {
			result = (Boolean) result;
		}else{
			result = null;
		}

		return (Boolean)result;
	}

	@Override
	public boolean accept(Actor actor) {
		subfilterIndex = 0;
		this.actor = actor;
		// Same pattern again: actor is set only while the expression is calculated, and resolve
		// falls through to it when unit and statik are both null.
		Object result = booleanExpression.calculate(this);
		this.actor = null;
		if (result instanceof Boolean) {
			result = (Boolean) result;
		}else{
			result = null;
		}

		return (Boolean)result;
	}

	@Override
	public Object resolve(ExpressionBlock operand) {
		// The tested object is chosen in the order unit, then statik, then actor. For example,
		// during accept(Statik) only statik is set, so subfilter.accept(statik) runs.
		Filter subfilter = subfilters.get(subfilterIndex++);
		return (unit != null ? subfilter.accept(unit) : 
				statik != null ? subfilter.accept(statik) : subfilter.accept(actor));			
	}

	@Override
	public boolean setArgument(String keyword) {
		boolean ok = false;
		
		booleanExpression = filterParser.expressionParser.parseExpression(keyword, ExpressionParser.BOOLEAN_OPERATIONS);
		if (booleanExpression != null){
			ok = true;
			for (ExpressionBlock operand : booleanExpression.blocks){
				// Blocks with no operation are operands. Each keyword is turned into a subfilter
				// through the parser, and its optional argument block is passed to that
				// subfilter's setArgument. An unknown keyword or a rejected argument stops the
				// loop with false, and the subfilters added so far stay in place.
				if (operand.operation == null){
					Filter filter = filterParser.obtainFilter(operand.getKeyword());
					if (filter != null){
						subfilters.add(filter);
						if (operand.arguments == null 
								|| filter.setArgument(operand.arguments.getKeyword()))
						{
							ok = true;
						}else{
							ok = false;
							break;
						}
					}else{
						ok = false;
						break;
					}
				}
			}
		}

		return ok;
	}

	@Override
	public String toString() {
		return booleanExpression.raw;
	}

}
