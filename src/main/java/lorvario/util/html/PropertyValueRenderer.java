package lorvario.util.html;

/**
 * Writes the value of one property of a node, as a cell of ModelAwareHtmlAdapter.writeTree.
 */
public interface PropertyValueRenderer<T> {
	void renderValue(T node, String propertyName, HtmlWriter html);
}
