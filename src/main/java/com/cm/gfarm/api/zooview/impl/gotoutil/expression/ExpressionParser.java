/*
 * Turns an expression string into a pooled Expression whose blocks are in postfix order. Scanning
 * splits the text into quoted strings, bracketed parts and literals, and each literal is split
 * around the supplied operations that match it. The infix list is reordered by the shunting-yard
 * method, and bracketed parts are parsed recursively and spliced in place. The cursor block and
 * working lists are shared fields, so only one parse may run at a time, and a failed parse returns
 * null after giving its blocks back to the pools.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Bean(singleton = true)
public class ExpressionParser {

	/**
	 * Operation sets passed in as knownOperations. Within a set, array order decides between
	 * matches that start at the same position, because the earlier entry is kept.
	 */
	public static final Operation[] CSV = {
		new CommaOperation(),
		new EqualsOperation(),
	};
	
	public static final Operation[] BOOLEAN_OPERATIONS = {
		new NotOperation(),
		new AndOperation(),
		new OrOperation(),
		new XorOperation(),
		new EqualsOperation(),
	};
	
	public static final Operation[] ARITHMETIC_OPERATIONS = {
		new PlusOperation(),
		new MinusOperation(),
		new NegationOperation(),
		new MulOperation(),
		new DivOperation(),
	};
	
	/**
	 * Only these two pairs count as brackets. The literal filter rejects them, so a literal scan
	 * stops at any bracket.
	 */
	private static final char[][] brackets = new char[][] {new char[] {'(', ')'}, new char[] {'[', ']'}};
	
	@Autowired
	protected Pool<ExpressionBlock> expressionBlocksPool;

	@Autowired
	protected Pool<Expression> expressionsPool;
	
	/**
	 * Reusable cursor over the part of raw still to be scanned. Its expression field is pointed at
	 * the expression currently being parsed.
	 */
	private final ExpressionBlock currentBlock = new ExpressionBlock();
	
	/**
	 * Working lists shared by every level of recursion. Each level has finished with them before
	 * it recurses into a bracketed part.
	 */
	private final Array<ExpressionBlock> currentExpressionPartInfix = new Array<ExpressionBlock>();	
	private final Array<ExpressionBlock> operationsStack = new Array<ExpressionBlock>();
	private final Array<ExpressionBlock> currentExpressinoPartPostfix = new Array<ExpressionBlock>();
	
	// Identifier characters filter
	public CharFilter keyword = new CharFilter() {
		
		@Override
		public boolean accept(char c, int positionInWord) {
            boolean result = true;
 
            // Letters and underscores are accepted anywhere, but digits only after the first
            // character, so "a1" passes and "1a" is rejected at once.
            if (!Character.isLetter(c) && c != '_') {
            	if (Character.isDigit(c)) {
            		if (positionInWord <= 0) {
            			result = false;
            		}
            	} else {
            		result = false;
            	}
            }
            
            return result;
        }		
	};
	
	private CharFilter anyLiteral = new CharFilter() {
		
		@Override
		public boolean accept(char c, int positionInWord) {
            boolean result = false;
 
            // In "x+1 (y)", the first literal is "x+1", which is later split around operations.
            if (!Character.isWhitespace(c) && c != '\'' && c != '"') {
            	result = true;
            	
            	// ...and they are not brackets
            	OUTER_LOOP:
            	for (char[] bracket : brackets) {
            		for (char b : bracket) {
            			if (c == b) {
            				result = false;
            				break OUTER_LOOP;
            			}
            		}
            	}
            }
            
            return result;
        }		
	};
	
	public Expression parseExpression(String expression, Operation[] knownOperations) {
		return parseExpression(expression, 0, expression.length(), knownOperations);
	}
	
	/**
	 * Borrows an Expression from the pool and sets its parser, raw text and operations before
	 * parsing, because block creation and disposal go through expression.expressionParser. Returns
	 * null when the text is malformed.
	 */
	public Expression parseExpression(String expressionString, int startIndex, int endIndex, Operation[] knownOperations) {
		Expression expression = expressionsPool.get();
		expression.expressionParser = this;
		expression.raw = expressionString;
		expression.knownOperations = knownOperations;
		
		currentExpressionPartInfix.clear();
		
		currentBlock.expression = expression;
        
        if (!parseExpression(null, startIndex, endIndex, expression)) {
        	cleanUpIncorrectExpression(expression);
        	expression = null;
        }
        
        return expression;
	}
	
	/**
	 * Returns the expression to its pool, then disposes every block still held by the working
	 * lists. Each block is removed from the infix list before disposal, so a block listed twice is
	 * disposed once.
	 */
	private void cleanUpIncorrectExpression(Expression expression) {
    	expressionsPool.put(expression);
    	for (int i = 0; i < currentExpressinoPartPostfix.size; ++i) {
    		ExpressionBlock block = currentExpressinoPartPostfix.get(i);
    		currentExpressionPartInfix.removeValue(block, true);
    		block.dispose();
    	}
		currentExpressinoPartPostfix.clear();
    	for (int i = 0; i < operationsStack.size; ++i) {
    		ExpressionBlock block = operationsStack.get(i);
    		currentExpressionPartInfix.removeValue(block, true);
    		block.dispose();
    	}
		operationsStack.clear();
    	for (int i = 0; i < currentExpressionPartInfix.size; ++i) {
    		ExpressionBlock block = currentExpressionPartInfix.get(i);
    		block.dispose();
    	}
		currentExpressionPartInfix.clear();	
	}
    
    /**
     * Places the postfix blocks for [startIndex, endIndex) into expression.blocks: appended at top
     * level when blockToReplace is null, otherwise in place of blockToReplace. Returns false on an
     * unterminated quote, an unbalanced, stray or empty bracket, or a second bracketed list for
     * one operand.
     */
    private boolean parseExpression(ExpressionBlock blockToReplace, int startIndex, int endIndex, Expression expression) {
    	// PARSE 1: detecting tokens, brackets, operations
		
    	// Blocks still listed here already belong to an expression.
    	operationsStack.clear();
    	currentExpressinoPartPostfix.clear();
		currentBlock.startIndex = startIndex;
		currentBlock.endIndex = endIndex;
        
        // Each round either splits a literal, or handles the quote or bracket at i that stopped
        // the literal scan. If only whitespace was left, i is endIndex and the loop ends.
        while (currentBlock.startIndex < currentBlock.endIndex) {
        	// literal match (math operation, boolean operation or some word)
        	int i = parseLiteral(expression.raw, currentBlock, anyLiteral);
        	
        	if (currentBlock.exists()) {
        		parseSingleWordOperationsSequence(expression);
        	} else {
        		if (i < endIndex) {
        			currentBlock.startIndex = i;
        			currentBlock.endIndex = endIndex;

    				char c = expression.raw.charAt(i);
    				ExpressionBlock b;
    				ExpressionBlock prev;
        			// For 'ab' starting at 0, the closing quote is at 3. That gives an operand
        			// block [1,3) without the quotes, and scanning resumes at 4.
        			if ('\'' == c || '"' == c) {
        				// parsing quoted string - it needs its own logic
        				
        				// find the next delimiter position
        				int delimiterIndex = parseDelimitedLiteral(expression.raw, i, endIndex);
        				
        				if (delimiterIndex < 0) {
        					// quoted string not finished - exit with error
        			        return false;
        				}
        				
        				// create block for the text between the quotes
        				b = expression.createBlock(i + 1, delimiterIndex, null);
        				
        				// move behind the closing quote
        				i = delimiterIndex + 1;
        				
        				// add block to the current expression part in infix format
        				currentExpressionPartInfix.add(b);
        			} else {
        				// parsing something in brackets, but if it is not part
        				// of the previous operation substitute, then it will be
        				// processed recurrently
        				
                		i = parseBracketedLiteral(expression.raw, null, currentBlock);
                		
                		// On success the cursor has been narrowed to the text inside the outer
                		// brackets, and i is just past the closing bracket.
                		if (i >= 0 && currentBlock.exists()) {
                			if (currentBlock.exists()) {
                				prev = getBlockInFront();
                				if (prev != null && prev.operation == null) {
                					// bracketed part directly after an operand becomes its arguments
	                				if (prev.arguments != null) {
	                			        // A second list for the same operand, as in f(x)(y), fails
	                			        // the parse.
	                			        return false;
	                				}
	        
	                				prev.arguments = expression.createBlock(currentBlock.startIndex, currentBlock.endIndex, null);
                				} else {
                					// Otherwise the inner text becomes a placeholder operand,
                					// expanded in the fourth phase.
                					b = expression.createBlock(currentBlock.startIndex, currentBlock.endIndex, null);
                					b.bracketedExpression = true;
                					currentExpressionPartInfix.add(b);
                				}
            				}
                		} else {
            				// brackets not processed correctly  - error
            				
            				// it means wrong expression
            				// exit with a mismatch result
					        return false;
                		}
        			}
        		}
        	}
        	
        	currentBlock.startIndex = i;
        	currentBlock.endIndex = endIndex;
        }
        
        // ... and now we need to put all equality operations in the correct places
        for (int i = currentExpressionPartInfix.size - 1 - 1; i > 0; --i) {
        	// The loop runs from one before the last block down to index 1, so both neighbours
        	// exist. It runs backwards so that removing blocks after i never shifts one not yet
        	// visited. For infix [a, =, 5], the '=' is disposed and 5 becomes a's arguments,
        	// leaving [a].
        	ExpressionBlock b = currentExpressionPartInfix.get(i);
        	if (b.operation instanceof EqualsOperation) {
        		ExpressionBlock backBlock = currentExpressionPartInfix.get(i - 1);
        		ExpressionBlock frontBlock = currentExpressionPartInfix.get(i + 1);	
        		// only a plain operand in front takes the value behind as its arguments
        		if (backBlock.operation == null && backBlock.arguments == null && !backBlock.bracketedExpression) {
	        		currentExpressionPartInfix.removeValue(frontBlock, true);
	        		currentExpressionPartInfix.removeValue(b, true);
	        		b.dispose();
	        		backBlock.arguments = frontBlock;
        		}
        	}
        }

        // PARSE 2: postfix notation -  << Shunting-Yard algorithm >>
        
    	operationsStack.clear();
    	currentExpressinoPartPostfix.clear();
        // For a - b / c ('-' weight 0, '/' weight 1), this yields a b c / -. For a - b - c it
        // yields a b - c -, because an equal weight pops the stacked operation first.
        for (int i = 0; i < currentExpressionPartInfix.size; ++i) {
        	ExpressionBlock b = currentExpressionPartInfix.get(i);
        	if (b.operation == null) {
        		// pushed without processing
        		currentExpressinoPartPostfix.add(b);
        	} else {
        		if (b.operation.requiresArgumentBehind()) {
        			// processing operation
        			while (operationsStack.size > 0) {
        				ExpressionBlock o = operationsStack.peek();
        				if (b.operation.getPrecedenceWeight() <= o.operation.getPrecedenceWeight()) {
        					currentExpressinoPartPostfix.add(operationsStack.pop());
        					continue;
        				}
        				break;
        			}
        			operationsStack.add(b);
        		} else {
        			// operation without argument behind goes straight to the output
        			currentExpressinoPartPostfix.add(b);
        		}
        	}
        }
        // The stack rises strictly in weight from bottom to top, so the remaining operations flush
        // highest weight first.
        while (operationsStack.size > 0) {
        	currentExpressinoPartPostfix.add(operationsStack.pop());
        }
        currentExpressionPartInfix.clear();
        
        // PARSE 3: Setting the expression into the parent expression
        
        int blockIndexStart = 0;
        int blockIndex;
        // At top level the blocks are appended. For a nested part, the placeholder is swapped for
        // its own postfix at the same position: (a+b)*c first gives [P, c, *] and then [a, b, +,
        // c, *].
        if (blockToReplace == null) {
            expression.blocks.addAll(currentExpressinoPartPostfix);
            blockIndex = currentExpressinoPartPostfix.size;
        } else {
        	blockIndexStart = blockIndex = expression.blocks.indexOf(blockToReplace, true);
        	expression.blocks.removeIndex(blockIndex);
        	for (int i = 0; i < currentExpressinoPartPostfix.size; ++i) {
        		expression.blocks.insert(blockIndex++, currentExpressinoPartPostfix.get(i));
        	}
        	blockToReplace.dispose();
        }
        
        // PARSE 4: Entirely internal expressions handling
        
        for (int i = blockIndex - 1; i >= blockIndexStart; --i) {
        	// Only the range just inserted is scanned, from its end backwards, so splicing at i
        	// leaves the earlier indices still to visit unchanged.
        	ExpressionBlock b = expression.blocks.get(i);
        	if (b.bracketedExpression) {
	        	// The recursive call clears and refills the shared working lists, which this level
	        	// no longer uses.
	        	if (!parseExpression(b, b.startIndex, b.endIndex, expression)) {
	        		return false;
	        	}
        	}
        }
		
        return true;
    }
	
	/**
	 * Splits the literal under the cursor. Each round asks every known operation for a match and
	 * keeps the leftmost one, stopping early at a match that starts at the cursor start. Text
	 * before the match becomes an operand, the match is appended, and the cursor jumps past it. If
	 * + matches at index 1 of a+b, the infix list gets a, + and then b.
	 */
	private void parseSingleWordOperationsSequence(Expression expression) {
		boolean literalInFront = false;
		while (currentBlock.startIndex < currentBlock.endIndex) {
			
			ExpressionBlock operation = null;
			// can be null if infix list is empty
			ExpressionBlock inFront = getBlockInFront();
			for (Operation o : expression.knownOperations) {
				ExpressionBlock matchedOperation = o.accept(inFront, literalInFront, currentBlock);
				if (matchedOperation == null) {
					continue;
				}
				
				// When two operations match, the one starting later is disposed. On an equal
				// start, the one found first stays.
				if (operation != null) {
					// One-word operations must be aligned to the left
					if (operation.startIndex > matchedOperation.startIndex) {
						operation.dispose();
						operation = matchedOperation;
						if (matchedOperation.startIndex == currentBlock.startIndex) {
							break;
						}
					} else {
						matchedOperation.dispose();
					}
				} else {
					operation = matchedOperation;
					if (matchedOperation.startIndex == currentBlock.startIndex) {
						break;
					}
				}
			}
		
			if (operation == null) {
				// remaining block
				ExpressionBlock b = expression.createBlock(currentBlock.startIndex, currentBlock.endIndex, null);
				currentExpressionPartInfix.add(b);
				currentBlock.startIndex = currentBlock.endIndex;
				break;
			}
			
			if (operation.startIndex != currentBlock.startIndex) {
				// separating identifier in front of operation
				ExpressionBlock b = expression.createBlock(currentBlock.startIndex, operation.startIndex, null);
				currentExpressionPartInfix.add(b);
			}
			
			currentBlock.startIndex = operation.endIndex;
			
			currentExpressionPartInfix.add(operation);
			literalInFront = true;
		}
	}
	
	/**
	 * Last infix block, or null when nothing has been collected for the current part yet.
	 */
	private ExpressionBlock getBlockInFront() {
		return currentExpressionPartInfix.size > 0 ? currentExpressionPartInfix.peek() : null;
	}
	
	/**
	 * Moves block.startIndex past leading whitespace and counts accepted characters. The first
	 * rejected character after a match sets endIndex, so "  x1 y" over [0,6) becomes [2,4) and 4
	 * is returned. If nothing is accepted, endIndex becomes -1.
	 */
	private int parseLiteral(String expression, ExpressionBlock block, CharFilter filter) {
    	int i;
    	
        int blockLength = 0;
        i = block.startIndex;
        while (i < block.endIndex) {
        	char c = expression.charAt(i);
        	if (filter.accept(c, blockLength)) {
        		// ... everything to be caught here
        		blockLength++;
        	} else {
        		// if something found already
        		if (blockLength != 0) {
        			block.endIndex = i;
        			break;
        		}
        		
        		// we ignore whitespaces at the beginning
        		if (Character.isWhitespace(c)) {
        			block.startIndex++;
        		} else {
            		// ... do nothing and exit because we are not found
            		block.endIndex = -1;
            		break;
        		}
        	}
        	
        	i++;
        }
    
        if (blockLength == 0) {
        	block.endIndex = -1;
        }
		
		return i;
	}
	
	/**
	 * The first non-whitespace character must be an opening bracket, which fixes the bracket kind
	 * whose depth is tracked; the other kind counts as plain text. With a null type, the part ends
	 * where the depth first returns to zero, so in (a)+(b) only (a) is taken. The returned index
	 * is just past the closing bracket.
	 */
	private int parseBracketedLiteral(String expression, Character type, ExpressionBlock block) {
		int depth = 0;
		// Shallowest depth at which a new group opens after the first group has closed. For
		// ((a)(b)) it is 1, so only one outer pair is stripped.
		int topMostExcludeDepth = -1;
		int closeIndex = -1;
		int i = block.startIndex;
		boolean parsedSuccessfully = false;
		boolean someCharacterFound = false;
		boolean outerBracketsStillHere = true;
		char[] b = null;
		OUTER_LOOP:
		while (i < block.endIndex) {
			char c = expression.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (b == null) {
				// first phase of break condition checking: searching for brackets
				for (char[] bracket : brackets) {
					if (c == bracket[0]) {
						b = bracket;
						depth++;
						i++;
						continue OUTER_LOOP;
					} else if (c == bracket[1]) {
						closeIndex = i;
						break OUTER_LOOP;
					}
				}
			} else {
				if (b[0] == c) {
					if (!outerBracketsStillHere && (topMostExcludeDepth < 0 || topMostExcludeDepth > depth)) {
						topMostExcludeDepth = depth;
					}
					depth++;
					i++;
					continue OUTER_LOOP;
				} else if (b[1] == c) {
					if (depth == 0) {
						closeIndex = i;
						break OUTER_LOOP;
					}
					depth--;
					outerBracketsStillHere = false;
					// The only call in this class passes a null type.
					if (depth == 0 && (type == null || type.charValue() == ')')) {
						closeIndex = ++i;
						break OUTER_LOOP;
					}
					i++;
					continue OUTER_LOOP;
				}
			}
			// any another character, but we have to check for something special after it
			someCharacterFound = true;
			if (type != null && type.charValue() == c && depth == 0) {
				closeIndex = i;
				if (c != '(') {
					i++;
				}
				break;
			}
			if ('\'' == c || '"' == c) {
				// this brackets may contain quotes
				i = parseDelimitedLiteral(expression, i, block.endIndex);
				// i now points at the closing quote, so brackets inside the quotes are never
				// counted. A result of -1 means the quote never closed.
				if (i < 0) {
					block.startIndex = -1;
					block.endIndex = -1;
					return -1;
				}
			}
			i++;			
		}
		
		if (someCharacterFound && depth == 0) {
			parsedSuccessfully = true;
		}
		
		if (parsedSuccessfully) {
			block.endIndex = closeIndex >= 0 ? closeIndex : block.endIndex;
			if (b != null) {
				excludeOuterBrackets(expression, block, b, topMostExcludeDepth);			
			}
		} else {
			block.startIndex = -1;
			block.endIndex = -1;
		}

		return i;
	}
	
	/**
	 * Peels matching outer bracket pairs and trims whitespace until the ends differ or removeDepth
	 * pairs are gone; a negative removeDepth strips them all, so ((a)) becomes a. Matching end
	 * quotes are stripped only when the opening quote closes at the last character, so ('ab')
	 * gives ab but ('a'+'b') keeps its quotes.
	 */
	private void excludeOuterBrackets(String expression, ExpressionBlock block, char[] b, int removeDepth) {
		int i = block.startIndex;
		int j = block.endIndex;
		while (i < j) {
			// We have to go through all outer brackets levels and reduce
			// the size of the block here
			
			char c1 = expression.charAt(i++);
			while (Character.isWhitespace(c1)) {
				block.startIndex++;
				c1 = expression.charAt(i++);
			}
			
			char c2;
			do {
				c2 = expression.charAt(--j);
				if (Character.isWhitespace(c2)) {
					block.endIndex--;
					continue;
				}
				break;
			} while (true);
			
			if (c1 != b[0] || c2 != b[1]) {
				if ((c1 == '\'' && c2 == '\'' || c1 == '"' && c2 == '"') && parseDelimitedLiteral(expression, i - 1, j + 1) == j) {
					// move pointers but only if quote cursors are of the same type
					block.startIndex++;
					block.endIndex--;
				}
				break;
			}
			
			if (removeDepth-- == 0) {
				break;
			}

			// move pointers
			block.startIndex++;
			block.endIndex--;
		}
	}
	
	/**
	 * Returns the index of the next copy of the delimiter found at i, or -1 if none appears before
	 * endIndex. No escape is recognised, so from 'ab' at 0 the result is 3.
	 */
	protected int parseDelimitedLiteral(String expression, int i, int endIndex) {
		int result = -1;
		char delimiter = expression.charAt(i++);
		while (i < endIndex) {
            final char c = expression.charAt(i);
            if (c == delimiter) {
            	result = i;
                break;
            }
            i++;
		}
		
	    return result;
	}
	
    /**
     * lengthSoFar counts the characters already accepted in the current literal.
     */
    interface CharFilter {
    	boolean accept(char c, int lengthSoFar);
    }
}
