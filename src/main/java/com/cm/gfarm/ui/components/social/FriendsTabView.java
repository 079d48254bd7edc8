/*
 * Friends tab; all of its binding and refresh behavior comes from SocialSectionView.
 */
package com.cm.gfarm.ui.components.social;

import lorvario.common.api.layout.Layout;

@Layout
public class FriendsTabView extends SocialSectionView
{

}
