/*
 * Click event payload holding the clicked object and an id; reset restores both to empty defaults.
 */
package lorvario.common.api.view;

import lorvario.util.lang.AbstractEntity;

public class ClickEvent extends AbstractEntity {

    public static final int VOID_ID = -1;

    public Object object;
    public int id = VOID_ID;

    @Override
    public void reset() {
        object = null;
        id = VOID_ID;
    }
}
