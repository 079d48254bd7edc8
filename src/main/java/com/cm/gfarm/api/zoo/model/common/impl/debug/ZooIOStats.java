/*
 * Bean that holds a list of enum classes, created by LangHelper.array().
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public 
class ZooIOStats extends GenericBean  {

    public final Array<Class<? extends Enum>> enums = LangHelper.array();

}
