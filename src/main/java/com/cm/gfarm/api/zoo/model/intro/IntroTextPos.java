/*
 * Positions a slide's text can take, read from IntroSlideInfo.textPos.
 */
package com.cm.gfarm.api.zoo.model.intro;

public enum IntroTextPos {

    left,
    message7,
    message8,
    right

}
