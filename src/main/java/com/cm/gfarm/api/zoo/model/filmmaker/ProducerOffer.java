/*
 * Kinds of producer offer. timer is true for building and production offers and false for
 * decoration, resource and fragment.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

public enum ProducerOffer {
	attractionBuild(true),
	attractionUpgrade(true),
	speciesBreed(true),
	boxOfficeProduction(true),
	scubadiverExpedition(true),
	scubadiverRest(true),
	shellProduction(true),
	babySpeciesProduction(true),
	witchSanctuaryProduction(true),
	decoration(false),
	resource(false),
	fragment(false),
	;

	public final boolean timer;

	ProducerOffer(boolean timer) {
		this.timer = timer;
	}
}
