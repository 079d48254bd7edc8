/*
 * The two view modes of the Easter screen: decoration and exchange.
 */
package com.cm.gfarm.api.zoo.model.easter;

public enum EasterScreenViewType {
	DECORATION,
	EXCHANGE
}
