/*
 * Describes an AreaRole by its short name and any other object by its toString.
 */
package SourceFile;

final class AreaRoleShortNameFormatter implements TextDescriber {
    @Override
    public final String describe(Object obj) {
        return (obj instanceof AreaRole ? ((AreaRole) obj).shortName : obj.toString());
    }
}
