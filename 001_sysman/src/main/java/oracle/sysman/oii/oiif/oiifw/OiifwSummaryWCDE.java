/*
 * Drives the installer's summary page and writes the same summary as a text report to the install
 * log. During initialize it reads a shiphome properties file from the scratch path to find a
 * per-product summary template, and records that path in m_sSummaryFile and in a system property.
 * processSummaryFile reads the template, resolves each %-delimited variable against component or
 * session variables, and replaces m_oSummaryText with the substituted lines. logDialog builds the
 * report in a fixed order of sections: global settings, languages, disk space, products by action,
 * then the template text. initialize must run first, because the report relies on the interface
 * manager and inventories it stores.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiic.OiicSummaryInformation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOneoffIdOhPair;
import oracle.sysman.oii.oiii.OiiiOneoffInstallID;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisDepInfo;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Wizard chain element whose page class is OiifpSummaryPanel, shown when the SHOW_SUMMARY_PAGE
 * variable allows it.
 */
public class OiifwSummaryWCDE extends OiifbWizChainDlgElem 
{
   private static final Logger    _logger  =
     Logger.getLogger(OiifwSummaryWCDE.class.getName());

   /**
    * Session from the variable owner, cast to an install session; used for the dependency engine,
    * session context, plan and recording.
    */
   OiicInstallSession             m_instSession;
   /**
    * Set once the session has been recorded, so record() writes it at most once per instance.
    */
   boolean m_bRecord = false;

   
   public static final String     s_panelClass         = "oracle.sysman.oii.oiif.oiifp.OiifpSummaryPanel";


   private OiicSessionInterfaceManager m_interfaceManager;

   private OiiiInstallInventory   m_inventory;
   private OiiiStageInventory     m_stageInventory;

   /**
    * Index returned by getNext; -1 when built with the one-argument constructor.
    */
   private int                    m_iNextIndex;

   /**
    * Path of the summary template; null means there is no template, and processSummaryFile then
    * does nothing.
    */
   private String                 m_sSummaryFile       = null;
   
   
   /**
    * Holds the raw template lines after getText, then the substituted lines after
    * getInstantiatedText; stays null until processSummaryFile finds a template.
    */
   private Vector                 m_oSummaryText       = null; 
   /**
    * Maps each variable token found in the template, delimiters included, to its resolved value.
    */
   private HashMap                m_oVariables         = null;
   /**
    * Indent put before each list entry in the report.
    */
   private static final String    s_sSpace             = "   ";
   private static final String    s_sLineSeparator     = 
      System.getProperty("line.separator", "\n");
   /**
    * Rule line that opens and closes the logged summary block.
    */
   private static final String    s_sDelim             =
      "-----------------------------------------------------------------------------";

   /**
    * Suffixes appended, after the connector, to the product-and-mode key in the shiphome
    * properties file.
    */
   private static final String    s_sSummaryDir        = "summaryDir";
   private static final String    s_sSummaryFile       = "summaryFile";
   private static final String    s_sSummaryFileExtn   = "summaryFileExtn";
   private static final String    s_sCharset           = "UTF-8";
   /**
    * Marks the start and end of a variable in a template line, so a token looks like %NAME%.
    */
   private static final String    s_sDelimiter         = "%";
   /**
    * Separates the component name, version and variable name inside a component-scoped token.
    */
   private static final String    s_sDelimiter2        = ":";
   private static final String    s_sConnector         = "_";
   
   private static final String    s_sShInfoFile        = "shiphomeinfo.properties";

   /**
    * Rebuilt on each writeSummaryInformation call; writeSpaceInfo and writeProductInfo read their
    * volume and component data from it.
    */
   private OiicSummaryInformation m_summaryInfo;

   /**
    * Set when any remote volume lacks space; together with the message below it only accumulates,
    * since nothing shown resets it.
    */
   private boolean                m_errorRemoteDiskSpace       = false;
   private String                 m_errorRemoteDiskSpaceMessage = "";


   public OiifwSummaryWCDE(OiisVariableOwner vo)
   {
      this(vo, -1);
   }
   
