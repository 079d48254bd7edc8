/*
 * Checks that ViewResolver finds the view bound to a model under a root group, matched by view
 * class name, model instance or model id, including views nested in child groups. The test wires
 * the resolver's layout and view APIs by hand, then builds a small tree: viewA directly under
 * root, and viewB inside a nested group.
 */
package com.cm.gfarm.api.zooview;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.AbstractIdEntity;

public class ViewResolverTest {

	static class SlotView extends ModelAwareGdxView<Object> {
	}

	static AbstractIdEntity model(String id) {
		AbstractIdEntity e = new AbstractIdEntity() {
		};
		e.setId(id);
		return e;
	}

	/**
	 * Returns the view it was given, so the caller keeps its concrete type, such as SlotView.
	 */
	static <V extends ModelAwareGdxView<Object>> V view(V view, Actor actor, Object model, Group parent) {
		view.setView(actor);
		view.bind(model);
		parent.addActor(actor);
		return view;
	}

	@Test
	public void findsTheViewOfAModelByInstanceOrStringIdAndName() {
		ViewResolver resolver = new ViewResolver();
		resolver.gdxLayoutApi = new GdxLayoutApi();
		resolver.gdxLayoutApi.viewApi = new GdxViewApi();
		AbstractIdEntity a = model("a"), b = model("b");
		Group root = new Group();
		ModelAwareGdxView<Object> viewA = view(new ModelAwareGdxView<Object>(), new Group(), a, root);
		Group inner = new Group();
		root.addActor(inner);
		SlotView viewB = view(new SlotView(), new Actor(), b, inner);

		assertSame(viewB, resolver.findView(root, null, b, null));
		assertSame(viewB, resolver.findView(root, null, null, "b"));
		assertSame(viewA, resolver.findView(root, "ModelAwareGdxView", null, "a"));
		// With no criteria, viewA is expected because it was added to root before the nested group
		// that holds viewB.
		assertSame(viewA, resolver.findView(root, null, null, null));
		// No SlotView is bound to model a, since SlotView holds b, so the lookup gives null.
		assertNull(resolver.findView(root, "SlotView", a, null));
		assertNull(resolver.findView(root, null, null, "c"));
	}
}
