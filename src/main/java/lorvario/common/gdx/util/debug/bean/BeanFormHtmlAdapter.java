package lorvario.common.gdx.util.debug.bean;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.reflect.bean.BeanInfo;
import lorvario.util.reflect.bean.BeanInfoTree;

/**
 * Form of the top level nodes of its tree, an input for each simple one. The page it is drawn in
 * posts the form back; drawing it applies the posted values that changed (inputs "bf" + node id).
 */
public class BeanFormHtmlAdapter<T> extends ModelAwareHtmlAdapter<T> {

	static final String PARAM_PREFIX = "bf";

	public final BeanInfoTree tree = new BeanInfoTree();

	/**
	 * Whether the page runs the init script once loaded; off where the page runs it itself.
	 */
	public boolean renderDocumentReadyScript = true;

	final String formId = "beanForm" + System.identityHashCode(this);

	public void addProperties(Object bean, String... properties) {
		tree.addRootFields(bean, properties);
	}

	Array<BeanInfo> getNodes() {
		Array<BeanInfo> nodes = tree.tree.getChildren(null);
		return nodes == null ? new Array<BeanInfo>() : nodes;
	}

	void applyRequest() {
		for (BeanInfo node : getNodes()) {
			String value = request.get(PARAM_PREFIX + node.id);
			if (value != null && node.simple && !value.equals(node.getValueStr())) {
				node.updateValue(value);
			}
		}
	}

	@Override
	public void render() throws IOException {
		applyRequest();
		html.formPost().attrId(formId);
		html.table();
		for (BeanInfo node : getNodes()) {
			html.tr().td(node.name).td();
			if (node.simple) {
				html.inputText(PARAM_PREFIX + node.id, node.getValueStr());
			} else {
				html.text(node.getValueStr());
			}
			html.endTd().endTr();
		}
		html.endTable();
		html.submit("apply");
		html.endForm();
		if (renderDocumentReadyScript) {
			html.script();
			renderInitScript(html);
			html.endScript();
		}
	}

	/**
	 * Script that posts the form whenever one of its values changes.
	 */
	public void renderInitScript(HtmlWriter html) {
		html.plain("document.getElementById('" + formId + "').onchange = function() { this.submit(); };\n");
	}
}
