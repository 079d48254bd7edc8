/*
 * Base class for tutorial event sources bound to the generator; needToBind decides whether each
 * gets bound.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import lorvario.util.lang.BindableImpl;

public abstract class AbstractCustomEvents extends BindableImpl<TutorialCustomEventsGenerator> {

	public abstract boolean needToBind(TutorialCustomEventsGenerator tutorialCustomEventsGenerator);

}
