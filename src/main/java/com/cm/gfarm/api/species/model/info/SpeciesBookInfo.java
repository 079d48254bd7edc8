/*
 * Groups the gene and species book records with two int arrays of combinations.
 */
package com.cm.gfarm.api.species.model.info;

import lorvario.util.lang.AbstractIdEntity;

public class SpeciesBookInfo extends AbstractIdEntity {
	
	public GeneInfo[] genes;
	public BookSpeciesInfo[] species;
	
	public int[] combinationsAB;
	public int[] combinationsC;
	
}
