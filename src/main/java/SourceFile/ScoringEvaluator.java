/*
 * Evaluates a scoring expression for one set of answer counts and flags. evaluate stores the ten
 * inputs as Doubles in a ScoringOgnlMap under the ScoringVariable names, storing P as a fraction
 * and V under A. It then parses the expression, rejects trees holding method, static, constructor,
 * eval or assignment nodes, and runs the tree with Ognl.getValue. compareTo sorts evaluators by
 * name, and getData reports the scoring id.
 */
package SourceFile;

import de.talvano.zensus.model.ScoringOgnlMap;

import ognl.Node;
import ognl.Ognl;
import ognl.OgnlException;

import org.jetbrains.annotations.NotNull;

/**
 * Wertet boolean'sche Ausdrücke aus.
 */
public final class ScoringEvaluator extends ScoringRecord
{
   public static boolean evaluate( Integer P, Integer V, Integer CX, Integer CO, Integer RX,
                                   Integer RO, Integer FX, Integer FO, Integer NX, Integer NO,
                                   String expression ) throws OgnlException
   {
      ScoringOgnlMap values;
      Double p;
      Object tree;
      Object result;

      values=new ScoringOgnlMap();
      // P is a percentage, so P=75 is stored as 0.75. A null in any of the ten arguments throws
      // NullPointerException here or in putValue, before the try, so it is not turned into an
      // OgnlException.
      p = ((double)P / (double)100);
      ScoringVariable.P.putValue(values,p);
      ScoringVariable.A.putValue(values,V);
      ScoringVariable.CX.putValue(values,CX);
      ScoringVariable.CO.putValue(values,CO);
      ScoringVariable.RX.putValue(values,RX);
      ScoringVariable.RO.putValue(values,RO);
      ScoringVariable.FX.putValue(values,FX);
      ScoringVariable.FO.putValue(values,FO);
      ScoringVariable.NX.putValue(values,NX);
      ScoringVariable.NO.putValue(values,NO);

      try
      {
         tree=Ognl.parseExpression(expression);

         if(containsMemberAccess(tree))
         {
            throw new OgnlException("Methodenaufrufe sind in Bewertungsausdrücken nicht erlaubt.");
         }

         result=Ognl.getValue(tree,values);

         // Only a null result gives false; any other value, Boolean.FALSE included, gives true.
         if(result!=null)
         {
            return true;
         }
      }
      catch(NullPointerException e)
      {
         // A NullPointerException raised while parsing or evaluating becomes an OgnlException with
         // no message and no cause.
         throw new OgnlException();
      }

      return false;
   }

   private static boolean containsMemberAccess( Object tree )
   {
      Node node;
      String kind;

      if(!(tree instanceof Node))
      {
         return false;
      }

      node=(Node) tree;
      kind=node.getClass().getSimpleName();

      if(kind.equals("ASTMethod") || kind.equals("ASTStaticMethod") ||
         kind.equals("ASTStaticField") || kind.equals("ASTCtor") ||
         kind.equals("ASTEval") || kind.equals("ASTAssign"))
      {
         return true;
      }

      for(int i=0; i<node.jjtGetNumChildren(); i++)
      {
         if(containsMemberAccess(node.jjtGetChild(i)))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * A non-ScoringRecord argument throws ClassCastException.
    */
   public final int compareTo(@NotNull Object o)
   {
      return super.compareByName((ScoringRecord)o);
   }

   public final Object getData()
   {
      return data.scoringId;
   }
}
