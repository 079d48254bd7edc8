/*
 * Evaluates a boolean expression whose operands are other filters, so one script condition can
 * combine several checks. setArgument parses the text, creates one subfilter per operand block in
 * block order, and configures each subfilter from that block's arguments. accept stores the object
 * under test and calculates the expression, passing this instance as the OperandResolver. resolve
 * then answers each operand by running the next subfilter against that object. Instances are
 * pooled: dispose releases the expression and the subfilters and returns the filter to the
 * parser's pool, and reset clears the per-call state.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.expression.Expression;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionBlock;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zoo.model.scripts.expression.OperandResolver;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.model.Unit;

/**
 * Root filter that combines subfilters with a boolean expression.
 */
public class RootFilter extends Filter implements OperandResolver, Poolable {
    /**
     * Supplies the expression parser, the filter factory and the pool; it must be set before
     * setArgument or dispose is called.
     */
    protected FilterParser filterParser;

    protected Expression booleanExpression;
    /**
     * Holds the subfilters in the same order as their operand blocks appear in the expression.
     */
    protected final Array<Filter> subfilters = new Array<Filter>(4);

    /**
     * Position of the next subfilter that resolve will use; set back to 0 at the start of each
     * accept.
     */
    private int subfilterIndex;

    /**
     * Each accept sets one of these four fields and clears it after calculating. resolve tests
     * them in this order, so it dispatches to the matching overload.
     */
    private Unit unit;
    private Statik statik;
    private Obstacle obstacle;
    private Actor actor;
    private Zoo zoo;

    @Override
    public void dispose() {
        super.dispose();
        // Subfilters are disposed only when an expression was parsed; the list is then cleared so
        // the pooled instance starts empty.
        if (booleanExpression != null) {
            booleanExpression.dispose();
            booleanExpression = null;

            for (Filter filter : subfilters) {
                filter.dispose();
            }
            subfilters.clear();
        }
        // Uses filterParser, which reset clears, so this must run before the instance is reset.
        filterParser.rootFiltersPool.put(this);
    }

    @Override
    public void reset() {
        unit = null;
        statik = null;
        obstacle = null;
        actor = null;
        subfilterIndex = 0;
        filterParser = null;
        zoo = null;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        // Restarts subfilter numbering so that the first operand maps to subfilters[0].
        this.subfilterIndex = 0;
        this.unit = unit;
        this.zoo = zoo;
        Object result = booleanExpression.calculate(this);
        // Cleared so that a later call for another kind of object does not reach this unit in
        // resolve.
        this.unit = null;
        result = (result instanceof Boolean ? (Boolean) result : null);
        return (boolean) result;
    }

    @Override
    public boolean accept(Zoo zoo, Statik statik) {
        this.subfilterIndex = 0;
        this.statik = statik;
        this.zoo = zoo;
        Object result = booleanExpression.calculate(this);
        this.statik = null;
        result = (result instanceof Boolean ? (Boolean) result : null);
        return (boolean) result;
    }

    @Override
    public boolean accept(Zoo zoo, Obstacle obstacle) {
        this.subfilterIndex = 0;
        this.obstacle = obstacle;
        this.zoo = zoo;
        Object result = booleanExpression.calculate(this);
        this.obstacle = null;
        result = (result instanceof Boolean ? (Boolean) result : null);
        return (boolean) result;
    }

    @Override
    public boolean accept(Zoo zoo, Actor actor) {
        this.subfilterIndex = 0;
        this.actor = actor;
        this.zoo = zoo;
        Object result = booleanExpression.calculate(this);
        this.actor = null;
        result = (result instanceof Boolean ? (Boolean) result : null);
        return (boolean) result;
    }

    @Override
    public Object resolve(ExpressionBlock operand) {
        // The operand is not inspected; subfilters are taken by position, so calculate must
        // resolve each operand block once, in the order setArgument added them. Example: for
        // operands A and B, the first call runs subfilters[0] (A) and the second runs
        // subfilters[1] (B).
        Filter subfilter = subfilters.get(subfilterIndex++);
        // Falls back to the actor overload when unit, statik and obstacle are all null.
        return (unit != null ? subfilter.accept(zoo, unit) : (statik != null ? subfilter.accept(zoo, statik) : (obstacle != null ? subfilter.accept(zoo, obstacle) : subfilter.accept(zoo, actor))));
    }

    @Override
    public boolean setArgument(String argument) {
        boolean result = false;
        booleanExpression = filterParser.expressionParser.parseExpression(argument, ExpressionParser.BOOLEAN_OPERATIONS);
        if (booleanExpression != null) {
            // Blocks with an operation are operators and get no subfilter.
            for (ExpressionBlock block : booleanExpression.blocks) {
                if (block.operation != null) {
                    continue;
                }
                Filter subfilter = filterParser.obtainFilter(block.getKeyword());
                // An unknown keyword stops parsing and returns false; any subfilters already added
                // stay in the list until dispose.
                if (subfilter == null) {
                    return result;
                }
                subfilters.add(subfilter);
                if (block.arguments != null) {
                    // On success, the block's simple operation is copied to the subfilter, where
                    // filters such as SpeciesCountFilter read it as their comparison.
                    if (subfilter.setArgument(block.arguments.getKeyword())) {
                        subfilter.operation = block.argumentsSimpleOperation;
                    } else {
                        return result;
                    }
                }
            }
            // Reached only when every operand block produced a configured subfilter.
            result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        return booleanExpression.raw;
    }
}
