/*
 * Typed festive-event activity base bound to Island1Event, extended by the shop.
 */
package com.cm.gfarm.api.zoo.model.events.island1;

import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventActivity;

public class Island1EventAdapter extends AbstractFestiveZooEventActivity<Island1Event> {

}
