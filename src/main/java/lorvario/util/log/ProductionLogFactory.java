/*
 * Log factory whose new logs start at ERROR priority instead of WARN.
 */
package lorvario.util.log;

/**
 * Writes errors only.
 */
public class ProductionLogFactory extends LogFactory {

	public ProductionLogFactory() {
		priority = LogPriority.ERROR;
	}
}
