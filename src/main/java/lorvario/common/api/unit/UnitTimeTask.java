package lorvario.common.api.unit;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Unit task scheduled on unit time, exposing its progress.
 */
public interface UnitTimeTask extends UnitTask<TimeTask>, ProgressFloat {

}
