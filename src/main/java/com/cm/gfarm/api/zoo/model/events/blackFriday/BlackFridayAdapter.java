package com.cm.gfarm.api.zoo.model.events.blackFriday;

import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventActivity;

/**
 * Base adapter for {@link BlackFriday} functionality.
 */
public class BlackFridayAdapter extends AbstractFestiveZooEventActivity<BlackFriday> {
}
