/*
 * Preference holder for two string identifiers: a client id and an advertising id.
 */
package com.cm.gfarm.api.zoo.model.net;

import lorvario.util.lang.AbstractPrefs;

public class ZooNetPreferences extends AbstractPrefs {

	public String clientId;
	public String advertisingId;
	
}
