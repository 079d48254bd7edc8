/*
 * Resolves a '>'-separated actor path against the scene2d actor tree and returns the first
 * matching actor, or null. The path is split into name blocks by the expression parser using a
 * single separator operation. Each block's optional argument becomes either a per-level counter or
 * a per-level filter, stored in lists that line up with the blocks. The search tries the current
 * zoo controller's view first, then the top dialog, then the root of the screen view. All parse
 * and match state lives in instance fields for the length of one call, so calls must not overlap.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.expression.Expression;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionBlock;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zoo.model.scripts.expression.Operation;
import com.cm.gfarm.api.zoo.model.scripts.expression.SingleCharKeywordOperation;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zoo.model.scripts.filter.FilterParser;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.value.MInt;

@Bean(singleton = true)
public class ActorPathParser {

	protected static final char ACTOR_PATH_SEPARATOR = '>';
	/**
	 * A path block made of exactly this one character matches any actor name.
	 */
	protected static final char ACTOR_NAME_WILDCARD = '?';
	
	/**
	 * The only operation given to the parser, so the only thing that splits the path into blocks
	 * is the '>' character.
	 */
	public static final Operation[] ACTOR_PATH_OPERATIONS = { new PathSeparatorOperation() };

	@Autowired
	public ExpressionParser expressionParser;
	
	@Autowired
	public FilterParser filterParser;
	
	@Autowired
	public ScreenApi screenApi;
	
	@Autowired
	public ZooControllerManager zooControllerManager;

	private Expression actorPathExpression = null;
	
	/**
	 * Starting counter value for each level, or null where a level has no counter; used to restore
	 * counters when a subtree is exhausted.
	 */
	private final Array<Integer> actorPathCountersInitial = new Array<Integer>(2);
	/**
	 * Remaining count for each level, decremented as matches are found; an index here is the index
	 * of the block once separators are removed.
	 */
	private final Array<MInt> actorPathCounters = new Array<MInt>(2);

	/**
	 * Filter for each level; null when the block had no argument or a numeric one.
	 */
	private final Array<Filter> actorFilters = new Array<Filter>(2);
	
	/**
	 * Set at the start of each call and read only when checking the last path level.
	 */
	private boolean includeInvisible;
	
	public Actor findActorByName(Zoo zoo, String actorPath) {
		return findActorByName(zoo, actorPath, false);
	}	

	/**
	 * Finds actor in the Zoo Screen OR in current popup
	 */
	public Actor findActorByName(Zoo zoo, String actorPath, boolean includeInvisible) {
		this.includeInvisible = includeInvisible;
		actorPathExpression = expressionParser.parseExpression(actorPath, ACTOR_PATH_OPERATIONS);
		
		if (actorPathExpression == null) {
			return null;
		}

		// Clears state left by the previous call before reparsing, so the three parallel lists
		// stay aligned with the new blocks.
		actorPathCounters.clear();
		actorPathCountersInitial.clear();
		for(Filter f : actorFilters){
			if(f!= null){
				f.dispose();
			}
		}
		actorFilters.clear();
		// Separator blocks carry an operation and are removed and disposed; i-- revisits the index
		// that the removal shifted. For "a>b" the blocks a, >, b become a, b.
		for (int i=0; i < actorPathExpression.blocks.size; i++){
			ExpressionBlock b = actorPathExpression.blocks.get(i);
			if (b.operation == null) {
				parseActorPathToken(b);
			} else {
				actorPathExpression.blocks.removeIndex(i);
				b.dispose();
				i--;
			}
		}

		//-- finds in controller
		Actor actor = null;
		// The search order is controller view, then topmost dialog, then the whole screen; the
		// first source that yields an actor wins.
		AbstractZooController<?> controller = zooControllerManager.controller.get();
		if (controller != null && controller.getView() != null) {
			actor = findActorRecursively(zoo, controller.getView());
		}
		
		//-- finds in dialog
		Screen screen = screenApi.getScreen();		
		if (actor == null) {
			DialogView dlg = screen.findTopDialog();
			if(dlg!=null){
				actor = findActorRecursively(zoo, (Actor)dlg.dialog);
			}
		}
		
		//-- finds in zoo screen
		if (actor == null) {
			// Climbs to the topmost ancestor so the final search covers the entire actor tree, not
			// just the screen view.
			Actor zooScreenActor = screen.getView();
			while (zooScreenActor.getParent() != null) {
				zooScreenActor = zooScreenActor.getParent();
			}
			actor = findActorRecursively(zoo, zooScreenActor);
		}
		// Filters and the expression are disposed after each lookup; counters keep their mutated
		// values until the next call clears them.
		for(Filter f : actorFilters){
			if(f!= null){
				f.dispose();
			}
		}
		actorFilters.clear();
		actorPathExpression.dispose();
		actorPathExpression = null;
		return actor;
	}

	/**
	 * Appends exactly one entry to each parallel list, including nulls when there is no argument,
	 * so list index i always describes block i.
	 */
	private void parseActorPathToken (ExpressionBlock actorPathToken) {
		Filter filter = null;
		MInt filterCounter = null;
		if (actorPathToken.arguments != null) {
			// numeric argument is a counter, anything else is a filter
			try {
				// Integer.valueOf throws NumberFormatException for non-numeric text, and that is
				// what sends the argument to the filter parser instead.
				filterCounter = new MInt(Integer.valueOf(actorPathToken.arguments.getKeyword()));
			} catch (NumberFormatException e) {
				filter = filterParser.getFilter(actorPathToken.arguments.getKeyword());
			}
		}
		actorPathCounters.add(filterCounter);
		actorFilters.add(filter);
		actorPathCountersInitial.add(filterCounter != null ? filterCounter.getValue() : null);
	}
	
	/**
	 * Preorder depth-first search: it tries to match the whole path starting at this actor before
	 * descending into children, and stops at the first match.
	 */
	private Actor findActorRecursively (Zoo zoo, Actor actor) {		
		Actor found = actorByPath(zoo, actor, 0);
		if (found != null) {
			return found;
		}

		if (actor instanceof Group) {
			Group group = (Group) actor;
			
			Array children = group.getChildren();
			for (int i=0, n=children.size; i < n; i++) {
				Actor child = (Actor)children.get(i);
				found = findActorRecursively(zoo, child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	
	/**
	 * level1 is the index of the block this actor must match by name and filter. At the last level
	 * the actor itself is the candidate; otherwise the search continues into its children one
	 * level deeper.
	 */
	private Actor actorByPath (Zoo zoo, Actor actor, int level1) {
		 if (!actorNameMatch(actor, actorPathExpression.blocks.get(level1))) {
			 return null;
		 }
		 
		 Filter filter = actorFilters.get(level1);
		 if (filter != null && !filter.accept(zoo, actor)) {
			 return null;
		 }

		 
		final int level2 = level1 + 1;
		if (level2 == actorPathExpression.blocks.size) {
			final int level = level2 - 1;
			 // Visibility is checked only on the final actor, so hidden ancestors do not stop a
			 // match.
			 if (!includeInvisible && !actor.isVisible()) {
				 return null;
			 }
			if (actorPathCounters.size >= level) {
				MInt counter = actorPathCounters.get(level);
				if (counter==null) {
					return actor;
				} else {
					// At the last level a positive counter consumes a match and rejects it. A
					// counter of 1 skips the first matching leaf and returns the second.
					if (counter.getValue() > 0) {
						counter.setValue(counter.getValue()-1);
						return null;
					} else if (counter.getValue() == 0) {
						return actor;
					} else { // <0
						return actor;
					}
				}
			}
			return actor;
		} 
		
		if (!(actor instanceof Group)) {
			return null;
		}
		
		 Group g = (Group)actor;
		 Array<Actor> children = g.getChildren();
		 
		 for (int i=0, n=children.size; i < n; i++) {
			Actor c = children.get(i);
			Actor found = actorByPath(zoo, c, level2);
			if (found != null) {
				// At an inner level a found match decrements the counter and is returned once it
				// reaches 0. A counter of 2 skips the first found descendant and returns the
				// second.
				MInt counter = actorPathCounters.get(level2);
				if (counter == null) {
					return found;
				} else {
					if (counter.getValue() > 0) {
						counter.setValue(counter.getValue()-1);
					}
					if (counter.getValue()==0) {
						return found;
					}
				}
			}
		 }

		 // When no child produced a result, counters deeper than the child level return to their
		 // initial values, so the next sibling subtree counts from the start again.
		 for(int i = level2+1; i < actorPathCounters.size; i++){
			 MInt counter = actorPathCounters.get(i);
			 if(counter!=null){
				 counter.setValue(actorPathCountersInitial.get(i));
			 }
		 }
		return null;
	}

	protected boolean actorNameMatch(Actor actor, ExpressionBlock actorPathToken) {
		// The wildcard applies only when the whole block is '?'; otherwise the actor's name goes
		// to the block's keywordMatch.
		if (actorPathToken.length() == 1 && ACTOR_NAME_WILDCARD == actorPathToken.charAt(0)) {
			return true;
		}
		
		return actorPathToken.keywordMatch(actor.getName());
	}

	
	/**
	 * Marks '>' as a binary separator that needs a block on both sides; calculate returns null
	 * because the operation only splits the path and is never evaluated.
	 */
	static class PathSeparatorOperation extends SingleCharKeywordOperation {
		
		@Override
		public char getKeyChar() {
			return ACTOR_PATH_SEPARATOR;
		}

		@Override
		public Object calculate(Object firstOperand, Object lastOperand) {
			return null;
		}

		@Override
		public boolean requiresArgumentBehind() {
			return true;
		}

		@Override
		public boolean requiresArgumentInFront() {
			return true;
		}		
	}
}
