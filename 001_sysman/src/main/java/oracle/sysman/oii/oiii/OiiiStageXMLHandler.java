/*
 * Parses a staging area's inventory XML into an OiiiStageInventory by building a tree of element
 * handlers. PRD_LIST is the root, and TL_LIST and COMP_LIST both route COMP elements to one shared
 * component handler. That handler creates an OiiiStageCompInvEntry in m_curEntry when a COMP
 * starts. The nested handlers for stage info, sizes, dependency groups, install types, file-size
 * info, offsets and library dependencies fill that entry, and it is added to the inventory when
 * the COMP ends. Parsing state is shared through outer-class fields: the top-level flag, the
 * library-list flag and type, and the home-stage-mode flag that decides how blank platform lists
 * are resolved.
 */
package oracle.sysman.oii.oiii;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilXMLHelper;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisDepRule;
import oracle.sysman.oii.oiis.OiisDepRuleComp;
import oracle.sysman.oii.oiis.OiisDepRuleProperty;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisDestinationIndexMapping;
import oracle.sysman.oii.oiis.OiisFileSizeInfo;
import oracle.sysman.oii.oiis.OiisInvalidValueException;
import oracle.sysman.oii.oiis.OiisLangIndexMapping;
import oracle.sysman.oii.oiis.OiisLibDeps;
import oracle.sysman.oii.oiis.OiisPlatIndexMapping;
import oracle.sysman.oii.oiis.OiisSingleSize;
import oracle.sysman.oii.oiis.OiisSize;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oix.oixs.OixsElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Staging-area variant of the inventory XML handler; it always builds an OiiiStageInventory and
 * treats the session as a staging session, and every entry it produces is an
 * OiiiStageCompInvEntry.
 */
class OiiiStageXMLHandler extends OiiiInventoryXMLHandler41
{
    // Inventory entry details...
    private OixsElementHandler m_handlerPrdList;
    /**
     * Set during a TL_LIST element so components read inside it are marked top level; the flag
     * below carries that state because the COMP handler is shared between both lists.
     */
    private OixsElementHandler m_handlerTLList;
    private OixsElementHandler m_handlerCompList;
    private OixsElementHandler m_handlerOneoffList;
    // boolean to remember if we are currently interpreting top level comps
    private boolean m_bInTopLevelList = false;

    // specific details...
    private int m_iLibType;
    /**
     * True only between the start and end of an ACTION_LIST, QUERY_LIST or DIALOG_LIST; LIB_DEP
     * elements seen outside such a list are ignored, and m_iLibType picks which of the three
     * library-dependency vectors they go into.
     */
    private boolean m_bInLibList = false;
    private String m_sXMLVer;
    /**
     * Attached to every entry created by the component handler, and inspected once in the
     * constructor to decide home-stage mode.
     */
    private OiiiTargetAreaControl m_areaControl;

    // Taken from the area control if it is an OiiiStageInvLoader with a
    // source access bound to it; otherwise left false
    private boolean m_bHomeStageMode;

    /**
    <p>
    Specific implementation for the staging area - there are several pecularities
    that are applicable only at the staging area. So this needs to be subclassed
    as such
    </p>
    */
    OiiiStageXMLHandler(String a_stageLoc, OiiiTargetAreaControl a_areaCtrl) throws SAXException
    {
        // Starts from an empty staging inventory; entries are appended only when a COMP element
        // ends.
        m_inventory = new OiiiStageInventory();
        m_invLoc = a_stageLoc;
        m_bStageSession = true; // an IMPLICIT assumption
        m_areaControl = a_areaCtrl;

        // get value of "isHomeStageMode" from the data source - if the area is an OiiiStageInvLoader,
        // and a data source is bound to that staging area
        if(
            m_areaControl instanceof OiiiStageInvLoader &&
            ((OiiiStageInvLoader)m_areaControl).getSourceAccess() != null
        )
        {
            // Stays false unless the area control is a stage loader with a bound source access;
            // the flag changes getSessionPlats so blank platform attributes resolve to the current
            // platform instead of null.
            m_bHomeStageMode = ((OiiiStageInvLoader)m_areaControl).isHomeStageMode();
        }
    }

    // VERY IMPORTANT IMPLEMENTATION METHOD THAT EXTRACTS RELEVANT
    // PROPERTIES FROM AN INVENTORY ENTRY!!
    OiisCompProperties getCompProperties(OiiiCompInvEntry a_invEntry)
    {
        // The cast relies on every entry here being a staging entry; passing any other
        // OiiiCompInvEntry subtype would throw ClassCastException.
        return ((OiiiStageCompInvEntry)a_invEntry).getCompProperties();
    }

    // VERY IMPORTANT!!! THIS METHOD MUST BE IMPLEMENTED BY
    // EACH SUBCLASS TO RETURN THE RIGHT ELEMENT HANDLER FOR
    // THAT CLASS. THIS HANDLER IS USED TO PARSE THE GIVEN
    // XML ACCORDING TO THIS CLASS' ATTITUDE TOWARDS THE
    // INVENTORY ELEMENTS
    protected OixsElementHandler createElementHandlers()
    {
        // prd_list objects...
        m_handlerPrdList = new OixsElementHandler("PRD_LIST")
        {
            // Sets the inventory's ordered flag from ORDERED on the root element; only the exact
            // value "T" turns it on, so "t", "TRUE" or a missing attribute all give false.
            public void onStart(String a_elementName, Attributes a_atts)
            {
                String sCompsOrdered = null;
                boolean bCompsOrdered = false;
                sCompsOrdered = a_atts.getValue("ORDERED");
                if(sCompsOrdered != null && sCompsOrdered.equals("T"))
                {
                    bCompsOrdered = true;
                }

                ((OiiiStageInventory)m_inventory).setCompsOrdered(bCompsOrdered);
            }
        };

        // TL_LIST only toggles m_bInTopLevelList; the flag is read in setupProperties when each
        // COMP starts, so COMPs inside TL_LIST are top level and those in COMP_LIST are not.
        m_handlerTLList = new OixsElementHandler("TL_LIST")
        {
            public void onStart(String a_elementName, Attributes a_atts)
            {
                m_bInTopLevelList = true;
            }
            public void onEnd(String a_elementName)
            {
                m_bInTopLevelList = false;
            }
        };

        m_handlerCompList = new OixsElementHandler("COMP_LIST");
        // One handler instance serves both lists, so its per-component fields must be reset on
        // every COMP start rather than relying on construction.
        OiiiCompElementHandler handlerComp = new OiiiCompElementHandler("COMP");
        // ONEOFF_LIST is registered under PRD_LIST but given no child handlers here.
        m_handlerOneoffList = new OixsElementHandler("ONEOFF_LIST");

        m_handlerTLList.addChildHandler("COMP", handlerComp);
        m_handlerCompList.addChildHandler("COMP", handlerComp);

        m_handlerPrdList.addChildHandler("TL_LIST", m_handlerTLList);
        m_handlerPrdList.addChildHandler("COMP_LIST", m_handlerCompList);
        m_handlerPrdList.addChildHandler("ONEOFF_LIST", m_handlerOneoffList);

        // The PRD_LIST handler is returned as the root; everything else is reached through its
        // child registrations.
        return m_handlerPrdList;
    }

