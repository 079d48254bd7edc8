/*
 * Deprecated empty subclass that only inherits the model-aware HTML adapter.
 */
package lorvario.common.gdx.util.debug;

import lorvario.util.html.ModelAwareHtmlAdapter;

@Deprecated
public class GdxHtmlAdapter<T> extends ModelAwareHtmlAdapter<T> {
}
