/*
 * Stands for no global evaluation: it is never locked, shows the fixed noneData label as name and
 * description, and does nothing on dispose. isPreset is true only when getActive returns this same
 * object, which happens for the shared noneEvaluation whenever no unlocked evaluation is preset.
 */
package SourceFile;

final class NoneEvaluation extends GlobalEvaluation {
    NoneEvaluation() {
        super((byte) 0);
    }

    @Override
    final public boolean isLocked() {
        return false;
    }

    @Override
    final public boolean isPreset() {
        if (getActive() == this) {
            return true;
        }
        return false;
    }

    @Override
    final public void dispose() {
    }

    @Override
    final public String getName20() {
        return noneData.getLabel();
    }

    @Override
    final public String getDescription() {
        return getName20();
    }

    @Override
    final public Object getData() {
        return data.id;
    }
}
