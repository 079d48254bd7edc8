/*
 * Marker interface for the Google services API; it adds no members to Api.
 */
package lorvario.common.api.google;

import lorvario.common.api.Api;

public interface GoogleServicesApi extends Api {

}