    // sub handler objects...
    private class OiiiCompElementHandler extends OiiiCompBaseElementHandler
    {
        /**
         * Child handlers for one COMP element; they write into m_curEntry while the component is
         * open.
         */
        private OixsElementHandler m_handlerStageInfo;
        private OixsElementHandler m_handlerDefaultifyInfo;
        private OixsElementHandler m_handlerLocationsInfo;
        private OixsElementHandler m_handlerCompJarInfo;
        private OixsElementHandler m_handlerInfo;
        private OixsElementHandler m_handlerSizes;
        private OixsElementHandler m_handlerSingleSize;
        private OixsElementHandler m_handlerDepGrpList;
        private OixsElementHandler m_handlerDepGrp;
        private OixsElementHandler m_handlerInstallTypeList;
        private OixsElementHandler m_handlerInstallType;
        private OixsElementHandler m_handlerFileSizeInfo;
        private OixsElementHandler m_handlerDestLangPlatMap;
        private OixsElementHandler m_handlerDestLangPlat;
        private OixsElementHandler m_handlerOffsets;
        private OixsElementHandler m_handletDestOffset;
        private OixsElementHandler m_handlerNonInstallOffset;
        private OixsElementHandler m_handlerTempOffset;
        private OixsElementHandler m_handlerPlatIndexMap;
        private OixsElementHandler m_handlerPlat;
        private OixsElementHandler m_handlerPlatSet;
        private OixsElementHandler m_handlerLangIndexMap;
        private OixsElementHandler m_handlerLang;
        private OixsElementHandler m_handlerLangSet;
        private OixsElementHandler m_handlerDestIndexMap;
        private OixsElementHandler m_handlerDest;
        private OixsElementHandler m_handlerLibDepList;
        private OixsElementHandler m_handlerActionList;
        private OixsElementHandler m_handlerQueryList;
        private OixsElementHandler m_handlerDialogList;
        private OixsElementHandler m_handlerLibDep;
        private OixsElementHandler m_handlerBook;
        private OixsElementHandler m_handlerPreReq;
        private OixsElementHandler m_handlerProdHome;
        private OixsElementHandler m_handlerLargestJar;
        private OixsElementHandler m_handlerJarSize;

        /**
         * Both platform vectors hold integer platform IDs from getSessionPlats and may be null
         * when the attribute is blank and home-stage mode is off.
         */
        private Vector m_stagedPlats;     // plats physically availble at the area
        private Vector m_compPlats;       // platforms for which this entry is valid
        /**
         * Home type encoding used by createInvEntry: 0 for a non-home, 1 for any other TYPE value,
         * 2 when TYPE is absent.
         */
        private int    m_homeType;        // whether non-home or not
        private boolean m_bMerged;        // whether merged or not
        private OiiiVersion m_mergedVers; // merged version of this entry
        private boolean m_bClonable;      // whether clonable

        /**
         * Builds the whole per-component handler tree once; the same instances are reused for
         * every COMP, so handlers that accumulate data reset their vectors when their element
         * ends.
         */
        public OiiiCompElementHandler(String a_name)
        {
            super(a_name);

            // create sub-element handler objects here...
            m_handlerStageInfo = new OiiiStageInfoHandler();
            addChildHandler("STG_INFO", m_handlerStageInfo);

            m_handlerDefaultifyInfo = new OiiiDefaultifyInfoHandler();
            addChildHandler("DEFAULTIFY", m_handlerDefaultifyInfo);

            m_handlerLocationsInfo = new OiiiLocationsInfoHandler();
            addChildHandler("LOC_INFO", m_handlerLocationsInfo);

            // jar related information...
            m_handlerCompJarInfo = new OixsElementHandler("CMP_JAR_INFO");
            m_handlerInfo = new OiiiCompJarInfoHandler();
            m_handlerCompJarInfo.addChildHandler("INFO", m_handlerInfo);
            addChildHandler("CMP_JAR_INFO", m_handlerCompJarInfo);

            m_handlerSizes = new OixsElementHandler("SIZES");
            m_handlerSingleSize = new OiiiSingleSizeHandler();
            m_handlerSizes.addChildHandler("SZ", m_handlerSingleSize);
            addChildHandler("SIZES", m_handlerSizes);

            m_handlerDepGrpList = new OixsElementHandler("DEP_GRP_LIST");
            m_handlerDepGrp = new OiiiDepGrpElementHandler();
            m_handlerDepGrpList.addChildHandler("DEP_GRP", m_handlerDepGrp);
            addChildHandler("DEP_GRP_LIST", m_handlerDepGrpList);

            m_handlerInstallTypeList = new OixsElementHandler("INST_TYPE_LIST");
            m_handlerInstallType = new OiiiInstallTypeElementHandler();
            m_handlerInstallTypeList.addChildHandler("INST_TYPE", m_handlerInstallType);
            addChildHandler("INST_TYPE_LIST", m_handlerInstallTypeList);

            // STG_FSI groups three kinds of file-size data: the largest jar per platform, sizes
            // keyed by destination, language and platform indexes, and offsets; all three feed the
            // entry's OiisFileSizeInfo.
            m_handlerFileSizeInfo = new OixsElementHandler("STG_FSI");

            m_handlerJarSize = new OixsElementHandler("JAR_SZ");
            m_handlerLargestJar = new OiiiLargestJarHandler();
            m_handlerJarSize.addChildHandler("LRG_JAR", m_handlerLargestJar);
            m_handlerFileSizeInfo.addChildHandler("JAR_SZ", m_handlerJarSize);

            m_handlerDestLangPlatMap =
                    new OixsElementHandler("DST_LNG_PLT_MAP");
            m_handlerDestLangPlat = new OiiiDestLangPlatHandler();
            m_handlerDestLangPlatMap.addChildHandler("ID",
                    m_handlerDestLangPlat);
            m_handlerFileSizeInfo.addChildHandler("DST_LNG_PLT_MAP",
                    m_handlerDestLangPlatMap);
            addChildHandler("STG_FSI", m_handlerFileSizeInfo);

            m_handlerOffsets = new OixsElementHandler("OFFSETS");
            // Each offset handler gets its own tag name, which OiiiOffsetHandler.onStart maps to a
            // numeric offset type.
            m_handletDestOffset =
                    new OiiiOffsetHandler("DST");
            m_handlerNonInstallOffset =
                    new OiiiOffsetHandler("NONINST");
            m_handlerTempOffset =
                    new OiiiOffsetHandler("TMP");
            m_handlerOffsets.addChildHandler("DST",
                    m_handletDestOffset);
            m_handlerOffsets.addChildHandler("NONINST",
                    m_handlerNonInstallOffset);
            m_handlerOffsets.addChildHandler("TMP",
                    m_handlerTempOffset);

            m_handlerFileSizeInfo.addChildHandler("OFFSETS",
                    m_handlerOffsets);

            m_handlerPlatIndexMap = new OixsElementHandler("PLAT_IDX_MAP");
            m_handlerPlat = new OiiiPlatHandler();
            m_handlerPlatSet = new OiiiPlatSetHandler();
            m_handlerPlatIndexMap.addChildHandler("PLAT", m_handlerPlat);
            m_handlerPlatIndexMap.addChildHandler("PLATSET", m_handlerPlatSet);
            addChildHandler("PLAT_IDX_MAP", m_handlerPlatIndexMap);

            m_handlerLangIndexMap = new OixsElementHandler("LANG_IDX_MAP");
            m_handlerLang = new OiiiLangHandler();
            m_handlerLangSet = new OiiiLangSetHandler();
            m_handlerLangIndexMap.addChildHandler("LANG", m_handlerLang);
            m_handlerLangIndexMap.addChildHandler("LANGSET", m_handlerLangSet);
            addChildHandler("LANG_IDX_MAP", m_handlerLangIndexMap);

            // DST here maps destinations, while the DST registered under OFFSETS above is a
            // different handler; lookup is per parent, so the same tag name can mean different
            // things.
            m_handlerDestIndexMap = new OixsElementHandler("DST_IDX_MAP");
            m_handlerDest = new OiiiDestHandler();
            m_handlerDestIndexMap.addChildHandler("DST", m_handlerDest);
            addChildHandler("DST_IDX_MAP", m_handlerDestIndexMap);

            m_handlerLibDepList = new OixsElementHandler("LIB_DEP_LST");
            m_handlerActionList = new OiiiLibListHandler("ACTION_LIST");
            m_handlerQueryList = new OiiiLibListHandler("QUERY_LIST");
            m_handlerDialogList = new OiiiLibListHandler("DIALOG_LIST");
            // A single LIB_DEP handler is shared by all three lists; it learns which list it is in
            // from m_iLibType set by OiiiLibListHandler.
            m_handlerLibDep = new OiiiLibDepHandler();

            m_handlerActionList.addChildHandler("LIB_DEP", m_handlerLibDep);
            m_handlerQueryList.addChildHandler("LIB_DEP", m_handlerLibDep);
            m_handlerDialogList.addChildHandler("LIB_DEP", m_handlerLibDep);

            m_handlerLibDepList.addChildHandler("ACTION_LIST",
                    m_handlerActionList);
            m_handlerLibDepList.addChildHandler("QUERY_LIST",
                    m_handlerQueryList);
            m_handlerLibDepList.addChildHandler("DIALOG_LIST",
                    m_handlerDialogList);
            addChildHandler("LIB_DEP_LST", m_handlerLibDepList);

            m_handlerBook = new OiiiBookHandler();
            addChildHandler("BOOK", m_handlerBook);

            m_handlerPreReq = new OiiiPreReqHandler();
            addChildHandler("PRE_REQ", m_handlerPreReq);

            m_handlerProdHome = new OiiiProdHomeHandler();
            addChildHandler("PROD_HOME", m_handlerProdHome);
        }

