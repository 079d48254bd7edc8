/*
 * The two download states of an ExpansionManager; isOk holds only for ok.
 */
package lorvario.common.gdx.expansion;

public enum ExpansionManagerState {
	downloading, ok
}
