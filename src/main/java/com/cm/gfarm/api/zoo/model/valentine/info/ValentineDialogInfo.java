/*
 * Dialog entries for the valentine event, adding nothing to the generic actors dialog info.
 */
package com.cm.gfarm.api.zoo.model.valentine.info;

import com.cm.gfarm.api.zoo.model.events.common.GenericActorsDialogInfo;

public class ValentineDialogInfo extends GenericActorsDialogInfo {

}