        /**
         * Runs before any child element of the COMP, so it resets the reused per-component fields
         * and then creates m_curEntry, which every nested handler writes into.
         */
        public void onStart(String a_sName, Attributes a_atts)
        {
            // The base handler's start logic runs first, before this handler reads its own
            // attributes.
            super.onStart(a_sName, a_atts);

            // Staged Platforms...(optional)
            // if an empty string is returned, it would mean no platform
            // is specified. Since this boolean is used to check this condition in
            // many places, just send back a null Vector
            String plats = a_atts.getValue("STG_PLAT");
            // STG_PLAT lists the platforms physically present at the area, as opposed to PLAT
            // below, which lists the platforms the component is valid for.
            m_stagedPlats = getSessionPlats(plats);

            // Platforms...(optional)
            plats = a_atts.getValue("PLAT");
            m_compPlats = getSessionPlats(plats);

            // home type: 1 by default, 2 if no TYPE attribute, 0 for a non-home
            String strOH = a_atts.getValue("TYPE");
            // Example: TYPE="NOH" gives 0, TYPE="OH" gives 1, and no TYPE attribute gives 2.
            m_homeType = 1;
            if(strOH == null)
            {
                m_homeType = 2;
            }
            else if(strOH.equals("NOH"))
            {
                m_homeType = 0;
            }

            // Merged flag (optional)
            String strMerged = a_atts.getValue("MERGED");
            if(strMerged != null)
            {
                // MERGED is matched case-sensitively, so "t" counts as not merged, unlike CLONABLE
                // below, which ignores case.
                if(strMerged.equals("T"))
                {
                    m_bMerged = true;
                    String sVerMerged = a_atts.getValue("VER_MER");
                    if(sVerMerged != null)
                    {
                        // The merged version is only parsed when MERGED is "T" and VER_MER is
                        // present.
                        m_mergedVers = new OiiiVersion(sVerMerged);
                    }
                }
                else
                {
                    m_bMerged = false;
                }
            }
            else
            {
                m_bMerged = false;
            }

            // Clonable attribute (optional)
            String strClonable = a_atts.getValue("CLONABLE");
            // Clonable defaults to true when absent; only an explicit value other than "T" (in any
            // case) makes the component non-clonable.
            if(strClonable != null)
            {
                if(strClonable.equalsIgnoreCase("T"))
                {
                    m_bClonable = true;
                }
                else
                {
                    m_bClonable = false;
                }
            }
            else
            {
                // If not specified in the XML, set it to clonable
                m_bClonable = true;
            }

            // That done, instantiate the current entry object
            m_curEntry = createInvEntry();
        }

        /**
         * Finishes the entry after all children have run, fills in defaults for parts the XML may
         * have omitted, and only then publishes it to the inventory.
         */
        public void onEnd(String a_sName)
        {
            // All done, finish initializing the object
            m_curEntry.setName(getExternalName());
            // Name and description id are applied here rather than at start, after all child
            // elements have been processed.
            m_curEntry.setDescResourceId(getDescriptionID());

            OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;

            // Initialize stuff that couldn't be initialized in onStart or createInvEntry
            if(stgEntry.getFileSizeInfoEx() == null)
            {
                // The file-size object can be created here only if all three index mappings were
                // set while the COMP was open; if any is missing it stays null.
                OiisPlatIndexMapping pim = stgEntry.getPlatIndexMapping();
                OiisLangIndexMapping lim = stgEntry.getLangIndexMapping();
                OiisDestinationIndexMapping dim = stgEntry.getDestIndexMapping();
                // If all of these are not-null, then proceed to initialize
                // the file-size info object
                if((pim != null) && (lim != null) && (dim != null))
                {
                    // Example: an entry with no STG_FSI children but with all three index maps
                    // still ends up with an empty OiisFileSizeInfo after this step.
                    OiisFileSizeInfo fileSizeInfo = new OiisFileSizeInfo(pim, lim, dim);
                    stgEntry.setFileSizeInfoEx(fileSizeInfo);
                }
            }

            // Guarantees that every published entry has a non-null OiisDeps, even with no DEP_GRP
            // or INST_TYPE elements; both vectors start empty.
            OiisDeps deps = stgEntry.getDeps();
            if(deps == null)
            {
                // Set an empty dep-object
                deps = new OiisDeps(new Vector(), new Vector());
                stgEntry.setDeps(deps);
            }

            // Entry is now assembled completely!
            m_inventory.addCompInvEntry(m_curEntry);
        }

