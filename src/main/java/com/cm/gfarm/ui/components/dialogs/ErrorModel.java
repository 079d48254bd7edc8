/*
 * Carries the error to display and a holder for the user's continue-or-destroy answer.
 */
package com.cm.gfarm.ui.components.dialogs;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;

public class ErrorModel extends AbstractEntity {
    public Throwable error;
    public final Holder<Boolean> result = Holder.Impl.create();
}
