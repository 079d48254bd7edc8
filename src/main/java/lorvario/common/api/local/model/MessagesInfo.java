package lorvario.common.api.local.model;

import lorvario.util.lang.AbstractIdEntity;

public class MessagesInfo extends AbstractIdEntity {

    public int[] keys;

    public String[] values;

}