   /**
    * Wires this element to the session, the display-control variable, the help key, the panel
    * class and page ID 101.
    */
   public OiifwSummaryWCDE(OiisVariableOwner vo, int nextIndex)
   {
      super(vo);
      m_instSession = (OiicInstallSession) vo.getSession();
      setDisplayControlVariable("SHOW_SUMMARY_PAGE"); 
      setHelpKey("OiifwSummaryWCDE");
      setWizPanelClassName(s_panelClass);
      m_wizardPageID = 101;
      m_iNextIndex = nextIndex;
   }

   public void initialize() throws OiifbEndIterateException
   {
      // Drops cached volume data on the dependency engine before base initialization runs.
      OiiodDepEngine depEngine = m_instSession.getDepEngine();
      depEngine.invalidateVolumeInfo();
      super.initialize();
      m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
      m_inventory = OiiiInstallAreaControl.getInstallAreaControl().getInstallInventory();
      m_stageInventory = m_session.getSourceAccess().getStageInventory();
      // Without a scratch path, no template is looked up and m_sSummaryFile stays null.
      String sTempLoc = System.getProperty("oracle.installer.scratchPath");
      if (sTempLoc != null)
      {
         String localFile = OiixPathOps.concatPath(sTempLoc, s_sShInfoFile);
         
         Properties props = null;
         
         // If the file cannot be opened, props stays null and nothing below runs; if loading fails
         // after props exists, the lookup still proceeds and missing keys come back null.
         try {
            FileInputStream fs = new FileInputStream(localFile);
            props = new Properties();
            props.load(fs);
            fs.close();
         }
         catch (IOException e) { }
            
         if (props != null) 
         {
            OiisVariable topLevelCompName = m_varOwner.getVariable("ToplevelComp");
            OiisVariable installType = m_varOwner.getVariable("DEP_MODE");
            
            // Builds the property key prefix from the top-level component name, plus "_" and the
            // DEP_MODE value when that variable exists; for example, component comp and mode mode
            // give keys such as comp_mode_summaryDir.
            String name = ((OiiiCompInstallID)topLevelCompName.getValue()).getName();
            if (installType != null) 
            {
               name += s_sConnector + installType.getValueAsString();
            }

            OiiiSourceAccess sacc = m_session.getSourceAccess();
            
            // The source access combines directory, file name and extension into a local template
            // path, or returns null.
            String propFileName = sacc.fetchSummaryFile(
                                               props.getProperty(name + s_sConnector + s_sSummaryDir),
                                               props.getProperty(name + s_sConnector + s_sSummaryFile),
                                               props.getProperty(name + s_sConnector + s_sSummaryFileExtn));
            if (propFileName != null)
            {
               _logger.info("summary properties filename: " + propFileName);      
               // Publishes the template path as a system property; when no path comes back, the
               // property is set to the empty string instead.
               System.setProperty("oracle.installer.shsummary", propFileName);
               m_sSummaryFile = propFileName;
               // An empty path is treated the same as having no template.
               if ((m_sSummaryFile != null) && (m_sSummaryFile.length() == 0)) 
               {
                  m_sSummaryFile = null;
               }
            }
            else
            System.setProperty("oracle.installer.shsummary", "");
         }
      }
   }

   public Vector getSummaryText() 
   {
      return m_oSummaryText;
   }

   /**
    * Order matters: getText collects lines and variable keys, getVariables resolves the keys, and
    * getInstantiatedText substitutes into the collected lines.
    */
   public void processSummaryFile() 
   {
      if (m_sSummaryFile != null)
      {
         getText();
         getVariables();
         getInstantiatedText();
      }
   }

   private void getText() 
   {
      // Both collections are recreated, so a repeated call starts over rather than appending.
      m_oSummaryText = new Vector();
      m_oVariables   = new HashMap();
      try 
      {
         // Reads the template as UTF-8, one entry per line, and collects every %-delimited token
         // of each line as a key in m_oVariables.
         BufferedReader br =
            new BufferedReader(
               new InputStreamReader(
                  new FileInputStream(m_sSummaryFile), s_sCharset));
         String str        = null;
         while ((str = br.readLine()) != null) 
         {
            m_oSummaryText.add(str);
            OiixFileOps.getVariablesFromString(str, m_oVariables, s_sDelimiter);
         }
         br.close();
      }
      catch (Exception err)
      {
         _logger.finer(err.getMessage());
      }
   }


