/*
 * An ObjInfo that carries a SecuredInt amount and always reports its object type as
 * SPECIES_FRAGMENT.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.value.SecuredInt;

public class AmazingFragmentsInfo extends ObjInfo {

	public SecuredInt amount;

    @Override
    public ObjType getObjType() {
        return ObjType.SPECIES_FRAGMENT;
    }

}
