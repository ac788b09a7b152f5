/*
 * Immutable cache key. It compares evaluations by their id, not by object identity, so two
 * Evaluation objects with the same id find the same cache entry. evaluation must not be null, or
 * equals and hashCode throw NullPointerException.
 */
package SourceFile;

/**
 * Identifies an image of an evaluation in the image cache: the evaluation, the key string of the
 * image and its type.
 */
final class EvalImageKey {
    final Evaluation evaluation;
    final String keyrep;
    final ImageType imageType;

    EvalImageKey(Evaluation evaluation, String keyrep, ImageType imageType) {
        this.evaluation = evaluation;
        this.keyrep = keyrep;
        this.imageType = imageType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EvalImageKey)) {
            return false;
        }
        EvalImageKey other = (EvalImageKey) o;
        // A null keyrep equals only another null keyrep, and imageType is compared by reference.
        return evaluation.getId() == other.evaluation.getId()
                && (keyrep == null ? other.keyrep == null : keyrep.equals(other.keyrep))
                && imageType == other.imageType;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the factor 31. For id 7 with null keyrep
        // and null imageType this gives (31*7)*31 = 6727.
        int h = evaluation.getId();
        h = 31 * h + (keyrep == null ? 0 : keyrep.hashCode());
        return 31 * h + (imageType == null ? 0 : imageType.hashCode());
    }

    @Override
    public String toString() {
        return keyrep + "@" + evaluation.getId() + "/" + imageType;
    }
}
