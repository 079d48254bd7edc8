package lorvario.common.gdx.api.screen.impl;

import lorvario.common.gdx.api.screen.Screen;

public class GenericTestScreen extends Screen {
}
