/*
 * Kinds of circus request, each carrying a geneCount value: 2 and 1 for the two gene types, and 0
 * for the others.
 */
package com.cm.gfarm.api.zoo.model.circus;

public enum CircusRequestType {
    SPECIES(0),
    RARITY_GENE_2(2), RARITY_GENE_1(1),
    RARITY(0),
    ;
    public final static int COUNT = values().length;
    public final int geneCount;
    
    CircusRequestType(int geneCount) {
        this.geneCount = geneCount;
    }
}