   /**
    * Resolves each collected token and stores the value under the token's lower-cased form.
    */
   private void getVariables()
   {
      int numVar = m_oVariables.size();
      // Iterates over a snapshot of the keys, so adding lower-cased keys inside the loop does not
      // disturb the iteration.
      Object[] varArr = m_oVariables.keySet().toArray();
      for (int i = 0; i < numVar; i++) 
      {
         String sSubstitute = (String) varArr[i];
         String replace = sSubstitute;
         int len = sSubstitute.length();
         // Strips the first and last character, the delimiters, so %ORACLE_HOME% becomes
         // ORACLE_HOME.
         String sVar = sSubstitute.substring(1, len-1);
         
         // StringTokenizer skips empty tokens, so a:b:c and a::b:c give three tokens and two
         // tokens respectively.
         StringTokenizer st = new StringTokenizer(sVar, s_sDelimiter2);
         int numTokens = st.countTokens();
         // Three or more tokens mean component-scoped: name, version, then the variable name, for
         // example %comp:1.0:VAR%, with tokens after the third ignored. Fewer tokens, such as a:b,
         // are looked up whole as a session variable.
         if (numTokens >= 3)
         {
            String compName = st.nextToken();
            String version = st.nextToken();
            // The component ID is built for the current platform vector, so only a component
            // installed in this session under that name and version is matched.
            OiiiCompInstallID c = new OiiiCompInstallID(compName, new OiiiVersion(version), OiixPlatform.getCurrentPlatformVector());
            OiisCompInstallation oCompIns = m_session.getCompInstall(c);
            if (oCompIns != null)
            {
               OiisCompContext oContext = oCompIns.getContext();
               if (oContext != null)
               {
                  OiisVariable oCompVar = oContext.getVariable(st.nextToken());
                  if (oCompVar != null)
                  {
                     replace = oCompVar.getValueAsString();
                  }
               }
            }
         }
         else
         {
            OiisVariable oVal = m_varOwner.getVariable(sVar);
            
            if (oVal != null) 
            {
               replace = oVal.getValueAsString();
            }
         }
         // An unresolved token, or one whose variable has a null string value, maps to itself, so
         // it stays unchanged in the output.
         if (replace == null)
         {
            replace = sSubstitute;
         }
         
         // The original-case key stays in the map too; when the token is already lower-case, its
         // entry is overwritten with the resolved value.
         m_oVariables.put(sSubstitute.toLowerCase(), replace );
      }
   }
 

   /**
    * Passes each line through processString with the resolved map and swaps the result in, so
    * m_oSummaryText holds only substituted lines from here on.
    */
   private void getInstantiatedText() 
   {
      Vector oInstantiatedText = new Vector();
      int numLines = m_oSummaryText.size();
      for (int i = 0; i < numLines; i++) {
         oInstantiatedText.add
         (OiixFileOps.processString(
               (String) m_oSummaryText.elementAt(i), m_oVariables, s_sDelimiter));
      }
      m_oSummaryText = oInstantiatedText; 
   }


   public void dispose()
   {
      super.dispose();
   }

    public void setWizPanel() {
    }

   public int getNext()
   {
      return m_iNextIndex;
   }
   
   /**
    * Shows the summary page through the interface manager, as every page does.
    */
   public int doOperation(boolean isBack) 
      throws oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException
   {
      return super.doOperation(isBack);
   }

   /**
    * Title taken from the runtime resource bundle; the same string heads the logged summary.
    */
   public String getDisplayName()
   {
      String sTitle = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY");
      return sTitle;
   }


   /**
    * Records the session only in record mode; if recording throws, the exception is swallowed and
    * m_bRecord stays false, so a later call tries again.
    */
   public void record()
   {
      
      if (OiicPullSession.isRecordMode()) 
      {
         try 
         {
            if (!m_bRecord)
            {
               m_instSession.record();
               m_bRecord = true;
            }
         }
         catch (Exception e) {}
      }
   }
    /**
     * Appends the summary report after the base class's own dialog logging.
     */
    public void logDialog() {
        super.logDialog();
        writeSummaryInformation(OiicPullSession.isSilentMode());
    }


