package SourceFile;

import ognl.OgnlException;

/**
 * Expression error that carries only a description, no cause.
 */
public final class ExpressionException extends OgnlException {

    /**
     * Built from a message only, so no cause is attached to the exception.
     */
    public ExpressionException(String text) {
        super(text);
    }

}
