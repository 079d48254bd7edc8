/*
 * The error kinds a ZooError records in its type field.
 */
package com.cm.gfarm.api.zoo.model.common;

public enum ZooErrorType {
	billingResolveProductId,
	billingUnexpectedError,
	billingUnresolvedSku,
	fatal,
	islandQuestOutOfSync,
	labStartExperiment,
	thrift,
	eventElementNotFound,
	serverParseError,
	;
}
