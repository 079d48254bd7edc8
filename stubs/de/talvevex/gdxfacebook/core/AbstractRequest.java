// Stand-in for the gdx-facebook core's request base type that Request names.
package de.talvevex.gdxfacebook.core;

public abstract class AbstractRequest implements Request {
}
