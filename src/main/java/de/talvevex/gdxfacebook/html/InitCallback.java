/*
 * Callback type handed to the JavaScript SDK at init; it declares no methods.
 */
package de.talvevex.gdxfacebook.html;

public interface InitCallback {

}
