package lorvario.common.gdx;

import lorvario.util.log.LogFactory;
import lorvario.util.log.LogPriority;

/**
 * Log factory of debug builds: writes debug messages too.
 */
public class GdxDebugLogFactory extends LogFactory {

	public GdxDebugLogFactory() {
		priority = LogPriority.DEBUG;
	}
}
