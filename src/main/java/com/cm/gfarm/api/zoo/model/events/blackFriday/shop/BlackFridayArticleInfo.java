/*
 * Config record for one shop article: the section it belongs to, its price held as a SecuredInt,
 * and an old price.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class BlackFridayArticleInfo extends AbstractIdEntity {


    public BlackFridaySectionType section;
    public SecuredInt price;
    public int oldPrice;
}
