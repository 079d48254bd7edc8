/*
 * Base for unit messages, which UnitImpl queues in postMessage or delivers at once in sendMessage.
 */
package lorvario.common.api.unit.impl;

public abstract class AbstractUnitMessage extends AbstractUnitData {
}
