/*
 * Base for gdx-side APIs: an AbstractApi marked as GdxApi, with the debug API injected.
 */
package lorvario.common.gdx.api;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.debug.DebugApi;
import lorvario.context.annotations.Autowired;

public abstract class AbstractGdxApi extends AbstractApi implements GdxApi {

	@Autowired
	public DebugApi debugApi;
}
