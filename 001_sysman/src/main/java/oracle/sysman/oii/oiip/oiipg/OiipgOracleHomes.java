package oracle.sysman.oii.oiip.oiipg;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryHelper;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageArchiveInfo;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiip.osd.unix.OiipuReadOratab;
import oracle.sysman.oii.oiip.osd.win32.OiipwClusterWindowsOps;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisFileGroup;
import oracle.sysman.oii.oiis.OiisProdHomeVar;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * A class that contains functions for reading and writing to the registry in platform specific ways.
 * 
 * All the registry operations check for a cluster environment and accordingly
 * call the OSD functions.
 */
public class OiipgOracleHomes
{

     private static final Logger _logger = Logger.getLogger(OiipgOracleHomes.class.getName());

    // The folder prefix (will be followed by name of the ORACLE_HOME
    public static final String O_HOME_FOLDER_PREFIX = "Oracle";

    // Return values from Sync32OracleHome() method
    private static final int HOME_32_SYNC_SUCCESS = 1;
    private static final int HOME_32_SYNC_FAILURE = 2;
    private static final int HOME_32_SAME_AS_OUI = 3;
    
    // NLS_LANG value written to the registry
    private static final String NLS_LANG_VALUE = "NA";
    
    /**
     * Read by setHomeCounters, which returns right after writing LAST_HOME while this is false.
     */
    private static boolean m_bUpdateReg = false;
    
    /**
     * Gate for cluster writes in createOldStyleOracleHomeEntry. Set by that method on a single
     * machine, and by syncAllHomes when it registers the Software\Oracle home.
     */
    private static boolean m_bRemoteOp = false;
    
    // This will be set in getAllOracleHomes()
    private static String[] m_RegHomeLocs = null;

    /**
     * Returns null; home paths are not determined by this method.
     * 
     * @return null
     * @exception OiilNativeException
     */
    public static String[] getOsdOracleHomePaths()
            throws OiilNativeException
    {
        String OracleHomes[] = null;
        return (OracleHomes);
    }

    public static String getOratabLocation()
    {
        return OiipuReadOratab.getOratabLocation();
    }

    // -------------------------------------------
    // The Win32 stuff is here

    public static final int S_OLD_STYLE_KEYS = 1;
    public static final int S_10G_STYLE_KEYS = 2;
    public static final int S_NO_KEYS = 0;

    public static final String HKLM = "HKEY_LOCAL_MACHINE";
    public static final String SW_ORACLE_HOME_KEY_PREFIX = "SOFTWARE\\ORACLE\\KEY_";
    public static final String SW_ORACLE_HOME = "SOFTWARE\\ORACLE\\HOME";
    public static final String SW_ORACLE_ALL_ID = "SOFTWARE\\ORACLE\\ALL_HOMES\\ID";
    public static final String PATH = "PATH";
    public static final String NAME = "NAME";
    public static final String ORACLE_HOME = "ORACLE_HOME";
    public static final String ORACLE_HOME_NAME = "ORACLE_HOME_NAME";
    public static final String ORACLE_GROUP_NAME = "ORACLE_GROUP_NAME";

    public static String[] sNodeArray = null ;

    /**
     * Get a Vector of OiiiOracleHomeInfo objects describing the installed
     * homes
     * 
     * @exception OiilNativeException
     */
    public static Vector getOsdOracleHomeInfo() throws OiilNativeException
    {
        String[] homesList = null;
        String[] homesNames = null;
        Vector homeInfoList = new Vector();
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        switch (curPlatGroup)
        {
        case OiixPlatform.WINDOWS_GROUP:
            try
            {
                // Paths and names are paired by index further down, so both lists must be in the
                // same order. If only the name call fails, the homes are kept without names.
                homesList = OiipwWin32NativeCalls.GetAllOracleHomes();
                homesNames = OiipwWin32NativeCalls.GetAllOracleHomeNames();
            } catch (OiilNativeException e)
            { /* do nothing */ }
            
            // if they are empty then check if the Oracle (32)
            // key exists in the registry.
            if (homesList == null)
                {
                    // home paths are not present in registry, so check if the software\oracle
                    // key exists
                    String key = HKLM;
                    String subKey = "Software\\Oracle";
                    // This check is outside the try, so its native error propagates to the caller.
                    if (OiipwWin32NativeCalls.RegKeyExists(key, subKey))
                            {
                                // get the home path (32)
                                String inst32HomePath = OiipwWin32NativeCalls.RegGetValue(key, subKey, "ORACLE_HOME");                                
                                // Fallback: one home with index 0, named DEFAULT_HOME.
                                homesList = new String[1];
                                homesList[0] = inst32HomePath;
                                homesNames = new String[1];
                                homesNames[0] = "DEFAULT_HOME";
                            }
                }
            break;

        case OiixPlatform.UNIX_GROUP:
            try
            {
                // Read the Oratab file, and get a list of database names and
                // paths
                OiipuReadOratab rOratab = new OiipuReadOratab();
                Vector homes = rOratab.getAllOracleHomes();
                // Filter invalid/ non-RDBMS home.

                Vector vORCAHomes = new Vector(homes.size());
                String sHomeLoc;

                for (int i = 0; i < homes.size(); i++)
                {
                    sHomeLoc = (String) homes.elementAt(i);
                    // Only homes that isORCAHome accepts are kept. Any failure leaves the list
                    // null, and an empty Vector is returned.
                    if (OiiiInventoryHelper.isORCAHome(sHomeLoc))
                    {
                        vORCAHomes.addElement(sHomeLoc);
                    }
                }

                homesList = new String[vORCAHomes.size()];
                vORCAHomes.copyInto(homesList);
            } catch (Exception e)
            {
                /* do nothing */
            }
            break;
        }

        if (homesList != null)
        {
            for (int i = 0; i < homesList.length; i++)
            {
                // Each home's index is its position in the list.
                OiiiOracleHomeInfo inf = new OiiiOracleHomeInfo(i, homesList[i],
                        0);
                if (homesNames != null)
                {
                    inf.setName(homesNames[i]);
                }
                homeInfoList.addElement(inf);
            }
        }
        return homeInfoList;
    }

    /**
     * Syncs the 32 bit Software\Oracle ORACLE_HOME entry into the ALL_HOMES
     * key.
     */
    private static int Sync32OracleHome(String sNewHomePath)
    {
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        switch (curPlatGroup)
        {
        case OiixPlatform.WINDOWS_GROUP:
            String key = HKLM;
            String subKey = "Software\\Oracle";
            try
            {
                if (OiipwWin32NativeCalls.RegKeyExists(key, subKey))
                {
                    // get the home path (32)
                    String inst32HomePath = OiipwWin32NativeCalls.RegGetValue(key, subKey, "ORACLE_HOME");
                    inst32HomePath = inst32HomePath.trim(); // with trailing spaces seen.

                    // sync it into all_homes if required
                  boolean ret = createFirstOracleHomeEntry(inst32HomePath, "DEFAULT_HOME");

                    // now sync grp name
                    String homeGroup = OiipwWin32NativeCalls.RegGetValue(key, subKey, "ORACLE_GROUP_NAME");
                    // update registry for cluster or non-cluster
                    if(!checkCluster()) //Non-Cluster
                     {
                       // HOME0 holds because createFirstOracleHomeEntry numbered the synced home
                       // 0.
                       OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\HOME0" , "ORACLE_GROUP_NAME", homeGroup);
                       OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\HOME0" , "NLS_LANG", NLS_LANG_VALUE);    
                     } else // Cluster
                     {
                        String[] asNodes = OiipgOracleHomes.getRemoteNodes();
                        RegSetValueOnNodes(key, "Software\\Oracle\\HOME0" , "ORACLE_GROUP_NAME", homeGroup, asNodes);
                        RegSetValueOnNodes(key, "Software\\Oracle\\HOME0", "NLS_LANG", NLS_LANG_VALUE, asNodes);          
                     }
                    
                    // return value
                    if (inst32HomePath.equalsIgnoreCase(sNewHomePath))
                        return HOME_32_SAME_AS_OUI;

                    // set the HomeCounters.
                    setHomeCounters("Software\\Oracle\\HOME0");

                    if (ret == false)
                        return HOME_32_SYNC_FAILURE;
                    else
                        return HOME_32_SYNC_SUCCESS;
                }
            } catch (OiilNativeException e)
            {
                // reported as a sync failure below
            }

            break;
        }
        return HOME_32_SYNC_FAILURE;
    }

    /**
     * Synchronize the inst32 key ALL_HOMES.
     * 
     * @throws OiilNativeException
     */
    public static void syncAllHomes() throws OiilNativeException
    {
        String key = HKLM;
        String subKey = "Software\\Oracle";

        if (OiipwWin32NativeCalls.RegKeyExists(key, subKey + "\\ALL_HOMES"))
        {
            // get the DEFAULT_HOME
            String sInst32HomePath = null;
            String sInst32HomeName = null;
            try
            {
                sInst32HomePath = OiipwWin32NativeCalls.RegGetValue(key, "Software\\Oracle", "ORACLE_HOME");
                // don't trust DEFAULT_HOME key. search for it among all homes
                sInst32HomeName = getHomeName(sInst32HomePath);                
                if(sInst32HomeName==null)
                {
                  // getUniqueHomeName never returns the bare hint, so this yields DEFAULT_HOME1,
                  // or the next free number after it.
                  sInst32HomeName = getUniqueHomeName("DEFAULT_HOME");
                  OiipgOracleHomes.createOracleHomeEntry(sInst32HomePath,sInst32HomeName);
                  setInst32Home(sInst32HomePath, sInst32HomeName);       
                  // Registering the Software\Oracle home here also opens the cluster path of
                  // createOldStyleOracleHomeEntry for later calls.
                  m_bRemoteOp = true;            
                }
            } catch (Exception e)
            {
                // the absence of Software\Oracle\ORACLE_HOME is not a fault condition.
            }

            // put the name in ALL_HOMES
            try
            {
                if(sInst32HomeName!=null)
                {
                  if(!checkCluster()) //Non-Cluster Case
                  {
                    OiipwWin32NativeCalls.RegSetValue(key, subKey + "\\ALL_HOMES", "DEFAULT_HOME", sInst32HomeName);
                  } else // cluster case
                  {
                    RegSetValueOnNodes(key, subKey + "\\ALL_HOMES", "DEFAULT_HOME", sInst32HomeName, getRemoteNodes());
                  }
                }
            } catch (Exception e)
            {
                // does not exists then
            }
        }

        // If the Software\Oracle key doesn't exist then create it
        if (!OiipwWin32NativeCalls.RegKeyExists(key, subKey))
        {
          if(!checkCluster()) //Non-Cluster Case
           {        
            OiipwWin32NativeCalls.RegCreateKey(key, subKey); 
           }
          else
          {
            RegCreateKeyOnNodes(key,subKey,getRemoteNodes());
          }
          
       }
    }


