/*
 * Renders a debug HTML page of the actor states held by GdxLayoutApi. processResponse writes a
 * refresh form, then one table in which each layout key gets a heading row, followed by one
 * numbered row per ActorState giving its actor and parent names, flags, index, positions and
 * direction. A second refresh form closes the page, so it can be reloaded without scrolling back
 * up.
 */
package lorvario.common.gdx.api.gdxlayout;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.Map;

import lorvario.common.gdx.api.screen.model.transition.ActorState;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlAdapter;

public class GdxLayoutHtmlAdapter extends HtmlAdapter {

    @Autowired
    public GdxLayoutApi api;

    @Override
    public void processResponse() throws IOException {
        html.commandsForm("refresh");

        html.h3("ActorState");
        html.tableHeader("#", "actor", "parent", "init", "index",
                "touch", "pos", "hidePos", "dir", "shown");
        for (Map.Entry<Object, Array<ActorState>> en : api.actorStateMap.entrySet()) {
            Object layout = en.getKey();
            Array<ActorState> a = en.getValue();

            // The colspan of 20 is more than the ten header columns, so the layout key row spans
            // the whole table width.
            html.tr().td().attrColspan(20).text(layout).endTd().endTr();
            for (int i = 0; i < a.size; i++) {
                ActorState o = a.get(i);
                // Row numbers start at 1, and a state with no recorded parent passes null for the
                // parent column.
                html.tr()
                        .td(i+1)
                        .td(o.actor.getName())
                        .td(o.parent == null ? null : o.parent.getName())
                        .td(o.initialized)
                        .td(o.index)
                        .td(o.touchable)
                        .td(o.pos)
                        .td(o.hidePos)
                        .td(o.dir)
                        .td(o.shown)
                .endTr();
            }
        }
        html.commandsForm("refresh");
    }
}
