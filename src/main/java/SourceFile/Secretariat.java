/*
 * Secretariat entities backed by table sekretariat. loadFromDB2 asks a cache built over
 * SecretariatSequence for an id and maps a null id to the shared none object. Each instance wraps
 * a SecretariatData row: readRow fills it, accessors call ensureLoaded before reading it, and
 * createSaveStatement writes the location back. Creating and deleting a row both end by
 * dispatching a SaveHandler through DataChangeDispatcher.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Secretariat extends AbstractReloadable implements Deletable, Comparable
{
   static Database database;
   public static SecretariatData emptyData;
   public static Secretariat none;

   SecretariatData data;
   private static DbEntityStore sequence;
   private static LoadableFactory cache;

   private static Logger LOG=Logger.getLogger(Secretariat.class);


   /**
    * The sequence must exist before CacheFactory.create receives it.
    */
   static
   {
      database=Initializer.getDbmsHolder();
      emptyData=new EmptySecretariatData();
      none=new NullSecretariat();

      sequence=new SecretariatSequence();
      cache=CacheFactory.create(sequence);
   }

   /**
    * Every instance, none included, starts with its own empty row whose id is null.
    */
   private Secretariat()
   {
      data=new SecretariatData();
   }

   /**
    * Paketweiter Zugang zum privaten Konstruktor.
    */
   Secretariat( byte unused )
   {
      this();
   }

   /**
    * Never returns null: a null id yields none.
    */
   public static Secretariat loadFromDB2( Integer id )
   {
      if(id==null)
      {
         return none;
      }
      else
      {
         return (Secretariat) cache.create(id);
      }
   }

   public static Secretariat create( String location, Subject subject )
   {
      return createFrom(new SecretariatData(location, subject));
   }

   /**
    * Inserts the row through the sequence, which cuts the location with Stuff.truncate, then looks
    * up the new id through loadFromDB2.
    */
   public static Secretariat createFrom( SecretariatData data )
   {
      Secretariat sec;
      Integer id;

      id=sequence.insertRecord(data);

      sec=loadFromDB2(id);

      DataChangeDispatcher.dispatch(new SaveHandler());

      return sec;
   }

   /**
    * The stored secretariat with that id; a null id gives the shared none.
    */
   public static Secretariat createFrom( Integer id )
   {
      return loadFromDB2(id);
   }

   public static Vector listForSubject( Subject subject )
   {
      return sequence.loadList(subject);
   }

   /**
    * Writes only the location; the subject column is left unchanged.
    */
   final PreparedStatementWrapper createSaveStatement()
   {
      PreparedStatementWrapper ps;

      ps=database.getPreparedStatement("UPDATE sekretariat SET ort=? WHERE id=?");

      ps.setString(1,getLocation());
      ps.setInt(2,getId().intValue());

      return ps;
   }

   final String getTableName()
   {
      return "sekretariat";
   }

   final void clearId()
   {
      data.secretariatId=null;
   }

   /**
    * The id is not read here, because SecretariatSequence.createEntity sets it on the row.
    */
   final void readRow( ResultSetWrapper resultSet )
   {
      int subjectId;
      String location;

      subjectId=resultSet.getIntByName("fachid");
      location=resultSet.getStringByName("ort");

      data.subject=Subject.getById(subjectId);
      data.location=location;
   }

   public Integer getId()
   {
      ensureLoaded();
      return data.secretariatId;
   }

   /**
    * none skips loading, and NullSecretariat overrides this method anyway.
    */
   public String getLocation()
   {
      if(isPersisted())
      {
         ensureLoaded();
      }

      return data.location;
   }

   /**
    * Ignored on none; otherwise the row is loaded first so the new value is not lost to a later
    * load.
    */
   public final void setLocation( String value )
   {
      if(isPersisted())
      {
         ensureLoaded();

         data.location=value;

         setModified2();
      }
   }

   /**
    * True for every instance except none, even after delete has cleared the id.
    */
   public boolean isPersisted()
   {
      if(this!=none)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public String toString()
   {
      return(getLocation());
   }

   /**
    * none always sorts first. Otherwise names are compared ignoring case, with the id difference
    * as the tie-break: "Nord" with id 3 against "nord" with id 5 gives 3-5 = -2.
    */
   public int compareOrder( Secretariat s )
   {
      int result;

      if(s==none)
      {
         return(1);
      }

      result=getLocation().compareToIgnoreCase(s.getLocation());

      if(result==0)
      {
         result=getId().intValue()-s.getId().intValue();
      }

      return result;
   }

   /**
    * Compares the wrapped rows, which SecretariatData compares by id, so two secretariats whose
    * ids are both null are equal.
    */
   public boolean equals( Object o )
   {
      if(o==null)
      {
         return false;
      }

      if(!(o instanceof Secretariat))
      {
         return false;
      }

      Secretariat that=(Secretariat) o;

      if(data!=null ? !data.equals(that.data) : that.data!=null)
      {
         return false;
      }

      return true;
   }

   public int hashCode()
   {
      return data.hashCode();
   }

   /**
    * A null id gives false; otherwise true only when no Person row points to this secretariat. The
    * dialect suffix is appended to the query text as is.
    */
   public final boolean canDelete()
   {
      PreparedStatementWrapper ps=null;
      String suffix;
      ResultSetWrapper resultSet;

      if(getId()==null)
      {
         return false;
      }

      try
      {
         suffix=database.config.sslConfig.getDialectSuffix();
         ps=database.getPreparedStatement("SELECT id FROM Person WHERE sekretariat=? "+suffix);

         ps.setInt(1,getId().intValue());

         resultSet=ps.executeQuery();

         return(!resultSet.next());
      }
      finally
      {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * The id is bound before clearId runs, since the DELETE needs it.
    */
   public final void delete()
   {
      PreparedStatementWrapper ps=null;

      if(!canDelete())
      {
         return;
      }

      try
      {
         ps=database.getPreparedStatement("DELETE FROM sekretariat WHERE id=?");

         ps.setInt(1,getId().intValue());
         ps.executeUpdate();

         clearId();
         dispose();

         DataChangeDispatcher.dispatch(new SaveHandler());
      }
      finally
      {
         database.returnPreparedStatement(ps);
      }
   }

   public SecretariatData getData7()
   {
      return data;
   }

   /**
    * Returns null, not none, when no row matches; the subject must have an id.
    */
   public static Secretariat find( String location, Subject subject )
   {
      PreparedStatementWrapper ps=null;
      ResultSetWrapper resultSet;

      try
      {
         ps=database.getPreparedStatement("SELECT id FROM sekretariat WHERE ort=? AND fachid=?");

         ps.setString(1,location);
         ps.setInt(2,subject.getId().intValue());

         resultSet=ps.executeQuery();
         if(!resultSet.next())
         {
            return(null);
         }

         return(loadFromDB2(Integer.valueOf(resultSet.getInt(1))));
      }
      finally
      {
         database.returnPreparedStatement(ps);
      }
   }

   public Object getData()
   {
      return data.secretariatId;
   }

   /**
    * Any argument that is not a Secretariat throws ClassCastException.
    */
   public int compareTo( Object o )
   {
      return compareOrder((Secretariat) o);
   }
}
