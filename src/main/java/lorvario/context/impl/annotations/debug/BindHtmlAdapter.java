/*
 * Serves a debug page that lists every bind context held by the annotations manager as an HTML
 * table. On each request the contexts are copied from the manager's map keys and sorted, first by
 * declaring class name and then by field name, using this class's own compare method. They are
 * then passed to the table renderer, which asks getValue for each cell.
 */
package lorvario.context.impl.annotations.debug;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.Comparator;

import lorvario.common.api.bind.impl.BindContext;
import lorvario.context.impl.annotations.ContextAnnotationsManager;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class BindHtmlAdapter extends ModelAwareHtmlAdapter<ContextAnnotationsManager> implements Comparator<BindContext> {


    /**
     * Each constant selects one case in getValue below, and a constant without a case yields null
     * cells.
     */
    enum Columns {
        parentType,

        parentBound,

        fieldName,

        fieldType,

        fieldGenericType,

        adapter,

        bindValue
    }

    AbstractHtmlTableRenderer<BindContext, Columns> renderer = new AbstractHtmlTableRenderer<BindContext, Columns>() {
        @Override
        public Object getValue(Columns col, BindContext row) {
            Object o = null;
            switch (col) {
                case parentType:
                    o = row.field.getDeclaringClass().getSimpleName();
                    break;
                case parentBound:
                    o = row.bindable.isBound();
                    break;
                case fieldName:
                    o = row.field.getName();
                    break;
                case fieldType:
                    o = row.field.getType().getSimpleName();
                    break;
                case fieldGenericType:
                    // A field with no generic type leaves its cell null instead of failing on the
                    // dereference.
                    if (row.fieldGenericType != null) {
                        o = row.fieldGenericType.getSimpleName();
                    }
                    break;
                case adapter:
                    o = row.adapter.getClass().getSimpleName();
                    break;
                case bindValue:
                    o = row.adapter.bindValue;
                    break;
            }
            return o;
        }
    };

    @Override
    public void processResponse(HttpQuery query, ContextAnnotationsManager model) throws IOException {
        HtmlWriter w = query.htmlWriter;

        // Keys are copied into a local array because the map's key set has no order to sort by.
        Array<BindContext> bindContexts = new Array<BindContext>();
        for (BindContext ctx : model.bindContexts.keySet()) {
            bindContexts.add(ctx);
        }
        bindContexts.sort(this);

        renderer.render(w, bindContexts);

        bindContexts.clear();
    }

    @Override
    public int compare(BindContext o1, BindContext o2) {
        // This compares fully qualified names while the table shows simple names, so a.Foo and
        // b.Foo still sort apart, with a.Foo first.
        int result = o1.field.getDeclaringClass().getName().compareTo(o2.field.getDeclaringClass().getName());
        if (result == 0) {
            result = o1.field.getName().compareTo(o2.field.getName());
        }
        return result;
    }
}
