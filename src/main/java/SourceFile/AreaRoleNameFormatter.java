/*
 * Describes an AreaRole by its display name and any other object by its toString.
 */
package SourceFile;

final class AreaRoleNameFormatter implements TextDescriber {
    @Override
    public final String describe(Object obj) {
        return (obj instanceof AreaRole ? ((AreaRole) obj).displayName : obj.toString());
    }
}
