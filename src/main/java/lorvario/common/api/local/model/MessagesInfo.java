package lorvario.common.api.local.model;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Messages of one language by key hash: values parallel to keyHashes; aliases are pairs of an
 * alias hash and the hash of the key whose message it takes.
 */
public class MessagesInfo extends AbstractIdEntity {

    public String locale;

    public int[] keyHashes;

    public int[] keys;

    public String[] values;

    public int[] aliases;

}
