/*
 * Reads a text key and a TutorType character, and has a LocalApi injected through @Autowired.
 * Every pair then goes on to WaitForPopupScript.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.common.TutorType;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;

public class OpenUpdatePopupScript extends WaitForPopupScript {

    protected static final String PARAM_KEY = "key";
    protected static final String PARAM_CHARACTER = "character";
    
    public String key;
    public TutorType character;
    
    @Autowired
    public LocalApi localApi;
    
    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_KEY.equals(pname)) {
            // key is stored as given; character must name a TutorType constant, or valueOf throws.
            this.key = value;
        } else if (PARAM_CHARACTER.equals(pname)) {
            character = TutorType.valueOf(value);
        }
        return super.applyParameter(pname, value);
    }
}
