package lorvario.util.html;

/**
 * Debug page without a model.
 */
public class HtmlAdapter extends ModelAwareHtmlAdapter<Object> {
}
