/*
 * Turns a renderer hierarchy into one flat list of leaf renderers, with their ancestors'
 * transforms and colours folded in, and then shows only the leaves whose bounds meet the viewport.
 * init flattens the given view renderer into flatChildren and disposes the emptied composites.
 * From then on, _render compares the viewport with the copy taken at the last check; when they
 * differ, validate walks flatChildren in order and inserts or removes entries of renderers, so the
 * inherited composite rendering draws only the visible leaves. The listener is told of each leaf
 * added or removed this way. clear disposes the leaves and detaches this renderer, after which
 * init can run again.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.LangHelper;
import lorvario.util.math.AffineTransformHelper;
import lorvario.util.math.RectFloat;

/**
 * Flattens the rendering tree and keeps only the children
 * that intersect the viewport as active renderers.
 */
public class ViewportOptimizedRenderer extends CompositeRenderer {

    /**
     * Optional. It is read into a local before each notification and skipped when null.
     */
    public ViewportOptimizedRendererListener listener;

    /**
     * Every leaf found by flatten, in depth-first order. validate relies on this order to keep
     * renderers in the same relative order.
     */
    final Array<AbstractGdxRenderer> flatChildren = LangHelper.array();
    /**
     * Copy of the viewport at the last validate. viewport itself is held by reference, so changes
     * its owner makes to it are caught by this comparison on the next render.
     */
    RectFloat prevViewport = new RectFloat();
    private RectFloat viewport;
    final AffineTransformHelper txHelper = new AffineTransformHelper();

    public ViewportOptimizedRenderer() {

    }

    public void init(AbstractGdxRenderer viewRenderer, RectFloat viewport) {
        this.viewport = viewport;
        add(viewRenderer);
        if (viewRenderer instanceof CompositeRenderer) {
            CompositeRenderer cr = (CompositeRenderer) viewRenderer;
            // The loop always reads index 0, so it ends only once each flattened child has left
            // cr.renderers.
            while (cr.renderers.size > 0) {
                AbstractGdxRenderer er = cr.renderers.get(0);
                flatten(er, null);
            }
            cr.renderers.clear();
            cr.dispose();

            // Trims the backing array to the final leaf count, because flatChildren is not added
            // to again until clear.
            flatChildren.shrink();
        }
        else {
            add(viewRenderer);
        }
    }

    public void clear() {
        for (int i = 0; i < flatChildren.size; i++) {
            flatChildren.get(i).dispose();
        }
        flatChildren.clear();
        renderers.clear();
        viewport = null;
        // as new: the next init validates its children even when its viewport is the one seen last
        prevViewport.set(0, 0, 0, 0);
        remove();
    }

    private void flatten(AbstractGdxRenderer er, CompositeRenderer parent) {
        // The child's own local transform is saved in the tmp of this renderer for a top-level
        // child, or in the tmp of its parent otherwise. A grandchild overwrites only its
        // composite's tmp, so the composite's own saved transform, held in its parent's tmp,
        // survives while its children are processed.
        if (parent == null) {
            tmp.setTransform(er.transform);
        }
        else {
            parent.tmp.setTransform(er.transform);
            // parent.transform already holds the parent's combined transform, because
            // calculateTransform ran on the parent before its children. The combination therefore
            // builds up level by level.
            er.parentTransform = parent.transform;
        }
        er.calculateTransform(null);

        if (er instanceof CompositeRenderer) {
            CompositeRenderer cr = (CompositeRenderer)er;
            while (cr.renderers.size > 0) {
                AbstractGdxRenderer er2 = cr.renderers.get(0);
                flatten(er2, cr);
            }
            cr.renderers.clear();
            cr.dispose();
        }
        else {
            er.remove();
            if (parent != null) {
                // A leaf with no colour of its own takes its parent's colour. A white sprite under
                // a red group becomes red.
                if (isEmpty(er.color) && !isEmpty(parent.color)) {
                    er.setColor(parent.color);
                }
            }
            flatChildren.add(er);
            if (parent != null) {
                // Keeps the transform as calculateTransform left it, before the saved local
                // transform is put back below. The leaf thus carries its full ancestor chain and
                // needs no parent at draw time.
                er.postTransform.setTransform(er.transform);
                er.preTransform.setToIdentity();
            }
        }

        // Restores the local transform saved at the start and drops the parent link, leaving the
        // leaf independent of the disposed composites.
        if (parent == null) {
            er.transform.setTransform(tmp);
        }
        else {
            er.transform.setTransform(parent.tmp);
        }
        er.parentTransform = null;
    }

    /**
     * White counts as no colour, so a leaf set explicitly to white still takes its parent's
     * colour.
     */
    private boolean isEmpty(Color color) {
        return (color == null || color.equals(Color.WHITE));
    }

    @Override
    public void _render(GdxRenderContext context) {
        // Visibility is recomputed only when the viewport has changed. Otherwise the renderers
        // from the previous check are drawn as they are.
        if (!prevViewport.equals(viewport)) {
            validate(context);
            prevViewport.set(viewport);
        }

        super._render(context);
    }

    /**
     * Merges flatChildren against renderers in one pass, where nextChild is the entry of renderers
     * at nextChildIndex that the next visible leaf is expected to be. Take flatChildren A,B,C and
     * renderers A,C, with B becoming visible: A matches and the index moves to C; B is not C, so B
     * is inserted at index 1, giving A,B,C; C then matches.
     */
    private void validate(GdxRenderContext context) {
        AbstractGdxRenderer nextChild = renderers.size > 0 ? renderers.get(0) : null;
        int nextChildIndex = 0;

        for (int i = 0, n = flatChildren.size; i < n; i++) {
            AbstractGdxRenderer er = flatChildren.get(i);
            tmp.setTransform(er.transform);
            // Computes the transform for this context to get current bounds. The local transform
            // saved in tmp is restored at the end of the iteration.
            er.calculateTransform(context);
            if (isVisible(er)) {
                if (nextChild != er) {
                    if (nextChild == null) {
                        renderers.add(er);
                    }
                    else {
                        // Inserting leaves nextChild where it was, now one index further on, so
                        // only the index advances.
                        renderers.insert(nextChildIndex, er);
                    }
                    ViewportOptimizedRendererListener listener= this.listener;
                    if (listener != null) {
                        listener.rendererShown(er);
                    }
                    nextChildIndex++;
                }
                else {
                    nextChildIndex++;
                    nextChild = renderers.size > nextChildIndex ? renderers.get(nextChildIndex) : null;
                }
            }
            else {
                if (nextChild == er) {
                    // After the removal, the following entry shifts into nextChildIndex, so the
                    // index stays the same and nextChild is read again.
                    renderers.removeIndex(nextChildIndex);
                    ViewportOptimizedRendererListener listener = this.listener;
                    if (listener != null) {
                        listener.rendererHidden(er);
                    }
                    nextChild = renderers.size > nextChildIndex ? renderers.get(nextChildIndex) : null;
                }
            }

            er.transform.setTransform(tmp);
        }
    }

    boolean isVisible(AbstractGdxRenderer er) {
        RectFloat bounds = er.getBounds(txHelper);
        // A renderer that reports no bounds is treated as visible.
        return bounds == null || bounds.intersects(viewport);
    }


}
