/*
 * Placeholder entry with a layout but no fields, actions or bindings of its own.
 */
package com.cm.gfarm.ui.components.social.article;

import lorvario.common.api.layout.Layout;

@Layout
public class SocialArticleEmptyView extends SocialArticleAbstractView {
}