        /**
         * Accessors over the per-component parse fields; createInvEntry and setupProperties read
         * these instead of the fields directly.
         */
        protected boolean isClonable() { return m_bClonable; }

        protected void setClonable(boolean a_bClonable) { m_bClonable = a_bClonable; }

        protected Vector getStagedPlats() { return m_stagedPlats; }

        protected void setStagePlats(Vector a_vStagedPlats) { m_stagedPlats = a_vStagedPlats; }

        protected Vector getPlats() { return m_compPlats; }

        protected void setCompPlats(Vector a_compPlats) { m_compPlats = a_compPlats; }

        protected int getHomeType() { return m_homeType; }

        protected void setHomeType(int a_nOH) { m_homeType = a_nOH; }

        protected boolean isMerged() { return m_bMerged; }

        protected void setMerged(boolean a_bMerged) { m_bMerged = a_bMerged; }

        protected OiiiVersion getMergedVersion() { return m_mergedVers; }

        protected void setMergedVersion(boolean a_ver) { m_bMerged = a_ver; }

        /**
         * Builds the component install ID from the component name, version, valid platforms,
         * replace version, component type, home type and release level, then wraps it in a new
         * staging entry located at m_invLoc with the component's languages and staged platforms.
         */
        OiiiStageCompInvEntry createInvEntry()
        {
            OiiiCompInstallID cid = new OiiiCompInstallID(getCompName(), getVersion(),
                    getPlats(), getReplaceVersion(), OiiiCompType.S_COMPONENT,
                    getHomeType(), getReleaseLevel());
            // The ID is swapped for the instance returned by the shared ID pool, so the entry and
            // any dependencies naming the same component use the object the pool hands back.
            cid = OiiiCompIDPool.getInstance().get(cid);
            // Instantiate a new invEntry, and return it
            OiiiStageCompInvEntry stgEntry = new OiiiStageCompInvEntry(cid, m_invLoc, null, getLanguages(), getStagedPlats(), null);

            // Properties are set up before the entry is returned, so nested handlers can use
            // getCompProperties immediately, for example OiiiLibDepHandler.
            setupProperties(stgEntry);

            return stgEntry;
        }

        /**
         * Copies the parse state onto the entry: top-level flag, a fresh OiisCompProperties keyed
         * by the entry's install ID, area control, merge data and clonable flag.
         */
        protected void setupProperties(OiiiStageCompInvEntry a_invEntry)
        {
            // Reads the outer flag at COMP start, so nesting inside TL_LIST rather than COMP_LIST
            // is what makes an entry top level.
            a_invEntry.setTopLevel(m_bInTopLevelList);

            OiisCompProperties props = new OiisCompProperties(a_invEntry.getCompInstallID());
            // Supported languages come from the same getLanguages() list that was given to the
            // entry constructor.
            props.setSupportedLangs(getLanguages());
            a_invEntry.setCompProperties(props);

            a_invEntry.setAreaControl(m_areaControl);

            // Merge data is pushed only when merged; a non-merged entry keeps whatever merged
            // state the entry constructor gave it.
            if(isMerged())
            {
                a_invEntry.setMerged(true);
                a_invEntry.setMergedVersion(getMergedVersion());
            }

            // set the clonable flag...
            a_invEntry.setClonable(m_bClonable);
        }
    }

    /**
     * Handles DEFAULTIFY inside a COMP; it can only switch defaultify off on the current entry,
     * never on.
     */
    private class OiiiDefaultifyInfoHandler extends OixsElementHandler
    {
        public void onStart(String a_elementName, Attributes a_atts)
        {
            // defaultify-enabled flag
            String sDefaultifyEnabled = a_atts.getValue("ENABLED");
            if(sDefaultifyEnabled != null)
            {
                OiiiStageCompInvEntry stgInv = (OiiiStageCompInvEntry)m_curEntry;
                // Only the exact value "F" disables it; any other value, such as "T" or "f",
                // leaves the entry's default.
                if(sDefaultifyEnabled.equals("F"))
                    stgInv.setCanDefaultify(false);
                // if it is specified as TRUE, then is will just be left in the default state!
            }
        }

        public void onEnd(String a_elementName) { }
    }

    // sub sub element handlers...
    private class OiiiStageInfoHandler extends OixsElementHandler
    {
        /**
         * Handler for INST_VER children, which record per-platform installer versions on the
         * current entry.
         */
        OixsElementHandler m_handlerInstVer;

        public OiiiStageInfoHandler()
        {
            super("STG_INFO");
            // Anonymous handler with no fixed element name; it is reached only through the
            // INST_VER registration below.
            m_handlerInstVer = new OixsElementHandler()
            {
                public void onStart(String a_sName, Attributes a_atts)
                {
                    String platID = a_atts.getValue("PLAT");
                    String sVer = a_atts.getValue("VER");
                    int iPlatID = 0;

                    // A numeric PLAT sets the version for that one platform ID; the special value
                    // "ALL_PLATS" fans the same version out to every platform.
                    if(!platID.equals("ALL_PLATS"))
                    {
                        iPlatID = Integer.parseInt(platID);
                        ((OiiiStageCompInvEntry)m_curEntry).setInstallerVersion(sVer, iPlatID);
                    }
                    else
                    {
                        // Example: if getPlatforms() returns three IDs, setInstallerVersion is
                        // called three times with the same VER string.
                        int[] iaPlats = OiixPlatform.getPlatforms();
                        for(int i=0; i<iaPlats.length; i++)
                        {
                            ((OiiiStageCompInvEntry)m_curEntry).setInstallerVersion(sVer, iaPlats[i]);
                        }
                    }
                }

                public void onEnd(String a_sName)
                {
                }
            };
            addChildHandler("INST_VER", m_handlerInstVer);
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // OSP_VER on STG_INFO is the staging version of the entry; when absent, the entry's
            // stage version is not touched.
            String sVer = a_atts.getValue("OSP_VER");
            if(sVer != null)
            {
                OiiiVersion version = new OiiiVersion(sVer);
                OiiiStageCompInvEntry stgInv = (OiiiStageCompInvEntry)m_curEntry;
                stgInv.setStageVersion(version);
            }
        }
        public void onEnd(String a_sName) { }
    }

    /**
     * Handles one SZ element: a size for a platform and install type, optionally broken down per
     * language set through LANG_SZ children.
     */
    private class OiiiSingleSizeHandler extends OixsElementHandler
    {
        OiisSingleSize m_singleSize;
        OixsElementHandler m_handlerSizePerLang;
        /**
         * m_vSizePerLang is replaced in every onStart, so this initial vector only matters if a
         * LANG_SZ arrives before any SZ start.
         */
        Vector m_vLangIndex = new Vector();
        Vector m_vSizePerLang = new Vector();

