/*
 * Section configuration entry whose title is the message stored under this entry's id with the key
 * "title".
 */
package com.cm.gfarm.socialization;

import lorvario.util.lang.AbstractIdEntity;

public class SocialSectionInfo extends AbstractIdEntity {
    
    public static final String KEY_TITLE = "title";
    
    public String getTitle() {
        return getIdAwareMessage(KEY_TITLE); 
    }

}
