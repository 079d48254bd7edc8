/*
 * Turns expression text into a pooled Expression whose blocks are in postfix order. Parsing scans
 * the range into infix blocks, which are runs of plain characters split by the known operations,
 * quoted literals and bracketed groups. It reorders them with an operator stack in which an
 * operation's position in the given array is its rank, then copies the result into
 * Expression.blocks. Each bracketed group is then parsed the same way and spliced in where its
 * placeholder block was. The scratch arrays and the cursor block are shared fields reused by every
 * call, so only one parse may run at a time.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Bean(singleton = true)
public class ExpressionParser {

    /**
     * Rank table for comma lists: '=' binds tighter than ',', so a=1, b=2 becomes a 1 = b 2 = , in
     * postfix.
     */
    public static final Operation[] CSV = {
        new EqualsOperation(),
        new CommaOperation()
    };

    /**
     * '=' ranks first and "and" fifth, so a = 1 and b = 2 becomes a 1 = b 2 = and.
     */
    public static final Operation[] BOOLEAN_OPERATIONS = {
        new EqualsOperation(),
        new MoreOperation(),
        new LessOperation(),

        new NotOperation(),
        new AndOperation(),
        new OrOperation(),
        new XorOperation()
    };

    /**
     * Mul precedes Plus, so 2 + 3 * 4 becomes 2 3 4 * + and gives 14. Div precedes Mul and Minus
     * precedes Plus, so 8 - 4 + 2 becomes 8 4 - 2 + and gives 6, while 8 + 4 - 2 becomes 8 4 2 - +,
     * which gives the same 10.
     */
    public static final Operation[] ARITHMETIC_OPERATIONS = {
        new NegationOperation(),
        new DivOperation(),
        new MulOperation(),
        new MinusOperation(),
        new PlusOperation(),
    };

    /**
     * Only the first bracket kind met in a group is counted for nesting; the other kind is
     * ordinary content inside it.
     */
    private static final char[][] brackets = {{'(', ')'}, {'[', ']'}};

    /**
     * Blocks made by Expression.createBlock come from here and go back here on dispose.
     */
    @Autowired
    public Pool<ExpressionBlock> expressionBlocksPool;

    /**
     * Supplies each parsed Expression; cleanUpIncorrectExpression and Expression.dispose return it
     * here.
     */
    @Autowired
    public Pool<Expression> expressionsPool;

    /**
     * Is updated on parsing current expression. Not thread-safe usage.
     */
    private final ExpressionBlock currentBlock = new ExpressionBlock();

    /**
     * Is updated on parsing current expression. Not thread-safe usage.
     */
    private final Array<ExpressionBlock> currentExpressionPartInfix = new Array();

    /**
     * Is updated on parsing current expression. Not thread-safe usage.
     */
    private final Array<ExpressionBlock> operationsStack = new Array();

    /**
     * Is updated on parsing current expression. Not thread-safe usage.
     */
    private final Array<ExpressionBlock> currentExpressionPartPostfix = new Array();

    /**
     * Accepts words like <code>[a-zA-Z_][a-zA-Z_0-9]*</code>.
     */
    public CharFilter keyword = new CharFilter() {
        // argCount is how many chars were already accepted, so a digit passes only after the first
        // char: x1 is one word, while 1x is rejected at its first char.
        @Override
        public boolean accept(char c, int argCount) {
            return (Character.isLetter(c) || c == '_' || (Character.isDigit(c) && argCount > 0));
        }
    };

    /**
     * Accepts any char except whitespaces, quotes and brackets.
     */
    private CharFilter anyLiteral = new CharFilter() {
        @Override
        public boolean accept(char c, int argCount) {
            // Operator symbols such as + or = pass, so a+b forms one run that
            // parseSingleWordOperationsSequence splits later.
            if (Character.isWhitespace(c)) {
                return false;
            } else {
                if (c == '\'' || c == '\"') {
                    return false;
                }

                for (char[] bracketPair : brackets) {
                    if (c == bracketPair[0] || c == bracketPair[1]) {
                        return false;
                    }
                }

                return true;
            }
        }
    };

    /**
     * Creates new Expression, and returns its instance.
     *
     * @throws RuntimeException when expression is malformed.
     */
    public Expression parseExpression(String raw, Operation[] knownOperations) {
        // Parses the whole string; a null raw fails here with a NullPointerException.
        return parseExpression(raw, 0, raw.length(), knownOperations);
    }

    /**
     * Parses subsequence of given expression.
     */
    public Expression parseExpression(String raw, int startIndex, int endIndex, Operation[] knownOperations) {
        // Parser, text and operation array are set before parsing, because block creation and
        // precedence lookups read them from the result.
        Expression result = this.expressionsPool.get();
        result.expressionParser = this;
        result.raw = raw;
        result.knownOperations = knownOperations;

        // After a successful parse the postfix scratch still holds the last level's blocks, so all
        // scratch is cleared before reuse.
        this.currentExpressionPartInfix.clear();
        this.currentExpressionPartPostfix.clear();
        this.operationsStack.clear();

        // Points the shared cursor at this expression so that span reads during scanning use the
        // new raw text.
        this.currentBlock.expression = result;
        if (parseExpression(null, startIndex, endIndex, result) == false) {
            // Blocks still held in scratch go back to the pool, and the Expression with them,
            // before the exception leaves.
            cleanUpIncorrectExpression(result);
            throw new RuntimeException("incorrect expression: " + raw.substring(startIndex, endIndex));

        }
        return result;
    }

    private void cleanUpIncorrectExpression(Expression resultExpression) {
        this.expressionsPool.put(resultExpression);

        ExpressionBlock block;

        // Each block is removed from the infix list before dispose, so a block held in two scratch
        // arrays goes back to the pool only once.
        for (int i = 0; i < currentExpressionPartPostfix.size; ++i) {
            block = currentExpressionPartPostfix.get(i);
            currentExpressionPartInfix.removeValue(block, true);
            block.dispose();
        }
        currentExpressionPartPostfix.clear();

        for (int i = 0; i < operationsStack.size; ++i) {
            block = operationsStack.get(i);
            currentExpressionPartInfix.removeValue(block, true);
            block.dispose();
        }
        operationsStack.clear();

        for (int i = 0; i < currentExpressionPartInfix.size; ++i) {
            currentExpressionPartInfix.get(i).dispose();
        }
        this.currentExpressionPartInfix.clear();
    }

    /**
     * Parses raw[startIndex, endIndex) into infix blocks and converts them to postfix. The result
     * is appended at top level or replaces enclosingBlock, then bracketed groups are parsed
     * recursively. Returns false on an unterminated quote, an unbalanced bracket or a second
     * argument group after one operand.
     */
    private boolean parseExpression(ExpressionBlock enclosingBlock,
            int startIndex, int endIndex,
            Expression resultExpression) {

        // currentBlock serves as the cursor over the unscanned rest [startIndex, endIndex).
        this.currentBlock.startIndex = startIndex;
        this.currentBlock.endIndex = endIndex;

        while (this.currentBlock.startIndex < this.currentBlock.endIndex) {
            // parseLiteral skips whitespace and marks the run of plain characters. It returns
            // where it stopped, which is the resume point when a run was found and the position of
            // the quote or bracket otherwise.
            startIndex = parseLiteral(resultExpression.raw, this.currentBlock, anyLiteral);
            if (this.currentBlock.exists()) {
                parseSingleWordOperationsSequence(resultExpression);

            } else {
                // No run was found: the scan stopped at a quote or a bracket, or it reached the
                // end after only whitespace.
                if (startIndex < endIndex) {
                    this.currentBlock.startIndex = startIndex;
                    this.currentBlock.endIndex = endIndex;

                    char currentChar = resultExpression.raw.charAt(startIndex);
                    if ('\'' == currentChar || '\"' == currentChar) {
                        // For 'ab' at index 5 the closing quote is at 8, so the operand covers [6,
                        // 8) and scanning resumes at 9.
                        int delimitedLiteralEndIndex = parseDelimitedLiteral(resultExpression.raw,
                                startIndex, endIndex);
                        if (delimitedLiteralEndIndex < 0) {
                            return false;
                        } else {
                            // skip the opening and closing quotes
                            ExpressionBlock newBlock = resultExpression.createBlock(startIndex + 1, delimitedLiteralEndIndex, null);
                            startIndex = delimitedLiteralEndIndex + 1;

                            this.currentExpressionPartInfix.add(newBlock);
                        }

                    } else {
                        // On success currentBlock is narrowed to the inside of the first balanced
                        // group and the return value points past its closing bracket; an empty
                        // group such as () leaves no block.
                        startIndex = parseBracketedLiteral(resultExpression.raw, null, this.currentBlock);
                        if (startIndex < 0) {
                            return false;
                        } else if (this.currentBlock.exists()) {
                            boolean enqueueBlockAsArgument = false;

                            // A group right after an operand becomes that operand's arguments and
                            // stays a raw span that is never parsed; after an operation, or at the
                            // start, it is a standalone operand.
                            ExpressionBlock blockInFront = getBlockInFront();
                            if (blockInFront == null || blockInFront.operation != null) {
                                enqueueBlockAsArgument = true;
                            }

                            if (!enqueueBlockAsArgument) {
                                if (blockInFront.operation == null) {
                                    // An operand takes only one argument group, so f(1)(2) fails
                                    // the parse.
                                    if (blockInFront.arguments != null) {
                                        return false;
                                    } else {
                                        blockInFront.arguments = resultExpression
                                                .createBlock(this.currentBlock.startIndex,
                                                        this.currentBlock.endIndex, null);
                                    }
                                } else {
                                    enqueueBlockAsArgument = true;
                                }
                            }

                            if (enqueueBlockAsArgument) {
                                ExpressionBlock newBlock = resultExpression.createBlock(this.currentBlock.startIndex,
                                        this.currentBlock.endIndex, null);
                                // The flag makes the splice step below parse this group and put
                                // its postfix where this placeholder sits.
                                newBlock.bracketedExpression = true;
                                this.currentExpressionPartInfix.add(newBlock);
                            }
                        }
                    }
                }
            }

            // Resumes at startIndex, which each branch above has moved past what it consumed.
            this.currentBlock.startIndex = startIndex;
            this.currentBlock.endIndex = endIndex;
        }

        this.operationsStack.clear();
        this.currentExpressionPartPostfix.clear();
        ExpressionBlock infixExpressionBlock;

        // now the operations are sorted into Reverse Polish notation.
        for (int j = 0; j < this.currentExpressionPartInfix.size; j++) {
            infixExpressionBlock = this.currentExpressionPartInfix.get(j);
            // Operands go straight to the output; only operations wait on the stack.
            if (infixExpressionBlock.operation == null) {
                this.currentExpressionPartPostfix.add(infixExpressionBlock);

            } else {
                // An operation that needs an operand after it waits on the stack; one that does
                // not is written out at once, since its operands are already in the output.
                if (infixExpressionBlock.operation.requiresArgumentBehind()) {
                    while (this.operationsStack.size > 0) {
                        // pop all operations with higher priority
                        ExpressionBlock operationBlockInTop = this.operationsStack.peek();
                        // Rank is the index in knownOperations, with lower meaning tighter: in
                        // ARITHMETIC_OPERATIONS Mul is 2 and Plus is 4.
                        int infixIndex = findOperationIndex(
                                resultExpression.knownOperations,
                                infixExpressionBlock.operation);
                        int topIndex = findOperationIndex(
                                resultExpression.knownOperations,
                                operationBlockInTop.operation);

                        // Entries ranked tighter are popped, and an equal one too unless this
                        // operation has no left operand (as in !!a), so a chain groups from the
                        // left: 8 - 4 - 2 becomes 8 4 - 2 - and gives 2.
                        if (infixIndex > topIndex || infixIndex == topIndex
                                && infixExpressionBlock.operation.requiresArgumentInFront()) {
                            currentExpressionPartPostfix.add(this.operationsStack.pop());

                        } else {
                            break;
                        }
                    }

                    this.operationsStack.add(infixExpressionBlock);

                } else {
                    this.currentExpressionPartPostfix.add(infixExpressionBlock);
                }
            }
        }

        // Operations left at the end are written out top first, so the loosest ones, pushed
        // earliest, come last.
        while (this.operationsStack.size > 0) {
            this.currentExpressionPartPostfix.add(this.operationsStack.pop());
        }

        // The infix list is emptied before any recursion, because nested levels refill it; its
        // blocks now sit in the postfix list.
        this.currentExpressionPartInfix.clear();

        int arrayIndex;

        if (enclosingBlock == null) {
            // The splice scan below covers indices 0 to size - 1, which match the appended blocks
            // only when blocks started empty.
            resultExpression.blocks.addAll(this.currentExpressionPartPostfix);

            arrayIndex = this.currentExpressionPartPostfix.size;
            startIndex = 0;

        } else {
            // A nested level swaps its placeholder for its own postfix at the same place: for (a +
            // b) * 2 the outer level gives g 2 *, and replacing g gives a b + 2 *.
            int sourceExpressionIndex = resultExpression.blocks.indexOf(enclosingBlock, true);
            resultExpression.blocks.removeIndex(sourceExpressionIndex);
            arrayIndex = sourceExpressionIndex;
            startIndex = sourceExpressionIndex;

            for (int j = 0; j < this.currentExpressionPartPostfix.size; j++) {
                resultExpression.blocks.insert(arrayIndex, this.currentExpressionPartPostfix.get(j));
                arrayIndex++;
            }

            // The placeholder is no longer in blocks, so it goes back to the pool.
            enclosingBlock.dispose();
        }

        // Walks the newly placed blocks from the end, so splicing in a group's expansion only
        // shifts entries already visited. Recursion reuses the scratch arrays, which is why this
        // level's postfix was copied into blocks first.
        while (--arrayIndex >= startIndex) {
            infixExpressionBlock = resultExpression.blocks.get(arrayIndex);
            if (infixExpressionBlock.bracketedExpression) {
                if (parseExpression(infixExpressionBlock,
                        infixExpressionBlock.startIndex,
                        infixExpressionBlock.endIndex,
                        resultExpression) == false) {
                    // A failure at any depth ends the whole parse.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Compares by reference and returns the array length when the operation is absent, which ranks
     * it loosest.
     */
    private int findOperationIndex(Operation[] knownOperations, Operation targetOperation) {
        int i;
        for (i = 0; i < knownOperations.length; ++i) {
            if (knownOperations[i] == targetOperation) {
                break;
            }
        }
        return i;
    }

    /**
     * Splits the run under currentBlock into operand and operation blocks and appends them to the
     * infix list in order.
     */
    private void parseSingleWordOperationsSequence(Expression resultExpression) {
        // False until an operation has been taken from this run; its value is passed to each
        // accept.
        boolean atCursorUpdated = false;

        for (;;) {
            if (this.currentBlock.startIndex >= this.currentBlock.endIndex) {
                break;
            }

            // The previous infix block, which may come from an earlier run, is given to each
            // operation as context.
            ExpressionBlock blockInFront = getBlockInFront();
            ExpressionBlock usedOperation = null;

            // All operations are checked, since one may match only some portion of
            // the current literal while another one matches earlier in it.
            Operation acceptorOperation;
            for (int acceptorIndex = 0; acceptorIndex < resultExpression.knownOperations.length; ++acceptorIndex) {
                acceptorOperation = resultExpression.knownOperations[acceptorIndex];

                ExpressionBlock operationBlock = acceptorOperation.accept(blockInFront, atCursorUpdated, this.currentBlock);

                if (operationBlock == null) {
                } else if (usedOperation == null || usedOperation.startIndex > operationBlock.startIndex) {
                    if (usedOperation != null) {
                        // Each accept returns a pooled block, so every candidate not kept is
                        // disposed.
                        usedOperation.dispose();
                    }
                    usedOperation = operationBlock;

                    if (usedOperation.startIndex == this.currentBlock.startIndex) {
                        break;
                    }
                } else {
                    operationBlock.dispose();
                }
            }

            // No operation matches the rest, so all of it becomes one operand and the run is done.
            if (usedOperation == null) {
                ExpressionBlock resultBlock = resultExpression.createBlock(this.currentBlock.startIndex, this.currentBlock.endIndex, null);
                this.currentExpressionPartInfix.add(resultBlock);

                this.currentBlock.startIndex = this.currentBlock.endIndex;
                break;

            } else {
                // Text before the match becomes an operand: if '+' were matched at 1 in a+b, a
                // becomes [0, 1), the match is added and scanning resumes at b.
                if (usedOperation.startIndex != this.currentBlock.startIndex) {
                    ExpressionBlock resultBlock = resultExpression.createBlock(this.currentBlock.startIndex, usedOperation.startIndex, null);
                    this.currentExpressionPartInfix.add(resultBlock);
                }

                this.currentBlock.startIndex = usedOperation.endIndex;

                this.currentExpressionPartInfix.add(usedOperation);
                atCursorUpdated = true;
            }
        }
    }

    private ExpressionBlock getBlockInFront() {
        return this.currentExpressionPartInfix.size > 0 ? this.currentExpressionPartInfix.peek() : null;
    }

    /**
     * Parses a sequence matching given filter.
     */
    private int parseLiteral(String expressionString, ExpressionBlock parsedLiteral, CharFilter charFilter) {
        // For "  ab+c(" over [0, 7) with anyLiteral, startIndex moves to 2, the run ends at '('
        // and the block becomes [2, 6), with 6 returned.
        int i;
        int acceptedCharsCount = 0;
        char currentChar;

        for (i = parsedLiteral.startIndex; i < parsedLiteral.endIndex; ++i) {
            currentChar = expressionString.charAt(i);

            if (charFilter.accept(currentChar, acceptedCharsCount)) {
                ++acceptedCharsCount;
            } else {
                if (acceptedCharsCount != 0) {
                    parsedLiteral.endIndex = i;
                    break;
                } else {
                    // Leading whitespace is dropped by moving startIndex; any other rejected first
                    // char means there is no literal.
                    if (Character.isWhitespace(currentChar)) {
                        parsedLiteral.startIndex++;
                    } else {
                        parsedLiteral.endIndex = -1;
                        break;
                    }
                }
            }
        }

        // A range of only whitespace also ends with no literal, and i equals the range end.
        if (acceptedCharsCount == 0) {
            parsedLiteral.endIndex = -1;
        }

        return i;
    }

    /**
     * Parses bracketed sub-expression, starting from position of opening bracket.
     *
     * @return index where scanning stopped, or -1 on an unterminated quoted literal or an
     * unbalanced bracket.
     */
    private int parseBracketedLiteral(String expressionString,
            Character expectedClosingBracket,
            ExpressionBlock parsedLiteral) {
        int i;
        // Set by the first opening bracket met; a closing bracket seen before it fails at once.
        char[] validBracketPair = null;
        // nestedGroupClosed and lowestSkippedNestedIndex record the depth at which a group
        // reopened after an inner one closed, which limits how many outer pairs
        // excludeOuterBrackets strips.
        boolean nestedGroupClosed = false;
        boolean literalWasValid = false;
        int nestedBracketsCount = 0;
        int lowestSkippedNestedIndex = -1;

        char currentChar;

        int parsedLiteralEndIndex = -1;
        scan:
        for (i = parsedLiteral.startIndex;
                i < parsedLiteral.endIndex;
                ++i) {
            currentChar = expressionString.charAt(i);

            if (Character.isWhitespace(currentChar)) {
                // whitespaces are ignored
                continue;
            }

            if (validBracketPair == null) {
                for (char[] bracketPair : brackets) {
                    if (currentChar == bracketPair[0]) {
                        validBracketPair = bracketPair;
                        ++nestedBracketsCount;
                        continue scan;

                    } else if (currentChar == bracketPair[1]) {
                        // this closing bracket occurs out of nesting
                        parsedLiteral.startIndex = -1;
                        parsedLiteral.endIndex = -1;
                        return -1;
                    }
                }
            } else {
                if (validBracketPair[0] == currentChar) {
                    // nested brackets
                    if (nestedGroupClosed) {
                        if (lowestSkippedNestedIndex < 0 || lowestSkippedNestedIndex > nestedBracketsCount) {
                            lowestSkippedNestedIndex = nestedBracketsCount;
                        }
                    }
                    ++nestedBracketsCount;
                    continue;

                } else if (validBracketPair[1] == currentChar) {
                    if (nestedBracketsCount != 0) {
                        --nestedBracketsCount;
                        if (nestedBracketsCount == 0) {
                            // With no expected bracket the group ends at the closing bracket that
                            // brings the depth back to zero, so (a)+(b) yields only a and the scan
                            // resumes at +.
                            if (expectedClosingBracket == null || expectedClosingBracket.charValue() == ')') {
                                parsedLiteralEndIndex = i + 1;
                                i = parsedLiteralEndIndex;
                                break;
                            }
                        }
                        nestedGroupClosed = true;
                        continue;
                    } else {
                        // A closing bracket met at depth zero ends the literal without being part
                        // of it.
                        parsedLiteralEndIndex = i;
                        break;
                    }
                }
            }

            // With an expected closing char, scanning stops at that char at depth zero and leaves
            // it out of the literal; i stays on a '(' but steps past any other char.
            if (expectedClosingBracket != null
                    && expectedClosingBracket.charValue() == currentChar
                    && nestedBracketsCount == 0) {

                if (currentChar == '(') {
                    parsedLiteralEndIndex = i;
                } else {
                    parsedLiteralEndIndex = i;
                    ++i;
                }
                literalWasValid = true;
                break;
            }

            if ('\'' == currentChar || '\"' == currentChar) {
                // A quoted part is skipped whole, so brackets inside it are not counted: in (')')
                // the quote closes at 3 and the ')' at 4 ends the group.
                int delimitedLiteralEndIndex = parseDelimitedLiteral(expressionString, i, parsedLiteral.endIndex);
                if (delimitedLiteralEndIndex < 0) {
                    parsedLiteral.startIndex = -1;
                    parsedLiteral.endIndex = -1;
                    return -1;

                } else {
                    i = delimitedLiteralEndIndex;
                }
            }

            literalWasValid = true;
        }

        // Success needs a non-bracket char and a balanced depth; () clears the block but returns
        // normally, while an unclosed ( or (a returns -1.
        if (literalWasValid && nestedBracketsCount == 0) {
            parsedLiteral.endIndex = parsedLiteralEndIndex < 0 ? parsedLiteral.endIndex : parsedLiteralEndIndex;

            if (validBracketPair != null) {
                excludeOuterBrackets(expressionString, parsedLiteral, validBracketPair, lowestSkippedNestedIndex);
            }

        } else {
            parsedLiteral.startIndex = -1;
            parsedLiteral.endIndex = -1;
            if (nestedBracketsCount != 0) {
                return -1;
            }
        }

        return i;
    }

    /**
     * Strips whitespace and matching outer bracket pairs from both ends of the block. For
     * ((a)+(b)) the scan recorded 1, so one pair is removed to leave (a)+(b), and then the count
     * reaches 0 and stripping stops. With -1, as for ((a)), every pair is removed.
     */
    private void excludeOuterBrackets(String expressionString, ExpressionBlock parsedLiteral,
            char validBracketPair[],
            int lowestSkippedNestedIndex) {

        int index = parsedLiteral.startIndex;
        int endIndex = parsedLiteral.endIndex;

        while (index < endIndex) {
            char charStart = expressionString.charAt(index++);
            while (Character.isWhitespace(charStart)) {
                parsedLiteral.startIndex++;
                charStart = expressionString.charAt(index++);
            }

            char charEnd;

            // try extracting last non-whitespace character
            --endIndex;
            charEnd = expressionString.charAt(endIndex);
            while (Character.isWhitespace(charEnd)) {
                parsedLiteral.endIndex--;
                charEnd = expressionString.charAt(--endIndex);
            }

            if (charStart == validBracketPair[0] && charEnd == validBracketPair[1]) {
                if (lowestSkippedNestedIndex == 0) {
                    break;
                } else {
                    // outer parentheses are unpacked as nesting depth decreases
                    --lowestSkippedNestedIndex;
                    parsedLiteral.startIndex++;
                    parsedLiteral.endIndex--;
                }

            } else {
                // A quoted value is unwrapped once and stripping stops there, so ('x') leaves x.
                if (charStart == '\'' && charEnd == '\''
                        || charStart == '"' && charEnd == '"') {
                    parsedLiteral.startIndex++;
                    parsedLiteral.endIndex--;
                }

                break;
            }
        }
    }

    /**
     * Finds the next occurrence of the delimiter found at startIndex.
     *
     * @return index of the closing delimiter, or -1 if there is none.
     */
    protected int parseDelimitedLiteral(String expressionString,
            int startIndex, int endIndex) {
        // No escape sequence is recognised: the first later copy of the opening char closes the
        // literal, so 'ab' starting at 0 returns 3.
        char delimiter = expressionString.charAt(startIndex);

        int index = startIndex + 1;

        while (index < endIndex) {
            char currentChar = expressionString.charAt(index);

            if (currentChar == delimiter) {
                return index;

            } else {
                ++index;
            }
        }

        // unexpected end of string reached
        return -1;
    }

    /**
     * validCharsCount counts the chars already accepted in the current run, so a filter can treat
     * the first char differently.
     */
    interface CharFilter {

        boolean accept(char currentChar, int validCharsCount);
    }

}
