/*
 * Layout-annotated closable view whose model is the Christmas wishes object; it declares no
 * members.
 */
package com.cm.gfarm.ui.components.christmas;

import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWishes;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class ChristmasResultMainView extends ClosableView<XmasWishes> {

}
