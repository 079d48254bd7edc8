package com.cm.gfarm.api.zoo.model.xmas;

/**
 * Section shown on the Xmas screen; ARTICLES is forced in store-only mode.
 */
public enum XmasScreenViewType {
    STAGES,
    ARTICLES,
    ;
}
