/*
 * Enumerates the two brush choices the islands designer form offers through its brush property.
 */
package com.cm.gfarm.api.zoo.model.islands.designer;

public enum DesignerBrush {

    cellTraversableSet,
    cellTraversableReset,
    ;
}
