/*
 * Possible outcomes of a name change: success, or one failure reason.
 */
package com.cm.gfarm.net;

public enum ChangeNameStatus {

    SuccessNameChanged,
    FailureServerError,
    FailureGameMaintenance,
    FailureZooNameIsTooShort,
    FailureZooNameCanNotBeEmpty,
    FailureZooNameError,

}
