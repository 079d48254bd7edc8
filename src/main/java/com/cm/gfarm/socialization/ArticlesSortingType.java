package com.cm.gfarm.socialization;

/**
 * List of all avaialable articles sorting types
 */
public enum ArticlesSortingType {
    /**
     * Sorting by player name
     */
    LETTER,

    /**
     * Sorting by player zoo level in descending order with highest level on top
     */
    LEVEL,

    /**
     * Sorting by number of likes in descending order with highest number on top
     */
    RATE;
}
