package lorvario.common.api.unit.impl;

import lorvario.common.api.unit.model.UnitController;
import lorvario.util.lang.GenericBean;

/**
 * Base for unit controllers; it adds nothing beyond GenericBean and the UnitController contract.
 */
public abstract class AbstractUnitController extends GenericBean implements UnitController {

}
