/*
 * Pooled reward of a request: a type, an amount and a back-reference to the request. The type
 * doubles as the id, and reset clears all three.
 */
package com.cm.gfarm.api.zoo.model.requests;

import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.IdAware;

public class RequestReward extends PooledData implements
        IdAware<RequestRewardType> {

    public RequestRewardType type;
    public int               amount;

    public transient Request request;

    @Override
    public void reset() {
        super.reset();
        request = null;
        type = null;
        amount = 0;
    }

    @Override
    public RequestRewardType getId() {
        return type;
    }

}
