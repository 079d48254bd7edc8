package com.cm.gfarm.socialization;

/**
 * Types of sections for social area.
 *
 */
public enum SocialSectionType {
    
    FRIENDS,
    
    AWAITING,
    
    HELP_NEEDED,
    
    /**
     * ArticleSearch finds the search section by this key and skips it when copying data into
     * search results.
     */
    SEARCH;
    
}
