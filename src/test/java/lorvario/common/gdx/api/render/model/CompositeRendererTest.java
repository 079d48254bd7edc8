/*
 * Checks CompositeRenderer with a MockBatch. The test verifies that children render in list order
 * under the parent's post transform and color, that hidden children are skipped and local state is
 * restored afterwards, that dispose detaches everything, and that re-adding a child moves it to
 * the end. recorder builds a renderer that logs its id, its transform's translation at render time
 * and the batch alpha.
 */
package lorvario.common.gdx.api.render.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.MockBatch;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CompositeRendererTest {

	final List<String> calls = new ArrayList<String>();

	AbstractGdxRenderer recorder(final String id) {
		AbstractGdxRenderer r = new AbstractGdxRenderer() {
			@Override
			public void _render(GdxRenderContext context) {
				calls.add(id + "@" + transform.getTranslateX() + "," + transform.getTranslateY() + " a=" + context.batch.getColor().a);
			}
		};
		r.id = id;
		return r;
	}

	@Test
	public void childrenRenderInOrderUnderTheParentTransformAndColor() {
		CompositeRenderer root = new CompositeRenderer("root");
		// The root shifts by (10, 0) and halves alpha. b adds (0, 5), so a logs 10,0 and b logs
		// 10,5, both at alpha 0.5 against the white batch's 1. c is put at index 0 but hidden, so
		// it logs nothing.
		root.postTransform.setToTranslation(10, 0);
		root.color.a = 0.5f;
		AbstractGdxRenderer a = recorder("a");
		AbstractGdxRenderer b = recorder("b");
		AbstractGdxRenderer c = recorder("c");
		b.postTransform.setToTranslation(0, 5);
		root.add(a);
		root.add(b);
		root.add(c, 0);
		c.hidden = true;

		GdxRenderContext context = new GdxRenderContext();
		context.batch = MockBatch.getInstance();
		context.batch.setColor(Color.WHITE);
		root.render(context);

		assertEquals("[a@10.0,0.0 a=0.5, b@10.0,5.0 a=0.5]", calls.toString());
		// local transforms and the batch color are as they were
		assertEquals(0, b.transform.getTranslateY(), 0);
		assertEquals(1, context.batch.getColor().a, 0);
	}

	@Test
	public void disposeDetachesAndDisposesChildren() {
		CompositeRenderer root = new CompositeRenderer();
		CompositeRenderer group = new CompositeRenderer();
		AbstractGdxRenderer leaf = recorder("leaf");
		root.add(group);
		group.add(leaf);

		// Disposing the middle group removes it from root, empties its own list and clears the
		// leaf's parent and id.
		group.dispose();

		assertEquals(0, root.renderers.size);
		assertEquals(0, group.renderers.size);
		assertNull(leaf.parent);
		assertNull(leaf.id);
	}

	/** adding a child that is already there moves it to the end */
	@Test
	public void addingAChildAgainMovesItLast() {
		CompositeRenderer root = new CompositeRenderer();
		AbstractGdxRenderer a = recorder("a");
		AbstractGdxRenderer b = recorder("b");
		root.add(a);
		root.add(b);

		// Adding a again keeps the count at 2 and changes the order from a, b to b, a.
		root.add(a);

		assertEquals(2, root.renderers.size);
		assertEquals(b, root.renderers.get(0));
		assertEquals(a, root.renderers.get(1));
	}
}
