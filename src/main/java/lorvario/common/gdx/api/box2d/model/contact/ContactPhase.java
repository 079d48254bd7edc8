/*
 * The four Box2D contact callback stages, in the order they occur for a contact.
 */
package lorvario.common.gdx.api.box2d.model.contact;

public enum ContactPhase {
	BEGIN,
	PRE_SOLVE,
	POST_SOLVE,
	END
}