    /**
     * Creates the ALL_HOMES key with a zero HOME_COUNTER and the entry for
     * the given home.
     * @param sHomePath the ORACLE_HOME location
     * @param sHomeName the ORACLE_HOME_NAME value
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    private static boolean createFirstOracleHomeEntry(String sHomePath,
            String sHomeName) throws OiilNativeException
    {
        String key = HKLM;
        String subKey = "Software\\Oracle\\ALL_HOMES";

        Integer homeNumber = new Integer(0);

        // In a cluster, ALL_HOMES and its counter are written only through the per-node calls; the
        // local registry calls are not made.
        if (checkCluster()) //For cluster
        {
            
        // create the ALL_HOMES key on the nodes
        String[] asNodes = getRemoteNodes();
        
        RegCreateKeyOnNodes(key, subKey, asNodes);                             

        // set HOME_COUNTER to zero
        RegSetValueOnNodes(key, subKey, "HOME_COUNTER", homeNumber.toString(), asNodes);
       
        }
        else //Non-Cluster Case
        {
        // create the ALL_HOMES key
        OiipwWin32NativeCalls.RegCreateKey(key, subKey);

        // set HOME_COUNTER to zero
        OiipwWin32NativeCalls.RegSetValue(key, subKey, "HOME_COUNTER", homeNumber.toString());
        }

        // Create other HOMEn keys with the given ORACLE_HOME
        boolean bRetValue = createOracleHomeEntry(sHomePath, sHomeName);

        // if the key was created successfully, then set it as the default
        if (bRetValue)
            setInst32Home(sHomePath, sHomeName);

        return bRetValue;
    } //End of createFirstOracleHomeEntry

    /**
     * Create the old style registry entries if configured to do so.
     * 
     * @param sHomePath
     * @param sHomeName
     */
    public static boolean createOracleHomeEntry(String sHomePath, String sHomeName)
    {
        // When old-style entries are not configured, nothing is written and success is reported.
        if (DefaultOraparamIni.createOldStyleRegEntries())
        {
            return createOldStyleOracleHomeEntry(sHomePath, sHomeName);
        } else
        {
            return true;
        }
    }

    /**
     * Create the 10g Style KEY registry entries.
     * 
     * @param sHomePath
     * @param sHomeName
     */
    public static boolean create10gStyleOracleHomeEntry(String sHomePath,
            String sHomeName)
    {
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
        // Off Windows this writes nothing and returns true.
        if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
        {
            try
            {
                String key = HKLM;
                String subKey = form10gStyleHomeKey(sHomeName);
                // Non-cluster case
                if(!checkCluster())
                {
                  // The key is created only when missing, but both values are written every time,
                  // so an existing key gets the new path.
                  if (get10gStyleHomeKey(sHomeName) == null)
                    {
                      // create the key and set home and name to it
                      OiipwWin32NativeCalls.RegCreateKey(key, subKey);
                    }
                  OiipwWin32NativeCalls.RegSetValue(key, subKey, ORACLE_HOME, sHomePath);
                  OiipwWin32NativeCalls.RegSetValue(key, subKey, ORACLE_HOME_NAME, sHomeName);
                }
                
                // Cluster case
               else
                {
                
                String[] asNodes = OiipgOracleHomes.getRemoteNodes();
                // Create the subkey on the nodes present in the cluster.
                RegCreateKeyOnNodes(key, subKey, asNodes);

                // set it on all nodes
                RegSetValueOnNodes(key, subKey, ORACLE_HOME_NAME, sHomeName, asNodes);
                RegSetValueOnNodes(key, subKey, ORACLE_HOME, sHomePath, asNodes);          
                }

            } catch (OiilNativeException e)
            {
            	// Any registry error ends the method with false; in a cluster, per-node errors are
            	// only logged inside the helpers and still return true.
            	_logger.severe(StringUtil.getStackTrace(e));
                return false;
            }
        }
        return true;
    }

