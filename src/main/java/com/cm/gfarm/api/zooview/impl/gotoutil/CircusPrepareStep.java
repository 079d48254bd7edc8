/*
 * Prepares the circus for a chosen species and count, then completes at once. applyParameter
 * resolves "species" through SpeciesApi and parses "amount". onStart skips the fulfil
 * confirmations, calls prepareSpecial and reports completion synchronously. onCleanUp clears the
 * species and restores the count to 1.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.context.impl.annotations.Autowired;

public class CircusPrepareStep extends GoToStep {

    protected static final String PARAM_SPECIES_INFO  = "species";
    protected static final String PARAM_AMOUNT  = "amount";

    @Autowired
    public SpeciesApi speciesApi;
    private SpeciesInfo speciesInfo;
    private int amount = 1;

    @Override
    public boolean applyParameter(String name, String value, Object context) {
        // A failed lookup, or an amount that cannot be parsed or is not positive, rejects the
        // parameter with false; valid values still go through the superclass check.
        if (PARAM_SPECIES_INFO.equals(name)) {
            try {
                speciesInfo = speciesApi.getSpeciesInfo(value);
            } catch (Exception e) {
                return false;
            }
        } else if (PARAM_AMOUNT.equals(name)) {
            try {
                amount = Integer.valueOf(value);
            } catch (Exception e) {
                return false;
            }
            if (amount <= 0) {
                return false; 
            }
        }

        return super.applyParameter(name, value, context);
    }    

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.circusPrepare;
    }

    @Override
    public boolean onStart() {
        // Without a resolved species the step refuses to start.
        if (speciesInfo == null) {
            return false;
        }
        
        mySequence.goToUtil.getZoo().getCircus().skipFulfillConfirmations();
        mySequence.goToUtil.getZoo().getCircus().prepareSpecial(speciesInfo, amount);
        mySequence.goToUtil.stepComplete(this);
        
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCleanUp() {
        speciesInfo = null;
        // 1 is the count used when no amount parameter is given.
        amount = 1;
    }    
}
