/*
 * Entity with an id that carries one Xpr script.
 */
package lorvario.common.api.view;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.xpr.Xpr;

public class ScriptInfo extends AbstractIdEntity {

	public Xpr script;
}
