/*
 * Resolves a comparator type, given as an enum constant or as its exact, case-sensitive name, to
 * the comparator bean the context holds for that type's class.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Bean(singleton = true)
public class UnitComparatorParser {

	@Autowired
	public IContext	context;
	
	public UnitComparator obtainUnitComparator(String param) {
		for(UnitComparatorType type : UnitComparatorType.values()) {
			if(param.equals(type.name())) {
				return context.getBean(type.clazz);
			}
		}
		// No constant matched the name, so callers receive null and must check for it.
		return null;
	}
	
	public UnitComparator obtainUnitComparator(UnitComparatorType type) {
		return context.getBean(type.clazz);
	}

	public enum UnitComparatorType {
		closestToViewportCenter(ClosestToViewportCenterComparator.class), maxUpgradeLevel(
				HighestUpgradeLevelComparator.class), minUpgradeCost(LowestUpgradeCostComparator.class), lowestRarity(
						LowestRarityComparator.class), settlement(SettlementComparator.class);

		/**
		 * Class that obtainUnitComparator asks the context for.
		 */
		public Class<? extends UnitComparator>	clazz;

		private UnitComparatorType(Class<? extends UnitComparator> c) {
			clazz = c;
		}

	}

}
