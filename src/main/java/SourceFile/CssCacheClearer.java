/*
 * A Clearable that empties both of CssServlet's stylesheet caches.
 */
package SourceFile;

final class CssCacheClearer implements Clearable
{
  @Override
  public final void clear ()
  {
    CssServlet.cssByFormId.clear ();
    CssServlet.cssByEditorId.clear ();
  }
}
