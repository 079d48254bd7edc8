/*
 * Keeps the rendered objects of a bound ViewWindow in a tree whose sibling lists stay sorted by an
 * isometric bounds comparison. It maps each payload to its object and draws the root list through
 * renderer. add, move, invalidate and remove place objects with getInsertIndex and then
 * checkForInconsistency, which moves later siblings that must come first in front of the placed
 * object. Objects come from objPool and go back to it, and onUnbind disposes the whole tree. The
 * manager is its own depth-first iterator, so only one walk can run at a time, and hasNext, not
 * next, advances it.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;

import java.util.Comparator;
import java.util.Iterator;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.IsometricBoundsComparator;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class RenderedObjManager extends BindableImpl<ViewWindow> implements Iterator<RenderedObj<?>> {

    /**
     * Cursor of the walk: the object the last hasNext moved to, or null before the first call.
     */
    private RenderedObj<?> currentIteratingObj;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Autowired
    public Pool<RenderedObj> objPool;

    public final Array<RenderedObj> rootObjs = new Array<>();

    /**
     * One entry per payload; adding a second object with an equal payload replaces the earlier
     * entry.
     */
    final ObjectMap<Object, RenderedObj> objMap = new ObjectMap<>();

    /**
     * A single context is reused for every render call; only its context field changes per call.
     */
    private final RenderedObjContext renderedObjContext = new RenderedObjContext();

    /**
     * Swaps the arguments, so siblings are ordered the reverse of IsometricBoundsComparator's own
     * order.
     */
    final Comparator<RenderedObj> comparator = new Comparator<RenderedObj>() {

        @Override
        public int compare(RenderedObj o1, RenderedObj o2) {
            return IsometricBoundsComparator.INSTANCE.compare(o2.bounds, o1.bounds);
        }
    };

    public final AbstractGdxRenderer renderer = new AbstractGdxRenderer() {

        @Override
        public void _render(GdxRenderContext context) {
            RenderedObjManager.this.render(context);
        }
    };

    @Override
    public void onUnbind(ViewWindow model) {
        super.onUnbind(model);
        // Each root is disposed together with its subtree before the map and list are cleared.
        for (RenderedObj obj : rootObjs) {
            obj.disposeRecursively(objPool);
        }
        objMap.clear();
        rootObjs.clear();
    }

    void render(GdxRenderContext context) {
        if (isBound()) {
            // The size is read once, and only root objects are walked here; nothing in this method
            // visits children.
            int size = rootObjs.size;
            for (int i = 0; i < size; ++i) {
                RenderedObj obj = rootObjs.get(i);
                if (debugSettings.skipRenderStatiks && obj.type == RenderedObjType.STATIK) {
                    continue;
                }
                if (debugSettings.skipRenderObstacles && obj.type == RenderedObjType.OBSTACLE) {
                    continue;
                }
                renderedObjContext.context = context;
                obj.renderer.call(obj, renderedObjContext);
            }
        }
    }

    public <T> RenderedObj<T> add(RenderedObj<?> parent, RenderedObjType type, T payload, RectInt bounds,
            Callable.CP2<RenderedObj<T>, RenderedObjContext> renderer) {
        // Copies the integer bounds into a fresh RectFloat so the stored bounds are float.
        return add(parent, type, payload, new RectFloat().set(bounds), renderer);
    }

    public <T> RenderedObj<T> add(RenderedObj<?> parent, RenderedObjType type, T payload, RectFloat bounds,
            Callable.CP2<RenderedObj<T>, RenderedObjContext> renderer) {
        Array<RenderedObj> siblings = parent == null ? rootObjs : parent.children;
        RenderedObj<T> obj = objPool.get();
        obj.manager = this;
        obj.parent = parent;
        obj.type = type;
        obj.payload = payload;
        // Bounds are stored by reference; after changing them, call invalidate to re-sort the
        // object.
        obj.bounds = bounds;
        obj.renderer = renderer;

        int index = LangHelper.getInsertIndex(siblings, comparator, obj);
        int count = siblings.size;
        // The parent is already set, which checkForInconsistency needs because it picks the
        // sibling list from obj.parent.
        index = checkForInconsistency(obj, index, count);
        siblings.insert(index, obj);
        objMap.put(payload, obj);
        return obj;
    }

    /**
     * A null newParent makes the object a root. Detaching uses identity, and objMap is left
     * unchanged because the payload stays the same.
     */
    public void move(RenderedObj newParent, RenderedObj object) {
        if (object.parent == null) {
            rootObjs.removeValue(object, true);
        }
        else {
            object.parent.children.removeValue(object, true);
        }
        object.parent = newParent;
        Array<RenderedObj> siblings = newParent == null ? rootObjs : newParent.children;
        int index = LangHelper.getInsertIndex(siblings, comparator, object);
        int count = siblings.size;
        index = checkForInconsistency(object, index, count);
        siblings.insert(index, object);
    }

    public <T> void remove(RenderedObj<T> obj) {
        obj.removing = true;

        if (obj.children != null) {
            // children are reattached to the parent of the removed object
            while (obj.children.size > 0) {
                RenderedObj child = obj.children.get(0);
                move(obj.parent, child);
            }
        }

        // Runs while the object is still in its sibling list and in objMap, and after its children
        // have moved.
        if (obj.removeCallback != null) {
            obj.removeCallback.call(obj);
        }
        if (obj.parent == null) {
            rootObjs.removeValue(obj, true);
        }
        else {
            obj.parent.children.removeValue(obj, true);
        }
        objMap.remove(obj.payload);
        objPool.put(obj);
    }

    /**
     * Checks siblings from index from up to to, with obj not in the list, and returns obj's index.
     * Example: siblings [A,B], from 0, to 2, where obj must follow B. B is removed and recursively
     * placed before A, giving [B,A], and 1 is returned, so obj is inserted between them as
     * [B,obj,A].
     */
    int checkForInconsistency(RenderedObj<?> obj, int from, int to) {
        Array<RenderedObj> siblings = obj.parent == null ? rootObjs : obj.parent.children;
        int toReturn = from;
        for (int i = from; i < to; i++) {
            RenderedObj sibling = siblings.get(i);
            if (comparator.compare(obj, sibling) > 0) {
                // wrong sorting order found
                // remove incorrect obj and reinsert it before obj
                siblings.removeIndex(i);
                // Removing index i leaves the range before i unchanged, so the sibling is placed
                // within [toReturn, i) by the same rule.
                int index = checkForInconsistency(sibling, toReturn, i);
                siblings.insert(index, sibling);
                toReturn = index + 1;
            }
        }
        return toReturn;
    }

    /**
     * Re-sorts one object among its siblings; it must be removed first because
     * checkForInconsistency expects obj outside the list.
     */
    public <T> void invalidate(RenderedObj<T> obj) {
        Array<RenderedObj> siblings = obj.parent == null ? rootObjs : obj.parent.children;
        siblings.removeValue(obj, true);
        int index = LangHelper.getInsertIndex(siblings, comparator, obj);
        int count = siblings.size;
        index = checkForInconsistency(obj, index, count);
        siblings.insert(index, obj);
    }

    public boolean contains(Object payload) {
        return objMap.containsKey(payload);
    }

    public <T> RenderedObj<T> get(T payload) {
        // Same lookup as find; ObjectMap.get gives null when no object holds this payload.
        return find(payload);
    }

    public <T> RenderedObj<T> find(T payload) {
        return cast(objMap.get(payload));
    }

    private boolean iterateRootOnly = false;

    /**
     * Resets the shared cursor; rootOnly skips descending into children.
     */
    public Iterator<RenderedObj<?>> iterator(boolean rootOnly) {
        iterateRootOnly = rootOnly;
        currentIteratingObj = null;
        return this;
    }

    @Override
    public boolean hasNext() {
        if (currentIteratingObj == null) {
            currentIteratingObj = rootObjs.size == 0 ? null : rootObjs.get(0);
            return currentIteratingObj == null ? false : true;
        }
        else {
            RenderedObj<?> obj = currentIteratingObj;
            // Pre-order walk: an object's children are visited before its next sibling.
            if (!iterateRootOnly && obj.children != null && obj.children.size > 0) {
                // go deep first
                currentIteratingObj = obj.children.get(0);
                return true;
            }
            // find next sibling or go upper if any
            while (true) {
                Array<RenderedObj> siblings = obj.parent == null ? rootObjs : obj.parent.children;
                // Uses identity lookup; -1 falls through to climbing to the parent.
                int index = siblings.indexOf(obj, true);
                if (index >= 0 && index + 1 < siblings.size) {
                    // sibling found
                    currentIteratingObj = siblings.get(index + 1);
                    return true;
                }
                if (obj.parent == null) {
                    // nowhere to go further
                    return false;
                }
                // Moves up and retries with the parent's next sibling. The walk ends only when a
                // root with no later sibling is reached.
                obj = obj.parent;
                currentIteratingObj = obj;
            }
        }
    }

    @Override
    public RenderedObj<?> next() {
        // Does not advance; each next must follow exactly one hasNext.
        return currentIteratingObj;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
