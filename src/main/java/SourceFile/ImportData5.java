package SourceFile;

/**
 * The data one run of an import, export or mail wizard collects: every page of the run works on
 * the same instance, which the wizard creates (createData, createModel, createSettings) and the
 * pages cast to the wizard's own data class.
 */
public interface ImportData5 extends DataHolder {
}
