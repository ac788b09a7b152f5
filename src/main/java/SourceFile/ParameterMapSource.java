package SourceFile;

import java.util.Map;

/**
 * Source of a parameter map.
 */
public interface ParameterMapSource {

    /**
     * Returns the parameters.
     *
     * @return a Map of parameters
     */
    Map getParameters();
}
