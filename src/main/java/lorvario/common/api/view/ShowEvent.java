/*
 * Show event payload naming a view and whether it is shown; reset clears both.
 */
package lorvario.common.api.view;

import lorvario.util.lang.AbstractEntity;

public class ShowEvent extends AbstractEntity {

    public View<?> view;
    public boolean show;

    @Override
    public void reset() {
        view = null;
        show = false;
    }
}