        public OiiiSingleSizeHandler()
        {
            super("SZ");

            m_handlerSizePerLang = new OixsElementHandler()
            {
                public void onStart(String a_sName, Attributes a_atts)
                {
                    // Each LANG_SZ stores SIZE at slot IDX of the per-language vector; an element
                    // without SIZE is skipped entirely.
                    String sIdx = a_atts.getValue("IDX");
                    String sSize = a_atts.getValue("SIZE");
                    if(sSize != null)
                    {
                        try
                        {
                            // A missing or non-numeric IDX, or a non-numeric SIZE, throws
                            // NumberFormatException and is caught, so the slot keeps its earlier
                            // value.
                            int nIdx = Integer.parseInt(sIdx);
                            // Grows the vector with zero entries up to IDX. Example: size 3 and
                            // IDX 5 adds zeros at 3, 4 and 5, then slot 5 is overwritten with
                            // SIZE.
                            if(nIdx >= m_vSizePerLang.size())
                            {
                                int prevSize = m_vSizePerLang.size();
                                m_vSizePerLang.ensureCapacity(nIdx + 1);
                                for(int i = prevSize; i < nIdx + 1; i++)
                                {
                                    m_vSizePerLang.add(new Long("0"));
                                }
                            }
                                m_vSizePerLang.setElementAt(
                                    Long.valueOf(sSize), nIdx);
                        }
                        catch(NumberFormatException e)
                        {
                            // Could not parse, the slot is left as it was
                        }
                    }
                }
                public void onEnd(String a_sName) { }
            };

            addChildHandler("LANG_SZ", m_handlerSizePerLang);
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            String sInstallType = a_atts.getValue("INST_TYPE");

            String sPlatID = a_atts.getValue("PLAT");

            a_atts.getValue("LRG_JAR");

            String sSize = a_atts.getValue("SIZE");

            // PLAT must be an integer platform ID here; INST_TYPE is kept as a string, and the
            // third argument is left null.
            m_singleSize = new OiisSingleSize(new Integer(sPlatID), sInstallType, null);

            if(sSize != null)
            {
                try
                {
                    // A non-numeric SIZE leaves the single size unset, but per-language sizes are
                    // still collected below.
                    m_singleSize.setSize(new Long(sSize));
                }
                catch(NumberFormatException e)
                {
                    // Could not parse long, leave the size unset
                }
            }

            // Initialize this vector to the size of the component!
            int nLangSetSize = m_curEntry.getLangIndexMapping().getLangSets().size() + 1;
            // One zero slot per language set plus one extra. Example: two language sets give three
            // slots, indexes 0 to 2; this requires the entry's language mapping to be set before
            // SZ.
            m_vSizePerLang = new Vector(nLangSetSize);
            for(int i = 0; i < nLangSetSize; i++)
            {
                m_vSizePerLang.addElement(new Long("0"));
            }
        }

        /**
         * Converts the per-language vector to an array, folds it into the single size, and appends
         * that size to the entry's OiisSize.
         */
        public void onEnd(String a_sName)
        {
            int nLangSetSize = m_vSizePerLang.size();
            if(nLangSetSize > 0)
            {
                long[] lSizePerLang = new long[nLangSetSize];
                // Tracks the highest index holding a positive size, for the last-slot adjustment
                // below.
                long lastSize = 0;
                int lastIdxSz = 0;
                for(int i = 0; i < nLangSetSize; i++)
                {
                    lSizePerLang[i] = ((Long)m_vSizePerLang.elementAt(i)).longValue();
                    if(lSizePerLang[i] > 0)
                    {
                        lastSize = lSizePerLang[i];
                        lastIdxSz = i;
                    }
                }

                // If the last slot is empty, move the last non-zero size into it
                if(lSizePerLang[nLangSetSize - 1] == 0)
                {
                    // Example: [0, 100, 250, 0] becomes [0, 100, 0, 250]. If every slot is zero,
                    // lastSize and lastIdxSz stay 0 and nothing changes.
                    lSizePerLang[nLangSetSize - 1] = lastSize;
                    lSizePerLang[lastIdxSz] = 0;
                }

                m_singleSize.updateSize(lSizePerLang);

                // Add it to the size object of the current entry...
                OiisSize oSize = ((OiiiStageCompInvEntry)m_curEntry).getSizeInfo();

                // The first SZ of a component creates the OiisSize and binds it to the entry's
                // language mapping; later SZ elements append to the same object.
                if(oSize == null)
                {
                    oSize = new OiisSize();
                    ((OiiiStageCompInvEntry)m_curEntry).setSizeInfo(oSize);
                    oSize.setLangIndexMapping(m_curEntry.getLangIndexMapping());
                }

                Vector vSizes = oSize.getSingleSizes();
                // Appends directly to the vector returned by getSingleSizes, so that getter must
                // hand back the live list for the size to be recorded.
                vSizes.add(m_singleSize);
            }
        }
    }

    /**
     * Collects the DEP children of one DEP_GRP into a dependency rule and adds it to the current
     * entry's OiisDeps.
     */
    private class OiiiDepGrpElementHandler extends OixsElementHandler
    {
        OixsElementHandler m_handlerDepList;
        OixsElementHandler m_handlerDep;

        // some fields...
        String m_sName;
        int m_type;
        /**
         * Accumulates component IDs for the open DEP_GRP; onEnd gives this vector to the rule and
         * then replaces it, so each rule owns its own list.
         */
        Vector m_vDeps = new Vector();

        public OiiiDepGrpElementHandler()
        {
            super("DEP_GRP");
            m_handlerDepList = new OixsElementHandler("DEP_LIST");

            // A DEP is recorded only when NAME, VER and PLAT are all present; an incomplete DEP is
            // silently dropped.
            m_handlerDep = new OixsElementHandler("DEP")
            {
                public void onStart(String a_name, Attributes a_atts)
                {
                    String sName = a_atts.getValue("NAME");
                    String sVer = a_atts.getValue("VER");
                    String sPlat = a_atts.getValue("PLAT");

                    a_atts.getValue("HOME_IDX");

                    // external component dependency related checking
                    String sExtDep = a_atts.getValue("EXTERNAL_DEPENDEE");
                    String sDepHomeLoc = a_atts.getValue("DEPENDENT_HOME");

                    // all attributes are necessary...
                    if(sVer != null && sName != null && sPlat != null)
                    {
                        OiiiVersion oVer = new OiiiVersion(sVer);
                        // PLAT goes through getSessionPlats, so a blank PLAT yields null, or the
                        // current platform in home-stage mode.
                        Vector vPlats = getSessionPlats(sPlat);

                        OiiiCompInstallID cid = new OiiiCompInstallID(sName, oVer,
                            vPlats);

                        // if it is an external component dependency, indicate that...
                        if(sExtDep != null && sExtDep.equalsIgnoreCase("T"))
                        {
                            // EXTERNAL_DEPENDEE marks the dependency as external,
                            // case-insensitively; DEPENDENT_HOME is applied only in that case.
                            cid.setExtDep(true);
                            if(sDepHomeLoc != null)
                            {
                                cid.setDepHome(sDepHomeLoc);
                            }
                        }

                        // Pooling happens after the external flags are set, so the pool sees the
                        // fully configured ID.
                        cid = OiiiCompIDPool.getInstance().get(cid);

                        // add the cmp-id to the vector
                        m_vDeps.addElement(cid);
                    }
                }

                public void onEnd(String a_sName)
                {
                }
            };

            // add the sub handlers
            m_handlerDepList.addChildHandler("DEP", m_handlerDep);
            addChildHandler("DEP_LIST", m_handlerDepList);
        }

