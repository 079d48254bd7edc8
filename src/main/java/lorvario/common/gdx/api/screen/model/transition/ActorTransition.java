/*
 * Selects how showActor animates an actor: a slide with a fade, or a fade only.
 */
package lorvario.common.gdx.api.screen.model.transition;

public enum ActorTransition {
    SLIDE,
    ALPHA
}
