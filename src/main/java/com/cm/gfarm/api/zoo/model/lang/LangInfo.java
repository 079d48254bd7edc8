/*
 * Holds a language's name and region as an identified entity record.
 */
package com.cm.gfarm.api.zoo.model.lang;

import lorvario.util.lang.AbstractIdEntity;

public class LangInfo extends AbstractIdEntity {

    public String name;

    public String region;

}
