package lorvario.common.gdx.api.view.impl;

/**
 * LibGdx {@link View} implementation wrapper.
 */
public class GdxView extends ModelAwareGdxView<Object> {

}
