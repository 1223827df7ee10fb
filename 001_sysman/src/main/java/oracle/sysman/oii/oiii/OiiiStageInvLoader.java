/*
 * Serves one stage's inventory from a local products.xml. The constructor hands the file's parent
 * directory to the inherited area control. getStageInventory parses the file once with
 * OiiiStageXMLHandler, adds the libraries listed in libs.xml, and caches the result in the
 * inherited m_areaInv until dispose drops it. getResourceBundle lets stage component entries load
 * their bundles from install jars found under the area root, and guards against nested loads. The
 * optional source stage only answers isHomeStageMode and getSourceAccess.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixProgressListener;

import org.xml.sax.SAXException;

/**
 * The area control of a stage read from a local products.xml. It parses the file once, with
 * OiiiStageXMLHandler, into an OiiiStageInventory, and gives the stage entries their resource
 * bundles from their install jars when those are on the local disk.
 */
public class OiiiStageInvLoader extends OiiiTargetAreaControl
{
    private static final Logger _logger = Logger.getLogger(OiiiStageInvLoader.class.getName());

    private String m_stgLoc;
    private OiixProgressListener m_listener;
    private OiiiSourceStageProvider m_sourceAccess;
    private Locale m_locale;
    /**
     * Set while a bundle is loading, so a nested getResourceBundle call returns null instead of
     * starting another load.
     */
    private boolean m_bLoadingBundle;

    /**
     * @param sStgLoc the local products.xml
     * @param l a listener told the bytes read, may be null
     * @param sourceAccess the stage the file came from, may be null
     * @param locale the locale of the component bundles; null for the default locale
     * @throws IOException when the stage directory cannot be resolved
     */
    public OiiiStageInvLoader(String sStgLoc, OiixProgressListener l,
                              OiiiSourceStageProvider sourceAccess, Locale locale) throws IOException
    {
        // stageDir is static because nothing of the instance may be used before super runs; a null
        // file is rejected there, and a file name without a parent directory gives the current
        // directory.
        super(stageDir(sStgLoc));
        m_stgLoc = sStgLoc;
        m_listener = l;
        m_sourceAccess = sourceAccess;
        m_locale = locale;
    }

    private static String stageDir(String sStgLoc) throws IOException
    {
        if (sStgLoc == null)
        {
            throw new IOException("No stage inventory file");
        }
        String sDir = OiixPathOps.getParentDir(sStgLoc);
        return (sDir == null) ? "." : sDir;
    }

    /** @return the stage the file came from, null if none was given */
    public OiiiSourceStageProvider getSourceAccess()
    {
        return m_sourceAccess;
    }

    /** @return whether the stage is a home used as a stage; false without a source */
    public boolean isHomeStageMode()
    {
        return (m_sourceAccess != null) && m_sourceAccess.isHomeStageMode();
    }

    /**
     * @return the stage inventory, parsed on the first call
     * @throws IOException when the file cannot be read or is not valid XML
     */
    public synchronized OiiiStageInventory getStageInventory() throws IOException
    {
        // Lazy and synchronized: the first caller parses, and later callers get the cached
        // inventory until dispose clears it.
        if (m_areaInv == null)
        {
            try
            {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(false);
                // External entities and external DTDs are switched off; readLibs parses libs.xml
                // with this same factory and these settings.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                SAXParser parser = factory.newSAXParser();
                OiiiStageXMLHandler handler = new OiiiStageXMLHandler(m_stgLoc, this);
                File fInv = new File(m_stgLoc);
                parser.parse(fInv, handler);
                // The inventory is cached before readLibs runs, so if reading libs.xml throws, the
                // error reaches this caller, but a later call returns the cached inventory without
                // its libraries.
                m_areaInv = handler.getInventory();
                readLibs((OiiiStageInventory) m_areaInv, factory);
                if (m_listener != null)
                {
                    // Progress is reported once, as the size of products.xml only, and only after
                    // both files were read.
                    m_listener.addBytes((int) fInv.length());
                }
            }
            catch (SAXException e)
            {
                // Parse errors become an IOException that names the file, the method's only
                // checked exception.
                throw new IOException("Cannot read " + m_stgLoc + ": " + e.getMessage(), e);
            }
            catch (ParserConfigurationException e)
            {
                throw new IOException(e.getMessage(), e);
            }
        }
        return (OiiiStageInventory) m_areaInv;
    }

