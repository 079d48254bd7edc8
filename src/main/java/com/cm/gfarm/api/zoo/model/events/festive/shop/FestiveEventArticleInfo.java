/*
 * Static definition of a festive shop article: a resource type, a highlight flag, and a price held
 * in a SecuredInt rather than a plain int.
 */
package com.cm.gfarm.api.zoo.model.events.festive.shop;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class FestiveEventArticleInfo extends AbstractIdEntity {

    public ResourceType type;
    
    public boolean highlight;

    public SecuredInt price;
}
