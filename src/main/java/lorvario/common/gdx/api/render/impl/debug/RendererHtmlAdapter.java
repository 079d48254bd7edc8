/*
 * Serves an HTML debug page for the renderer hierarchy rooted at model and applies the commands
 * posted back from it. processResponse writes a command form, the batch dump report and a form
 * that lists the renderer tree with id, type, both transforms and a hidden checkbox for each node.
 * processRequest reads that form back to set each node's hidden flag, or passes the other commands
 * to GdxHelper.batchDump. Both methods rebuild the tree from model with buildTree on every call,
 * so no tree state is kept between requests. Checkbox parameters are keyed by each node's
 * hashCode, which ties a submitted form to the same renderer objects that produced it.
 */
package lorvario.common.gdx.api.render.impl.debug;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.text.DecimalFormat;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.debug.BatchOp;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.PropertyValueRenderer;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.tree.Tree;

public class RendererHtmlAdapter extends ModelAwareHtmlAdapter<AbstractGdxRenderer> {

    /**
     * Value of the hidden cmd field in the renderers form, so that a submit of that form is
     * recognised in processRequest.
     */
    private static final String CMD_UPDATE_RENDERERS = "CMD_UPDATE_RENDERERS";
    private static final String HEADER_HIDDEN = "hidden";
    private static final String HEADER_ID = "id";
    private static final String HEADER_POST_TRANSFORM = "postTransform";
    private static final String HEADER_TRANSFORM = "transform";
    private static final String HEADER_TYPE = "type";
    /**
     * Prefix of each checkbox name. The full name is this prefix plus the node's hashCode, such as
     * hidden_12345, and processRequest rebuilds it the same way to look the value up. Nodes with
     * equal hashCode would share one parameter.
     */
    protected static final String PARAM_HIDDEN_PREFIX = "hidden_";
    Array<BatchOp> batchOps;

    /**
     * Gives transform cells two fixed decimals, so 1.5 becomes 1.50 and 0 becomes 0.00.
     */
    DecimalFormat transformComponentFormat = new DecimalFormat("0.00");

    public RendererHtmlAdapter() {

    }

    @Override
    public void processRequest() throws IOException {
        if (CMD_UPDATE_RENDERERS.equals(cmd)) {
            // The tree is rebuilt from the live model, so its nodes are the same objects whose
            // hashCode named the checkboxes on the page.
            Tree <AbstractGdxRenderer>tree = Tree.create(model);
            buildTree(tree, model);

            for (AbstractGdxRenderer node : tree) {
                String s = get(PARAM_HIDDEN_PREFIX + node.hashCode());
                // An unticked HTML checkbox is not submitted at all, so a missing parameter means
                // the box was cleared. Treating it as false is what lets a user show a node again.
                if (s == null) {
                    s = Boolean.FALSE.toString();
                }
                node.hidden = Boolean.valueOf(s);
            }
        }
        else if ("dump".equals(cmd)) {
            model.dump();
        }
        else if ("remove duplicates".equals(cmd)) {
            GdxHelper.batchDump.removeDuplicateOps();
        }
        else if ("replace with regions".equals(cmd)) {
            GdxHelper.batchDump.replaceWithRegions();
        }
        else if ("removeNonFlushOps".equals(cmd)) {
            GdxHelper.batchDump.removeNonFlushOps();
        }
    }

    @Override
    public void processResponse() throws IOException {
        // Each name is a command. refresh matches no branch in processRequest, so it only leads to
        // a new response.
        html.commandsForm("refresh", "dump", "remove duplicates", "replace with regions", "removeNonFlushOps");

        GdxHelper.batchDump.htmlReport(html);

        html.h3("Renderers tree");


        Tree <AbstractGdxRenderer>tree = Tree.create(model);
        buildTree(tree, model);

        // th cells hold the 16px tr/sh/sc labels and tv cells hold the 60px right-aligned numbers.
        // Floating both lays a transform out as one row of labels and values.
        html.
            style().
            raw(".th {width:16px; float: left; text-align:left; border: solid 1px gray}").
            raw(".tv {width:60px; float: left; text-align:right; border: solid 1px white; background-color: #eee}").
            endStyle()
            ;

        // The hidden cmd field routes the submit to the CMD_UPDATE_RENDERERS branch, which
        // overwrites hidden on the rebuilt tree's nodes from the checkboxes.
        html.form("renderersForm", "POST").inputHidden("cmd", CMD_UPDATE_RENDERERS);

        String[] fields = { HEADER_ID, HEADER_TYPE, HEADER_TRANSFORM, HEADER_POST_TRANSFORM, HEADER_HIDDEN };
        // Called for each node and each name in fields. A name that matches none of the branches
        // writes nothing.
        writeTree(new PropertyValueRenderer<AbstractGdxRenderer>() {
            @Override
            public void renderValue(AbstractGdxRenderer node, String propertyName, HtmlWriter html) {
                if (HEADER_ID.equals(propertyName)) {
                    String id = node.getId();
                    // Renderers without an id show a question mark.
                    html.text(id == null ? "?" : id);
                }
                else if (HEADER_TYPE.equals(propertyName)) {
                    String simpleName = node.getClass().getSimpleName();
                    // Anonymous classes have an empty simple name, so the full class name is shown
                    // instead.
                    html.text(StringHelper.isEmpty(simpleName) ? node.getClass().getName() : simpleName);
                }
                else if (HEADER_TRANSFORM.equals(propertyName)) {
                    writeTransform(html, node.transform);
                }
                else if (HEADER_POST_TRANSFORM.equals(propertyName)) {
                    writeTransform(html, node.postTransform);
                }
                if (HEADER_HIDDEN.equals(propertyName)) {
                    String ptName = PARAM_HIDDEN_PREFIX + node.hashCode();
                    // The checked state mirrors the node's current hidden flag.
                    html.inputCheckbox(ptName, true, node.hidden);
                }
            }
        }, html, tree, "&nbsp;&nbsp;&nbsp;&nbsp;", fields);
        html.submit();

        html.endForm();
    }

    /**
     * Writes three groups, each a label followed by its X and Y values: translation, shear and
     * scale. A pure translate by (10, 5) shows tr 10.00 5.00, sh 0.00 0.00, sc 1.00 1.00.
     */
    void writeTransform(HtmlWriter html, GdxAffineTransform tx) {
        writeTransformComponentHeader(html, "tr");
        writeTransformComponentValue(html, tx.getTranslateX());
        writeTransformComponentValue(html, tx.getTranslateY());
        writeTransformComponentHeader(html, "sh");
        writeTransformComponentValue(html, tx.getShearX());
        writeTransformComponentValue(html, tx.getShearY());
        writeTransformComponentHeader(html, "sc");
        writeTransformComponentValue(html, tx.getScaleX());
        writeTransformComponentValue(html, tx.getScaleY());
    }

    void writeTransformComponentHeader(HtmlWriter html, String s) {
        html.span().attrClass("th").text(s).endSpan();
    }

    void writeTransformComponentValue(HtmlWriter html, float f) {
        html.span().attrClass("tv").text(transformComponentFormat.format(f)).endSpan();
    }

    /**
     * Depth-first walk that records every child under its parent. Non-composite nodes end the
     * recursion, and the root is passed to Tree.create rather than added here.
     */
    private void buildTree(Tree <AbstractGdxRenderer>tree, AbstractGdxRenderer model) {
        if (model instanceof CompositeRenderer) {
            for (AbstractGdxRenderer child : ((CompositeRenderer)model).renderers()) {
                tree.add(child, model);
                buildTree(tree, child);
            }
        }
    }
}
