/*
 * Implements UnitApi by asking the shared context for a UnitManagerImpl bean.
 */
package lorvario.common.api.unit.impl;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.unit.UnitApi;
import lorvario.common.api.unit.model.UnitManager;

public class UnitApiImpl extends AbstractApi implements UnitApi {

    @Override
    public UnitManager createUnitManager() {
        // The context's scoping of this bean decides whether calls share one instance.
        return context.getBean(UnitManagerImpl.class);
    }

}
