package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zooview.impl.gotoutil.expression.ExpressionParser;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.IContext;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;

/**
 * <p>Serves for translating a textual filter expression to the respective <b>Filter</b> instance.
 */	
@Bean(singleton = true)
public class FilterParser
{
	
	@Autowired
	protected IContext context;
	
	@Autowired
	protected ExpressionParser expressionParser;
	
	@Autowired
	protected Pool<RootFilter> rootFiltersPool;

	/**
	 * Instantiates filter basing on filter type name 
	 * @param name
	 * @return - Filter instance if found by given filter type name, or null if not found.
	 */
	protected Filter obtainFilter(String name)
	{
		Filter bean;
		for(FilterType actorFilterType : FilterType.values()){
			if(name.equals(actorFilterType.name())){
				bean =  context.getBean(actorFilterType.clazz);
				return bean;
			}
		}
		bean = null;
		return bean;
	}

	/**
	 * Creates filter from given filter expression.
	 * @param filterRaw
	 * @return filter, or null if the expression was not accepted
	 */
	public Filter getFilter(String filterRaw)
	{
		// The parser is assigned before setArgument, which receives the whole expression text.
		RootFilter rootFilter = rootFiltersPool.get();
		rootFilter.filterParser = this;
		// A rejected expression disposes the pooled root filter, and the caller gets null.
		if(!rootFilter.setArgument(filterRaw)){
			rootFilter.dispose();
			rootFilter = null;
		}
		return rootFilter;
	}


	/**
	 * Constant names are the keywords obtainFilter accepts, so renaming a constant changes the
	 * accepted filter syntax. Each constant maps to the Filter class requested from the context.
	 */
	public enum FilterType
	{
		
		buildingType(BuildingTypeFilter.class),
		buildingState(BuildingStateFilter.class),
		buildingWithEarnings(BuildingWithEarningsFilter.class),
		buildingWantedByVisitor(BuildingWantedByVisitorFilter.class),
		fulfillableRequest(FulfillableRequestFilter.class),
		habitatTypeFilter(HabitatTypeFilter.class),
		habitatWithBaby(HabitatWithBabyFilter.class),
		incubatorState(IncubatorStateFilter.class),
		labSpeciesSelectible(LabSpeciesSelectibleFilter.class),
		modelId(ModelIdFilter.class),
		objectType(ObjectTypeFilter.class),
		circusSpecies(CircusRequestSpeciesFilter.class),
		settledHabitat(SettledHabitatFilter.class),
		speciesNeedingFood(SpeciesNeedingFoodFilter.class),
		speciesState(SpeciesStateFilter.class),
		touchableOnly(TouchableOnlyFilter.class),
		unitType(UnitTypeFilter.class),
		visitorAskingForGuide(VisitorAskingForGuideFilter.class),
		visitorState(VisitorStateFilter.class),
		warehouseNonEmptySlot(WarehouseSlotNonEmptyFilter.class);
		
		public Class<? extends Filter> clazz;
		
		private FilterType(Class<? extends Filter> clazz)
		{
			this.clazz = clazz;
		}
		
	}
}
