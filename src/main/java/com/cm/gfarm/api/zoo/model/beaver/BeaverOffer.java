/*
 * Component of an offer's bubble unit: the decoration, the obstacle it replaces, the price and the
 * timeout task. accept, decline and postpone forward to the owning Beaver, which does the work.
 * reset clears every field and the timeout.
 */
package com.cm.gfarm.api.zoo.model.beaver;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class BeaverOffer extends ZooUnitComponent implements Selectible {

	public transient Beaver beaver;

	public BuildingInfo decoration;

	/**
	 * Null for offers without an obstacle, which accept sends to the warehouse instead of building
	 * in place.
	 */
	public Obstacle obstacle;

	public int price;

	/**
	 * Scheduled in Beaver.createOffer; when it fires, Beaver removes the offer.
	 */
	public final UnitSystemTimeTaskWrapper timeout = new UnitSystemTimeTaskWrapper(this);

	public final MBooleanHolder selected = LangHelper.booleanHolder();

	@Override
	public void reset() {
		super.reset();
		timeout.reset();
		selected.reset();

		price = 0;
		obstacle = null;
		decoration = null;
		beaver = null;
	}

	public void accept() {
		beaver.accept(this);
	}

	public void decline() {
		beaver.decline(this);
	}

	public void postpone() {
		beaver.postpone(this);
	}

	@Override
	public MBooleanHolder getSelected() {
		return selected;
	}

	/**
	 * True when the offer is not tied to an obstacle.
	 */
	public boolean isType2() {
		return obstacle == null;
	}

}
