/*
 * Default single-player entry under its own layout, with no behaviour added to
 * SocialArticleDefaultView.
 */
package com.cm.gfarm.ui.components.social.article;

import lorvario.common.api.layout.Layout;

@Layout
public class SocialArticleNeedHelpView extends SocialArticleDefaultView {
}
