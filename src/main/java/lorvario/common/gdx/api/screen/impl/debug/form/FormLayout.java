package lorvario.common.gdx.api.screen.impl.debug.form;

/**
 * Layout description for debug forms; only the column count is exposed.
 */
public interface FormLayout {

    /**
     * Number of columns
     *
     * */
    int getColumns();


}
