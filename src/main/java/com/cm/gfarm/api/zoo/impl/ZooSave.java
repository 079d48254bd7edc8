/*
 * Entity pairing a player id with a byte array of saved zoo data.
 */
package com.cm.gfarm.api.zoo.impl;

import lorvario.util.lang.AbstractEntity;

public class ZooSave extends AbstractEntity {

    public static final String SKIP_DATA = "ODQ3NTk3";

    public byte[]              data;

    public String              playerId;

}