  private void writeSummaryInformation(boolean bSilent)
  {
    // Each report resets oracle.installer.reinstallsession to false and builds fresh summary
    // information from the session.
    System.setProperty("oracle.installer.reinstallsession", "false");
    
    m_summaryInfo = new OiicSummaryInformation(m_instSession);

    // The block starts with a line break and a rule, then the localized title, and ends with the
    // same rule.
    StringBuffer sb = new StringBuffer( s_sLineSeparator + s_sDelim );

    sb.append(s_sLineSeparator);
    sb.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY"));
    sb.append(s_sLineSeparator);
    
    _logger.finer("Summary info started being written");
    // The sections are appended in this fixed order, which is the order they appear in the log.
    writeGlobalSettingsInfo(sb);
    writeProductLanguageInfo(sb);        
    writeSpaceInfo(sb);
    writeProductInfo(sb);
    writeInstallSummaryInfo(sb);    
    sb.append(s_sDelim);
    logMessage(sb.toString());
  }

  
  /**
   * Processes the template on first use; if there is no template, m_oSummaryText stays null and
   * this section is left out entirely.
   */
  private void writeInstallSummaryInfo(StringBuffer sb)
   {
      if (m_oSummaryText == null)
      {
         processSummaryFile();
      }
      if (m_oSummaryText != null)
      {
         int numLines = m_oSummaryText.size();
         
         sb.append(s_sLineSeparator);
         
         for (int i = 0; i < numLines; i++)
         {
            sb.append((String) (m_oSummaryText.elementAt(i)) + s_sLineSeparator);
         }
      }
   }


