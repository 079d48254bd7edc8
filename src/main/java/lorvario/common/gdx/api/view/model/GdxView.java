package lorvario.common.gdx.api.view.model;

/**
 * LibGdx {@link View} implementation wrapper.
 */
public class GdxView extends ModelAwareGdxView<Object> {

}
