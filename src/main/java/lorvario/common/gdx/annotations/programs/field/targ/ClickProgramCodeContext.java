/*
 * Sets up the shared click code context to override onClick with parameters view, id, event, x and
 * y before the base init runs.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import lorvario.context.reflect.annot.code.AbstractProgramCodeContext;

public class ClickProgramCodeContext extends AbstractProgramCodeContext {

	@Override
	public void init() {
		overrideMethod = "onClick";
		overrideMethodParams = new String[] { "view", "id", "event", "x", "y" };
		super.init();
	}
}
