/*
 * Holds one deprecated field, adapter, an empty RegistryImpl of Object.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import lorvario.util.lang.registry.impl.RegistryImpl;

public class KennelSkinsTabContentModel {

    @Deprecated
    public final RegistryImpl<Object> adapter = new RegistryImpl<Object>();
}
