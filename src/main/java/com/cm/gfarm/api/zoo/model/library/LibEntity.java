/*
 * Base for library entities that holds a back-reference to the owning library, which is not
 * serialized and which reset clears.
 */
package com.cm.gfarm.api.zoo.model.library;

import lorvario.util.lang.AbstractEntity;

public abstract class LibEntity extends AbstractEntity {

    transient public Library library;

    @Override
    public void reset() {
        super.reset();
        library = null;
    }


}
