/*
 * Matches units whose Obj component has the ObjType named by the script argument.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;

import lorvario.common.api.unit.Unit;

public class ObjectTypeFilter extends Filter {
    /**
     * Protected; null until setArguments succeeds, and null again after dispose.
     */
    protected ObjType objType;


    @Override
    public void dispose() {
        super.dispose();
        objType = null;
    }


    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // Unknown names leave objType unchanged and make setArguments return false.
            objType = ObjType.valueOf(argument);
            result = true;
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }


    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        // Every unit passed in must carry an Obj component, because get is called without a
        // containsComponent check.
        Obj obj = unit.get(Obj.class);
        return obj.type == objType;
    }


}
