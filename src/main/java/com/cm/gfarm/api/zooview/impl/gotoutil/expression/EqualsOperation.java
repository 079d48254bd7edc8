/*
 * Binary '=' operation with weight 10, above the 0 and 1 of the other shown operations. Its
 * calculate yields null, and the parser may fold an 'a = b' triple into a's arguments instead.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class EqualsOperation extends SingleCharKeywordOperation {

	@Override
	public boolean requiresArgumentInFront() {
		return true;
	}

	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}

	@Override
	public int getPrecedenceWeight() {
		return 10;
	}

	@Override
	public char getKeyChar() {
		return '=';
	}

	@Override
	public Object calculate(Object argumentInFront, Object argumentBehind) {
		return null;
	}

}
