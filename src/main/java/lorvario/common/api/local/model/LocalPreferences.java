/*
 * Preferences holding a single value: the language, as a string holder.
 */
package lorvario.common.api.local.model;

import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.Holder;

public class LocalPreferences extends AbstractPrefs {

    public final Holder<String> language = Holder.Impl.create();

}
