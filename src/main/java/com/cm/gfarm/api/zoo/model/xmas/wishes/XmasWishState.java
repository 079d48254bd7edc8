/*
 * States held by XmasWish.state, which reset clears.
 */
package com.cm.gfarm.api.zoo.model.xmas.wishes;

public enum XmasWishState {

    flying,
    collected,

}
