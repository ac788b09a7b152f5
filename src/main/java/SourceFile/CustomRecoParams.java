package SourceFile;

/**
 * The recognition options of the custom distribution. They are stored and turned into deciders
 * like those of the exams ({@link KlausRecoParams#createRecoStateDecider()},
 * {@link KlausRecoParams#createStandardNc()}).
 */
public final class CustomRecoParams extends KlausRecoParams {
    private CustomRecoParams() {
    }
}
