/*
 * Drives a SAX parse of an inventory file through a tree of per-element handlers that a subclass
 * supplies. startDocument gets the root from createElementHandlers. Each startElement then finds
 * the handler for the element's name in the handler on top of the stack, or uses the root for the
 * document element, and pushes it with a fresh text buffer. endElement pops both and calls onEnd,
 * during which getElementText gives the trimmed text. An element with no handler pushes null, so
 * its whole subtree resolves to null and is ignored. The inner handlers write into m_curEntry,
 * which the subclass must set when a COMP element starts and before any of its children are read.
 */
package oracle.sysman.oii.oiii;

import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilXMLHelper;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDestinationIndexMapping;
import oracle.sysman.oii.oiis.OiisLangIndexMapping;
import oracle.sysman.oii.oiis.OiisPlatIndexMapping;
import oracle.sysman.oii.oiix.OiixEnumException;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oix.oixs.OixsElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler of the inventory XML files in the 4.1 format (products.xml, comps.xml). A
 * subclass builds a tree of OixsElementHandler in createElementHandlers; this class walks it as
 * the elements arrive, handing each element to the child handler registered under its name in
 * the handler of its parent. Elements with no handler are skipped with everything under them.
 * It also holds the handlers of the elements that every COMP element can carry. The attribute
 * names read are the constants below.
 */
public abstract class OiiiInventoryXMLHandler41 extends DefaultHandler
{
    /** COMP attributes: name, version, replace version, release level, languages, location. */
    public static final String ATT_NAME = "NAME";
    public static final String ATT_VER = "VER";
    public static final String ATT_REP_VER = "REP_VER";
    public static final String ATT_RELEASE = "RELEASE";
    public static final String ATT_LANGS = "LANGS";
    public static final String ATT_INV_LOC = "INV_LOC";
    /** LOC_INFO attributes: component location, install definition location, install jar name,
     * jar contents location, group files location and disk number. */
    public static final String ATT_LOC = "LOC";
    public static final String ATT_INST_DEFN_LOC = "INST_DFN_LOC";
    public static final String ATT_JAR_NAME = "JAR_NAME";
    public static final String ATT_JAR_LOC = "JAR_LOC";
    public static final String ATT_GRP_LOC = "GRP_LOC";
    public static final String ATT_DISK = "DISK";
    /** Index attribute of PLAT, PLATSET, LANG, LANGSET and DST. */
    public static final String ATT_IDX = "IDX";
    /** Value attribute of PLAT (platform common name or id) and LANG (locale, e.g. en_US). */
    public static final String ATT_ID = "ID";
    /** Member indexes of PLATSET and LANGSET, separated by spaces. */
    public static final String ATT_PLATS = "PLATS";
    /**
     * Same value as ATT_LANGS; the two are told apart only by the element they are read from, COMP
     * or LANGSET.
     */
    public static final String ATT_LANGSET = "LANGS";
    /** PRE_REQ: "T" when the component has no prerequisite class. */
    public static final String ATT_NOPREREQ = "NOPREREQ";
    /** PROD_HOME: "T" when the component has no product home class. */
    public static final String ATT_NOPRODHOME = "NOPRODHOME";
    /** CMP_JAR_INFO/INFO: entry name and value. */
    public static final String ATT_VAL = "VAL";

    /** The inventory being built. */
    protected OiiiAreaInventory m_inventory;
    /** The location of the file being read. */
    protected String m_invLoc;
    /** Whether a stage (products.xml) is read. */
    protected boolean m_bStageSession;
    /** The entry of the COMP element being read. */
    protected OiiiCompInvEntry m_curEntry;

    /**
     * Rebuilt by every startDocument, so each parse starts from a fresh handler tree.
     */
    private OixsElementHandler m_root;
    /**
     * One entry per open element, null where the element is skipped; always pushed and popped
     * together with m_texts.
     */
    private Stack<OixsElementHandler> m_handlers = new Stack<OixsElementHandler>();
    /**
     * Text buffers of the open elements; characters go only to the innermost one, so a parent's
     * text never includes its children's.
     */
    private Stack<StringBuilder> m_texts = new Stack<StringBuilder>();
    /**
     * Holds a value only while an onEnd call runs, so getElementText called at any other time
     * returns null.
     */
    private String m_endedText;

