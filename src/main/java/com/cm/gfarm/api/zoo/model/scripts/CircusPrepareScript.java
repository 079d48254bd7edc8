/*
 * Script of type circusPrepare holding a species and a positive amount parsed from its parameters;
 * CircusPrepareScriptExecutor later passes both to the circus's prepareSpecial.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.context.annotations.Autowired;

public class CircusPrepareScript extends Script {

    protected static final String PARAM_SPECIES_INFO = "species";
    protected static final String PARAM_AMOUNT = "amount";

    @Autowired
    public SpeciesApi speciesApi;
    
    public SpeciesInfo speciesInfo;
    /**
     * Stays 1 when the script gives no amount parameter.
     */
    public int amount = 1;

    @Override
    public ScriptParser.ScriptType gettype() {
        return ScriptParser.ScriptType.circusPrepare;
    }

    /**
     * Returns false if the species lookup throws, or if the amount is not an integer or is zero or
     * less; for example "abc" and "0" are rejected. Every other case, including unrelated names,
     * defers to the base class.
     */
    @Override
    public boolean applyParameter(String paramName, String paramValue) {
        if (PARAM_SPECIES_INFO.equals(paramName)) {
            try {
                speciesInfo = speciesApi.getSpeciesInfo(paramValue);
            } 
            catch(Exception e) {
                return false;
            }
        }
        else if(PARAM_AMOUNT.equals(paramName)) {
            try {                
                amount = Integer.valueOf(paramValue);
            }
            catch (Exception e) {
                return false;                
            }
            
            if(amount <= 0) {
                return false;
            }
        }
        
        return super.applyParameter(paramName, paramValue);
    }

}
