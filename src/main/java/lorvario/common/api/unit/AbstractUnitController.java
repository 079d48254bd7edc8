/*
 * Base for unit controllers with no members beyond GenericBean and the UnitController contract.
 */
package lorvario.common.api.unit;

import lorvario.util.lang.GenericBean;

public abstract class AbstractUnitController extends GenericBean implements UnitController {

}