    /**
     * @throws SAXException when the handler cannot be set up
     */
    protected OiiiInventoryXMLHandler41() throws SAXException
    {
    }

    /** @return the root of the element handler tree of the subclass */
    protected abstract OixsElementHandler createElementHandlers();

    /** @return the properties of an entry of the inventory read */
    abstract OiisCompProperties getCompProperties(OiiiCompInvEntry a_invEntry);

    /** @return the inventory built by the parse */
    public OiiiAreaInventory getInventory()
    {
        return m_inventory;
    }

    /** @return the text of the element whose onEnd is running, trimmed */
    protected String getElementText()
    {
        return m_endedText;
    }

    @Override
    public void startDocument()
    {
        // Both stacks are cleared so that what an earlier or aborted parse left behind cannot
        // shift this parse's nesting.
        m_root = createElementHandlers();
        m_handlers.clear();
        m_texts.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException
    {
        // Uses the qualified name, falling back to the local name when the parser passes an empty
        // or null qName.
        String sName = (qName == null || qName.length() == 0) ? localName : qName;
        OixsElementHandler handler;
        // An empty stack means this is the document element, which always goes to the root handler
        // whatever its name.
        if (m_handlers.isEmpty())
        {
            handler = m_root;
        }
        else
        {
            OixsElementHandler parent = m_handlers.peek();
            // Under a skipped element the parent is null, so the child is skipped as well without
            // any lookup.
            handler = (parent == null) ? null : parent.getChildHandler(sName);
        }
        // Null is pushed too, so that the pop in endElement always matches this push.
        m_handlers.push(handler);
        m_texts.push(new StringBuilder());
        if (handler != null)
        {
            handler.onStart(sName, atts);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // Text outside any element is dropped. SAX may deliver one element's text in several
        // calls, so the pieces are appended.
        if (!m_texts.isEmpty())
        {
            m_texts.peek().append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        String sName = (qName == null || qName.length() == 0) ? localName : qName;
        // Pops the handler and buffer pushed by the matching startElement; well-formed XML keeps
        // the two stacks balanced.
        OixsElementHandler handler = m_handlers.pop();
        // Trimmed, so whitespace-only content reads as "" rather than null.
        m_endedText = m_texts.pop().toString().trim();
        if (handler != null)
        {
            handler.onEnd(sName);
        }
        // Cleared after onEnd returns, so that later callbacks see null.
        m_endedText = null;
    }

    /**
     * Trims before parsing; null or non-numeric input yields iDefault. E.g. parseInt(" 12 ", -1)
     * is 12 and parseInt("x", -1) is -1.
     */
    static int parseInt(String s, int iDefault)
    {
        try
        {
            return (s == null) ? iDefault : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return iDefault;
        }
    }

    static int[] parseIndexes(String s)
    {
        Vector<Integer> v = new Vector<Integer>();
        // Spaces and commas both separate indexes; e.g. "0, 2 5" gives the tokens 0, 2 and 5.
        StringTokenizer st = new StringTokenizer((s == null) ? "" : s, " ,");
        while (st.hasMoreTokens())
        {
            int i = parseInt(st.nextToken(), -1);
            // Negative and unparsable tokens are dropped without error, so "1 x -3 4" yields {1,
            // 4}.
            if (i >= 0)
            {
                v.addElement(Integer.valueOf(i));
            }
        }
        // Copied into an int array in token order; null or empty input gives a zero-length array.
        int[] a = new int[v.size()];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = v.elementAt(i).intValue();
        }
        return a;
    }

    /**
     * Handler of a COMP element: reads the attributes common to every inventory (NAME, VER,
     * REP_VER, RELEASE, LANGS, INV_LOC) and the child elements EXT_NAME, DESC and DESCID.
     */
    protected class OiiiCompBaseElementHandler extends OixsElementHandler
    {
        /**
         * Values of the COMP element being read. They are reset in every onStart and overwritten
         * by the child handlers, so they always belong to the latest COMP.
         */
        private String m_compName;
        private OiiiVersion m_version;
        private OiiiVersion m_replaceVersion;
        private int m_releaseLevel;
        private Vector m_languages;
        private String m_compInvLoc;
        private String m_externalName;
        private String m_descriptionID;

        /** @param a_name the element's name */
        public OiiiCompBaseElementHandler(String a_name)
        {
            super(a_name);
            // The child handlers are registered once per instance; these anonymous ones write into
            // this handler's fields or into m_curEntry when their element ends.
            addChildHandler("EXT_NAME", new OixsElementHandler("EXT_NAME")
            {
                public void onEnd(String a_sName)
                {
                    m_externalName = getElementText();
                }
            });
            addChildHandler("DESC", new OixsElementHandler("DESC")
            {
                public void onEnd(String a_sName)
                {
                    // An empty DESC leaves any existing description unchanged, and with no current
                    // entry the text is dropped.
                    if (m_curEntry != null && getElementText().length() > 0)
                    {
                        m_curEntry.setDescription(getElementText());
                    }
                }
            });
            addChildHandler("DESCID", new OixsElementHandler("DESCID")
            {
                public void onEnd(String a_sName)
                {
                    m_descriptionID = getElementText();
                }
            });
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // A missing NAME stays null, and a missing VER gives a null version rather than a
            // default.
            m_compName = a_atts.getValue(ATT_NAME);
            String sVer = a_atts.getValue(ATT_VER);
            m_version = (sVer == null) ? null : new OiiiVersion(sVer);
            String sRepVer = a_atts.getValue(ATT_REP_VER);
            // A missing REP_VER defaults to 0.0.0.0.0, so after onStart the replace version is
            // never null.
            m_replaceVersion = new OiiiVersion((sRepVer == null) ? "0.0.0.0.0" : sRepVer);
            m_releaseLevel = OiiiReleaseLevels.S_PRODUCTION;
            // RELEASE is first looked up as a level name. If that throws OiixEnumException it is
            // read as a number, and a non-numeric value falls back to production.
            String sRelease = a_atts.getValue(ATT_RELEASE);
            if (sRelease != null && sRelease.length() > 0)
            {
                try
                {
                    m_releaseLevel = OiiiReleaseLevels.getReleaseLevel(sRelease);
                }
                catch (OiixEnumException e)
                {
                    m_releaseLevel = parseInt(sRelease, OiiiReleaseLevels.S_PRODUCTION);
                }
            }
            String sLangs = a_atts.getValue(ATT_LANGS);
            m_languages = null;
            if (sLangs != null && sLangs.trim().length() > 0)
            {
                // Commas and whitespace both separate languages; e.g. "en, fr_CA" splits into "en"
                // and "fr_CA".
                m_languages = OiixLanguage.getLangsVector(sLangs.trim().split("[,\\s]+"));
            }
            m_compInvLoc = a_atts.getValue(ATT_INV_LOC);
            // Reset here because EXT_NAME and DESCID end after this onStart, so a COMP without
            // them does not keep the previous COMP's values.
            m_externalName = null;
            m_descriptionID = null;
        }

        /** @return the component's name */
        protected String getCompName() { return m_compName; }

        /** @return the component's version */
        protected OiiiVersion getVersion() { return m_version; }

        /** @return the replace version, 0.0.0.0.0 when none is given */
        protected OiiiVersion getReplaceVersion() { return m_replaceVersion; }

        /** @return the release level, production when none is given */
        protected int getReleaseLevel() { return m_releaseLevel; }

        /** @return the languages (Locale), null when none are given */
        protected Vector getLanguages() { return m_languages; }

        /** @return the INV_LOC attribute */
        protected String getInvLoc() { return m_compInvLoc; }

        /** @return the EXT_NAME text, null when there is none */
        protected String getExternalName() { return m_externalName; }

        /** @return the DESCID text, null when there is none */
        protected String getDescriptionID() { return m_descriptionID; }
    }

    /**
     * LOC_INFO: the component's location, install definition location and jar name; on a stage
     * entry also the jar contents and group files locations and the disk number.
     */
    protected class OiiiLocationsInfoHandler extends OixsElementHandler
    {
        /** Handler of LOC_INFO. */
        public OiiiLocationsInfoHandler()
        {
            super("LOC_INFO");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // Only attributes that are present are copied, so an absent one keeps the entry's
            // earlier value; m_curEntry must already be set.
            String sLoc = a_atts.getValue(ATT_LOC);
            if (sLoc != null)
            {
                m_curEntry.setLocation(sLoc);
            }
            String sInstDefn = a_atts.getValue(ATT_INST_DEFN_LOC);
            if (sInstDefn != null)
            {
                m_curEntry.setInstallDefnLoc(sInstDefn);
            }
            String sJarName = a_atts.getValue(ATT_JAR_NAME);
            if (sJarName != null)
            {
                m_curEntry.setJarName(sJarName);
            }
            // Stage-only attributes are read just for stage entries; on any other entry JAR_LOC,
            // GRP_LOC and DISK are ignored.
            if (m_curEntry instanceof OiiiStageCompInvEntry)
            {
                OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry) m_curEntry;
                String sJarLoc = a_atts.getValue(ATT_JAR_LOC);
                if (sJarLoc != null)
                {
                    stgEntry.setJarContentsLoc(sJarLoc);
                }
                String sGrpLoc = a_atts.getValue(ATT_GRP_LOC);
                if (sGrpLoc != null)
                {
                    stgEntry.setGroupFilesLoc(sGrpLoc);
                }
                // A missing or non-numeric DISK parses to -1, and any value that is not positive,
                // including 0, leaves the disk number unset.
                int iDisk = parseInt(a_atts.getValue(ATT_DISK), -1);
                if (iDisk > 0)
                {
                    stgEntry.setDiskNumber(iDisk);
                }
            }
        }
    }

    /** CMP_JAR_INFO/INFO@{NAME, VAL}: one entry of what the component's install jar holds. */
    protected class OiiiCompJarInfoHandler extends OixsElementHandler
    {
        /** Handler of INFO. */
        public OiiiCompJarInfoHandler()
        {
            super("INFO");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // When the subclass returns no properties for the entry, this INFO is dropped.
            OiisCompProperties props = getCompProperties(m_curEntry);
            if (props != null)
            {
                // NAME and VAL are passed exactly as read, null when the attribute is absent.
                props.getCompJarInfo().setProperty(a_atts.getValue(ATT_NAME), a_atts.getValue(ATT_VAL));
            }
        }
    }

    /** PLAT_IDX_MAP/PLAT@{IDX, ID}: a platform index. */
    protected class OiiiPlatHandler extends OixsElementHandler
    {
        /** Handler of PLAT. */
        public OiiiPlatHandler()
        {
            super("PLAT");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // An ID that platCommonName2Int cannot map comes back null, and that PLAT is skipped.
            Integer oPlat = OiilXMLHelper.platCommonName2Int(a_atts.getValue(ATT_ID));
            if (oPlat != null)
            {
                // A missing or non-numeric IDX is passed as -1.
                platMap().addPlat(parseInt(a_atts.getValue(ATT_IDX), -1), oPlat.intValue());
            }
        }
    }

    /** PLAT_IDX_MAP/PLATSET@{IDX, PLATS}: a platform set, PLATS holding platform indexes. */
    protected class OiiiPlatSetHandler extends OixsElementHandler
    {
        /** Handler of PLATSET. */
        public OiiiPlatSetHandler()
        {
            super("PLATSET");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // The map is created on the entry at first use through platMap. A missing IDX becomes
            // -1 and a missing PLATS an empty member array.
            platMap().addPlatSet(parseInt(a_atts.getValue(ATT_IDX), -1),
                                 parseIndexes(a_atts.getValue(ATT_PLATS)));
        }
    }

    /** LANG_IDX_MAP/LANG@{IDX, ID}: a language index, ID a locale such as en or fr_CA. */
    protected class OiiiLangHandler extends OixsElementHandler
    {
        /** Handler of LANG. */
        public OiiiLangHandler()
        {
            super("LANG");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            String sLang = a_atts.getValue(ATT_ID);
            // An empty or missing ID skips the language, whereas a LANGSET is always added, even
            // with no members.
            if (sLang != null && sLang.length() > 0)
            {
                // The limit of 3 caps the parts at language, country and variant; e.g. "fr_CA"
                // gives Locale("fr", "CA"), "en" gives Locale("en"), and any further underscores
                // stay in the variant.
                String[] as = sLang.split("_", 3);
                Locale oLang = (as.length == 1) ? new Locale(as[0])
                    : (as.length == 2) ? new Locale(as[0], as[1]) : new Locale(as[0], as[1], as[2]);
                langMap().addLang(parseInt(a_atts.getValue(ATT_IDX), -1), oLang);
            }
        }
    }

    /** LANG_IDX_MAP/LANGSET@{IDX, LANGS}: a language set, LANGS holding language indexes. */
    protected class OiiiLangSetHandler extends OixsElementHandler
    {
        /** Handler of LANGSET. */
        public OiiiLangSetHandler()
        {
            super("LANGSET");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            langMap().addLangSet(parseInt(a_atts.getValue(ATT_IDX), -1),
                                 parseIndexes(a_atts.getValue(ATT_LANGSET)));
        }
    }

    /** DST_IDX_MAP/DST@{IDX, NAME}: a destination index. */
    protected class OiiiDestHandler extends OixsElementHandler
    {
        /** Handler of DST. */
        public OiiiDestHandler()
        {
            super("DST");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // The destination map is created on the entry at first use and then shared by every
            // DST of the same COMP.
            OiisDestinationIndexMapping dim = m_curEntry.getDestIndexMapping();
            if (dim == null)
            {
                dim = new OiisDestinationIndexMapping();
                m_curEntry.setDestIndexMapping(dim);
            }
            // The destination's value comes from NAME, not from ID as for PLAT and LANG; a missing
            // IDX becomes -1.
            dim.addDest(parseInt(a_atts.getValue(ATT_IDX), -1), a_atts.getValue(ATT_NAME));
        }
    }

    /** BOOK: accepted and skipped; no entry field holds a book name. */
    protected class OiiiBookHandler extends OixsElementHandler
    {
        /** Handler of BOOK. */
        public OiiiBookHandler()
        {
            super("BOOK");
        }
    }

    /** PRE_REQ@NOPREREQ: "T" marks a component with no prerequisite class. */
    protected class OiiiPreReqHandler extends OixsElementHandler
    {
        /** Handler of PRE_REQ. */
        public OiiiPreReqHandler()
        {
            super("PRE_REQ");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // Any value other than T, case ignored and including none, means a prerequisite class
            // exists. The flag goes to the entry and, when the subclass returns properties, to
            // those as well.
            boolean bNone = "T".equalsIgnoreCase(a_atts.getValue(ATT_NOPREREQ));
            m_curEntry.setNoPreReq(bNone);
            OiisCompProperties props = getCompProperties(m_curEntry);
            if (props != null)
            {
                props.setNoPreReq(bNone);
            }
        }
    }

    /** PROD_HOME@NOPRODHOME: "T" marks a component with no product home class. */
    protected class OiiiProdHomeHandler extends OixsElementHandler
    {
        /** Handler of PROD_HOME. */
        public OiiiProdHomeHandler()
        {
            super("PROD_HOME");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // As for PRE_REQ: only T, case ignored, marks no product home, and the flag goes to
            // both the entry and its properties.
            boolean bNone = "T".equalsIgnoreCase(a_atts.getValue(ATT_NOPRODHOME));
            m_curEntry.setNoProdHome(bNone);
            OiisCompProperties props = getCompProperties(m_curEntry);
            if (props != null)
            {
                props.setNoProdHome(bNone);
            }
        }
    }

    private OiisPlatIndexMapping platMap()
    {
        // Stores a new map on the entry at first use, so every PLAT and PLATSET of one COMP adds
        // to the same map; m_curEntry must not be null.
        OiisPlatIndexMapping pim = m_curEntry.getPlatIndexMapping();
        if (pim == null)
        {
            pim = new OiisPlatIndexMapping();
            m_curEntry.setPlatIndexMapping(pim);
        }
        return pim;
    }

    private OiisLangIndexMapping langMap()
    {
        // Same lazy creation for the language map, shared by every LANG and LANGSET of the current
        // entry.
        OiisLangIndexMapping lim = m_curEntry.getLangIndexMapping();
        if (lim == null)
        {
            lim = new OiisLangIndexMapping();
            m_curEntry.setLangIndexMapping(lim);
        }
        return lim;
    }
}