    /**
     * Adds the libraries of the stage from the libs.xml beside products.xml, if there is one:
     * LIB_LIST/LIB@{TYPE (0 actions, 1 queries, 2 dialogs), NAME, VER, REP_VER, PLAT (platform
     * ids, none for all), INST_VER (optional), LOC (the jar, relative to the stage)}, as a home
     * keeps its libraries.
     */
    private void readLibs(final OiiiStageInventory inv, SAXParserFactory factory)
        throws SAXException, ParserConfigurationException, IOException
    {
        File fLibs = new File(OiiiStageXMLReader.getLibsFileName(getAreaRoot()));
        if (!fLibs.isFile())
        {
            return;
        }
        factory.newSAXParser().parse(fLibs, new org.xml.sax.helpers.DefaultHandler()
        {
            public void startElement(String uri, String sLocal, String sName, org.xml.sax.Attributes a)
            {
                // With namespace awareness off, sName holds the element's qualified name, so LIB
                // is matched exactly as written.
                if ("LIB".equals(sName))
                {
                    String sRep = a.getValue("REP_VER");
                    // A missing REP_VER defaults to 0.0; TYPE must be present and numeric, or
                    // parseInt throws and ends the whole read.
                    OiiiLibraryID lid = new OiiiLibraryID(a.getValue("NAME"), new OiiiVersion(a.getValue("VER")),
                        OiiiInventoryHelper.stringToPlats(a.getValue("PLAT")), new OiiiVersion(sRep == null ? "0.0" : sRep));
                    if (a.getValue("INST_VER") != null)
                    {
                        lid.setInstVer(a.getValue("INST_VER"));
                    }
                    inv.addLibInvEntry(new OiiiLibInvEntry(lid, a.getValue("LOC")), Integer.parseInt(a.getValue("TYPE")));
                }
            }
        });
    }

    /**
     * Loads the bundle of a stage entry from its install jar,
     * &lt;stage dir&gt;/&lt;install definition location&gt;/&lt;jar name&gt;, when that file
     * exists and the entry names a resource bundle class.
     * @return the bundle, null when there is none
     */
    @Override
    public ResourceBundle getResourceBundle(OiiiCompInvEntry ce)
    {
        // Only stage entries get bundles; other entry kinds and nested calls get null.
        if (m_bLoadingBundle || !(ce instanceof OiiiStageCompInvEntry))
        {
            return null;
        }
        OiiiStageCompInvEntry scie = (OiiiStageCompInvEntry) ce;
        OiisCompJarInfo info = (scie.getCompProperties() == null) ? null
            : scie.getCompProperties().getCompJarInfo();
        // Needs a bundle class in the jar info plus the location and name of the install jar; if
        // any piece is missing, the method returns null rather than throwing.
        if (info == null || info.getResourceBundleClass() == null
            || scie.getInstallDefnLoc() == null || scie.getJarName() == null)
        {
            return null;
        }
        String sJar = OiixPathOps.concatPath(OiixPathOps.concatPath(getAreaRoot(),
            scie.getInstallDefnLoc()), scie.getJarName());
        // The jar path joins the area root, the install definition location and the jar name in
        // that order; a jar not present there gives null.
        if (!new File(sJar).isFile())
        {
            return null;
        }
        m_bLoadingBundle = true;
        try
        {
            // The default locale is read at call time, so a change to it affects later loads;
            // finally resets the guard even when loading throws.
            scie.setCompResourceBundle((m_locale == null) ? Locale.getDefault() : m_locale, m_stgLoc);
            return scie.getResourceBundle();
        }
        finally
        {
            m_bLoadingBundle = false;
        }
    }

    /** Drops the inventory read. */
    public void dispose()
    {
        if (m_areaInv != null)
        {
            // Clearing the cache makes the next getStageInventory parse both files again.
            m_areaInv.dispose();
            m_areaInv = null;
        }
        _logger.finest("Disposed stage inventory of " + m_stgLoc);
    }
}
