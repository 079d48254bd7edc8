/*
 * States a Bindable reports from getState, including transitional binding and unbinding.
 */
package lorvario.util.lang;

public enum BindableState {
	UNBOUND, BINDING, BOUND, UNBINDING
}