    /**
     * Create the registry entries for this ORACLE_HOME
     * 
     * @return false if a registry operation failed
     */
    public static boolean createOldStyleOracleHomeEntry(String sHomePath,
            String sHomeName)
    {
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
        switch (curPlatGroup)
        {
        case OiixPlatform.WINDOWS_GROUP:
            try
            {
                try
                {
                    String homePath = getHomePathFromOldStyleRegistry(sHomeName);
                    // Only a matching name with the same path, compared ignoring case, counts as
                    // already registered. A different path, a cluster, or a failed lookup falls
                    // through and writes a new entry.
                    if (homePath != null && !checkCluster()
                            && homePath.equalsIgnoreCase(sHomePath))
                    {
                        // the home is already registered; only make sure
                        // the DEFAULT_HOME entries exist
                        String sInst32HomePath = getInst32HomePath();

                        if (sInst32HomePath == null)
                        {
                            setInst32Home(sHomePath, sHomeName);
                        }

                        // update HOME_COUNTER key
                        updateHomeCounter();
                        return true;
                    }
                } catch (Exception e)
                {
                    /* do nothing */
                }

                // if op is Remote then go
                if(!checkCluster()) //NON_CLUSTER
                {
                  m_bRemoteOp = true;
                } else if(!m_bRemoteOp)
                {
                 return true;
                }
                
                String key = HKLM;
                // check if the 32 INST Home is DEFAULT_HOME
                if(!OiipwWin32NativeCalls.RegKeyExists(key, "Software\\Oracle\\ALL_HOMES"))
                {
                  int ret32= Sync32OracleHome(sHomePath);
                
                  if(ret32==HOME_32_SYNC_FAILURE)
                  {
                    // sync up the desired key and return
                    return createFirstOracleHomeEntry(sHomePath, sHomeName);
                  }
                  
                  if(ret32==HOME_32_SAME_AS_OUI)
                  {              
                    // we have done the job, 32 INST HOME is same as the one we
                    // are trying to write.
                    return true;
                  }
                }               

                String homeCounter = null;

                try
                {
                    // Recomputing the counter from the existing ID<n> subkeys before reading it
                    // means the new number comes after the highest ID actually present, even if
                    // HOME_COUNTER was stale.
                    updateHomeCounter();
                    homeCounter = OiipwWin32NativeCalls.RegGetValue(key, "Software\\Oracle\\ALL_HOMES", "HOME_COUNTER");
                } catch (Exception e)
                { // fall back to zero if the counter can't be read
					homeCounter = "0";
                }

                // Add a new homeNumber Entry under HOME subkey
                Integer homeNumber = null;

                homeNumber = new Integer(homeCounter);
                
                // In a cluster the number is one less than the counter. A counter of 3 gives ID2
                // and HOME2 on the nodes, but ID3 and HOME3 on a single machine.
                if(checkCluster()) //CLUSTER case
                         homeNumber=new Integer(Integer.parseInt(homeCounter)-1);                
                
                
                String subKey = "Software\\Oracle\\ALL_HOMES\\ID" + homeNumber;
                
                // Non-Cluster case
                if(!checkCluster())
                  {      
                   OiipwWin32NativeCalls.RegCreateKey(key, subKey);
                   m_bUpdateReg = false; // revert back
                   OiipwWin32NativeCalls.RegSetValue(key, subKey, "NAME", sHomeName);
                   OiipwWin32NativeCalls.RegSetValue(key, subKey, "PATH", sHomePath);
                   OiipwWin32NativeCalls.RegSetValue(key, subKey, "NLS_LANG", NLS_LANG_VALUE);
                  }
                // Cluster case
                else
                 {
                  String[] asNodes = OiipgOracleHomes.getRemoteNodes();
                  // Set the DEFAULT_HOME key on the nodes in the cluster
                  setInst32Home(sHomePath, sHomeName);
                  RegCreateKeyOnNodes(key,subKey,asNodes);
                  RegSetValueOnNodes(key, subKey, "NAME", sHomeName,asNodes);
                  RegSetValueOnNodes(key, subKey, "PATH", sHomePath,asNodes); 
                  RegSetValueOnNodes(key, subKey, "NLS_LANG", NLS_LANG_VALUE,asNodes);
                }

                // The HOME<n> key must share its number with the ID<n> key just written, because
                // getOldStyleHomeKey maps ID<n> to HOME<n> by copying the digits.
                subKey = "Software\\ORACLE\\HOME" + homeNumber; 

                // create the HOME<n> key for this home
                createHomeNumberKey(subKey, sHomeName, sHomePath, homeNumber);

                // update the counter on all the nodes
                updateHomeCounter();

                // in case the DEFAULT_HOME is not already set write it here
                String sInst32HomePath = getInst32HomePath();
                if (sInst32HomePath == null)
                {
                    setInst32Home(sHomePath, sHomeName);
                }
            } catch (OiilNativeException e)
            {
                _logger.severe(StringUtil.getStackTrace(e));
                return false;
            }
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * Create the HOME number Key. Creates the subKey and then writes the ID,
     * the group name, the home name, the home path and NLS_LANG.
     * @param subKey the HOME number key
     * @param sHomeName the name of the home to write
     * @param sHomePath the home path
     * @param nHomeNumber the home number
     * @exception oracle.sysman.oii.oiil.OiilNativeException if anything goes
     * wrong
     */
    public static void createHomeNumberKey(String subKey, String sHomeName,
            String sHomePath, int nHomeNumber) throws OiilNativeException
    {
    	 String key = HKLM;   
        
    	 // Non-Cluster case
         if(!checkCluster())
           {         	
            OiipwWin32NativeCalls.RegCreateKey(key, subKey);
            // set the ID
            OiipwWin32NativeCalls.RegSetValue(key, subKey, "ID", new Integer(nHomeNumber).toString());

            // set the group name to the Start menu name called Oracle - Oracle_HOME.
            OiipwWin32NativeCalls.RegSetValue(key, subKey, ORACLE_GROUP_NAME, formHomeGroupName(sHomeName));
            // set the ORACLE HOME NAME
            OiipwWin32NativeCalls.RegSetValue(key, subKey, ORACLE_HOME_NAME, sHomeName);
            // set the ORACLE HOME
            OiipwWin32NativeCalls.RegSetValue(key, subKey, ORACLE_HOME, sHomePath);
            // Set the NLS_LANG
            OiipwWin32NativeCalls.RegSetValue(key, subKey, "NLS_LANG", NLS_LANG_VALUE);            
         }
           else //Cluster Case
         {         
         // create the key on all nodes.
           String[] asNodes = OiipgOracleHomes.getRemoteNodes();
           RegCreateKeyOnNodes(key,subKey,asNodes);            
           // set the ID. Different from the non-cluster case.
           RegSetValueOnNodes(key, subKey, "ID", new Integer(nHomeNumber-1).toString(),asNodes);          
           // set group name
           RegSetValueOnNodes(key, subKey, ORACLE_GROUP_NAME, formHomeGroupName(sHomeName),asNodes);
           // set the ORACLE HOME NAME
           RegSetValueOnNodes(key, subKey, ORACLE_HOME_NAME, sHomeName,asNodes);
           // set the ORACLE HOME
           RegSetValueOnNodes(key, subKey, ORACLE_HOME, sHomePath,asNodes);           
           // Set the NLS_LANG
           RegSetValueOnNodes(key, subKey, "NLS_LANG", NLS_LANG_VALUE,asNodes);  
         }
     }

    /**
     * forms the name of the Programs folder in the Start menu. The
     * prefix is Oracle
     * @param oHome the oHome value @return Oracle - oHome
     */
    public static String formHomeGroupName(String oHome)
    {
        // Example: home name OraDb gives "Oracle - OraDb".
        return O_HOME_FOLDER_PREFIX + " - " + oHome;
    }

    /**
     * Set the home counter to one more than the highest ID under ALL_HOMES
     * and save it back to the registry.
     */
    private static void updateHomeCounter()
    {
        String sKey = HKLM;
        String sSubKey = "Software\\Oracle\\ALL_HOMES";
        String[] idKeys = null;
        String sID;
        Integer nID;
        int nMaxID = 0;
        
        try
        {
            idKeys = OiipwWin32NativeCalls.RegGetAllSubkeys(sKey, sSubKey);
            if (idKeys != null)
            {
                for (int i = 0; i < idKeys.length; i++)
                {
                    sID = idKeys[i];
                    // Every subkey of ALL_HOMES is taken to be ID<n>; the first two characters are
                    // dropped. IDs ID0 and ID3 give a counter of 4, so gaps are kept and the
                    // counter is not a count of homes. No subkeys give 0.
                    sID = sID.substring(2);
                    nID = new Integer(sID);
                    if (nID.intValue() + 1 > nMaxID)
                        nMaxID = nID.intValue() + 1;
                }
            }
            
             //Non-Cluster Case
            if(!checkCluster())
            { 
             // make nMaxID to string and store  
             OiipwWin32NativeCalls.RegSetValue(sKey, sSubKey, "HOME_COUNTER", new Integer(nMaxID).toString());      
            }
            else //Cluster 
            {
              RegSetValueOnNodes(sKey,sSubKey,"HOME_COUNTER", new Integer(nMaxID).toString(), getRemoteNodes());
           }

        } catch (OiilNativeException e)
        {
            _logger.severe(StringUtil.getStackTrace(e));
        }
    }

    /**
     * Set the last home number counter.
     * 
     * @param sHomeKey
     */
    public static void setHomeCounters(String sHomeKey)
    {
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
        {
            if (sHomeKey == null)
            {
                return;
            }
            String key = HKLM;
            // The prefix check is case-sensitive. Keys built by form10gStyleHomeKey carry it
            // exactly and are skipped.
            if (!sHomeKey.startsWith(SW_ORACLE_HOME_KEY_PREFIX))
            {
                // HomeNumber = last character of sHomeKey
                String homeNum = sHomeKey.substring(sHomeKey.length() - 1,
                        sHomeKey.length());

                Integer lastHomeNumber = new Integer(homeNum);
                try
                {
                  if(!checkCluster()) // Non-Cluster
                   { 
                     // Save LAST_HOME counter to ALL_HOMES key
                     OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\ALL_HOMES", "LAST_HOME",
                        lastHomeNumber.toString()); 
                   }
                 else //Cluster case
                   {
                     RegSetValueOnNodes(key, "Software\\Oracle\\ALL_HOMES", "LAST_HOME", lastHomeNumber.toString(), getRemoteNodes());
                   }
                } catch (Exception e)
                {
                    _logger.finest(StringUtil.getStackTrace(e));
                }

                // m_bUpdateReg is only ever assigned false in this class, so the method ends here
                // after writing LAST_HOME.
                if (!m_bUpdateReg)
                    return;
                 m_bUpdateReg = false;               

            } else
            {
                // its a ORACLE_HOME_KEY_ stuff, return
                _logger.finest("setHomeCounters no-op: sHomeKey=" + sHomeKey);
                return;
            }
        } // endIf.

        return;
    }

    /**
     * sets the Folder Name (Group) for the home, under either its 10g style
     * key or its old style key.
     * @param homeName the name of the home
     * @return the folder name, or null if no key is found for the home
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String setHomeGroupName(String homeName)
            throws OiilNativeException
    {
        String homeKey = OiipgOracleHomes.getHomeKey(homeName);
        if (homeKey == null)
        {
            return null;
        }
        String sFolderName = formHomeGroupName(homeName);

        // Non-Cluster case
        if(!checkCluster())
        {
          OiipwWin32NativeCalls.RegSetValue(HKLM, homeKey, OiipgOracleHomes.ORACLE_GROUP_NAME, sFolderName);
        }
        else // Cluster case
       {
          RegSetValueOnNodes(HKLM,homeKey,OiipgOracleHomes.ORACLE_GROUP_NAME, sFolderName, getRemoteNodes());
        }
        return sFolderName;
    }

    /**
     * Gets the group name for the home.
     * @param homeName
     * @return null if either the key is not found or no name is defined
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String getHomeGroupName(String homeName)
            throws OiilNativeException
    {
        String homeKey = OiipgOracleHomes.getHomeKey(homeName);
        if (homeKey == null)
        {
            return null;
        }

        return OiipwWin32NativeCalls.RegGetValue(HKLM, homeKey, OiipgOracleHomes.ORACLE_GROUP_NAME);
    }

    public static String getHomeName(String sHomePath)
            throws OiilNativeException
    {
        String homeName = null;
        String[] homePaths = null;
        String[] homeNames = null;

        int curPlat = OiixPlatform.getCurrentPlatform();
        OiixPlatform.getPlatGroup(curPlat);

        homePaths = OiipgOracleHomes.getAllHomes();
        homeNames = OiipgOracleHomes.getAllHomeNames();

        // Paths and names come from separate union lists and are paired by index, so both lists
        // must come out in the same order and length. Paths are compared ignoring case.
        for (int i = 0; i < homePaths.length; i++)
        {
            if (homePaths[i].equalsIgnoreCase(sHomePath))
            {
                homeName = homeNames[i];
                return homeName;
            }
        }

        return null;

    }

    /**
     * Get the home path for the home name from the ALL_HOMES key.
     * @param sHomeName
     * @return null, if not found
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    private static String getHomePathFromOldStyleRegistry(String sHomeName)
            throws OiilNativeException
    {
        String homePath = null;
        String[] homePaths = null;
        String[] homeNames = null;

        int curPlat = OiixPlatform.getCurrentPlatform();
        OiixPlatform.getPlatGroup(curPlat);

        homePaths = OiipwWin32NativeCalls.GetAllOracleHomes();
        homeNames = OiipwWin32NativeCalls.GetAllOracleHomeNames();

        // Uses the registry lists only, not the inventory. Names are compared ignoring case, and
        // the first match wins.
        for (int i = 0; i < homeNames.length; i++)
        {
            if (homeNames[i].equalsIgnoreCase(sHomeName))
            {
                homePath = homePaths[i];
                return homePath;
            }
        }
        return null;

    }

    /**
     * Get the home path corresponding to the home name.
     * 
     * @param sHomeName
     * @return null if not found or cannot be found.
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String getHomePath(String sHomeName)
            throws OiilNativeException
    {
        String homePath = null;
        String[] homePaths = null;
        String[] homeNames = null;

        int curPlat = OiixPlatform.getCurrentPlatform();
        OiixPlatform.getPlatGroup(curPlat);

        homePaths = OiipgOracleHomes.getAllHomes();
        homeNames = OiipgOracleHomes.getAllHomeNames();

        // Names are compared ignoring case and looked up across inventory and registry; the path
        // is taken from the same index in the path list.
        for (int i = 0; i < homeNames.length; i++)
        {
            if (homeNames[i].equalsIgnoreCase(sHomeName))
            {
                homePath = homePaths[i];
                return homePath;
            }
        }
        return null;

    }

    /**
     * Get the home key corresponding to the home name.
     * @param sHomeName
     * @return the key present for the home, either 10g style or old style.
     *         If no key corresponding to the home is present, a null is
     *         returned.
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String getHomeKey(String sHomeName)
            throws OiilNativeException
    {
        String sKey;
        // The 10g-style KEY_<name> key takes precedence over an old-style HOME<n> key for the same
        // name.
        sKey = OiipgOracleHomes.get10gStyleHomeKey(sHomeName);
        if (sKey == null)
        {
            sKey = OiipgOracleHomes.getOldStyleHomeKey(sHomeName);
        }
        return sKey;
    }

    /**
     * Get the full 10g style key if one is present for the given home name.
     * Otherwise, it returns null.
     * @return the key, if present. Otherwise null.
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String get10gStyleHomeKey(String sHomeName)
            throws OiilNativeException
    {
        String sNewStyleKey = form10gStyleHomeKey(sHomeName);
        if (!OiipgOracleHomes.isKeyPresent(sNewStyleKey))
            return null;
        return sNewStyleKey;
    }

    /**
     * @return the new 10gstyle key, which may or may not exist
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    private static String form10gStyleHomeKey(String sHomeName)
            throws OiilNativeException
    {
        return SW_ORACLE_HOME_KEY_PREFIX + sHomeName;
    }

    /**
     * get the old style key corresponding to the homeName. The ID&lt;n&gt;
     * entry of ALL_HOMES with that name gives the number n, and the
     * HOME&lt;n&gt; key is returned.
     * @param sHomeName the name of the ORACLE_HOME
     * @return the HOME&lt;n&gt; key, or null if not found
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String getOldStyleHomeKey(String sHomeName)
            throws OiilNativeException
    {
        try
        {
            // Get the ID<number> entries also from the keys.
            String[] homeKeys = OiipwWin32NativeCalls.GetAllOracleHomeKeys();
            String[] homeNames = OiipwWin32NativeCalls.GetAllOracleHomeNames();
            String key = null;
            // The loop does not stop at a match, so when a name appears twice the last ID<n> wins.
            // ID2 gives Software\ORACLE\HOME2, whether or not that key exists.
            for (int i = 0; i < homeNames.length; i++)
            {
                if (sHomeName.equalsIgnoreCase(homeNames[i]))
                    key = homeKeys[i]; // id
            }
            // now chop the number from the ID,
            if (key == null)
                return null;
            String id = "ID";
            String homeNumber = key.substring(id.length(), key.length());
            // finally its from HOME to key
            return "Software\\ORACLE\\HOME" + homeNumber; // set home

        } catch (Exception e)
        {
            // Any failure, including a name list shorter than the key list, reports the home as
            // having no old-style key.
            return null;
        }

    }

    /**
     * For the given string, see if that is present in the registry.
     * @param subkey the key value @return true, if present. Otherwise false
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static boolean isKeyPresent(String subkey)
            throws OiilNativeException
    {
        boolean bFound = false;
        String key = HKLM;
        bFound = OiipwWin32NativeCalls.RegKeyExists(key, subkey);
        if (bFound)
            return true;
        else
            return false;
    }

    /**
     * @return home name
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String getHomeServiceName(String sHomeName)
            throws OiilNativeException
    {
        if (sHomeName == null)
            throw new OiilNativeException(OiixResourceBundle.getString("S_ERR_OHNAME_NULL"));
        return sHomeName;
    }

    /**
     * get a unique home name given a hint to start from. An increasing number
     * is appended to the hint until the name doesn't exist yet.
     * 
     * @param nameHint
     * @return
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    public static String getUniqueHomeName(String nameHint)
            throws OiilNativeException
    {
        int count = 1;
        boolean bUnique = false;
        // Only registry names are checked, not inventory names.
        String[] homeNames = OiipwWin32NativeCalls.GetAllOracleHomeNames();
        String uniqueName = nameHint;

        // bump up the home name until it is unique
        while (!bUnique)
        {
            // form the unique name
            uniqueName = nameHint + count;

            bUnique = true;
            // check if it exists
            for (int i = 0; i < homeNames.length; i++)
            {
                if (homeNames[i].equalsIgnoreCase(uniqueName))
                {
                    // not unique
                    bUnique = false;
                    break; // from the for
                }
            }
            
            // increment the attempt counter
            count++;
        }

        return uniqueName;

    }

    /**
     * This method gets list of names of ORACLE_HOMES currently installed on
     * system, from the inventory and on Windows also from the registry.
     * @return array of String objects containing ORACLE_HOME names.
     * @exception OiilNativeException
     */

    public static String[] getAllOracleHomeNames() throws OiilNativeException
    {
        String[] homeNames = null;
        String[] regHomeNames = null;

        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
        int nHomeType = 0;

        // Inventory names come first; on Windows they are merged with registry names, and a
        // registry read error propagates.
        homeNames = getHomeNamesFromInventory(nHomeType);

        switch (curPlatGroup)
        {
        case OiixPlatform.WINDOWS_GROUP:
            regHomeNames = OiipwWin32NativeCalls.GetAllOracleHomeNames();
            homeNames = OiixVectorOps.getUnionOfStringLists(
                    regHomeNames,
                    homeNames);
            break;
        } // end switch: current platform group 

        return homeNames;
    }

    private static String[] getHomeNamesFromInventory(int nHomeType)
    {
        // Only home type 0 is supported; any other value throws.
        if (nHomeType != 0)
        {
            throw new IllegalArgumentException("invalid nHomeType");
        }
        String[] result;
        try
        {
            Map<String, OiiiOracleHomeInfo> map = NextGenInventoryUtil.getHomes();
            result = new String[map.size()];
            int i = 0;
            for (String name : map.keySet())
            {
                result[i++] = name;
            }
        } catch (Exception e)
        {
            // Any inventory failure gives an empty list, never null.
            result = new String[]
            {};
        }
        return result;
    }

    /**
     * This method gets list of locations of ORACLE_HOMES currently installed
     * on system.
     * @return array of String objects containing ORACLE_HOME locations.
     * @exception OiilNativeException
     */
    public static String[] getAllOracleHomes() throws OiilNativeException
    {
        String[] sHomeLocs = null;

        int nCurPlatId = OiixPlatform.getCurrentPlatform();
        int nCurPlatGroup = OiixPlatform.getPlatGroup(nCurPlatId);
        int nHomeType = 0;

        sHomeLocs = getHomesFromInventory(nHomeType);

        switch (nCurPlatGroup)
        {
        case OiixPlatform.WINDOWS_GROUP:

            // Get homes from registry
            m_RegHomeLocs = OiipwWin32NativeCalls.GetAllOracleHomes();
            sHomeLocs = OiixVectorOps.getUnionOfStringLists(
                    m_RegHomeLocs, sHomeLocs);
            break;

        } // end switch: current platform group 

        return sHomeLocs;
    }
    
    /**
     * Get the list of all Oracle Homes from Windows registry.
     * @return a copy of the list if it has been initialized by
     * getAllOracleHomes(), otherwise <code>null</code>.
     */
    public static String[] getHomesFromRegistry()
    {
        // A clone is returned so callers cannot change the cached array. The result is null until
        // getAllOracleHomes has run on Windows.
        return m_RegHomeLocs != null? m_RegHomeLocs.clone(): null;
    }

    /**
     * Obtain a list of home locations from the inventory.
     * 
     * @param nHomeType
     * @return list of homes, will not be null
     */
    private static String[] getHomesFromInventory(int nHomeType)
    {
        if (nHomeType != 0)
        {
            throw new IllegalArgumentException("nHomeType");
        }
        String[] homes;
        try
        {
            Map<String, OiiiOracleHomeInfo> map = NextGenInventoryUtil.getHomes();
            homes = new String[map.size()];
            int i = 0;
            for (OiiiOracleHomeInfo ohi : map.values())
            {
                homes[i++] = ohi.getLocation();
            }
        } catch (Exception e)
        {
            // Any inventory failure gives an empty list, never null.
            homes = new String[]
            {};
        }
        return homes;
    }

    /**
     * This method gets list of locations of ORACLE_HOMES currently installed on
     * system.
     * @return array of strings pointing to ORACLE_HOME locations
     * @exception OiilNativeException
     */
    public static String[] getAllHomes() throws OiilNativeException
    {
        return OiipgOracleHomes.getAllOracleHomes();
    }

    /**
     * This method gets list of names of ORACLE_HOMES currently installed on
     * system.
     * @return array of ORACLE_HOME names
     * @exception OiilNativeException
     */
    private static String[] getAllHomeNames() throws OiilNativeException
    {
        return OiipgOracleHomes.getAllOracleHomeNames();
    }

    /**
     * @return an empty list
     */
    public static String[] getAllAppltops()
    {
        return new String[0];
    }

    /**
     * @return an empty list
     */
    public static String[] getAllAppltopNames()
    {
        return new String[0];
    }

    /**
     * Set HOME name as DEFAULT_HOME, and the Software\Oracle values
     * @param sHomePath the path value
     * @param sHomeName the Home Name to write
     * @throws oracle.sysman.oii.oiil.OiilNativeException
     */
    private static void setInst32Home(String sHomePath, String sHomeName)
            throws OiilNativeException
    {
        String key = HKLM;
        String subKey = "Software\\Oracle\\ALL_HOMES";

        // the DEFAULT_HOME value for API key is sHomePath/dbs
        String sAPIPath = null;
        // Example: C:\ora and C:\ora\ both give C:\ora\dbs.
        if (sHomePath.endsWith("\\"))
            sAPIPath = sHomePath + "dbs";
        else
            sAPIPath = sHomePath + "\\dbs";

        if(!checkCluster()) // NON-Cluster
        {
           // set the name as DEFAULT_HOME
           OiipwWin32NativeCalls.RegSetValue(key, subKey, "DEFAULT_HOME", sHomeName);

           // These values go to the Software\Oracle key itself and make this home the default.
           OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\", ORACLE_HOME, sHomePath);

           OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\", ORACLE_HOME_NAME, sHomeName);

          // set the API value.
           OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\", "API", sAPIPath);

          // set the group name
           OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle\\", "ORACLE_GROUP_NAME", formHomeGroupName(sHomeName));

        }
       else // Cluster Case
        {
           String[] asNodes = OiipgOracleHomes.getRemoteNodes(); 
           
           // set it on all nodes
           RegSetValueOnNodes(key, subKey, "DEFAULT_HOME", sHomeName, asNodes);
           // set it on all the nodes
           RegSetValueOnNodes(key, "Software\\Oracle\\", ORACLE_HOME, sHomePath, asNodes);
           // set it on all the nodes
           RegSetValueOnNodes(key, "Software\\Oracle\\", ORACLE_HOME_NAME, sHomeName, asNodes);
           // set the API value on all the nodes
           RegSetValueOnNodes(key, "Software\\Oracle\\", "API", sAPIPath, asNodes);
           // set the group name
           RegSetValueOnNodes(key, "Software\\Oracle\\", "ORACLE_GROUP_NAME", formHomeGroupName(sHomeName), asNodes);
           // set the name as DEFAULT_HOME
           RegSetValueOnNodes(key, subKey, "DEFAULT_HOME", sHomeName, asNodes);
        }

        // Now we also need to set the NLS stuff for the INST32 home.

        String sInst32NLS_LANG = OiipgOracleHomes.getInst32NLS_LANG();
        // An existing NLS_LANG under Software\Oracle is kept; NA is written only when the value
        // cannot be read.
        if (sInst32NLS_LANG == null)
        { // we don't have the sInst32NLS_LANG value, 
          // write the NA value
             if(!checkCluster())
             {
               OiipwWin32NativeCalls.RegSetValue(key, "Software\\Oracle", "NLS_LANG", NLS_LANG_VALUE);                                
             }
             else // Cluster Case
             {
               RegSetValueOnNodes(key,"Software\\Oracle", "NLS_LANG", NLS_LANG_VALUE, getRemoteNodes());
              }          
        }

        return;
    }

    /**
     * Get the value of ORACLE_HOME under Software\\Oracle in case the it is
     * present otherwise return null
     * @return home path for the default ORACLE_HOME (if any).
     */
    private static String getInst32HomePath()
    {
        String sInst32HomePath = null;
        String sKey = HKLM;
        try
        {
            sInst32HomePath = OiipwWin32NativeCalls.RegGetValue(sKey, "Software\\Oracle\\", ORACLE_HOME);
        } catch (OiilNativeException e)
        { /* current code doesn't handle it */
        }

        return sInst32HomePath;
    }

    /**
     * Get the values of NLS_LANG from Software\Oracle key in case the it is
     * present otherwise return null
     * @return NLS_LANG for homes (if any)
     */
    private static String getInst32NLS_LANG()
    {
        String sInst32NLS_LANG = null;
        String sKey = HKLM;
        try
        {
            sInst32NLS_LANG = OiipwWin32NativeCalls.RegGetValue(sKey, "Software\\Oracle", "NLS_LANG");
        } catch (Exception e)
        { /* current code doesn't handle it */
        }
        return sInst32NLS_LANG;
    }

    /**
     * Get the home with the given name from the inventory, or null if the
     * name is not found.
     */
    public static OiiiOracleHomeInfo getMatchingHome(String homeName)
    {
        return NextGenInventoryUtil.getHomeWithName(homeName);
    }

    /**
     * Get the string name for the component installation type, i.e., whether
     * "Full" or "Runtime", whether etc.
     * 
     * @param compInstall the component installation for which we are looking for
     *            the installation type.
     */
    public static Object getComponentInstallTypeName(
            OiisCompInstallation compInstall)
    {
        // The install type name comes from the dependency mode name.
        OiiiCompInstallID myID = compInstall.getCompInstallID();
        return compInstall.getDepModeName();
    }

    /** --------------------------------------------------
     * Get the source location for files in the named group.
     * @param groupName The group file name
     * @param installSession The current install session
     * @param compInstallation The installation
     * -------------------------------------------------- */
    public static String getGroupLocation(String groupName,
            OiicPullSession installSession,
            OiisCompInstallation compInstallation)
    {
        OiiiCompInstallID myID = compInstallation.getCompInstallID();
        OiiiSourceAccess sAccess = installSession.getSourceAccess();
        String sourceRoot = sAccess.getSourceRoot();

        // Get the groups location:
        OiiiStageCompInvEntry scie = sAccess.getStageInventory()
                .getStageCompInvEntry(myID);
        String groupsLoc = scie.getGroupFilesLoc();

        boolean stageArchive;
        OiiiStageInventory stageInv = sAccess.getStageInventory();
        OiiiStageCompInvEntry sc = stageInv.getStageCompInvEntry(myID);
        OiiiStageArchiveInfo sai = sc.getStageArchiveInfo();
        if (sai != null)
        {
            // The stage-level archive flag overrides the group flag. A group counts as archived
            // only when both its stage entry and the group say so. Entries without archive info
            // count as archived.
            stageArchive = sai.isArchiveForPlat(OiixPlatform.getCurrentPlatform());
        } else
        {
            // force archives of stage for components w/o archive info
            stageArchive = true;
        }

        OiisFileGroup fg = compInstallation.getFileMap().getFileGroup(groupName);
        // An unknown group name gives null.
        if (fg == null)
        {
            return null;
        }

        boolean grpArchive;
        if (!stageArchive)
        {
            grpArchive = false;
        } else
        {
            grpArchive = fg.isGroupArchived();
        }
        if (!grpArchive)
        {
            // We are dealing with expanded area
            // Get the location of this group relative to group file location:
            String groupRelLoc = fg.getGroupLocation();
            // Example: an expanded group gives sourceRoot/groupsLoc/Expanded/<group location>, and
            // an archived one gives sourceRoot/groupsLoc.
            String groupAbsoLoc = OiixPathOps.concatPath(groupsLoc,
                    "Expanded");
            groupAbsoLoc = OiixPathOps.concatPath(groupAbsoLoc,
                    groupRelLoc);
            return OiixPathOps.concatPath(sourceRoot, groupAbsoLoc);
        } else
        {
            // The stage area is archived
            return OiixPathOps.concatPath(sourceRoot, groupsLoc);
        }
    }

    // -------------------------------------------------------------------
    // getInventoryLocation
    // -------------------------------------------------------------------
    /**
     * This function gets the inventory directory for the ORACLE_HOME being
     * installed
     */
    public static String getInventoryLocation(OiicPullSession installSession)
    {
        return NextGenInventoryUtil.getInventoryLocation();
    }

    /** --------------------------------------------------------------------
     * Find the location to get the dependency for a specific component.
     * This function is a utility method in that it helps resolve inter-
     * component dependencies at install time.
     * @param name The name of the component (id/name strings)
     * @param startVersion The starting range of version
     * @param endVersion The ending range of version
     * @param vCompIds The list of componentIds to search.
     * @param oSession The current installation session
     * @param bCompatible Whether to return compatible version or 
     *                    just one in the range
     * @return Location String or null if not found.
     * -------------------------------------------------------------------- */
    private static String findProductLocation(String name, 
                                              String startVersion, 
                                              String endVersion, 
                                              Vector vCompIds,
                                              OiicPullSession oSession,
                                              boolean bCompatible)
    {
        if (vCompIds == null)
        {
            return null;
        }

        int nSize = vCompIds.size();
        for (int i = 0; i < nSize; i++)
        {
            OiiiCompInstallID compID = (OiiiCompInstallID) vCompIds.elementAt(i);
            // Names must match exactly, case included, and the first component in range wins.
            if (compID.getName().equals(name))
            { // the only way to check is by string comp.                  
              OiiiVersion version = compID.getVersion();
              OiiiVersion lowestVal = new OiiiVersion(startVersion);
              OiiiVersion greatestVal = new OiiiVersion(endVersion);

              // A match is a version equal to either bound or strictly between them. With
              // bCompatible it can also be a version later than endVersion, when endVersion is at
              // or after the component's replace version.
              if (version.equals(lowestVal) ||
                  version.equals(greatestVal) ||
                 (version.laterThan(lowestVal)  &&
                  greatestVal.laterThan(version)) ||
                 (bCompatible                      &&
                  version.laterThan(greatestVal)   &&
                  (greatestVal.equals(compID.getReplaceVersion()) ||
                   greatestVal.laterThan(compID.getReplaceVersion()))))
              {
                OiisCompInstallation inst = oSession.getCompInstall(compID);
                OiisProdHomeVar oVar = inst.getProdHome();
                String sProdHome = (String)oVar.getValue() ;
                // An empty product home falls back to the component's ORACLE_HOME variable.
                if (StringUtil.isNullOrEmpty(sProdHome))
                // if installation type uses oracle home, use that
                {

                   OiisVariable oOH = inst.getContext()
                                            .getVariable("ORACLE_HOME") ;
                   sProdHome = (String) oOH.getValue() ;
                }
                return sProdHome;
              }
            }
        }

        // no components found to match criteria
        return null;
    }
    
    
    /** --------------------------------------------------------------------
     * Find the location to get the dependency for a specific component.
     * This function is a utility method in that it helps resolve inter-
     * component dependencies at install time.
     * @param name The name of the component (id/name strings)
     * @param startVersion The starting range of version
     * @param endVersion The ending range of version
     * @param oSession The current installation session
     * @param isCompatible Whether to return compatible version or 
     *                    just one in the range
     * @return Location String or null if not found.
     * -------------------------------------------------------------------- */    
    public static String getProductHome(String name, 
                                        String startVersion, 
                                        String endVersion,                                      
                                        OiicPullSession oSession,
                                        Boolean isCompatible)
    {

      // first look in the components the engine is installing now

       OiiodDepEngine oDepEngine = oSession.getDepEngine();
       Vector vCompIds = oDepEngine.getCompsToInstall();

       // isCompatible is unboxed here, so a null value throws NullPointerException.
       String sLocation = findProductLocation(name, 
                                              startVersion, 
                                              endVersion, 
                                              vCompIds,
                                              oSession,
                                              isCompatible);
       // Search order: components being installed, then the session plan's additions, then the
       // installed inventory for the current home and then the appltop. The first hit wins.
       if (sLocation==null)
       {
         // if we didn't find it in the list of components to install,
         // then look in the addition list
         OiicSessionPlan plan = oSession.getSessionPlan();
         if (plan != null)
         {
           vCompIds = plan.getCompIdAdditions(OiicSessionPlan.PHASE_CONFIGURED);
           sLocation = findProductLocation(name, 
                                           startVersion, 
                                           endVersion, 
                                           vCompIds,
                                           oSession,
                                           isCompatible);
         }
       }
       
       if ( sLocation == null )
       {
         // has the compID been installed already ?
          OiiiInstallInventory areaInv = getInstallInventory();
          OiiiInstallCompInvEntry entry = null;
          if ( areaInv != null )
          {
              int nOhIndex = oSession.getOHIndex();
              entry = areaInv.findCompInRange(nOhIndex, name, 
                                            startVersion, endVersion);
          }
          
          if ( entry == null && areaInv != null )
          {
              int nAppltopIndex = oSession.getAppltopIndex();
              // An appltop index of 0 is not searched.
              if ( nAppltopIndex != 0 )
                  entry = areaInv.findCompInRange(nAppltopIndex, name, 
                                                    startVersion, endVersion);
          }
          
          if (entry!=null)
          {
              // Without compatibility, an installed version later than endVersion is rejected.
              if (!isCompatible) // allow compatible version only if it is in range
              {
                  if (!entry.getCompInstallID().getVersion().laterThan(
                                              new OiiiVersion(endVersion)))
                      sLocation = entry.getProdHomeLoc();
              }
              else
                  sLocation = entry.getProdHomeLoc();
          }
       }
       return sLocation;
    }
    
    
    public static String getSourceLocation(OiicPullSession installSession)
    {
        return (String)installSession.getSessionVarValue("FROM_LOCATION");
    }

    /** -----------------------------------------------------------------
     * This function creates a key on a list of remote nodes in the 
     * target cluster environment for which OUI is running.
     * -----------------------------------------------------------------*/
    private static void RegCreateKeyOnNodes(String sKey, String sSubKey, String[] nodes)
    {
      // check the args passed
      if ((nodes == null) || (nodes.length == 0))
      { 
          // With no node list nothing is written, so a cluster without REMOTE_NODES gets no
          // registry change from this call.
          return;
      } else
      {
          // One try wraps the whole loop, so the first failing node stops the remaining nodes. The
          // error is only logged, and the caller carries on as if the call succeeded.
          try
          {
               for (int i = 0; i < nodes.length; i++)
               {
                    ClusterWindows clusterWindows = new ClusterWindows(4);
                    clusterWindows.createRegKeyOnNode(sKey, sSubKey, nodes[i]);
               }
           } catch (Exception e)
           {
               // Morphing the exception into a warning to avoid
               // OUI abort.
               _logger.warning(StringUtil.getStackTrace(e));
           }
      }
    }
    
    
    /** -----------------------------------------------------------------
     * This function sets a value on a list of remote nodes present in
     * the clustered environment.
     * -----------------------------------------------------------------*/
    private static void RegSetValueOnNodes(String sKey, String sSubKey, String Value, String Data, String[] nodes)
    {
        // check the args passed
        if ((nodes == null) || (nodes.length == 0))
        { 
            return;
        } else
        {
            // Example: HKEY_LOCAL_MACHINE plus Software\Oracle gives
            // HKEY_LOCAL_MACHINE\Software\Oracle.
            String Path = sKey + "\\" + sSubKey;
            // As with key creation, the first failing node ends the loop, and the error is only
            // logged.
            try
            {
                 for (int i = 0; i < nodes.length; i++)
                 {
                      ClusterWindows clusterWindows = new ClusterWindows(4);
                      clusterWindows.setRegValueOnNode(Path, Value, Data, nodes[i]);
                 }
             } catch (Exception e)
             {
                 // Morphing the exception into a warning to avoid OUI abort.
                 _logger.warning(StringUtil.getStackTrace(e));
             }
        }
    }

    /** -----------------------------------------------------------------
    * for given homeName, find out the ID corresponding to it in
    * the ALL_HOMES key.
    * */
   private static int getHomeRegNumberFromName(String sHomeName) throws OiilNativeException
    {
      // Get the ID<number> entries also from the keys.
      String[] homeKeys = OiipwWin32NativeCalls.GetAllOracleHomeKeys();
      String[] homeNames = OiipwWin32NativeCalls.GetAllOracleHomeNames();
      String key = null;
      // The last matching name wins. The result is -1 when no name matches or when the digits
      // after ID cannot be parsed.
      for (int i = 0; i < homeNames.length; i++)
      {
          if (sHomeName.equalsIgnoreCase(homeNames[i]))
              key = homeKeys[i]; // id
      }
      // now chop the number from the ID,
      if (key == null)
          return -1;
      String id = "ID";
      String homeNumber = key.substring(id.length(), key.length());
      int nID=-1;
      try 
      {
        nID = Integer.parseInt( homeNumber );
      }
      catch( NumberFormatException ne)
      {
        _logger.warning(StringUtil.getStackTrace(ne));
      }
      return nID;
    }

   /** -----------------------------------------------------------------
    * for given homePath, find out the ID corresponding to it in
    * the ALL_HOMES key.
    * */
    private static int getHomeRegNumberFromPath(String sHomePath) throws OiilNativeException
     {
       // Get the ID<number> entries also from the keys.
       String[] homeKeys = OiipwWin32NativeCalls.GetAllOracleHomeKeys();
       String[] homes = OiipwWin32NativeCalls.GetAllOracleHomes();
       String key = null;
       // Paths are compared ignoring case; the last match wins, and -1 means not found or
       // unparsable.
       for (int i = 0; i < homes.length; i++)
       {
           if (sHomePath.equalsIgnoreCase(homes[i]))
               key = homeKeys[i]; // id
       }
       // now chop the number from the ID,
       if (key == null)
           return -1;
       String id = "ID";
       String homeNumber = key.substring(id.length(), key.length());
       int nID=-1;
       try 
       {
          nID = Integer.parseInt( homeNumber );
       }
       catch( NumberFormatException ne)
       {
          _logger.warning(StringUtil.getStackTrace(ne));
       }
       return nID;
     }

    /** -----------------------------------------------------------------
    * update PATH entry of home in registry    
    * */
    public static void updateHomePath(String sHomeName, String sHomePath) 
      throws OiilNativeException
    {
       int curPlatId = OiixPlatform.getCurrentPlatform();
       int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

       switch (curPlatGroup)
       {
         case OiixPlatform.WINDOWS_GROUP:
             updateHomePathWin32(sHomeName,sHomePath);
             break;

         default:
             break;
       }       
    }

     private static void updateHomePathWin32(String sHomeName, String sHomePath)
      throws OiilNativeException
     {           
        // try the 10g style name
        String sHomeKey = OiipgOracleHomes.get10gStyleHomeKey(sHomeName);
        // Only the local registry is updated; there is no cluster branch. A 10g-style key gets
        // PATH under KEY_<name>.
        if (OiipgOracleHomes.get10gStyleHomeKey(sHomeName) != null)
            OiipwWin32NativeCalls.RegSetValue(HKLM, sHomeKey, PATH, sHomePath);
        else // try 8i style
        {
            int nNumber = getHomeRegNumberFromName(sHomeName);
            if (nNumber < 0) // not found
                return;
            // Old-style homes keep the path in two places, PATH under ALL_HOMES\ID<n> and
            // ORACLE_HOME under HOME<n>, and both are updated. Example: n 2 gives
            // SOFTWARE\ORACLE\ALL_HOMES\ID2.
            OiipwWin32NativeCalls.RegSetValue(HKLM, SW_ORACLE_ALL_ID+nNumber, PATH, sHomePath);
            OiipwWin32NativeCalls.RegSetValue(HKLM, SW_ORACLE_HOME+nNumber, ORACLE_HOME, sHomePath);            
        }
     }    

    /** -----------------------------------------------------------------
    * remove given home from registry    
    * */
    public static void removeHome(String sHomePath, String sHomeName)
      throws OiilNativeException
      {
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
 
        switch (curPlatGroup)
          {
           case OiixPlatform.WINDOWS_GROUP:
              removeHomeWin32(sHomePath,sHomeName);
              break;
 
           default:
              break;
          }
      }
 
    private static void removeHomeWin32(String sHomePath, String sHomeName)
       throws OiilNativeException
      {           
         // try the new 10g style
         String sHomeKey = OiipgOracleHomes.get10gStyleHomeKey(sHomeName);        
         // The 10g-style key is found by name, the old-style keys by path. Only the local registry
         // is changed.
         if (sHomeKey != null)
            OiipwWin32NativeCalls.RegDeleteKey(HKLM, sHomeKey);
         else // try 8i style
         {
             int nNumber = getHomeRegNumberFromPath(sHomePath);
             if (nNumber < 0) // not found
            return;
             // Both old-style keys for the number are deleted, leaving HOME_COUNTER as it was.
             OiipwWin32NativeCalls.RegDeleteKey(HKLM, SW_ORACLE_ALL_ID+nNumber);
             OiipwWin32NativeCalls.RegDeleteKey(HKLM, SW_ORACLE_HOME+nNumber);      
         }
      }

    /** -----------------------------------------------------------------
    * Create reg entries on the given nodes
    **/
    public static void setup10gStyleRegEntriesOnNodes( String sSubKey, 
                                                    String[] asRegEntries, 
                                                    String[] asRegValues,
                                                    String[] asNodeList)
      {
       int curPlatId = OiixPlatform.getCurrentPlatform();
       int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
 
       switch (curPlatGroup)
        {
           case OiixPlatform.WINDOWS_GROUP:
              setup10gStyleRegEntriesOnNodesWin32(sSubKey, asRegEntries, asRegValues, asNodeList);
             break;
        }
      }
 
    private static void setup10gStyleRegEntriesOnNodesWin32(String sSubKey,
                                                    String[] asRegEntries,
                                                    String[] asRegValues, String[] asNodeList) 
      {
        String sKey = HKLM;
             
        // Create the key across all the nodes present in the cluster
        OiipwClusterWindowsOps.regCreateKey(sKey, sSubKey, asNodeList);
 
        // Entries and values are paired by index, so asRegValues must be at least as long as
        // asRegEntries.
        for (int i = 0; i < asRegEntries.length; i++)
           {
              // Set the entries and values across all the nodes present in cluster
              OiipwClusterWindowsOps.regSetValue(sKey, sSubKey, asRegEntries[i], asRegValues[i], asNodeList);
           }
      }

     // Check if the 10g reg store registration needs to be setup or not.
     // This depends on whether the home has 10g style keys, old style keys or none
     public static boolean is10gRegistrySetupRequired(String sHomeName)
     {
        boolean b10gRegSetupRequired=false;
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
 
       
        switch (curPlatGroup)
        {
         case OiixPlatform.WINDOWS_GROUP:
            // If 10g installation home, register in new style reg stores.
            // If no keys exist, register 10g keys unless old style entries are configured
            int iKeyType = getRegKeyType(sHomeName);
            // A home with 10g keys always gets them. A home with old keys never does. A home with
            // no keys gets them only when old-style entries are not configured. Off Windows the
            // result is false.
            b10gRegSetupRequired =   ( iKeyType == S_10G_STYLE_KEYS
                                        || ( iKeyType==S_NO_KEYS && !DefaultOraparamIni.createOldStyleRegEntries()));                 
            break;
        }       

        return b10gRegSetupRequired;
     }

     public static boolean anyVersionOfProductInstalled( String  name, 
                                                       OiicPullSession     installSession )
    {
        // In clone mode, any-version checks always report nothing installed.
        if ( installSession.isCloneMode() )
            return false;
        
        OiiiInstallInventory areaInv = getInstallInventory();
        if ( areaInv == null )
            return false;
        
        OiiiInstallCompInvEntry entry;
        entry = areaInv.findCompInRange(installSession.getOHIndex(), 
                                            name, null, null);
        if (entry == null)
        {
            int nAppltopIndex = installSession.getAppltopIndex();
            if ( nAppltopIndex != 0 )
                entry = areaInv.findCompInRange(nAppltopIndex, 
                                                  name, null, null);
            
        }
        return (entry != null) ;
    }
     
     // -------------------------------------------------------------------
     //     isProductInstalled
     // -------------------------------------------------------------------
     /**
      *     This function decides whether the given product is already
      *     installed in the ORACLE_HOME/install-area.
      * @param ohLoc This will be null for the current ORACLE_HOME, or
      *                      the ORACLE_HOME location value otherwise.
      *    @param name The product identifier.
      */
      public static boolean isProductInstalled(String  ohLoc, 
                                               String  name, 
                                               String  startVersion,
                                               String  endVersion, 
                                               OiicPullSession     installSession, 
                                               Boolean isCompatible )
      {
          OiiiInstallInventory areaInv = getInstallInventory();
          if ( areaInv == null )
          {
        	  _logger.fine("areaInv==null");
              return false ;
          }
    
          OiiiInstallCompInvEntry entry;
          if ( ohLoc != null )
          {
              Vector ohList = areaInv.getHomes();
              // The location is matched against the inventory's home list, and -1 means it is not
              // there.
              int index = OiiiOracleHomeInfo.getOHIndex(ohList, ohLoc);
              // A given location must be a home in the install inventory, or the product counts as
              // absent.
              if ( index == -1 )
                  return false ; // the given home must be found in the inv
              // In clone mode the current home is not looked at.
              if ( installSession.isCloneMode() &&
                       index == installSession.getOHIndex() )
                  return false; // we are clone mode, should look 
              //beyond the current home
              entry = areaInv.findCompInRange(index, name, startVersion, endVersion);
          }
          else // so, we just have to look everywhere to determine this
          {
              int nOhIndex = installSession.getOHIndex();
              entry = areaInv.findCompInRange(nOhIndex, name, 
                                    startVersion, endVersion);
              if ( entry == null )
              {
                  int nAppltopIndex = installSession.getAppltopIndex();
                  if ( nAppltopIndex != 0 )
                      entry = areaInv.findCompInRange(nAppltopIndex, 
                                                        name, startVersion, endVersion);
              }
          }
          // The inner if runs only when compatibility is off and an entry was found; it drops
          // entries later than endVersion. A null isCompatible throws NullPointerException on
          // unboxing.
          if ( !isCompatible.booleanValue() && entry != null )
          // don't count compatible entries.
          // for non-compat cases, need only the ones in the range Lo..Hi.
          if ( entry.getCompInstallID().getVersion().laterThan(
                 new OiiiVersion(endVersion)) )
              entry = null;
          return (entry != null) ;
      }

    /**
     *  setup10gStyleRegEntries in the local reg hive.
     *
     *  @param sSubKey: Mostly HOME<n>
     *  @param asRegEntries ( ORACLE_GROUP_NAME, ORACLE_HOME, ORACLE_HOME)
     *  @param asRegValues ( NA,  /ora/10g, 10g).
     *
     **/
    public static void setup10gStyleRegEntries( String sSubKey,
                                                String[] asRegEntries,
                                                String[] asRegValues)
    throws OiipgRegistryException
    {
        // Setting the system property disable.inventory.loc.updates to true, in any case, turns
        // this into a no-op.
        if ( System.getProperty ("disable.inventory.loc.updates",
             "false").equalsIgnoreCase("true") )
            return;

        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        switch (curPlatGroup)
        {
            case OiixPlatform.WINDOWS_GROUP:
                setup10gStyleRegEntriesWin32( sSubKey, asRegEntries, asRegValues) ;
            break;

        }
    }

     private static void setup10gStyleRegEntriesWin32( String sSubKey,
                                                 String[] asRegEntries,
                                                 String[] asRegValues)
     throws OiipgRegistryException
     {
        String[] args;
        String sKey = HKLM;
        String sUncreatedKeysStr;
        String[] asUncreatedKeys;

        // first the subkey, so that we can proceed to write the values there
        try
        {
            // If the subkey cannot be created, no values are tried and OUI-7000 names that key.
            OiipwWin32NativeCalls.RegCreateKey(sKey, sSubKey);
        }
        catch ( OiilNativeException oine )
        {
            //  cannot create the reg key "{0}"
            args = new String[] { sKey + "\\" + sSubKey };
            throw new OiipgRegistryException( "OUI-7000",
                    OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                  "OUI-7000", args) ) ;
        }

        // Failed values are collected here so that one exception can list them all.
        List oUncreatedKeys = new ArrayList(asRegEntries.length);

        // Each value is tried even after a failure. All failures are then reported together in one
        // OUI-7000 message, one "key\subkey\entry=value" per line.
        for ( int i = 0; i < asRegEntries.length; i++ )
        {
            try
            {
                _logger.finest("creating registry key=" + sKey + " sSubKey=" + sSubKey + " entry=" +  asRegEntries[i] + " value=" + asRegValues[i]);

                OiipwWin32NativeCalls.RegSetValue(sKey, sSubKey, 
                                                   asRegEntries[i], asRegValues[i]);
            }
            catch ( OiilNativeException oine )
            {
               oUncreatedKeys.add(sKey + "\\" + sSubKey + "\\" + asRegEntries[i] + "="
                      + asRegValues[i]);
            }
        }

        if ( oUncreatedKeys.size() > 0 )
        {
            asUncreatedKeys = OiixVectorOps.list2StrArr(oUncreatedKeys);
            sUncreatedKeysStr =
            OiixFunctionOps.implodeList(asUncreatedKeys,
                                         System.getProperty("line.separator", "\n"));

        //  cannot create the reg keys (listed in new lines) {0}
            args = new String[] { sUncreatedKeysStr };
            throw new OiipgRegistryException( "OUI-7000",
                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                         "OUI-7000", args) );
        }

     }

     /**
      * validateHomeWithRegEntries check for if the ORACLE_HOME (path and name)
      * entered is valid or not. It checks for if the entered values
      * are not already defined for the previous installed product homes in
      * current windows registry and inventory.
      * @param newHome Object which need to validated.
      * 
      * @throws IOException
      */
     public static void validateHomeWithRegEntries(OiiiOracleHomeInfo newHome) throws IOException
     {
        String s; //placeholder for getting the existing home name/location
        
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
 
        switch (curPlatGroup)
        {
          case OiixPlatform.WINDOWS_GROUP:
                 try
                 {
                     //its must get the name based on path          
                     s = getHomeName(newHome.getLocation());
                     if (s != null && !s.equalsIgnoreCase(newHome.getName()))
                     { // Already exists and their name differs

                        String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                            "S_ERR_DUP_OH_NAME");
                        throw new IOException(sMsg);
                     }
                 
                     s = getHomePath(newHome.getName());
                     if (s != null && !s.equalsIgnoreCase(newHome.getLocation()))
                     { // Already exists and their paths differs
                        String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                            "S_ERR_DUP_OH_PATH");
                            throw new IOException(sMsg);                        
                     } 
                 }
                 catch (Exception e)
                 {
                   // Only the duplicate errors escape. Registry or inventory read errors are
                   // swallowed, and the home passes validation.
                   if (e instanceof IOException)
                       throw (IOException)e;
                 }
            break;
        }
     } 

    /**
     * Checks if the environment is clustered or not.
     * returns true for clustered or false for non-clustered.
     */
    private static boolean checkCluster()
    {

      // Get the Install time Session
        OiicSessionInterfaceManager interfaceMgr = OiicSessionInterfaceManager.getInterfaceManager();
        OiicInstallTimeSession instSession = interfaceMgr.getSession();
        
        boolean bCluster = false;
        
        if( instSession != null)
           {        
 
            OiisVariable oClusterNodes = instSession.getSessionContext().getVariable("CLUSTER_NODES"); 
            // Every call also refreshes the public sNodeArray. No session means not a cluster, and
            // a single node counts as not clustered.
            sNodeArray = (String[])oClusterNodes.getValue();
             
                    if(sNodeArray != null && sNodeArray.length > 1)
                      {
                         bCluster = true;
                      }
           }
         return bCluster;
    }

    /**
     * Creates the 10g style registry entries for the home and returns the
     * home key.
     */
    private static String create10gStyleRegKeys(String oracleHomeNameStr, String oracleHomeString)
          throws OiilNativeException
    {
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        String homeKey = null;
        if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
        {
            // The boolean result is ignored. The key is looked up afterwards and comes back null
            // when it was not created.
            OiipgOracleHomes.create10gStyleOracleHomeEntry(oracleHomeString, oracleHomeNameStr);
            homeKey = OiipgOracleHomes.get10gStyleHomeKey(oracleHomeNameStr);
        }
        return homeKey;
    }
	
    /**
     * Creates the old style registry keys for the home if needed and returns
     * the home key.
     */
    private static String createOldStyleRegKeys(String oracleHomeNameStr, String oracleHomeString)
          throws OiilNativeException
    {

        int curPlatId = OiixPlatform.getCurrentPlatform();
        int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);

        String homeKey = null;
        if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
        {
            homeKey = OiipgOracleHomes.getOldStyleHomeKey(oracleHomeNameStr);
            // An unknown name gets full old-style entries and the key is read back. A known name
            // whose HOME<n> key is missing gets only that key recreated.
            if (homeKey == null)
            {
                OiipgOracleHomes.createOldStyleOracleHomeEntry(oracleHomeString,
                        oracleHomeNameStr);
                homeKey = OiipgOracleHomes.getOldStyleHomeKey(oracleHomeNameStr);
            } else if (!isKeyPresent(homeKey))
            {
                //the homekey returned is of HOME<n> style; take the number from it
            	int idx = homeKey.toLowerCase().lastIndexOf("home");
            	String sHomeNumber = homeKey.substring(idx + "home".length());
                Integer homeNumber = new Integer(sHomeNumber);
                int nHomeNumber = homeNumber.intValue();
                //we do not allow ambiguity of names, so get the name
                String hName = getHomeName(oracleHomeString); 
                OiipgOracleHomes.createHomeNumberKey(homeKey, hName, oracleHomeString, nHomeNumber);
            }
        }
        return homeKey;
    }

    /**
     * Returns the type of the key, whether it is 10g or old Style.
     */
    private static int getRegKeyType(String sHomeName)
    {
    	int iKeyType = S_NO_KEYS;        
        String sKey = null;
        // Lookup errors count as no key: a 10g-style key first, then an old-style key.
        try
				{
            sKey = get10gStyleHomeKey(sHomeName);
        } catch (OiilNativeException e)
        {
					// swallow the exception for the moment
        }
        if (sKey == null)
        {        	    
					// not 10g style. does it have old style ?
            try
            {
                sKey = getOldStyleHomeKey(sHomeName);
            } catch (OiilNativeException e)
            {
                // swallow it
            }
            // if the getOldStyleHome failed, sKey===null, else it has valid key
            // name, which mean it has old style keys
            iKeyType = (sKey == null) ? S_NO_KEYS : S_OLD_STYLE_KEYS;
        } else
        {
            // it's a ORACLE_HOME_KEY_ like key
            iKeyType = S_10G_STYLE_KEYS;
        }
        return iKeyType;
    }

    /**
     * Sets up the registry entries for the home and puts the home key, folder
     * and service into the session context. The method determines whether old
     * style entry is required to be made or not.
     * @param sessionContext
     * @param bDefOldStyleRegEntries
     * @throws IOException
     */
    public static void setupRegEntriesAndContext( OiisVariableOwner sessionContext, 
    		                                  boolean bDefOldStyleRegEntries)
    throws IOException
	{
	   int curPlatId = OiixPlatform.getCurrentPlatform();
	   int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
           if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
           {
	       OiisVariable ohomeVar = sessionContext.getVariable("ORACLE_HOME_NAME");
               String oracleHomeNameStr = (String) ohomeVar.getValue();
               
               // If the oracleHomeNameStr is null or empty then log an error message.
               if (StringUtil.isNullOrEmpty(oracleHomeNameStr))
                   _logger.severe("ORACLE_HOME_NAME is null");
    
               OiisVariable ohomeLoc = sessionContext.getVariable("ORACLE_HOME");
               String oracleHomeString = (String) ohomeLoc.getValue();
    
               int iKeyType = OiipgOracleHomes.getRegKeyType(oracleHomeNameStr);
               // Old-style entries are used when the home already has them, or when it has no keys
               // and bDefOldStyleRegEntries is true.
               boolean bOldStyleRegEntries = (iKeyType == OiipgOracleHomes.S_OLD_STYLE_KEYS 
                                             || (iKeyType == OiipgOracleHomes.S_NO_KEYS 
                                                               && bDefOldStyleRegEntries));
               String homeKey;
               String homeFolder;
               
               try
               {
                  if (bOldStyleRegEntries)
				 {
                       homeKey = OiipgOracleHomes.createOldStyleRegKeys(oracleHomeNameStr, oracleHomeString);
                      // get/Make the Folder entry
    					try
                      	{// trying to get already existing
    						// A failed read of the group name is what triggers writing a new one.
    						homeFolder = OiipgOracleHomes.getHomeGroupName(oracleHomeNameStr);			                 				
                      	}
    					catch (OiilNativeException ne)
                      	{ // failed to get, now make one
           					homeFolder = setHomeGroupName(oracleHomeNameStr);
                      	}
                } else
                {
    				// figure out new key/folder string
					homeKey = OiipgOracleHomes.form10gStyleHomeKey(oracleHomeNameStr);
					homeFolder = OiipgOracleHomes.formHomeGroupName(oracleHomeNameStr);
                 }
    			}
                catch (Exception e)
                  {_logger.severe(StringUtil.getStackTrace(e));
                   throw new IOException(e.getMessage());
            	  }
    		// finally, whatever be the case, put the stuff in context
               try
    		    {
                    // The service name is the home name unchanged.
                    String homeService = oracleHomeNameStr;
            
                    ohomeVar = sessionContext.getVariable("ORACLE_HOME_KEY");
                    ohomeVar.setValue(homeKey, true);
                    ohomeVar = sessionContext.getVariable("ORACLE_HOME_FOLDER");
                    ohomeVar.setValue(homeFolder, true);
                    ohomeVar = sessionContext.getVariable("ORACLE_HOME_SERVICE");
                    ohomeVar.setValue(homeService, true);
                }
               catch (Exception e)
    	         {   
                  _logger.severe(StringUtil.getStackTrace(e));
                  throw new IOException(e.getMessage());
                }
            }
          }

    // Get list of remote nodes in the cluster
    private static String[] getRemoteNodes()
   {
      // Get the Install time Session
        OiicSessionInterfaceManager interfaceMgr = OiicSessionInterfaceManager.getInterfaceManager();
        OiicInstallTimeSession instSession = interfaceMgr.getSession();
        
        String[] remoteNodeArray = null;
        
        if( instSession != null)
           {                        
        	  // use the OUI variable
        	  remoteNodeArray = (String[])instSession.getSessionContext().getVarValue("REMOTE_NODES");                       
           }  
         return remoteNodeArray;
    }

    private static OiiiInstallInventory getInstallInventory()
   {
        OiiiInstallAreaControl iac = getInstallAreaControl();
        if ( iac != null )
            return iac.getInstallInventory();
        
        return null;
    }

    private static OiiiInstallAreaControl getInstallAreaControl()
    {
        OiiiInstallAreaControl iac;
        
        try
        { 
          // Any failure gives null, and callers then treat products as not installed.
          iac = OiiiInstallAreaControl.getInstance();
        }
        catch( Exception e )
        {
            _logger.finest( e.getMessage() );
            iac = null;
    	}
        
    	return iac;
     }
}