  /**
   * Writes the deinstall, new install, reinstall, upgrade, downgrade and
   * already installed product lists.
   **/
  private void writeProductInfo(StringBuffer sb)
  {
      String  deinstallStr         =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                                        "S_ONEOFF_DEINSTALL_STRING");;
      String  reinstallStr         =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                                        "S_REINSTALL");
      String  downgradeStr         =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                                        "S_DOWNGRADES");
      String  upgradeStr           =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                                        "S_UPGRADES");
      String  newStr               =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                                        "S_NEW_INSTALL");
      String  inMachineStr         =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                                        "S_INMACHINE");
      // For each one we need the count of members and header.

      int     nReIns                   =  0;
      int     nDowngrades              =  0;
      int     nUpgrades                =  0;
      int     nNew                     =  0;
      int     nInMachine               =  0;
      int     nDeIns                   = 0;

      OiiodDepEngine       depEngine    = m_instSession.getDepEngine();
      // Asks the session plan for the successful additions in the ready phase; the result is not
      // kept.
      m_instSession.getSessionPlan().getSuccessfulAdditions(OiicSessionPlan.PHASE_READY);
      
      Vector comps = depEngine.getCompsToInstallAsOhVector();
      List vNewInstalls  = m_summaryInfo.getComponentsForInstall();
      List vReinstalls   = m_summaryInfo.getComponentsForReinstall();
      List vUpgrades     = m_summaryInfo.getComponentsForUpgrade();
      List vDowngrades   = m_summaryInfo.getComponentsForDowngrade();
      
      nNew       = vNewInstalls.size();
      nReIns     = vReinstalls.size();
      nUpgrades  = vUpgrades.size();
      nDowngrades = vDowngrades.size();
      
      Integer nProds = null;
      String sProductInformation;
      
      // get deinstalls
      List   oOneoffs = depEngine.getOneoffsToDeinstall();
      List   oMiniPatchsets = depEngine.getMiniPatchsetsToDeinstall();
      Map    oConflictingOneoffs = depEngine.getConflictingOneoffs();
      Set    oOneOffsList = oConflictingOneoffs.keySet();
      
      // The deinstall count is the conflicting one-offs plus the one-offs to deinstall.
      // Mini-patchsets are listed under the same header but not counted, and they appear only when
      // that count is non-zero: 2 conflicting, 1 one-off and 3 mini-patchsets print a count of 3
      // and six entries.
      nDeIns = oOneOffsList.size() + oOneoffs.size();
      
      if ( nDeIns != 0 )
      {
        nProds = new Integer(nDeIns);
        // Each header is the localized action label followed by the product count formatted
        // through S_PRODUCTS.
        sProductInformation = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PRODUCTS", 
                                               new Object[] {nProds});
        sb.append(deinstallStr);
        sb.append(sProductInformation);
        sb.append(s_sLineSeparator);            
        
        // we have to get the conflicting ones and write it
        Iterator iter = oOneOffsList.iterator();
        
        while (iter.hasNext())
        {
           OiiiOneoffIdOhPair oOneoffIdOhPair = (OiiiOneoffIdOhPair)iter.next();
           OiiiOneoffInstallID oID = oOneoffIdOhPair.getOneoffID();
           sb.append(s_sSpace);
           // A conflicting entry shows its one-off display string, or its mini-patchset display
           // string when it is not a one-off, each wrapped in its own message.
           if( oOneoffIdOhPair.isOneoff() ) 
           {
              sb.append( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                "S_CONFLICTING_ONE_OFF", 
                                                new String[]{oID.getDisplayString()}));
           }           
           else
           {
              sb.append( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                "S_CONFLICTING_MINIPS", 
                                                new String[]{oID.getDisplayStringForMiniPatchset()}) );
           }
           sb.append(s_sLineSeparator);            
        }
        
        int iSize = oOneoffs.size();
        
        for (int k = 0; k < iSize; k++)
        {
           OiiiOneoffInstallID oID = (OiiiOneoffInstallID)oOneoffs.get(k);
           sb.append(s_sSpace);
           sb.append(oID.getDisplayString());
           sb.append(s_sLineSeparator);            
        }
        
        iSize = oMiniPatchsets.size();
        
        for (int k = 0; k < iSize; k++)
        {
           OiiiOneoffInstallID oID = (OiiiOneoffInstallID)oMiniPatchsets.get(k);
           sb.append(s_sSpace);
           sb.append(oID.getDisplayStringForMiniPatchset());
           sb.append(s_sLineSeparator);            
        }
      }

      // Each action section appears only when its list is non-empty, and names come from the stage
      // inventory because these components come from the source.
      if ( nNew != 0 )
      {
        nProds = new Integer(nNew);
        sProductInformation = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PRODUCTS", 
                                               new Object[] {nProds});
        sb.append(newStr);
        sb.append(sProductInformation);
        sb.append(s_sLineSeparator);            
        int iSize = vNewInstalls.size();
        for (int k = 0; k < iSize; k++)
        {
           sb.append(getCompDisplayName((OiiiCompInstallID)vNewInstalls.get(k), true));
           sb.append(s_sLineSeparator);            
        }
      }

      if ( nReIns != 0 )
      {
         nProds = new Integer(nReIns);
         sProductInformation = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PRODUCTS", 
                                                new Object[] {nProds});
         sb.append(reinstallStr);
         sb.append(sProductInformation);
         sb.append(s_sLineSeparator);                    
         int iSize = vReinstalls.size();
         for (int k = 0; k < iSize; k++)
         {
            sb.append(getCompDisplayName((OiiiCompInstallID)vReinstalls.get(k), true));
            sb.append(s_sLineSeparator);            
         }
      }
      
      if ( nUpgrades != 0 )
      {
         nProds = new Integer(nUpgrades);
         sProductInformation = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PRODUCTS", 
                                                new Object[] {nProds});
         sb.append(upgradeStr);
         sb.append(sProductInformation);
         sb.append(s_sLineSeparator);
         int iSize = vUpgrades.size();
         for (int k = 0; k < iSize; k++)
         {
            sb.append(getCompDisplayName((OiiiCompInstallID)vUpgrades.get(k), true));
            sb.append(s_sLineSeparator);            
         }
      }

      if ( nDowngrades != 0 )
      {
         nProds = new Integer(nDowngrades);
         sProductInformation = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PRODUCTS", 
                                               new Object[] {nProds});
         sb.append(downgradeStr);
         sb.append(sProductInformation);
         sb.append(s_sLineSeparator);                    
         int iSize = vDowngrades.size();
         for (int k = 0; k < iSize; k++)
         {
            sb.append(getCompDisplayName((OiiiCompInstallID)vDowngrades.get(k), true));
            sb.append(s_sLineSeparator);            
         }
      }
      
      // Already-installed components are listed with names from the installed inventory, looked up
      // in the home of each component.
      comps = depEngine.getAlreadyIntalledCompsAsOhVector();
      nInMachine = comps.size();
      if (nInMachine != 0)
      {
         nProds = new Integer(nInMachine);                  
         sProductInformation = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PRODUCTS", 
                                                      new Object[] {nProds});
         sb.append(inMachineStr);
         sb.append(sProductInformation);
         sb.append(s_sLineSeparator);            
         
         for (int k = 0; k < nInMachine; k++)
         {
            OiiiCompIdOhPair coh = (OiiiCompIdOhPair)comps.elementAt(k);
            OiiiCompInstallID cid = coh.getCompID();
            sb.append(getCompDisplayName(cid, false));
            sb.append(s_sLineSeparator);            
         }
      }
  }


  
  
  /**
   * Writes one line per local volume that needs space, then per-node lines for volumes on remote
   * cluster nodes when that applies.
   */
  private void writeSpaceInfo(StringBuffer sb)
  {
    sb.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_TREE_SPACE"));
    sb.append(s_sLineSeparator);

    Map volumesLocal = m_summaryInfo.getVolumeDetailsLocal();

    Iterator iter = volumesLocal.keySet().iterator();
    
    while (iter.hasNext())
    {
       String sVolume = (String)(iter.next() );
       // Local volume details are read by position: index 1 is temp space, 2 is space required on
       // the drive, and 3 is available space.
       long[] volDetails = (long[]) volumesLocal.get(sVolume);

       long lTempSize = volDetails[1];
       long lSpacePerDrive = volDetails[2];
       long lAvailSpace = volDetails[3];

       
       String sReqSpace =  OiixPathOps.getDiskSpaceString(lSpacePerDrive, 1);
       String sTempSpace = OiixPathOps.getDiskSpaceString(lTempSize, 2);
       String sAvailSpace;

       // Available space is formatted with variant 2 when the requirement exceeds it, and with
       // variant 1 otherwise.
       if(lSpacePerDrive > lAvailSpace)
       {
         sAvailSpace = OiixPathOps.getDiskSpaceString(lAvailSpace, 2);             
       }
       else
       {
         sAvailSpace = OiixPathOps.getDiskSpaceString(lAvailSpace, 1);
       }             

       String sLabel;

       // With temp space, the label depends on which figure is larger. Required 300 and temp 100
       // use SPACE2 with all four values. Required 300 and temp 500 use SPACE3, where argument 1
       // is overwritten with temp, so temp fills both arguments 1 and 2.
       if (lTempSize > 0)
       {
          Object[] obj = new Object[4];
          obj[0] = sVolume;
          obj[1] = sReqSpace;
          obj[2] = sTempSpace;
          obj[3] = sAvailSpace;
          
          if (lSpacePerDrive > lTempSize)
          {
             sLabel = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_SPACE2");
             sLabel = MessageFormat.format(sLabel, obj);        
          }
          else
          {
             obj[1] = sTempSpace;
             sLabel = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_SPACE3");
             sLabel = MessageFormat.format(sLabel, obj);
          }
       }
       else
       {
          Object[] obj = new Object[3];
          obj[0] = sVolume;
          obj[1] = sReqSpace;
          obj[2] = sAvailSpace;

          sLabel = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_SPACE");     
          sLabel = MessageFormat.format(sLabel, obj);
       }

       // The label is built for every volume but appended only for volumes with a positive
       // requirement.
       if (lSpacePerDrive > 0)
       {
          sb.append(s_sSpace);
          sb.append(sLabel);
          sb.append(s_sLineSeparator);
       }

    }
    
    // Remote space is shown only when cluster space is to be displayed and not every volume is
    // shared.
    if(m_summaryInfo.displayClusterSpace() && !m_summaryInfo.allVolsShared())
    {
       String[] remoteNodes = m_summaryInfo.getRemoteNodeNames();

       String clusterNodes = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_REMOTE_NODES");           
       sb.append(clusterNodes);
       sb.append(s_sLineSeparator);
       
       String sClusterLabel = null;
       long lAvailSpaceCluster = 0;
       String sAvailSpaceCluster = null;
       
       for(int j = 0; j < remoteNodes.length; j++)
       {
          sb.append("            ");
          sb.append(remoteNodes[j]);
          sb.append(s_sLineSeparator);
          
          Map volumeRemote = m_summaryInfo.getVolumeDetailsRemote(remoteNodes[j]);
          
          Iterator remoteIter = volumeRemote.keySet().iterator();
          
          while( remoteIter.hasNext() )
          {
             String sVolume = (String)(remoteIter.next());
             // Volumes on a cluster file system are skipped for each node.
             if(!m_summaryInfo.isVolumeOnCFS(sVolume)) 
             {
                long[] volDetails = (long[]) volumeRemote.get(sVolume);

                // Remote details use other positions: index 0 is available space and 1 is
                // required.
                lAvailSpaceCluster = volDetails[0];
                long lReqSize = volDetails[1];

                String sReqSpace = OiixPathOps.getDiskSpaceString(lReqSize, 1);
                sAvailSpaceCluster = OiixPathOps.getDiskSpaceString(lAvailSpaceCluster, 1);
                
                // A shortfall switches the available figure to format variant 2, sets the error
                // flag and appends one message per volume and node to the accumulated message.
                if (lReqSize > lAvailSpaceCluster)
                {
                   sAvailSpaceCluster = OiixPathOps.getDiskSpaceString(lAvailSpaceCluster, 2);
                   m_errorRemoteDiskSpace = true;
                   String[] msgArr1 = new String[2];
                   msgArr1[0] = sVolume;
                   msgArr1[1] = remoteNodes[j];
                   
                   String errMsg = 
                   MessageFormat.format( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", 
                                          "S_NOT_ENOUGH_DISK_SPACE_REMOTE_MESSAGE"), 
                                          (Object [])msgArr1);
                   m_errorRemoteDiskSpaceMessage += errMsg;
                }
                else
                {
                   sAvailSpaceCluster = OiixPathOps.getDiskSpaceString(lAvailSpaceCluster, 1);
                }
                
                Object[] clusterobj = new Object[3];
                clusterobj[0] = sVolume;
                clusterobj[1] = sReqSpace;
                clusterobj[2] = sAvailSpaceCluster;
                
                sClusterLabel = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_CLUSTER_SUMMARY_INFO_SPACE");     
                sClusterLabel = MessageFormat.format(sClusterLabel, clusterobj);
                
                sb.append("                ");
                sb.append(sClusterLabel);
                sb.append(s_sLineSeparator);
             } //endIf
          } //endInner While
       }//endFor
    }
  }

  
  /**
   * Lists the selected languages one per line, using the installer's display name for each locale
   * and falling back to the locale's own display language when there is none.
   */
  private void writeProductLanguageInfo(StringBuffer sb)
  {
     sb.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_TREE_LANG"));
     sb.append(s_sLineSeparator);
     
     OiicSessionContext oContext = 
        m_instSession.getSessionContext();
     Vector vLangs = null;
     
     
     OiisVariable oLangs = oContext.getVariable("SELECTED_LANGUAGES");       
     // SELECTED_LANGUAGES must exist and hold a String array; the cast and the call assume both.
     String[] strLangs = (String[]) oLangs.getValue();
     
     vLangs = OiixLanguage.getLangsVector(strLangs);
     
     for (int i=0; i < vLangs.size(); i++)
     {
        Locale l = (Locale) vLangs.elementAt(i);
        String displayString = OiixLanguage.getDisplayName(l);
        if (displayString == null)
        {
           displayString = l.getDisplayLanguage();
        }
        sb.append(s_sSpace);
        sb.append(displayString);
        sb.append(s_sLineSeparator);
     }
  }

  public Vector getPatchsetLangs()
  {
    Vector installIEs = m_instSession.getSessionPlan().getSuccessfulAdditions(OiicSessionPlan.PHASE_READY);
    Hashtable hLangs = new Hashtable(5);
    OiiiCompInvEntry oEntry;
    int iSize = installIEs.size();
    for (int i = 0; i < iSize; i++)
    {
      oEntry = (OiiiCompInvEntry)installIEs.elementAt(i);
    }
    Vector retVect = new Vector(hLangs.size());
    Enumeration eLangs = hLangs.keys();
    while(eLangs.hasMoreElements()) {
        retVect.addElement(eLangs.nextElement());
    }
    return retVect;
  }
  
  /**
   * Writes the source location, the optional Oracle base, the Oracle home and its name, any
   * cluster nodes, and the install type.
   */
  private void writeGlobalSettingsInfo(StringBuffer sb)
  {
    sb.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_TREE_GS"));
    sb.append(s_sLineSeparator);
    
    OiicSessionContext oContext = 
                m_instSession.getSessionContext();

    OiisVariable oSource = oContext.getVariable("FROM_LOCATION");
    String[] msgArr = new String[1];
    msgArr[0] = (String)oSource.getValue();
    String sStgLabel = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_STAGE"), (Object [])msgArr );  

    sb.append("    ");
    sb.append(sStgLabel);
    sb.append(s_sLineSeparator); 
    
    // Boolean.getBoolean is true only when the system property's text is "true", ignoring case, so
    // any other value or no value omits the Oracle base line.
    if (Boolean.getBoolean("oracle.installer.useORACLE_BASE")) {
        OiisVariable ob = oContext.getVariable("ORACLE_BASE");
        String[] msgArr1 = new String[2];
        msgArr1[0] = (String)ob.getValue();
        String sOBLabel = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_OB"), (Object [])msgArr1 );     
        
        sb.append("    ");
        sb.append(sOBLabel);
        sb.append(s_sLineSeparator);
    }
    
    
    OiisVariable oOH = oContext.getVariable("ORACLE_HOME");
    OiisVariable oOHNameVar = oContext.getVariable("ORACLE_HOME_NAME");
    
    String[] msgArr1 = new String[2];
    msgArr1[0] = (String)oOH.getValue();
    msgArr1[1] = (String)oOHNameVar.getValue();
    
    String sOHLabel = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_OH"), (Object [])msgArr1);     
    
    sb.append("    ");
    sb.append(sOHLabel);
    sb.append(s_sLineSeparator);
    
    String[] remoteNodes = (String[]) oContext.getVarValue("REMOTE_NODES");
    String localNode = (String) oContext.getVarValue("LOCAL_NODE");
    String[] nodeList;
 
    
    // The node lines are written when a non-blank local node or at least one remote node is set;
    // they list the union of the two, one label per node.
    if ((localNode != null && localNode.trim().length() > 0) || (remoteNodes != null && remoteNodes.length > 0)) 
    {
       nodeList = OiixFunctionOps.unionStr(localNode, remoteNodes);
       
       String[] sNodeMsg = new String[1];
       
       for (int i = 0; i < nodeList.length; i++) 
       {
          sNodeMsg[0] = nodeList[i];
          String sNodeNamesLabel = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_NODES_INFO"), (Object[])sNodeMsg);
          sb.append("    ");
          sb.append(sNodeNamesLabel);
          sb.append(s_sLineSeparator);
       }
    }
    
    {
       // Uses only the first selected top-level component, so at least one must be selected; the
       // install type line appears only when it is of type S_COMPONENT.
       OiiiCompInstallID[] cids = m_instSession.getSelTopLevelCompIDs();
       OiiiCompInstallID tlComp = cids[0];
       if (tlComp.getCompType() == OiiiCompType.S_COMPONENT)
       {
          OiiiStageInventory stageInventory = m_instSession.getSourceAccess().getStageInventory();
          OiiiStageCompInvEntry entry = stageInventory.getStageCompInvEntry(tlComp);
          OiisVariable oDepMode = oContext.getVariable("DEP_MODE");
          String sDepMode = (String)oDepMode.getValue();
          OiisDepInfo depInfo = entry.getDepInfo();
          // Looks up the DEP_MODE value in the stage entry's dependency info and prints that
          // mode's name.
          OiisDepMode oMode = depInfo.getDepMode(sDepMode);
          
          String[] msgArr2 = new String[1];
          msgArr2[0] = oMode.getName();
          String sModeLabel = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_SUMMARY_INFO_IT"), (Object[])msgArr2);
          
          sb.append("    ");
          sb.append(sModeLabel);          
          sb.append(s_sLineSeparator); 
       }
    }
    
  }

  private void logMessage(String sMessage)
   {
      boolean isAPIMode = Boolean.getBoolean("oracle.installer.ouiApiMode");
      // In API mode the summary is only logged when debugging or at the finest log level.
      if ( !isAPIMode || Boolean.getBoolean("oracle.installer.debug") || (Level.FINEST.toString().equalsIgnoreCase(System.getProperty("oracle.installer.logLevel"))) ) {
          m_interfaceManager.logMessage( sMessage);
      }
  }


  /**
   * Returns the indented full display name, taken from the stage inventory when bStageInv is true
   * and from the installed inventory in the component's home otherwise.
   */
  private String getCompDisplayName(OiiiCompInstallID cid, boolean bStageInv) 
  {
    OiiiCompInvEntry entry;
    if (bStageInv)
    {
      entry = m_stageInventory.getStageCompInvEntry(cid);
    }
    else
    {
      entry = m_inventory.getCompInvEntry(cid, m_instSession.getHomeIndex(cid));
    }
    return s_sSpace + entry.getFullDisplayName();    
  }
}
