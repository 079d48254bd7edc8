package lorvario.util.html.jqx;

/**
 * jQWidgets on a debug page.
 */
public class Jqx {

	public static JqxTabs tabs() {
		return new JqxTabs();
	}
}