        public void onStart(String a_name, Attributes a_atts)
        {
            m_sName = a_atts.getValue("NAME");
            String sType = a_atts.getValue("TYPE");
            if(sType != null)
            {
                // TYPE is converted by OiisDepRule.getTypeFromString; without TYPE, m_type is not
                // assigned here.
                m_type = OiisDepRule.getTypeFromString(sType);
            }
        }

        /**
         * Builds the rule when DEP_GRP closes, because only then are all its DEP children known.
         */
        public void onEnd(String a_name)
        {
            // add the dep-group to deps object of the current comp
            OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;
            OiisDeps deps = stgEntry.getDeps();

            // if no deps, create a new deps object, and set it
            Vector vDepRules;
            // The first DEP_GRP creates OiisDeps with empty rule and mode vectors; later groups
            // append to the existing rule vector.
            if(deps == null)
            {
                vDepRules = new Vector();
                Vector vDepModes = new Vector();
                deps = new OiisDeps(vDepRules, vDepModes);
                stgEntry.setDeps(deps);
            }
            else
            {
                // depList already exists...get it...
                vDepRules = deps.getDepRules();
            }

            // create DepRule and add it to the vector of dep groups
            OiisDepRule depRule = new OiisDepRule(m_sName, m_type, m_sName, m_vDeps);
            // Each rule gets its own resource bundle wrapper over the current entry's bundle.
            depRule.setResourceBundle(new OiixJarResourceBundle(m_curEntry.getResourceBundle()));

            // Rules are kept in document order, one per DEP_GRP.
            vDepRules.add(depRule);

            // re-initialize...
            m_vDeps = new Vector();
        }
    }

    /**
     * Turns each INST_TYPE into an OiisDepMode that holds one property per DEP_GRP_PRPS child,
     * each with its selected components, and adds it to the entry's deps.
     */
    private class OiiiInstallTypeElementHandler extends OixsElementHandler
    {
        OiisDepMode m_depMode;
        OixsElementHandler handlerDepGrpProps;
        OixsElementHandler handlerDepGroupComps;
        String m_sInstallTypeName;
        String m_sInstallTypeNameId;
        String m_sDescID;
        /**
         * Filled by OiiiDepGrpPropsHandler.onEnd while this INST_TYPE is open; replaced in onEnd
         * so the finished mode keeps its own vector.
         */
        Vector m_vDepGrpProps = new Vector();
        /**
         * Filled by OiiiDepGrpCompsHandler for the current DEP_GRP_PRPS and reset when that
         * element ends.
         */
        Vector m_vDepGrpComps = new Vector();

        public OiiiInstallTypeElementHandler()
        {
            super("INST_TYPE");

            handlerDepGrpProps = new OiiiDepGrpPropsHandler();
            addChildHandler("DEP_GRP_PRPS", handlerDepGrpProps);
        }

        /**
         * NAME is also used as the default mode name for every DEP_GRP_CMP inside this install
         * type, so it must be read here at start.
         */
        public void onStart(String a_sName, Attributes a_atts)
        {
            m_sInstallTypeName = a_atts.getValue("NAME");
            m_sInstallTypeNameId = a_atts.getValue("NAME_ID");
            m_sDescID = a_atts.getValue("DESC_ID");
        }

        public void onEnd(String a_sName)
        {
            // Created at end, after every DEP_GRP_PRPS child has contributed its property.
            OiisDepMode depMode = new OiisDepMode(m_sInstallTypeName,
                m_sInstallTypeNameId, m_vDepGrpProps);

            // Initialize the description resource id
            depMode.setDescription(m_sDescID);

            OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;
            OiisDeps deps = stgEntry.getDeps();

            Vector vDepModes;
            // The deps object may already exist from DEP_GRP handling; if it does, only a missing
            // mode vector is created, so rules already collected are kept.
            if(deps == null)
            {
                vDepModes = new Vector();
                Vector vDepRules = new Vector();

                deps = new OiisDeps(vDepRules, vDepModes);

                stgEntry.setDeps(deps);
            }
            // deps object already exists; make sure it has
            // a vector of dep modes
            else
            {
                vDepModes = deps.getDepModes();

                if(vDepModes == null)
                {
                    vDepModes = new Vector();

                    deps.setDepModes(vDepModes);
                }
            }

            // Like dependency rules, each mode gets its own bundle wrapper over the entry's
            // resource bundle.
            depMode.setResourceBundle(new OiixJarResourceBundle(m_curEntry.getResourceBundle()));

            vDepModes.add(depMode);

            // Fresh vector for the next INST_TYPE; the previous one now belongs to depMode.
            m_vDepGrpProps = new Vector();
        }

        /**
         * Handles DEP_GRP_PRPS: one named rule property with its flags and the components listed
         * under it.
         */
        private class OiiiDepGrpPropsHandler extends OixsElementHandler
        {
            private String m_sRuleName;
            private boolean m_bOpen;
            private boolean m_bAsk;
            private OixsElementHandler m_handlerDepGrpComps;

            public OiiiDepGrpPropsHandler()
            {
                super("DEP_GRP_PRPS");

                m_handlerDepGrpComps = new OiiiDepGrpCompsHandler();
                addChildHandler("DEP_GRP_CMP", m_handlerDepGrpComps);
            }

            /**
             * OPEN and ASK are parsed case-insensitively; when an attribute is absent its field is
             * not reassigned on this reused handler.
             */
            public void onStart(String a_sName, Attributes a_atts)
            {
                m_sRuleName = a_atts.getValue("NAME");
                String sOpen = a_atts.getValue("OPEN");
                String sAsk = a_atts.getValue("ASK");
                if(sOpen != null)
                {
                    if(sOpen.equalsIgnoreCase("T"))
                        m_bOpen = true;
                    else
                        m_bOpen = false;
                }
                if(sAsk != null)
                {
                    if(sAsk.equalsIgnoreCase("T"))
                        m_bAsk = true;
                    else
                        m_bAsk = false;
                }
            }

            public void onEnd(String a_sName)
            {
                // Only the rule name, ASK flag and collected components go into the property; the
                // OPEN flag is not passed.
                OiisDepRuleProperty prop = new OiisDepRuleProperty(m_sRuleName,
                    m_bAsk, m_vDepGrpComps);

                // The vector is replaced with a fresh one after every INST_TYPE, so this null
                // check only guards the case where it was never set.
                if(m_vDepGrpProps == null)
                    m_vDepGrpProps = new Vector();

                m_vDepGrpProps.add(prop);

                // reset the compList
                m_vDepGrpComps = new Vector();
            }
        }

        /**
         * Handles DEP_GRP_CMP: one component chosen by a dependency-group property, tagged with
         * the install type it belongs to.
         */
        private class OiiiDepGrpCompsHandler extends OixsElementHandler
        {
            OiiiDepGrpCompsHandler()
            {
                super("DEP_GRP_CMP");
            }

