/*
 * Base for catalog actions; subclasses give name, execution and selection check, while title and
 * label default to the name.
 */
package SourceFile;

public abstract class AbstractCatalogAction {
    public String getTitle() {
        return getName();
    }

    public abstract String getName();

    public String getLabel() {
        return getName();
    }

    public abstract void execute(Object target);

    public abstract String checkSelection(Object selection);

}
