package lorvario.common.api.layout;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Definition of one layout component, read from a layout resource.
 */
public class LayoutDef extends AbstractIdEntity {
}
