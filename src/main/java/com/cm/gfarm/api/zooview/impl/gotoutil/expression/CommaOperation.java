/*
 * Binary ',' operation with weight 0. Its calculate returns null, so during evaluation it pops
 * both operands and pushes nothing back.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class CommaOperation extends SingleCharKeywordOperation {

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
		return 0;
	}

	@Override
	public char getKeyChar() {
		return ',';
	}

	@Override
	public Object calculate(Object argumentInFront, Object argumentBehind) {
		return null;
	}
}
