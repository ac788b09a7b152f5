/*
 * Contract for creating a Loadable from a key and registering a LoadableFactory.
 */
package SourceFile;

public interface ObjectFactory {
   Loadable create(Object theKey);
   void register(LoadableFactory loadableFactory);
}
