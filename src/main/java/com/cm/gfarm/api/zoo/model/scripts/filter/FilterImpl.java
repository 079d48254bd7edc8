/*
 * Evaluates a parsed boolean expression as a filter over the zoo or one Actor, Obstacle, Statik or
 * Unit. setArguments parses the text and binds operand blocks to criteria; each accept overload
 * stores its subject, runs the expression with itself as resolver, then clears the subject, so
 * resolve hands that subject to the bound criterion. Instances are pooled and need filterParser
 * set before setArguments or dispose.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.expression.Expression;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionBlock;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zoo.model.scripts.expression.OperandResolver;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bean;

@Bean
public class FilterImpl extends Filter implements OperandResolver, Poolable {
	
	/**
	 * Operand blocks of the parsed expression whose keyword names a known criterion, each bound to
	 * that criterion; any other block is absent and resolves to itself.
	 */
	public final Map<ExpressionBlock, Criterion> criteria = new HashMap<ExpressionBlock, Criterion>(2);
	private Unit unit;
	private Statik statik;
	private Actor actor;
	private Zoo zoo;
	private Obstacle obstacle;


	public Expression booleanExpression;
	
	
	public FilterParser filterParser;
	
	
	@Override
	public void dispose() {
		if (booleanExpression != null) {
			booleanExpression.dispose();
			booleanExpression = null;
			for (Criterion c : criteria.values()) {
				c.dispose();
			}
			criteria.clear();
		}
		
		// filterParser must still be set here, since the object goes back to that parser's pool.
		filterParser.rootFiltersPool.put(this);

	}
	

	@Override
	public void reset() {
		unit = null;
		statik = null;
		actor = null;
		filterParser = null;
		zoo = null;
	}
	

	@Override
	public boolean accept(Zoo zoo, Unit unit) {
		this.unit = unit;
		this.zoo = zoo;
		Object result = booleanExpression.calculate(this);
		this.unit = null;
		
		// Any non-Boolean result counts as a rejection.
		return result instanceof Boolean ? (boolean) (Boolean) result : false;
	}
	

	@Override
	public boolean accept(Zoo zoo, Statik statik) {
		this.statik = statik;
		this.zoo = zoo;
		Object result = booleanExpression.calculate(this);
		this.statik = null;
		
		return result instanceof Boolean ? (boolean) (Boolean) result : false;
	}

	
	@Override
	public boolean accept(Zoo zoo, Obstacle obstacle) {
		this.obstacle = obstacle;
		this.zoo = zoo;
		Object result = booleanExpression.calculate(this);
		this.obstacle = null;
		
		return result instanceof Boolean ? (boolean) (Boolean) result : false;
	}
	

	@Override
	public boolean accept(Zoo zoo, Actor actor) {
		this.actor = actor;
		this.zoo = zoo;
		Object result = booleanExpression.calculate(this);
		this.actor = null;
		
		return result instanceof Boolean ? (boolean) (Boolean) result : false;
	}
	

	@Override
	public boolean accept(Zoo zoo) {
		this.zoo = zoo;
		Object result = booleanExpression.calculate(this);
		
		return result instanceof Boolean ? (boolean) (Boolean) result : false;
	}
	

	@Override
	public Object resolve(ExpressionBlock block) {
		// The first non-null subject decides the overload, in the order unit, statik, obstacle,
		// actor, then the zoo alone.
		Criterion c = criteria.get(block);
		if (c != null) {
			if (unit != null) {
				return c.accept(zoo, unit);
			}
			else if (statik != null) {
				return c.accept(zoo, statik);
			}
			else if (obstacle != null) {
				return c.accept(zoo, obstacle);
			}
			else if (actor != null) {
				return c.accept(zoo, actor);
			}
			else {
				return c.accept(zoo);
			}
		}
		else {
			// A block with no bound criterion is handed back unchanged as its own value.
			return block;
		}
	}

	
	@Override
	public Object resolveAnotherOperand(ExpressionBlock block, ExpressionBlock value) {
		Criterion c = criteria.get(block);
		// The criterion bound to block parses the other block's keyword, so a literal is read in
		// that criterion's terms.
		return c.parseRawValue(value.getKeyword());
	}

	
	@Override
	public boolean setArguments(String arguments) {
		booleanExpression = filterParser.expressionParser.parseExpression(
			arguments, 
			ExpressionParser.BOOLEAN_OPERATIONS
		);
		
		if (booleanExpression != null) {
			for (ExpressionBlock block : booleanExpression.blocks) {
				if (block.operation == null) {
					// Keywords that name no criterion are skipped rather than rejected; a
					// criterion that refuses its block's arguments stops setup with false, leaving
					// earlier bindings in the map.
					Criterion criterion = filterParser.obtainCriterion(block.getKeyword());
					if (criterion != null) {
						criteria.put(block, criterion);
						if (block.arguments != null) {
							if (!criterion.setArguments(block.arguments.getKeyword())) return false; 
						}
					}
				}
			}
		}
		else {
			return false;
		}
	
		return true;
	}

	
	@Override
	public String toString() {
		return booleanExpression.raw;
	}
	

}
