/*
 * Marker interface that adds nothing to Api and tags gdx-side APIs.
 */
package lorvario.common.gdx.api;

import lorvario.common.api.Api;

public interface GdxApi extends Api {
}
