/*
 * Base for beans that return a layout definition by name.
 */
package lorvario.common.api.layout;

import lorvario.util.lang.GenericBean;

public abstract class AbstractLayoutDefFactory<L extends LayoutDef> extends GenericBean {
	public abstract L getLayout(String name); 
}
