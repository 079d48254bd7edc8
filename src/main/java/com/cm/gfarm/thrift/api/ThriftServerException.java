/*
 * A checked exception that adds nothing to Exception, so callers must catch it or declare it.
 */
package com.cm.gfarm.thrift.api;

public class ThriftServerException extends Exception {
}
