/*
 * Writes, finds, renames and deletes rows of the shortlink table and turns short names into public
 * URLs. Each row ties a short name to an evaluation, a URL infix and an optional token text. A new
 * name must pass validationError before insert writes it. delete, findShortname and
 * updateShortname address rows by their urlinfix and token pair, matching a null side with IS
 * NULL. Each query borrows a prepared statement from the database holder and returns it in a
 * finally block.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Verwaltung der Kurzlinks in der Datenbanktabelle shortlink.
 */
public class ShortLinks
{
   private static Logger LOG=Logger.getLogger(ShortLinks.class);

   /**
    * Returns null after inserting the row, or the validation message with nothing written; a name
    * already in use yields the taken message, not its URL. Validation checks the trimmed name,
    * while insert receives shortname unchanged.
    */
   public static String getOrCreateShortlink( String shortname, Evaluation evaluation,
                                              String urlInfix, Token tokn )
   {
      String result;

      result=validationError(shortname);
      if(result == null)
      {
         insert(shortname, evaluation, urlInfix, tokn);
      }

      return result;
   }

   /**
    * Returns the first failing check's message, or null when the name can be used. The checks run
    * on the trimmed text in this order: null, reserved context, letters and digits, existing row,
    * so the database lookup comes last.
    */
   public static String validationError( String shortname )
   {
      String result;

      if(shortname==null)
      {
         return "Der Kurzlink darf nicht leer sein.";
      }

      result=shortname.trim();

      if(isReserved(result))
      {
         return "Dieser Kurzlink kann nicht verwendet werden.";
      }
      // The + needs at least one character, so an empty or all-blank name fails here, and "ab-12"
      // fails on its hyphen.
      if(!result.matches("[A-Za-z0-9]+"))
      {
         return "Der Kurzlink darf nur aus Buchstaben und Ziffern bestehen.";
      }
      if(isTaken(result))
      {
         return "Dieser Kurzlink wird bereits verwendet.";
      }

      return null;
   }

   public static String createShortlink( Token tokn, Evaluation evaluation, String urlInfix )
   {
      String shortname;

      // Keeps drawing ids from RandomIds, with no limit on attempts, until one passes validation;
      // then it inserts that id and returns its URL.
      do
      {
         shortname=RandomIds.nextId();
      }
      while(validationError(shortname)!=null);

      return insert(shortname, evaluation, urlInfix, tokn);
   }

