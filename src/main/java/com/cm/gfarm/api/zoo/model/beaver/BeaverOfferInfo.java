/*
 * Lists obstacle ids and the decoration ids a beaver may offer for them.
 */
package com.cm.gfarm.api.zoo.model.beaver;

import lorvario.util.lang.AbstractIdEntity;

public class BeaverOfferInfo extends AbstractIdEntity {

	public String[] obstacles;

	public String[] decorations;

}
