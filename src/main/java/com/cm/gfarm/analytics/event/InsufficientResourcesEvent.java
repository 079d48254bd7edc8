package com.cm.gfarm.analytics.event;

/**
 * Sent when a resource falls short for a wanted action or purchase. Each field is documented
 * below.
 */
public class InsufficientResourcesEvent extends AbstractAnalyticsEvent {

	/**
     * Resource type that is insufficient.
     */
	public String resourceType;
	
	/**
	 * Quantity of resource item of resource type that is not enough to complete the action. 
	 */
	public int insufficientAmount;
    
	/**
     * Linked asset/action/campaign that the player wanted to buy/perform.
     */
	public String objId;
	
	/**
     * Sku ID of in-app purchase that the player attempted.
     */
	public String purchasedSku;
		
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.insufficientResources;
	}

}
