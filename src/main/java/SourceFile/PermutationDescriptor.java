package SourceFile;

/**
 * Describes the permutations (variants) of an exam for display: the description of a variant is
 * the name given to it, or "" when it has none.
 */
final class PermutationDescriptor {

    private final PermutationStore permutations;

    PermutationDescriptor(QuestionCatalog2 definition) {
        this.permutations = definition.permutations;
    }

    /** The description of the variant with that index (from 0), never null. */
    public String getDescription(int index) {
        String name = permutations.getPermutationName(index);
        return name == null ? "" : name.trim();
    }
}
