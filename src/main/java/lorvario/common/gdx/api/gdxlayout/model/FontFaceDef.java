/*
 * A font face known only by its inherited id, with no fields of its own.
 */
package lorvario.common.gdx.api.gdxlayout.model;

import lorvario.util.lang.AbstractIdEntity;

public class FontFaceDef extends AbstractIdEntity {
}
