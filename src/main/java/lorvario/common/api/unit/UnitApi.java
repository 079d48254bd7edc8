/*
 * Declares an Api whose one factory method supplies UnitManager instances.
 */
package lorvario.common.api.unit;

import lorvario.common.api.Api;
import lorvario.common.api.unit.UnitManager;

public interface UnitApi extends Api {

    UnitManager createUnitManager();
}
