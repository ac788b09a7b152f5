package SourceFile;

/**
 * A candidate entry of an evaluation result (e.g. a course to be ranked).
 */
public class BaseData {
}
