/*
 * Builds EvalProperty instances for a given EvalPropertyKey and marks each stale, so its first
 * accessor loads it from the database.
 */
package SourceFile;

final class EvalPropertyFactory implements ObjectFactory {
   public final void register(LoadableFactory factory) {
      // do nothing
   }

   public final Loadable create(Object key) {
      EvalPropertyKey k=(EvalPropertyKey)key;
      EvalProperty prop=new EvalProperty((byte) 0);
      prop.key=k;
      prop.stale=true;
      return prop;
   }

}
