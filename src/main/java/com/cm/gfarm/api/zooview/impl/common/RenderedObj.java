/*
 * A pooled node in a tree of renderable items that carries its payload, type, bounds, render and
 * remove callbacks, and links to its parent, children and owning manager. invalidate and remove
 * hand the node to its manager, and disposeRecursively returns a whole subtree to a pool.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.math.RectFloat;

public class RenderedObj<T> extends AbstractEntity {

	public final Array<RenderedObj> children = new Array(3);

	public transient RenderedObjManager manager;

	public RenderedObjType type;

	public transient T payload;

	public RectFloat bounds;

	public transient Callable.CP2<RenderedObj<T>, RenderedObjContext> renderer;

	public transient Callable.CP<RenderedObj<T>> removeCallback;

	public boolean removing;

	public RenderedObj<?> parent;

	/**
	 * Works depth first: each child is taken out of the list and pooled before this node, so
	 * children is empty when the node reaches the pool; reset does not touch the list.
	 */
	public void disposeRecursively(Pool<RenderedObj> pool) {
		while (children.size > 0) {
			children.removeIndex(0).disposeRecursively(pool);
		}
		pool.put(this);
	}

	@Override
	public void reset() {
		super.reset();
		manager = null;
		type = null;
		payload = null;
		bounds = null;
		renderer = null;
		removeCallback = null;
		removing = false;
		parent = null;
	}

	public T getPayload() {
		return payload;
	}

	public void invalidate() {
		manager.invalidate(this);
	}
	
	public void remove() {
		manager.remove(this);
	}
}
