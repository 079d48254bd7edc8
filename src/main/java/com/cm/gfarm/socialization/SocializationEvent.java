/*
 * Event keys for socialization, each declaring its payload class; playerArticleModified carries a
 * SocialArticle, which getPayloadType reports.
 */
package com.cm.gfarm.socialization;

import lorvario.util.lang.event.PayloadEnum;

public enum SocializationEvent implements PayloadEnum {
    playerArticleModified(SocialArticle.class),
    ;
    
    public final Class<?> payloadType;

    private SocializationEvent(Class<?> payloadType) {
        this.payloadType = payloadType;
    }
    
    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }
}
