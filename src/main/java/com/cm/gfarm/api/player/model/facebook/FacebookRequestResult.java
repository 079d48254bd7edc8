/*
 * Holds the outcome of one asynchronous Facebook Graph request: either the parsed result, or the
 * error, cancel flag or throwable that ended it.
 */
package com.cm.gfarm.api.player.model.facebook;

import de.talvevex.gdxfacebook.core.GDXFacebookError;

import lorvario.util.lang.AbstractEntity;

public class FacebookRequestResult<T> extends AbstractEntity {

    public T result;
    public GDXFacebookError error;
    protected boolean cancel;
    public Throwable throwable;

    public static <X> FacebookRequestResult<X> create() {
        return new FacebookRequestResult<X>();
    }
}