            public void onStart(String a_sName, Attributes a_atts)
            {
                String sName = a_atts.getValue("NAME");
                String sVer = a_atts.getValue("VER");
                String sPlats = a_atts.getValue("PLAT");
                String sInstType = a_atts.getValue("INST_TYPE");
                String sSel = a_atts.getValue("SEL");

                // NAME and VER are required; PLAT may be blank and is resolved through
                // getSessionPlats.
                if(sName != null && sVer != null)
                {
                    OiiiVersion oVer = new OiiiVersion(sVer);

                    Vector vPlats = getSessionPlats(sPlats);

                    OiiiCompInstallID cid = new OiiiCompInstallID(sName, oVer,
                        vPlats);

                    // and of course add it to the pool
                    cid = OiiiCompIDPool.getInstance().get(cid);

                    // create a OiisDepRuleComp
                    boolean bSel = false;

                    // SEL is case-insensitive; any value other than "T", or none at all, means not
                    // selected.
                    if(sSel != null && sSel.equalsIgnoreCase("T"))
                        bSel = true;

                    // The mode name defaults to the enclosing INST_TYPE's NAME, and INST_TYPE on
                    // this element overrides it.
                    OiisDepRuleComp ruleComp = new OiisDepRuleComp(cid, bSel,
                        m_sInstallTypeName);

                    if(sInstType != null)
                        ruleComp.setDepModeName(sInstType);

                    if(m_vDepGrpComps == null)
                        m_vDepGrpComps = new Vector();

                    m_vDepGrpComps.add(ruleComp);
                }
            }

            public void onEnd(String a_sName)
            {
            }
        }
    }

    /**
     * Handles ID under DST_LNG_PLT_MAP, each giving a size for one language, platform and
     * destination index triple.
     */
    private class OiiiDestLangPlatHandler extends OixsElementHandler
    {
        public OiiiDestLangPlatHandler()
        {
            super("ID");
        }

        /**
         * All four attributes must be present, otherwise the element is ignored.
         */
        public void onStart(String a_sName, Attributes a_atts)
        {
            String sLang = a_atts.getValue("LANG");
            String sPlat = a_atts.getValue("PLAT");
            String sDest = a_atts.getValue("DST");
            String sSize = a_atts.getValue("SIZE");
            // Check if all are present
            if(sLang != null && sPlat != null && sDest != null && sSize != null)
            {
                int iLangPos = 0;
                int iPlatPos = 0;
                int iDestPos = 0;
                long lSize = 0;

                // Parsing stops at the first bad number and the rest stay 0. Example: LANG="1"
                // PLAT="x" DST="2" SIZE="9" records size 0 for lang 1, plat 0, dest 0.
                try
                {
                    iLangPos = Integer.valueOf(sLang).intValue();
                    iPlatPos = Integer.valueOf(sPlat).intValue();
                    iDestPos = Integer.valueOf(sDest).intValue();
                    lSize = Long.valueOf(sSize).longValue();
                }
                catch(NumberFormatException ne)
                {
                    // keep the values parsed so far
                }

                // File-size info is created lazily by whichever STG_FSI element needs it first,
                // provided the entry's platform, language and destination mappings are already
                // set.
                OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;
                OiisFileSizeInfo fileSizeInfo = stgEntry.getFileSizeInfoEx();
                // If the size object is not initialized, initialize it here.
                if(fileSizeInfo == null)
                {
                    OiisPlatIndexMapping pim = stgEntry.getPlatIndexMapping();
                    OiisLangIndexMapping lim = stgEntry.getLangIndexMapping();
                    OiisDestinationIndexMapping dim = stgEntry.getDestIndexMapping();
                    // If all of these are not-null, then proceed to initialize
                    // the file-size info object
                    if((pim != null) && (lim != null) && (dim != null))
                    {
                        fileSizeInfo = new OiisFileSizeInfo(pim, lim, dim);
                        stgEntry.setFileSizeInfoEx(fileSizeInfo);
                    }
                }

                // If a mapping is still missing, the size is dropped rather than buffered, so ID
                // elements are only kept when the mappings are set before them.
                if(fileSizeInfo != null)
                    fileSizeInfo.updateSize(iLangPos, iPlatPos, iDestPos, lSize);
            }
        }

        public void onEnd(String a_sName)
        {}
    }

    /**
     * Handles LRG_JAR under JAR_SZ: the largest jar size recorded per platform.
     */
    private class OiiiLargestJarHandler extends OixsElementHandler
    {
        public void onStart(String a_sName, Attributes a_atts)
        {
            String sPlat = a_atts.getValue("PLAT");
            String sSize = a_atts.getValue("SIZE");

            // Check if both are present
            if(sPlat != null && sSize != null)
            {
                // Unlike ID above, the whole update is inside the try, so one unparsable number
                // discards the entire element.
                try
                {
                    int iPlat = Integer.valueOf(sPlat).intValue();
                    long lSize = Long.valueOf(sSize).longValue();

                    OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;
                    OiisFileSizeInfo fileSizeInfo = stgEntry.getFileSizeInfoEx();
                    // If the size object is not initialized, initialize it here.
                    if(fileSizeInfo == null)
                    {
                        OiisPlatIndexMapping pim = stgEntry.getPlatIndexMapping();
                        OiisLangIndexMapping lim = stgEntry.getLangIndexMapping();
                        OiisDestinationIndexMapping dim = stgEntry.getDestIndexMapping();
                        // If all of these are not-null, then proceed to initialize
                        // the file-size info object
                        if((pim != null) && (lim != null) && (dim != null))
                        {
                            fileSizeInfo = new OiisFileSizeInfo(pim, lim, dim);
                            stgEntry.setFileSizeInfoEx(fileSizeInfo);
                        }
                    }

                    // Skipped when file-size info could not be created because a mapping is
                    // missing.
                    if(fileSizeInfo != null)
                        fileSizeInfo.setLargestFileGroupJar(iPlat, lSize);
                }
                catch(NumberFormatException ne)
                {
                    // ignore an unparsable entry
                }
            }
        }
    }

    /**
     * Handles the DST, NONINST and TMP children of OFFSETS, recording an offset per destination on
     * the entry's file-size info.
     */
    private class OiiiOffsetHandler extends OixsElementHandler
    {
        public OiiiOffsetHandler(String a_sName)
        {
            super(a_sName);
        }

