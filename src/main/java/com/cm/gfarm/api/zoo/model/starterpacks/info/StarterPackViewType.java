/*
 * Visual presentations a starter pack offer can be shown with.
 */
package com.cm.gfarm.api.zoo.model.starterpacks.info;

public enum StarterPackViewType {
    starterPack,
    cashPack,
    easterPack,
    independenceDay,
}
