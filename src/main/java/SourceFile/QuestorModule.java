package SourceFile;

/**
 * The module of the survey file edition.
 */
public final class QuestorModule extends AppModule {
}
