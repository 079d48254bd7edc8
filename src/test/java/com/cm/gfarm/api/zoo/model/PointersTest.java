/*
 * Builds a zoo through ZooTest and checks its Pointers: a shop arrow becomes one SHOP_ARTICLE
 * pointer aimed at the shop's own article object, and only a pointer created with the true flag
 * survives clearPointers(false).
 */
package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.pointers.Pointers;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;

import org.junit.Test;

public class PointersTest {

	@Test
	public void shopArrowPointsAtItsArticleAndOnlyPersistentPointersOutliveAClear() {
		ZooTest zooTest = new ZooTest();
		zooTest.createZoo();
		Zoo zoo = zooTest.zoo;
		Pointers pointers = zoo.pointers;

		// The unknown id adds no pointer, so the list holds the bench's arrow alone.
		pointers.showArrowForShop(new String[] { "bench", "unknown" });
		assertEquals(1, pointers.pointers.size());
		Pointer arrow = pointers.pointers.get(0);
		assertSame(PointerType.SHOP_ARTICLE, arrow.type);
		assertSame(zoo.shop.findArticle("bench"), arrow.target);

		Pointer kept = pointers.createPointer(ZooViewComponent.shopButton, 90, true);
		pointers.clearPointers(false);
		assertEquals(1, pointers.pointers.size());
		assertSame(kept, pointers.pointers.get(0));
		// With true, even the kept pointer goes.
		pointers.clearPointers(true);
		assertEquals(0, pointers.pointers.size());
	}
}
