package lorvario.util.html;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.SimpleType;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.reflect.ReflectHelper;

/**
 * 
 * displays a tree view of a model's bean properties
 * 
 */
public class BeanInfoHtmlAdapter<T> extends ModelAwareHtmlAdapter<T> {

	static final String indent = "&nbsp;&nbsp;&nbsp;&nbsp;";

	static final String columns[] = { "name", "type", "hash", "value" };

	@Configured
	public List<String> skipProperties;

	Stack<Object> stack = new Stack<Object>();

	private void writeNode(HttpQuery query, Object o, Class<?> type, String name) {
		if(stack.contains(o)) {
			return;
		}
		if(skipProperties != null && skipProperties.contains(name)) {
			return;
		}

		stack.push(o);

		if(type == null && o != null) {
			type = o.getClass();
		}

		HtmlWriter writer = query.htmlWriter;

		writer.tr();
		writer.td();

		int lim = stack.size() - 1;
		for(int i = 0; i < lim; i++) {
			writer.plain(indent);
		}

		writer.text(name);

		writer.endTd();

		writer.td(type == null ? "" : type.getName());
		writer.td(o == null ? "" : o.hashCode());

		Object simpleValue = null;
		if(o != null) {
			if(SimpleType.isSimpleType(type)) {
				simpleValue = o;
			} else if(HolderView.class.isAssignableFrom(type)) {
				Object v = ((HolderView) cast(o)).get();
				if(v != null && SimpleType.isSimpleType(v.getClass())) {
					simpleValue = v;
				}
			} else if(RegistryView.class.isAssignableFrom(type)) {
				RegistryView r = (RegistryView) cast(o);
				simpleValue = String.valueOf(r.size());
			}
		}
		writer.td(simpleValue);

		writer.endTr();

		if(o != null) {
			if(RegistryView.class.isAssignableFrom(type)) {

				RegistryView r = (RegistryView) cast(o);
				int size = r.size();
				for(int i = 0; i < size; ++i) {
					writeNode(query, r.get(i), null, String.valueOf(i));
				}
			} else if(HolderView.class.isAssignableFrom(type)) {
				Object v = ((HolderView) cast(o)).get();
				if(v != null) {
					if(!SimpleType.isSimpleType(v.getClass())) {
						writeNode(query, v, null, "value");
					}
				}
			} else {
				List<Field> fields = Arrays.asList(ReflectHelper.getFields(type));
				Collections.sort(fields, ReflectHelper.FIELD_COMPARATOR_BY_NAME);

				for(Field field : fields) {
					if(ReflectHelper.isPropertyField(field)) {
						Class<?> fieldType = field.getType();
						String fieldName = field.getName();
						Object value = ReflectHelper.getFieldValue(field, o);
						writeNode(query, value, fieldType, fieldName);
					}
				}
			}
		}

		stack.pop();
	}

	@Override
	public synchronized void processResponse() {
		stack.clear();
		HtmlWriter writer = query.htmlWriter;
		writer.h3(model.getClass().getSimpleName());

		writer.style("table {border-spacing:0; border-collapse:collapse;}");
		writer.style("table, th, td {padding:2px; border:1px solid #888; font:12px Verdana;}");
		writer.style(".n{text-align:right;}");
		writer.style(".h{background-color:#ccc}");
		writer.style(".b{background-color:#fff0f0}");
		writer.style(".o{background-color:#f0fff0}");
		writer.style(".l{background-color:#f0f0ff}");

		writer.table();
		writer.tr();
		for(int ci = 0; ci < columns.length; ++ci) {
			writer.th().text(columns[ci]).endTh();
		}
		writer.endTr();

		writeNode(query, model, null, null);

		writer.endTable();
	}
}
