package lorvario.common.gdx.util.xpr;

import lorvario.common.api.view.ScriptInfo;
import lorvario.util.lang.event.PayloadEnum;

/**
 * Script of an action for the named actor, run on the events it accepts.
 */
public abstract class ActorActionScriptInfo<E> extends ScriptInfo {

	public String actor;

	public abstract boolean accept(PayloadEnum<? extends Enum<?>> event);
}
