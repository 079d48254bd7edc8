/*
 * Creates pointers and keeps them in one registry. Each pointer gets a back reference so that
 * Pointer.remove can take itself out. View-component pointers wrap their target in a
 * ViewComponentRef that holds a known component, a given actor, or view, component and model
 * names. clearPointers drops the pointers that are not persistent, and clear also drops the
 * persistent ones.
 */
package com.cm.gfarm.api.zoo.model.pointers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;

/**
 * The pointers shown now; PointersAdapter makes a view for each.
 */
public class Pointers extends ZooAdapter {

	public final Registry<Pointer> pointers = LangHelper.registry();

	/**
	 * Every other creator goes through here, so a pointer is already in the registry with the
	 * default angle of 270 when its caller changes the angle or persistence.
	 */
	public Pointer createPointer(PointerType type, Object target) {
		Pointer pointer = new Pointer();
		pointer.pointers = this;
		pointer.type = type;
		pointer.target = target;
		pointers.add(pointer);
		return pointer;
	}

	public Pointer createPointer(ZooViewComponent component, float angle, boolean persistent) {
		ViewComponentRef ref = new ViewComponentRef();
		ref.viewComponent = component;
		Pointer pointer = createPointer(PointerType.VIEW_COMPONENT, ref);
		pointer.angle = angle;
		pointer.persistent = persistent;
		return pointer;
	}

	public Pointer createPointer(ZooViewComponent component) {
		return createPointer(component, 270, false);
	}

	public Pointer showArrowForActor(Actor actor, float angle) {
		ViewComponentRef ref = new ViewComponentRef();
		ref.actor = actor;
		Pointer pointer = createPointer(PointerType.VIEW_COMPONENT, ref);
		pointer.angle = angle;
		return pointer;
	}

	/**
	 * The single component name becomes a one-element componentNames array.
	 */
	public Pointer showArrowForActor(String viewName, String componentName, String modelName, float angle) {
		ViewComponentRef ref = new ViewComponentRef();
		ref.viewName = viewName;
		ref.componentNames = new String[] { componentName };
		ref.modelName = modelName;
		Pointer pointer = createPointer(PointerType.VIEW_COMPONENT, ref);
		pointer.angle = angle;
		return pointer;
	}

	public Pointer showArrowForUnit(Object unit) {
		return createPointer(PointerType.UNIT, unit);
	}

	/**
	 * Ids with no matching article are skipped, so each found article gets one pointer and nothing
	 * is returned.
	 */
	public void showArrowForShop(String[] articleIds) {
		for (String id : articleIds) {
			ShopArticle article = zoo.shop.findArticle(id);
			if (article != null) {
				createPointer(PointerType.SHOP_ARTICLE, article);
			}
		}
	}

	public void showArrowForWarehouse(String[] slotIds) {
		for (String id : slotIds) {
			// A species slot with this key wins; building slots are searched only when there is
			// none.
			WarehouseSlot slot = zoo.warehouse.species.findByKey(id);
			if (slot == null) {
				slot = zoo.warehouse.findBuildingSlot(id);
			}
			if (slot != null) {
				createPointer(PointerType.WAREHOUSE_SLOT, slot);
			}
		}
	}

	/**
	 * Removes the pointers that are not persistent, and the persistent ones too when asked.
	 */
	public void clearPointers(boolean persistent) {
		// Walks from the end, so removing index i does not shift the entries still to be visited.
		for (int i = pointers.size() - 1; i >= 0; i--) {
			if (persistent || !pointers.get(i).persistent) {
				pointers.remove(i);
			}
		}
	}

	@Override
	public void clear() {
		super.clear();
		clearPointers(true);
	}
}
