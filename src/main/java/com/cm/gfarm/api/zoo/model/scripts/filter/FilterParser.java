/*
 * Turns filter text into pooled Filter objects and maps criterion names to criterion classes.
 * getFilter takes a FilterImpl from the injected pool, links it to this parser and has it parse
 * the text; during that, the filter calls obtainCriterion for each operand keyword, which finds
 * the matching FilterType constant and asks the injected context for a bean of its class. Text
 * that fails to parse, or whose criterion rejects its arguments, gives null, and the filter goes
 * back to the pool.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zoo.model.scripts.filter.actorfilters.TouchableOnlyFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.actorfilters.WarehouseSlotNonEmptyFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.gamestatefilters.ContainsScriptsFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.gamestatefilters.CountUnitsFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.BuildingStateFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.BuildingTypeFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.BuildingWantedByVisitorFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.BuildingWithEarningsFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.GuideStateFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.HabitatTypeFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.HabitatWithBabyFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.InsideBuildableAreaFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.ManagementTaskGroupFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.ManagementTaskStateFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.ObjectTypeFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.ProfitCompletedFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.RequestStateFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.SpeciesCountFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.SpeciesNeedingFoodFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.SpeciesStateFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.UnitTypeFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.UpgradeLevelFilter;
import com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters.VisitorStateFilter;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Bean(singleton = true)
public class FilterParser {

	
	@Autowired
	public ExpressionParser expressionParser;
	
	
	@Autowired
	public Pool<FilterImpl> rootFiltersPool;
	
	
	@Autowired
	public IContext context;
	
	
	public Filter getFilter(String arguments) {
		// The pooled filter needs this back-reference before setArguments, which reads the
		// expression parser and the criterion lookup through it.
		FilterImpl rootFilterImpl = rootFiltersPool.get();
		rootFilterImpl.filterParser = this;
		boolean filterSetSucessfully = rootFilterImpl.setArguments(arguments);
		if (!filterSetSucessfully) {
			// dispose returns the failed filter to the pool, so callers get null and never a
			// half-built filter.
			rootFilterImpl.dispose();
			rootFilterImpl = null;
		}
		return rootFilterImpl;
	}

	
	/**
	 * Constant names are the criterion names written in filter text, matched exactly and with
	 * case, e.g. "habitatTypeFilter" rather than "habitatType".
	 */
	public enum FilterType {
		
		buildingType(BuildingTypeFilter.class),
		buildingState(BuildingStateFilter.class),
		buildingWithEarnings(BuildingWithEarningsFilter.class),
		buildingWantedByVisitor(BuildingWantedByVisitorFilter.class),
		scriptsScheduled(ContainsScriptsFilter.class),
		countUnits(CountUnitsFilter.class),
		guideState(GuideStateFilter.class),
		habitatTypeFilter(HabitatTypeFilter.class),
		habitatWithBaby(HabitatWithBabyFilter.class),
		insideBuildableArea(InsideBuildableAreaFilter.class),
		manageableUnitGroup(ManagementTaskGroupFilter.class),
		managementTaskState(ManagementTaskStateFilter.class),
		modelId(ModelIdFilter.class),
		objectType(ObjectTypeFilter.class),
		requestState(RequestStateFilter.class),
		speciesCount(SpeciesCountFilter.class),
		speciesNeedingFood(SpeciesNeedingFoodFilter.class),
		speciesState(SpeciesStateFilter.class),
		touchableOnly(TouchableOnlyFilter.class),
		unitType(UnitTypeFilter.class),
		upgradeLevel(UpgradeLevelFilter.class),
		visitorState(VisitorStateFilter.class),
		warehouseNonEmptySlot(WarehouseSlotNonEmptyFilter.class),
		profitCompleted(ProfitCompletedFilter.class);
		
		
		/**
		 * Criterion class requested from the context when this name is used.
		 */
		public Class<? extends Criterion> clazz;
		
		
		FilterType(Class<? extends Criterion> clazz) {
			this.clazz = clazz;
		}
		
	}
	
	
	/**
	 * Scans the constants in order and asks the context for the first whose name equals the text;
	 * "countUnits" gives a CountUnitsFilter bean, "CountUnits" gives null. The name must not be
	 * null.
	 */
	public Criterion obtainCriterion(String name) {
		Criterion result = null;
			
		for (FilterType current : FilterType.values()) {
			if (name.equals(current.name())) {
				result = context.getBean(current.clazz);
				break;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Fetches the criterion bean for a known type without any name lookup.
	 */
	public <T extends Criterion> Criterion obtainFilter(FilterType filterType) {
		return context.getBean(filterType.clazz);
	}
	

}
