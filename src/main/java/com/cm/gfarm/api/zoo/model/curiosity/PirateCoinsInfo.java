/*
 * An ObjInfo that adds only a SecuredInt amount to its base.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.value.SecuredInt;

public class PirateCoinsInfo extends ObjInfo {

    public SecuredInt            amount;
    
}
