package lorvario.context.annotations;

/**
 * Why a bound field is updated; Bind.skipUpdateOn names one to skip, none skips nothing.
 */
public enum BindUpdateReason
{
	none,
	bind,
	unbind,
	holderValueSet,
	scheduled
}
