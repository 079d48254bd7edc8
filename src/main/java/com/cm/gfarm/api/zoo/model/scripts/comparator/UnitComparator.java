/*
 * Base of a singly linked chain of comparators: each compare method asks this link's
 * compareInternal and, only on a result of 0, hands the same pair to the next link. setZoo and
 * dispose walk the chain the same way, and addNextComparator appends at its tail, so the chain is
 * built and configured from its head.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public abstract class UnitComparator implements Disposable {
	protected Zoo zoo;
	/**
	 * Rest of the chain after this link; null ends it.
	 */
	private UnitComparator nextComparator;
	
	public void setZoo(Zoo zoo) {
		this.zoo = zoo;
		if(nextComparator != null) {
			nextComparator.setZoo(zoo);
		}
		
	}
	
	public int compare(Unit first, Unit second) {
		int result = compareInternal(first, second);
		if(result == 0 && nextComparator != null) {
			return nextComparator.compare(first, second);
		}
		return result;
	}

	public int compare(Statik first, Statik second) {
		int result = compareInternal(first, second);
		if(result == 0 && nextComparator != null) {
			return nextComparator.compare(first, second);
		}
		return result;
	}

	public int compare(Obstacle first, Obstacle second) {
		int result = compareInternal(first, second);
		if(result == 0 && nextComparator != null) {
			return nextComparator.compare(first, second);
		}
		return result;
	}
	
	public abstract int compareInternal(Unit first, Unit second);

	public abstract int compareInternal(Statik first, Statik second);

	public abstract int compareInternal(Obstacle first, Obstacle second);
	
	/**
	 * Recurses to the last link, so adding A and then B to a head gives head, A, B.
	 */
	public void addNextComparator(UnitComparator comparator) {
		if(nextComparator == null) {
			nextComparator = comparator;
		} else {
			nextComparator.addNextComparator(comparator);
		}
	}
	

	@Override
	public void dispose() {
		UnitComparator next = nextComparator;
		if(next != null) {
			nextComparator.dispose();
			nextComparator = null;
			zoo = null;
		}
	}
	
}