        /**
         * The element name picks the offset type: DST gives 1, NONINST gives 4, and anything else,
         * meaning TMP, gives 2.
         */
        public void onStart(String a_sName, Attributes a_atts)
        {
            int iType;

            // Detect the type from the tag name
            if(a_sName.equals("DST"))
            {
                iType = 1;
            }
            else if(a_sName.equals("NONINST"))
            {
                iType = 4;
            }
            else
            {
                iType = 2;
            }

            // DST names the destination, TYPE selects how VAL is read, and VAL holds the offset.
            String sDest = a_atts.getValue("DST");
            String sType = a_atts.getValue("TYPE");
            String sOffset = a_atts.getValue("VAL");

            OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;

            // Same lazy creation as the other STG_FSI handlers; fileSizeInfo may remain null.
            OiisFileSizeInfo fileSizeInfo = stgEntry.getFileSizeInfoEx();

            // If the size object is not initialized, initialize it here.
            if(fileSizeInfo == null)
            {
                OiisPlatIndexMapping pim = stgEntry.getPlatIndexMapping();
                OiisLangIndexMapping lim = stgEntry.getLangIndexMapping();
                OiisDestinationIndexMapping dim = stgEntry.getDestIndexMapping();

                // If all of these are not-null, then proceed to initialize
                // the file-size info object
                if((pim != null) && (lim != null) && (dim != null))
                {
                    fileSizeInfo = new OiisFileSizeInfo(pim, lim, dim);
                    stgEntry.setFileSizeInfoEx(fileSizeInfo);
                }
            }

            int varType;
            // TYPE "NO" stores VAL as a literal integer offset; any other TYPE stores VAL as a
            // string with a variable type.
            if(sType.equals("NO"))
            {
                int iOffset = Integer.valueOf(sOffset).intValue();
                try
                {
                    // The NullPointerException catch covers a null fileSizeInfo, so offsets seen
                    // before the mappings exist are dropped without error.
                    fileSizeInfo.setOffset(sDest, iType, iOffset);
                }
                catch(OiisInvalidValueException e)
                {
                    // ignore, remain in the default state
                }
                catch(NullPointerException e)
                {
                    // ignore, remain in the default state
                }
            }
            else
            {
                // If it is of type variable, then
                // 1. It might be set as a property,
                // 2. or, it might be constant
                if(sType.equals("CONST"))
                {
                    // Variable type 2 for "CONST"; every other TYPE value, such as a
                    // property-based one, maps to 6.
                    varType = 2;
                }
                else
                {
                    varType = 6;
                }

                try
                {
                    // The string form of setOffset is used here, so VAL is not parsed as a number
                    // in this branch.
                    fileSizeInfo.setOffset(
                        sDest,
                        iType,
                        sOffset,
                        varType);
                }
                catch(OiisInvalidValueException e)
                {
                    // ignore, remain in the default state
                }
                catch(NullPointerException e)
                {
                    // ignore, remain in the default state
                }
            }
        }

        public void onEnd(String a_sName)
        {}
    }

    /**
     * Marks entry into and exit from one of the three library lists so the shared LIB_DEP handler
     * knows where to store entries.
     */
    private class OiiiLibListHandler extends OixsElementHandler
    {
        public OiiiLibListHandler(String a_name)
        {
            super(a_name);
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            m_bInLibList = true;
            // The list index is 0 for ACTION_LIST, 1 for QUERY_LIST and 2 for DIALOG_LIST, and is
            // used to index the component properties' lib-deps array.
            if(a_sName.equals("ACTION_LIST"))
            {
                m_iLibType = 0;
            }
            else if(a_sName.equals("QUERY_LIST"))
            {
                m_iLibType = 1;
            }
            else
            {
                m_iLibType = 2;
            }
        }

        public void onEnd(String a_sName)
        {
            m_bInLibList = false;
        }
    }

    /**
     * Handles LIB_DEP, adding a library dependency to the current entry's properties under the
     * list type set by the enclosing list handler.
     */
    private class OiiiLibDepHandler extends OixsElementHandler
    {
        public OiiiLibDepHandler()
        {
            super("LIB_DEP");
        }

        public void onStart(String a_sName, Attributes a_atts)
        {
            // Ignores LIB_DEP elements not inside a recognised list, since m_iLibType would not be
            // meaningful.
            if(m_bInLibList == false) return;

            String sName = a_atts.getValue("NAME");
            String sVer = a_atts.getValue("VER");
            String sPlats = a_atts.getValue("PLAT");
            String sReplVer = a_atts.getValue("REP_VER");
            String sMinInstVer = a_atts.getValue("MIN_INST_VER");
            String sDepMap = a_atts.getValue("DEP_MAP");

            OiiiStageCompInvEntry stgEntry = (OiiiStageCompInvEntry)m_curEntry;
            OiisCompProperties compProps = stgEntry.getCompProperties();
            // obtain the correct vector of libDeps based on the current action/query/dialog lib list
            Vector vLibs = compProps.getLibDeps()[m_iLibType];
            // The vector for this list type is created before attributes are checked, so even a
            // skipped LIB_DEP leaves an empty non-null vector for the list.
            if(vLibs == null)
            {
                vLibs = new Vector();
                compProps.setLibraryDeps(vLibs, m_iLibType);
            }

            // NAME, VER and REP_VER are required; without any one of them nothing is added.
            if(sVer == null || sReplVer == null || sName == null)
            {
                return;
            }

            OiiiVersion oVer = new OiiiVersion(sVer);
            OiiiVersion oReplVer = new OiiiVersion(sReplVer);

            Vector vPlats = getSessionPlats(sPlats);

            // MIN_INST_VER is optional and is applied to the library ID only when present.
            OiiiLibraryID lid = new OiiiLibraryID(sName, oVer, vPlats, oReplVer);
            if(sMinInstVer != null)
            {
                lid.setInstVer(sMinInstVer);
            }
            // The dependency is added only when DEP_MAP is present and numeric; without DEP_MAP
            // the library ID is built but not stored.
            OiisLibDeps libDep;
            // create the libDep and attach it to the vector
            if(sDepMap != null)
            {
                try
                {
                    // Example: DEP_MAP="3" adds an OiisLibDeps with map value 3; DEP_MAP="abc"
                    // adds nothing.
                    int depMap = Integer.valueOf(sDepMap).intValue();
                    libDep = new OiisLibDeps(lid, depMap);
                    vLibs.addElement(libDep);
                }
                catch(NumberFormatException e)
                {
                    // unparsable dep map, the lib dep is skipped
                }
            }
        }

        public void onEnd(String a_sName)
        {}
    }

    // check whether this session has specified platforms. If so, make a Vector
    // out of it. If not, use the current platform in home stage mode
    private Vector getSessionPlats(String a_sPlats)
    {
        // Null is the result for a null or whitespace-only list outside home-stage mode, and
        // callers treat null as "no platforms given".
        Vector vPlats = null;

        // check if session plats are specified.
        if(a_sPlats != null && !a_sPlats.trim().equals(""))
        {
            // Convert to int ID right away, do not store the names
            vPlats = OiilXMLHelper.platCommonNames2IntVector(a_sPlats, " ", null);
        }
        else
        {
            // In home-stage mode a blank list resolves to the current platform's vector, so
            // entries staged for a home get a concrete platform.
            if(isHomeStageMode())
            {
                // Compose the vector out of the current platform
                vPlats = OiixPlatform.getCurrentPlatformVector();
            }
            // else, keep it as null!
        }

        // A non-blank string is split on single spaces and converted to integer platform IDs;
        // names are not kept.
        return vPlats;
    }

    // Indicate if this instance of the XML handler is used for
    // seeding a "Staging Area" for an NHome.
    boolean isHomeStageMode() { return m_bHomeStageMode; }
}
