/*
 * Name of one Facebook friend; its Graph id is held in the inherited id field.
 */
package com.cm.gfarm.api.player.model.facebook;

import lorvario.util.lang.AbstractIdEntity;

public class FacebookUserInfo extends AbstractIdEntity {

    public String name;
}
