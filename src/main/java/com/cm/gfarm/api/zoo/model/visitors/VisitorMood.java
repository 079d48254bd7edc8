package com.cm.gfarm.api.zoo.model.visitors;

/**
 * DefaultVisitorController.update sets HAPPY on every call, whatever the state.
 */
public enum VisitorMood {
    NEUTRAL, HAPPY, UNHAPPY;
}
