/*
 * Result node whose evaluation mode is the root subject and which has no value type. Its
 * single-action list holds one ParameterStatusPanel bound to this node.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class DefaultResultNode extends ParameterPanelBase {
  private List children;

  public DefaultResultNode(DbParamGroup keyBase) {
    super(keyBase);
  }

  @Override
  protected final Subject getEvalMode() {
    return Subject.getRoot();
  }

  @Override
  protected final Evaluation getValueType() {
    return null;
  }

  @Override
  final List getSingleActions() {
    // The list is built on the first call and the same instance is returned afterwards.
    if (children == null) {
      children = new ArrayList();
      children.add(new ParameterStatusPanel(this));
    }
    return children;
  }
}
