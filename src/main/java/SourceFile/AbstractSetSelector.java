/*
 * Re-declares select as abstract, so each subclass must return a Set for an evaluation.
 */
package SourceFile;

import java.util.Set;

public abstract class AbstractSetSelector extends DbParamGroup {

    @Override
    public abstract Set select(Evaluation evaluation);
}
