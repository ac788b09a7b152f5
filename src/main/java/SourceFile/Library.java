/*
 * Lists bundled third-party libraries, each with a display name, a web address, a license resource
 * name and the archive file names that belong to it. The static initializer first collects the
 * bare file names of .jar and .zip archives visible to the context class loader. It then reads the
 * class's own Library constants by reflection and keeps the libraries with an archive among those
 * names, or marked "NONE", as the used set. The constants must come before the static block,
 * because static initialization runs in textual order and the reflection would otherwise read
 * nulls. Libraries are ordered by name through compareTo.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class Library implements Comparable {
    private static final Logger LOG = Logger.getLogger(Library.class);


    /**
     * Each constant of type Library is picked up by the reflection in the static block, so
     * declaring one is enough to list it. A constant given no file name makes the constructor
     * throw, which fails the initialization of the whole class.
     */
    private static final Library ACTIVATION = new Library("Activation",
            "http://java.sun.com/javase/technologies/desktop/javabeans/jaf/index.jsp",
            "activation.txt",
            "activation-1.1.1.jar");
    private static final Library ANNOTATIONS = new Library("Annotations", "http://www.jetbrains.com", "annotations.txt", "annotations.jar");
    private static final Library APACHE_COMMONS = new Library("Apache Commons", "http://jakarta.apache.org/commons/", "apache_v2.txt", new String[]{"commons-beanutils-1.6.1.jar", "commons-codec-1.10.jar", "commons-collections-2.1.jar", "commons-digester-1.5.jar", "commons-fileupload-1.0.jar", "commons-io-2.4.jar", "commons-lang3-3.6.jar", "commons-logging-1.2.jar"});
    private static final Library APACHE_XERCES = new Library("Apache Xerces", "http://xerces.apache.org/", "apache_v2.txt", "xercesImpl-2.6.2.jar", "xml-apis-1.3.04.jar");
    private static final Library APACHE_XML_GRAPHICS = new Library("Apache XML Graphics Commons", "https://xmlgraphics.apache.org/commons/", "apache_v2.txt", "xmlgraphics-commons-1.3.1.jar");
    private static final Library APACHE_XMLRPC = new Library("Apache XML-RPC", "http://ws.apache.org/xmlrpc/", "apache_v2.txt", "xmlrpc-client-3.1.jar", "xmlrpc-common-3.1.jar", "xmlrpc-server-3.1.jar", "ws-commons-util-1.0.2.jar");
    private static final Library BATIK = new Library("Batik AWT Util", "http://xml.apache.org/batik/", "apache_v2.txt", "batik-anim-1.7.jar", "batik-awt-util.jar", "batik-bridge-1.7.jar", "batik-css-1.7.jar", "batik-dom-1.7.jar", "batik-ext-1.7.jar", "batik-extension-1.7.jar", "batik-gvt-1.7.jar", "batik-js-1.7.jar", "batik-parser-1.7.jar", "batik-script-1.7.jar", "batik-svg-dom-1.7.jar", "batik-svggen-1.7.jar", "batik-transcoder-1.7.jar", "batik-util-1.7.jar", "batik-xml-1.7.jar");
    private static final Library BCPROV = new Library("BCProv", "http://www.bouncycastle.org/", "bcprov.txt", "bcprov-jdk14-138.jar");
    private static final Library BSF = new Library("BSF", "http://jakarta.apache.org/bsf/", "apache_v2.txt", "bsf-2.3.0.jar");
    /**
     * "NONE" as the only file name makes the static block count this entry as used without looking
     * for any archive.
     */
    private static final Library DEJAVU = new Library("DejaVu-Font", "http://dejavu-fonts.org/", "dejavu.txt", "NONE");
    private static final Library DOCX4J = new Library("docx4j", "http://www.docx4java.org/", "apache_v2.txt", "docx4j-2.8.1.jar");
    private static final Library FASTMD5 = new Library("FastMD5", "http://www.twmacinta.com/myjava/fast_md5.php", "fastmd5.txt", "fast-md5-2.5.jar");
    private static final Library HAMCREST = new Library("Hamcrest", "http://hamcrest.org/", "hamcrest.txt", "hamcrest-core-1.3.jar");
    private static final Library HSQLDB = new Library("HSqlDB", "http://hsqldb.org/", "hsqldb.txt", "hsqldb-2.3.4.jar");
    private static final Library HTTPUNIT = new Library("HttpUnit", "http://httpunit.sourceforge.net/", "apache_v2.txt", "httpunit-1-6.jar", "nekohtml-0.8.1.jar");
    private static final Library ITEXT = new Library("iText", "http://itextpdf.com/", "mpl_v11.txt", "iText-2.1.6.jar", "iTextAsian.jar", "iText-rtf-2.1.6.jar");
    private static final Library JAI = new Library("JAI", "https://java.net/projects/jai/", "jai.txt", "jai_codec.jar", "jai_core.jar");
    private static final Library JAI_IMAGEIO = new Library("JAI-ImageIO", "https://java.net/projects/jai-imageio/", "jai_imageio.txt", "jai_imageio.jar");
    private static final Library JAKARTA_ORO = new Library("ORO", "http://jakarta.apache.org/oro/", "apache_v2.txt", "jakarta-oro-2.0.6.jar");
    private static final Library JARGS = new Library("jArgs", "http://jargs.sourceforge.net/", "jargs.txt", "jargs-1.0.jar");
    private static final Library JAVACSV = new Library("JavaCSV", "http://sourceforge.net/projects/javacsv/", "javacsv.txt", "javacsv.jar");
    private static final Library JAVASSIST = new Library("javassist", "http://www.jboss.org/javassist", "mpl_v11.txt", "javassist.jar");
    private static final Library JAVASYSMON = new Library("JavaSysMon", "https://github.com/jezhumble/javasysmon", "javasysmon.txt", "javasysmon-0.3.3.jar");
    private static final Library JAVAX_SERVLET = new Library("Javax Servlet", "http://java.com", "cddl_v1.txt", "javax.servlet.jar");
    private static final Library JEUCLID = new Library("jeuclid", "http://www.sourceforge.net/projects/jeuclid/", "jeuclid.txt", "jeuclid-core-3.1.14.jar", "jcip-annotations-1.0.jar");
    private static final Library JBCRYPT = new Library("jBCrypt", "http://www.mindrot.org/projects/jBCrypt/", "jbcrypt.txt", "NONE");
    private static final Library JIMI = new Library("jimi", "http://java.sun.com/products/jimi/", "jimi.txt", "jimi.jar");
    private static final Library JSONBEANS = new Library("jsonbeans", "http://code.google.com/p/jsonbeans/", "jsonbeans.txt", "jsonbeans-0.6-08.09.2014.jar");
    private static final Library JSONSIMPLE = new Library("json-simple", "http://code.google.com/p/json-simple/", "apache_v2.txt", "json-simple-1.1.1.jar");
    private static final Library JWEBUNIT = new Library("JWebUnit", "https://jwebunit.github.io/jwebunit/", "jwebunit.txt", "jwebunit-1.2.jar");
    private static final Library JUNIT = new Library("JUnit", "http://junit.org/", "eclipse_v1.txt", "junit-4.12.jar");
    private static final Library LIBSVM = new Library("libsvm", "http://www.csie.ntu.edu.tw/~cjlin/libsvm/", "libsvm.txt", "libsvm.jar");
    private static final Library LOG4J = new Library("Log4J", "http://logging.apache.org/log4j/1.2/index.html", "apache_v2.txt", "log4j-1.2.13.jar");
    private static final Library MAIL = new Library("Javamail", "http://java.sun.com/products/javamail/", "mail.txt", "mail-1.4.1.jar");
    private static final Library MIGLAYOUT = new Library("MiG Layout", "http://www.miglayout.com/", "miglayout.txt", "miglayout-core-4.2.jar", "miglayout-ideutil-4.2.jar", "miglayout-swing-4.2.jar");
    private static final Library OGNL = new Library("OGNL", "http://www.opensymphony.com/ognl/", "ognl.txt", "ognl-2.6.3.jar");
    private static final Library ORG_MORTBAY_JETTY = new Library("Jetty", "http://www.eclipse.org/jetty/", "apache_v2.txt", "org.mortbay.jetty.jar");
    private static final Library POSTGRESQL = new Library("Postgres-JDBC", "http://jdbc.postgresql.org/", "postgresql.txt", "postgresql-9.0-801.jdbc4.jar");
    private static final Library RECAPTCHA = new Library("ReCaptcha4J", "http://code.google.com/intl/de/apis/recaptcha/docs/java.html", "apache_v2.txt", "recaptcha4j-0.0.7.jar");
    private static final Library SNUGGLETEX = new Library("SnuggleTeX", "http://www.ph.ed.ac.uk/snuggletex/", "snuggletex.txt", "snuggletex-core-1.2.2.jar");
    private static final Library SQLJDBC = new Library("Microsoft JDBC Driver for SQL Server", "https://msdn.microsoft.com/en-us/library/mt484311(v=sql.110).aspx", "sqljdbc.txt", "sqljdbc4.jar");
    private static final Library TAPESTRY = new Library("Tapestry", "http://jakarta.apache.org/tapestry/", "apache_v2.txt", "tapestry-3.0.4.jar", "tapestry-contrib-3.0.4.jar");
    private static final Library TWELVE_MONKEYS = new Library("TwelveMonkeys", "https://github.com/haraldk/TwelveMonkeys", "twelvemonkeys.txt", "twelvemonkeys-common-image-3.8.1.jar", "twelvemonkeys-common-io-3.8.1.jar", "twelvemonkeys-common-lang-3.8.1.jar", "twelvemonkeys-imageio-core-3.8.1.jar", "twelvemonkeys-imageio-jpeg-3.8.1.jar", "twelvemonkeys-imageio-metadata-3.8.1.jar", "twelvemonkeys-imageio-tiff-3.8.1.jar");
    private static final Library XSTREAM = new Library("XStream", "http://x-stream.github.io/", "xstream.txt", "xstream-1.4.7.jar");
    private static final Library ZXING = new Library("ZXing", "http://code.google.com/p/zxing/", "apache_v2.txt", "zxing-core-2.2.jar", "zxing-javase-2.2.jar");


    /**
     * usedBibs is an unmodifiable view of a TreeSet, so its iteration follows compareTo order.
     */
    private static Collection usedBibs;
    private static Collection allBibs;

    static {
        // A TreeSet of bare file names, so one archive name found in several directories is stored
        // once.
        SortedSet jarNames = new TreeSet();


        try {
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

        URL[] urls;
            // A URLClassLoader can report its classpath entries directly; for any other loader,
            // only archives that contain a META-INF/MANIFEST.MF are found.
            if (contextLoader instanceof URLClassLoader) {
                    urls = resolveUrls((URLClassLoader) contextLoader);
            } else {
                    urls = collectManifestUrls(contextLoader);
            }



            URL[] urlArray = urls;
            int urlCount = urls.length;

            for (int i = 0; i < urlCount; ++i) {
                String path;
                int slash;
                // Keeps the text after the last slash of the URL path: "file:/app/lib/foo.jar"
                // gives "foo.jar", and a path without a slash is used whole.
                String fileName = (slash = (path = urlArray[i].getPath()).lastIndexOf("/")) == -1 ? path : path.substring(slash + 1);
                LOG.debug(fileName);
                if (fileName.endsWith(".jar") || fileName.endsWith(".zip")) {
                    jarNames.add(fileName);
                }

            }
        } catch (IOException e) {
            // The error is only logged: jarNames keeps whatever names were added before it, so
            // class initialization still completes and libraries marked "NONE" are still listed.
            LOG.error(e);
        }

        TreeSet used = new TreeSet();
        TreeSet all = new TreeSet();
        // Only fields whose declared type is exactly Library are used, which leaves out LOG, the
        // two collections and the instance fields. Reading private static fields from within
        // Library passes the access check, and the object passed to get is ignored for static
        // fields.
        Field[] declaredFields = Library.class.getDeclaredFields();
        Field[] fields = declaredFields;
        int fieldCount = declaredFields.length;

        for (int i = 0; i < fieldCount; ++i) {
            Field field;
            if ((field = fields[i]).getType().equals(Library.class)) {
                try {
                    Library library;
                    String[] files;
                    int fileCount = (files = (library = (Library) field.get(Library.class)).libFiles).length;

                    // Every constant goes into the full set, whether or not any of its archives
                    // was found.
                    all.add(library);

                    for (int j = 0; j < fileCount; ++j) {
                        String file;
                        // The comparison is against bare file names, so libFiles entries must be
                        // file names without directories. The break adds a library once, on its
                        // first matching file.
                        if ((file = files[j]).equals("NONE") || jarNames.contains(file)) {
                            // Both TreeSets order by compareTo, so two libraries whose names
                            // compare equal would keep only one entry.
                            used.add(library);
                            break;
                        }
                    }
                } catch (IllegalAccessException ignored) {}
            }
        }

        // Wrapping makes the collections read-only for callers; they are built once and are never
        // replaced.
        usedBibs = Collections.unmodifiableCollection(used);
        allBibs = Collections.unmodifiableCollection(all);
    }



    // --- Nicht-statische Elemente ---

    public String name;
    // URL der Bibliothek
    public String url;
    // Dateiname Textfile mit Lizenz
    private String licFileName;
    // Dateinamen der zugehoerigen Archive
    @NonNls
    private String[] libFiles;


    /**
     * Beschreibt eine verwendete Bibliothek.
     *
     * @param name        Name der Library
     * @param url         URL der Library
     * @param licFileName Dateiname mit Lizenz
     * @param libFiles    Dateinamen der Archive der Library
     */
    private Library(@NonNls final String name,
                    @NonNls final String url,
                    @NonNls final String licFileName, @NonNls final String... libFiles) {
        this.name = name;
        this.url = url;
        this.licFileName = licFileName;


        // Varargs with no file names arrives as an empty array, which is rejected here.
        if (libFiles.length == 0) {
            throw new IllegalArgumentException("No libs given for " + name);
        }

        this.libFiles = libFiles;
    }

    /**
     * Liefert den Lizenztext dieser Bibliothek.
     *
     * @return Lizenztext
     */
    @NonNls
    public final String getLicenseText() {
        InputStream is;

        // The name is resolved relative to the package of the Stuff class, unless it starts with
        // "/". A missing resource yields a message string instead of an exception.
        if ((is = Stuff.class.getResourceAsStream(licFileName)) == null) {
            return "Datei nicht vorhanden: " + licFileName;
        }

        try {
            // try-with-resources closes the reader, and with it the resource stream, on every
            // path. The reader decodes with the platform default charset.
            try (BufferedReader bfReader = new BufferedReader(new InputStreamReader(is))) {

                StringBuilder sb = new StringBuilder();
                String line = bfReader.readLine();
                while (line != null) {
                    // readLine drops the line terminators, and each line gets "\n" appended,
                    // including the last one; an empty resource gives "".
                    sb.append(line).append("\n");
                    line = bfReader.readLine();
                }
                return sb.toString();
            }

        } catch (IOException ex) {
            // Read errors are also turned into text, so callers always get a string and never an
            // exception.
            return "Fehler beim Lesen der Lizenzdatei: " + ex.getMessage();
        }
    }

    /**
     * Returns the same unmodifiable collection on every call, filled once during class
     * initialization.
     */
    public static Collection getUsedLibraries() {
        return usedBibs;
    }

    /**
     * When the parent is also a URLClassLoader, the result starts with every archive containing a
     * manifest that this loader can see, including those reached through the parent. It then drops
     * the ones the parent reports and finally appends this loader's own URLs. The LinkedHashSet
     * removes duplicates and keeps insertion order. Example: the parent sees a.jar and the loader
     * adds b.jar, so the manifest scan gives a.jar and b.jar, removing the parent's leaves b.jar,
     * and adding own URLs keeps b.jar once.
     */
    private static URL[] resolveUrls(final URLClassLoader loader) throws IOException {
        if (loader.getParent() != null && loader.getParent() instanceof URLClassLoader) {
            Set result = new LinkedHashSet();
            URL[] ownUrls = loader.getURLs();
            URL[] manifestUrls = collectManifestUrls(loader);
            URLClassLoader parent = (URLClassLoader) loader.getParent();
            URL[] parentUrls = collectManifestUrls(parent);

            int i;
            for (i = 0; i < manifestUrls.length; ++i) {
                result.add(manifestUrls[i]);
            }

            for (i = 0; i < parentUrls.length; ++i) {
                result.remove(parentUrls[i]);
            }

            for (i = 0; i < ownUrls.length; ++i) {
                result.add(ownUrls[i]);
            }

            return (URL[]) result.toArray(new URL[result.size()]);
        } else {
            // Without a URLClassLoader parent, the loader's own URL list is used as it stands.
            return loader.getURLs();
        }
    }

    private static URL[] collectManifestUrls(final ClassLoader loader) throws IOException {
        Set result = new LinkedHashSet();
        // getResources returns every manifest on the loader's search path, normally including
        // those found through parent loaders.
        Enumeration resources = loader.getResources("META-INF/MANIFEST.MF");

        while (resources.hasMoreElements()) {
            try {
                URL url;
                // Only jar: URLs are used, so manifests in plain directories are skipped. For
                // "jar:file:/lib/a.jar!/META-INF/MANIFEST.MF", getFile returns
                // "file:/lib/a.jar!/META-INF/MANIFEST.MF", and the text before the last "!" gives
                // the archive URL "file:/lib/a.jar".
                if ((url = (URL) resources.nextElement()).getProtocol().equals("jar")) {
                    result.add(new URL(url.getFile().substring(0, url.getFile().lastIndexOf("!"))));
                }
            } catch (MalformedURLException e) {
                throw new AssertionError();
            }
        }

        return (URL[]) result.toArray(new URL[result.size()]);
    }

    @Override
    public int compareTo(Object o1) {
        // The cast throws ClassCastException for anything other than a Library. The order decided
        // by Messages.compareLowercased on the two names also decides which libraries the TreeSets
        // treat as duplicates.
        final Library o = (Library) o1;
        return Messages.compareLowercased(name, o.name);
    }
}
