/*
 * Groups an error's type, its extra text and the Throwable behind it.
 */
package com.cm.gfarm.api.zoo.model.common;

public class ZooError {

	public ZooErrorType type;
	public String extra;
	public Throwable error;

}
