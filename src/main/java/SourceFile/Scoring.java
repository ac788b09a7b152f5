/*
 * Holds one scoring rule: a name, a description, an OGNL expression, a choice type and a
 * last-modification time. The public constructor keeps the expression only if it is not empty,
 * contains no @ or backslash, parses with Ognl, and its tree has no method, static, constructor,
 * eval or assignment nodes. Any failure reaches the caller as ScoringException. Identity rests on
 * scoringId alone, and ids below ScoringType2.MAX_NUMBER mark built-in rules.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Timestamp;

import ognl.Node;
import ognl.Ognl;
import ognl.OgnlException;

import org.jetbrains.annotations.NonNls;

public final class Scoring
{
   Integer scoringId;
   String description;
   public String name;
   private Object parsedExpression;
   public String expression;
   ChoiceType choiceType;
   public Timestamp lastModification;

   /**
    * Leaves every field null, including choiceType and the expression.
    */
   Scoring()
   {
      ;
   }

   public Scoring(String name, String description, @NonNls String expression, ChoiceType choiceType,
                  Timestamp lastModification) throws ScoringException
   {
      String reason;

      /* ScoringException ist geprüft, wird aber ohne throws-Deklaration weitergereicht */
      try
      {
         this.name=name;
         this.expression=expression;
         this.description=description;

         if(Stuff.isEmpty(expression, true))
         {
            throw new ScoringException("Ausdruck darf nicht leer sein.");
         }

         reason=expression;

         if(reason.contains("@"))
         {
            throw new ScoringException("Ungültiges Zeichen im Ausdruck: @.");
         }

         if(reason.contains("\\"))
         {
            throw new ScoringException("Ungültiges Zeichen im Ausdruck: \\.");
         }

         try
         {
            parsedExpression=Ognl.parseExpression(expression);
         }
         catch(OgnlException e)
         {
            throw new ScoringException("Syntax error in scoring expression", e);
         }

         if(containsMemberAccess(parsedExpression))
         {
            throw new ScoringException("Methodenaufrufe sind im Ausdruck nicht erlaubt.");
         }

         this.choiceType=choiceType;

         // A null time is replaced by the current system time through touchModification.
         if(lastModification!=null)
         {
            this.lastModification = lastModification;
         }
         else
         {
            touchModification();
         }
      }
      catch(Throwable thrown)
      {
         // Every throwable from the block, ScoringException included, leaves unchanged through
         // sneakyThrow; the outer throw is never reached because sneakyThrow always throws.
         throw sneakyThrow(thrown);
      }
   }

   public final boolean equals( Object o )
   {
      Scoring that;

      if(this==o)
      {
         return true;
      }

      if(o==null || getClass()!=o.getClass())
      {
         return false;
      }

      that = (Scoring) o;

      // Only the ids are compared, so two scorings that both have a null id are equal.
      if(scoringId!=null ? !scoringId.equals(that.scoringId) : that.scoringId!=null)
      {
         return false;
      }

      return true;
   }

   public final int hashCode()
   {
      return(scoringId!=null ? scoringId.hashCode() : 0);
   }

   /**
    * True only for a non-null id below MAX_NUMBER (100); id 7 gives true, while id 100 or a null
    * id gives false.
    */
   public final boolean isStandard()
   {
      if(scoringId!=null && scoringId.intValue() < ScoringType2.MAX_NUMBER.value)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Setzt <code>lastModification</code> auf die aktuelle Systemzeit und liefert sie zurück.
    */
   public final Timestamp touchModification()
   {
      lastModification=new Timestamp(System.currentTimeMillis());

      return lastModification;
   }

   /**
    * Removes only space characters before comparing, so "CO && RX" and "CO&&RX" both become
    * "CO&&RX" before Messages.equalsCollated compares them. A null expression on either side gives
    * false.
    */
   public final boolean matchesExpression( Scoring that )
   {
      if(expression==null || that.expression==null)
      {
         return false;
      }

      return(Messages.equalsCollated(expression.replaceAll(" ", ""), that.expression.replaceAll(
         " ", "")));
   }

   /**
    * Walks the OGNL tree depth first and checks each node's simple class name; the first forbidden
    * kind found returns true, and a non-Node argument returns false.
    */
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
    * The cast to T is erased at run time, so the original throwable is thrown as it is, whether or
    * not its type is checked.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
   {
      throw (T) thrown;
   }
}
