/*
 * Callback interface of the HTML Facebook layer; it declares no methods.
 */
package de.talvevex.gdxfacebook.html;

public interface LoginCallback {

}
