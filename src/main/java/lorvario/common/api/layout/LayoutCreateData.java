/*
 * Groups a bean with its layout object and layout definition; reset clears all three along with
 * the base state.
 */
package lorvario.common.api.layout;

import lorvario.util.lang.AbstractEntity;

public class LayoutCreateData extends AbstractEntity {

    public Object bean;

    public Object layout;

    public LayoutDef layoutDef;

    @Override
    public void reset() {

        super.reset();

        bean = null;

        layoutDef = null;

        layout = null;

    }

}
