/*
 * Holds a capacity for one pet gene, plus whether a friend supplied it, the id of a help request
 * for it and a flag for a request still being sent.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.common.AbstractCapacity;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;

import lorvario.util.lang.value.MBooleanHolder;

public class GeneCapacity extends AbstractCapacity<PetGeneInfo> {

    public boolean receivedFromFriend = false;

    public String geneRequestId;
    public final MBooleanHolder awaitingHelpTicketResponse = new MBooleanHolder();

    @Override
    public void reset() {
        super.reset();
        geneRequestId = null;
        awaitingHelpTicketResponse.reset();
        receivedFromFriend = false;
    }
}