   /**
    * A null token stores SQL NULL in the token column; the evaluation must have an id, or intValue
    * throws.
    */
   private static String insert( String shortname, Evaluation evaluation, String urlInfix,
                                 Token tokn )
   {
      final Database pool;
      PreparedStatementWrapper ps=null;
      String tokenValue=null;

      pool=Initializer.getDbmsHolder();

      try
      {
         ps=pool.getPreparedStatement("INSERT INTO shortlink (shortname, evaluationid, "+
                                      "urlinfix, token) VALUES (?,?,?,?)");

         ps.setString(1,shortname);
         ps.setInt(2,evaluation.getId().intValue());
         ps.setString(3,urlInfix);

         if(tokn!=null)
         {
            tokenValue=tokn.data.text;
         }

         ps.setNullableString(4,tokenValue);

         ps.executeUpdate();

         return buildUrl(shortname);
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }

   /**
    * Returns null for a null name. If portal.take.rootpath is set for the root subject and the
    * base URL parses, the result keeps only the base URL's protocol, host and any explicit port,
    * followed by a slash and the name. Otherwise the name goes straight after the base URL and
    * "sl/".
    */
   public static String buildUrl( String shortname )
   {
      boolean rootpathPortalUrl;
      String baseUrl;
      URL url;
      String result;

      if(shortname==null)
      {
         return null;
      }

      rootpathPortalUrl=DefaultProperty.get("portal.take.rootpath",
                                            Subject.getRoot()).getBooleanValue();

      baseUrl=AccessPanel.getBaseUrl();

      url=null;

      if(rootpathPortalUrl)
      {

         try
         {
            url=new URL(baseUrl);
         }
         catch(MalformedURLException e)
         {
            // A malformed base URL leaves url null, which selects the sl/ form below.
            ;
         }
      }

      if(url!=null)
      {
         result=url.getProtocol()+"://"+url.getHost();

         // URL.getPort returns -1 when the base URL names no port, so no port is added.
         if(url.getPort()!=-1)
         {
            result=result+":"+url.getPort();
         }

         result=result+"/"+shortname;
      }
      else
      {
         result=baseUrl+"sl/"+shortname;
      }

      return(result);
   }

   private static boolean isTaken( String shortname )
   {
      PreparedStatementWrapper ps=null;
      final Database pool;
      ResultSetWrapper resultSet;

      pool=Initializer.getDbmsHolder();

      try
      {
         ps=pool.getPreparedStatement("SELECT shortname FROM shortlink "+
                                      "WHERE shortname=?");
         ps.setString(1,shortname);

         resultSet=ps.executeQuery();

         return resultSet.next();
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }

   /**
    * Splits portal.known.contexts on commas without trimming the entries, and reports a match when
    * Messages.equalsLocalized pairs the name with any entry.
    */
   private static boolean isReserved( String shortname )
   {
      for(String k : DefaultProperty.get("portal.known.contexts",
                                         Subject.getRoot()).getValue().split(","))
      {
         if(Messages.equalsLocalized(shortname, k))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Deletes nothing when both arguments are null.
    */
   public static void delete( Token token, String urlInfix )
   {
      PreparedStatementWrapper ps=null;
      final Database pool;
      int col;

      if(token==null && urlInfix==null)
      {
         return;
      }

      pool=Initializer.getDbmsHolder();

      try
      {
         if(token!=null && urlInfix!=null)
         {
            ps=pool.getPreparedStatement("DELETE FROM shortlink WHERE urlinfix=? AND token=?");
         }
         else if(token!=null)
         {
            ps=pool.getPreparedStatement("DELETE FROM shortlink WHERE urlinfix IS NULL AND "+
                                         "token=?");
         }
         else
         {
            ps=pool.getPreparedStatement("DELETE FROM shortlink WHERE urlinfix=? AND "+
                                         "token IS NULL");
         }

         // Placeholders are numbered in order, and urlinfix comes before token in all three
         // statements, so a token alone is bound at 1.
         col=1;
         if(urlInfix!=null)
         {
            ps.setString(col++,urlInfix);
         }

         if(token!=null)
         {
            ps.setString(col++,token.data.text);
         }

         ps.executeUpdate();
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }

   /**
    * Null when no row matches, since buildUrl returns null for a null name.
    */
   public static String getUrl( Token token, String urlInfix )
   {
      return buildUrl(findShortname(token, urlInfix));
   }

   /**
    * Returns the short name of the first matching row, or null when nothing matches or both
    * arguments are null.
    */
   public static String findShortname( Token token, String urlInfix )
   {
      PreparedStatementWrapper ps=null;
      final Database pool;
      int col;
      ResultSetWrapper resultSet;

      if(token==null && urlInfix==null)
      {
         return null;
      }

      pool=Initializer.getDbmsHolder();

      try
      {
         if(token!=null && urlInfix!=null)
         {
            ps=pool.getPreparedStatement("SELECT shortname FROM shortlink WHERE urlinfix=? AND token=?");
         }
         else if(token!=null)
         {
            ps=pool.getPreparedStatement("SELECT shortname FROM shortlink WHERE urlinfix IS NULL " +
                                         "AND token=?");
         }
         else
         {
            ps=pool.getPreparedStatement("SELECT shortname FROM shortlink WHERE urlinfix=? AND " +
                                         "token IS NULL");
         }

         col=1;
         if(urlInfix!=null)
         {
            ps.setString(col++,urlInfix);
         }

         if(token!=null)
         {
            ps.setString(col++,token.data.text);
         }

         resultSet=ps.executeQuery();

         if(!resultSet.next())
         {
            return null;
         }

         return resultSet.getStringByName("shortname");
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }

   /**
    * Matches on the token text alone, whatever the urlinfix, and uses the first row found.
    */
   public static String findUrlByToken( Token token )
   {
      PreparedStatementWrapper ps=null;
      final Database pool;
      ResultSetWrapper resultSet;

      if(token==null)
      {
         return null;
      }

      pool=Initializer.getDbmsHolder();

      try
      {
         ps=pool.getPreparedStatement("SELECT shortname FROM shortlink WHERE token=?");
         ps.setString(1,token.data.text);

         resultSet=ps.executeQuery();

         if(!resultSet.next())
         {
            return null;
         }

         return buildUrl(resultSet.getStringByName("shortname"));
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }

   public static void updateShortname( String urlInfix, Token token, String newValue )
   {
      PreparedStatementWrapper ps=null;
      final Database pool;
      int col;

      if(urlInfix==null && token==null)
      {
         return;
      }

      pool=Initializer.getDbmsHolder();

      try
      {
         if(urlInfix!=null && token!=null)
         {
            ps=pool.getPreparedStatement("UPDATE shortlink SET shortname=? WHERE urlinfix=? AND " +
                                         "token=?");
         }
         else if(urlInfix!=null)
         {
            ps=pool.getPreparedStatement(
                  "UPDATE shortlink SET shortname=? WHERE urlinfix=? AND token IS NULL");
         }
         else
         {
            ps=pool.getPreparedStatement(
                  "UPDATE shortlink SET shortname=? WHERE urlinfix IS NULL AND token=?");
         }

         ps.setString(1,newValue);
         // newValue fills placeholder 1, so the key values start at 2.
         col=2;

         if(urlInfix!=null)
         {
            ps.setString(col++,urlInfix);
         }

         if(token!=null)
         {
            ps.setString(col++,token.data.text);
         }

         ps.executeUpdate();
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }

   /**
    * The address a short link stands for, below the web application: "app" with the stored URL
    * infix and, where the link has a token, the encrypted token as the next parameter; null for an
    * unknown short name.
    */
   public static String findTarget( String shortname )
   {
      PreparedStatementWrapper ps=null;
      final Database pool;
      ResultSetWrapper resultSet;
      String result;

      pool=Initializer.getDbmsHolder();

      try
      {
         ps=pool.getPreparedStatement("SELECT urlinfix, token FROM shortlink WHERE shortname=?");
         ps.setString(1,shortname);

         resultSet=ps.executeQuery();

         if(!resultSet.next())
         {
            return null;
         }

         // The stored urlinfix is appended right after "app" with no separator.
         result="app"+resultSet.getStringByName("urlinfix");
         final String token=resultSet.getStringByName("token");
         if(token!=null)
         {
            // The token is URL-encoded as UTF-8 after encryption, so it can stand as a query
            // value.
            result=result+"&sp="+URLEncoder.encode(IdCrypt.encrypt(token),StandardCharsets.UTF_8);
         }

         return result;
      }
      finally
      {
         pool.returnPreparedStatement(ps);
      }
   }
}
