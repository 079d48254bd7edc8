package com.cm.gfarm.api.species.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;

/**
 * The children two parents can have: all of them in resultList and, grouped by rarity ordinal, in
 * results (an entry stays null until a child of that rarity comes).
 */
public class CombineResult {

	public SpeciesInfo parentA;

	public SpeciesInfo parentB;

	public final Array<SpeciesInfo> resultList = new Array<SpeciesInfo>();

	@SuppressWarnings("unchecked")
	public final Array<SpeciesInfo>[] results = new Array[SpeciesRarity.COUNT];

	public void reset() {
		parentA = parentB = null;
		resultList.clear();
		for (Array<SpeciesInfo> array : results) {
			if (array != null) {
				array.clear();
			}
		}
	}

	/**
	 * A child whose rarity has no weight for the parents' rarities can't come.
	 */
	public void addResult(SpeciesInfo child, int weight) {
		if (weight <= 0) {
			return;
		}
		resultList.add(child);
		int rarity = child.rarity.ordinal();
		if (results[rarity] == null) {
			results[rarity] = new Array<SpeciesInfo>();
		}
		results[rarity].add(child);
	}

	public void remove(SpeciesInfo child) {
		if (resultList.removeValue(child, true)) {
			results[child.rarity.ordinal()].removeValue(child, true);
		}
	}

	public boolean hasPossibleResults() {
		return resultList.size > 0;
	}

	/**
	 * Counts all children, or with unknownResult only those whose species is (TRUE) or is not
	 * (FALSE) unknown in the zoo.
	 */
	public int countResults(Boolean unknownResult, Zoo zoo) {
		if (unknownResult == null) {
			return resultList.size;
		}
		int count = 0;
		for (SpeciesInfo child : resultList) {
			if (zoo.stats.getSpeciesStats(child).unknown.getBoolean() == unknownResult) {
				count++;
			}
		}
		return count;
	}
}
