/*
 * Both methods do nothing, so subclasses override only call for results or onError for failures.
 */
package com.cm.gfarm.net;

import lorvario.util.lang.Callable;

public class ZooNetCallback<T> implements Callable.CP<T> {

    @Override
    public void call(T result) {
    }

    public void onError(Exception e) {
    }

}
