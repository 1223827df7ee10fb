/*
 * Answers installer queries about homes, installed products, file group locations and typed
 * session variables. It hands each question to OiixAreasQueries, OiipgOracleHomes, Win32 native
 * calls, the pull session's inventories, or the global context. Public methods check their inputs
 * first. They turn a null or empty result into an OiilQueryException whose text QueryResourceUtil
 * looks up under the exception name plus "_desc", often filling a %1% placeholder. Package-level
 * helpers do the inventory searches, and the public methods wrap them with validation and
 * messages. The class keeps no fields, and several searches try the session's OH index before its
 * appltop index.
 */
package oracle.sysman.nextgen.impl.services.queries;

import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.nextgen.apis.services.queries.AreasQueries;
import oracle.sysman.oii.oiic.OiicGlobalContext;
import oracle.sysman.oii.oiic.OiicLWSessionContext;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageArchiveInfo;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiip.oiipg.OiipgOracleHomes;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisDataTypeDetails;
import oracle.sysman.oii.oiis.OiisDataTypes;
import oracle.sysman.oii.oiis.OiisFileGroup;
import oracle.sysman.oii.oiis.OiisProdHomeVar;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixAreasQueries;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 *  Implementation of <code>AreasQueries</code>.
 *
 */
public class AreasQueriesImpl implements AreasQueries {
    /**
     * A constructor for AreasQueriesImpl.
     */
public AreasQueriesImpl() 
{}

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getMatchingHome(java.lang.String)
 */
    public OiiiOracleHomeInfo getMatchingHome(String homeName) {
         // Plain delegation with no checks or exception mapping, so a null from OiixAreasQueries
         // for an unknown name reaches the caller unchanged.
         return OiixAreasQueries.getMatchingHome(homeName);
}

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getAllOracleHomeNames()
 */
    public String[] getAllOracleHomeNames() throws OiilQueryException {
        String[] retVal = null;
        try {
            // The platform test picks the source of the home list: native Win32 calls on Windows,
            // OiixAreasQueries elsewhere.
            if (QueriesHelper.isWindows())
            {
                retVal = OiipwWin32NativeCalls.GetAllOracleHomeNames();
            }
            else
            {
                retVal = OiixAreasQueries.getAllOracleHomeNames();
            }
        }
        catch (OiilNativeException ne)
        {
            // A native failure becomes a query exception. The native exception string serves as
            // the exception name and, with "_desc" added, as the resource key; a string "X" is
            // looked up as "X_desc".
            throw new OiilQueryException(ne.getExceptionString(), QueryResourceUtil.getString(ne.getExceptionString()+"_desc"));
        }
         return retVal;
}

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getAllOracleHomes()
 */
    public String[] getAllOracleHomes() throws OiilQueryException {
         String[] retVal = null;
         try {
	         // Same platform split and exception mapping as getAllOracleHomeNames, but it returns
	         // the homes rather than their names.
	         if (QueriesHelper.isWindows())
	         {
	             retVal = OiipwWin32NativeCalls.GetAllOracleHomes();
	         }
	         else
             {
                 retVal = OiixAreasQueries.getAllOracleHomes();
             }
	 	 }
	     catch (OiilNativeException ne)
		 {
	        // The resource key is again the native exception string plus "_desc", so every native
	        // error string needs a matching "_desc" entry to give a useful message.
	        throw new OiilQueryException(ne.getExceptionString(), QueryResourceUtil.getString(ne.getExceptionString()+"_desc"));
	     }
	        return retVal;
 }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getHomeName(java.lang.String)
 */
    public String getHomeName(String path) throws OiilNativeException {
         // Unlike getHomeNameFromPath, there is no Windows branch and no null check here, and
         // OiilNativeException reaches the caller as it is.
         return OiixAreasQueries.getHomeName(path);
 }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getHomePath(java.lang.String)
 */
 public String getHomePath(String name) throws OiilNativeException {
         // Counterpart of getPathFromHomeName without the Windows branch, the null check or the
         // exception mapping.
         return OiixAreasQueries.getHomePath(name);
 }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#anyVersionOfProductInstalled(java.lang.String, oracle.sysman.oii.oiic.OiicPullSession)
 */
    public Boolean anyVersionOfProductInstalled (String name, OiicPullSession installSession) throws OiilQueryException {
        // A null name or session fails with InvalidInputException before any inventory is
        // consulted.
        if ((name==null) || (installSession==null)) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }

        // In clone mode the answer is always false and the inventory is not read.
        if (installSession.isCloneMode()) {
        	return new Boolean(false);
        }

        // The lookup uses both the session's OH index and its appltop index, so a product found
        // under either one counts.
        boolean retVal = OiixAreasQueries.anyVersionOfProductInstalled (name, installSession.getOHIndex(), 
                                                                                 installSession.getAppltopIndex());
        return new Boolean(retVal);
}

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getAllAppltopNames()
 */
    public String[] getAllAppltopNames(){
         // Names come from OiixAreasQueries, while getAllAppltops below takes its list from
         // OiipgOracleHomes.
         return OiixAreasQueries.getAllAppltopNames();
}

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getAllAppltops()
 */
    public String[] getAllAppltops() {
         return OiipgOracleHomes.getAllAppltops();
}

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getARUIDFromHomeName(java.lang.String)
 */
    public Integer getARUIDFromHomeName(String oracleHomeName) throws OiilQueryException {

        // The home is matched by name through the same lookup that getMatchingHome uses.
        OiiiOracleHomeInfo installedHome = OiixAreasQueries.getMatchingHome (oracleHomeName);

        // An unknown name throws UnknownHomeNameException at severity 0, with the home name passed
        // as the message argument.
        if (installedHome == null) {
            String exName = "UnknownHomeNameException";
            String exString = QueryResourceUtil.getString( exName+"_desc", new String[] { oracleHomeName });
            int severity = 0;
            throw new OiilQueryException(exName, exString, severity);
        }

        int retVal = installedHome.getARUID();
        // An ARUID of 0 is reported as OldOracleHomeFoundException rather than being returned, so
        // callers never get 0.
        if (retVal == 0) {
            String exName = "OldOracleHomeFoundException";
            String exString = QueryResourceUtil.getString( exName+"_desc", new String[] {oracleHomeName} );
            int severity = 0;
            throw new OiilQueryException(exName, exString, severity);
        }
    
        return new Integer (retVal);
    }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getBoolVariableValue(java.lang.String, java.lang.String, java.lang.String)
 */
    public boolean getBoolVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName) throws OiilQueryException {
        // getObjectVariableValue throws unless the variable's declared type ID equals BOOL, so
        // this cast relies on the stored value matching its declared type.
        return ((Boolean) getObjectVariableValue (sOracleHomeName, sToplevelCompName, sSessionContextParamName, OiisDataTypes.BOOL)).booleanValue();
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getStringListVariableValue(java.lang.String, java.lang.String, java.lang.String)
 */
    public String[] getStringListVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName) throws OiilQueryException {
        // Same typed wrapper for STRINGLIST; the declared-type check in getObjectVariableValue
        // guards the cast to String[].
        return (String[]) getObjectVariableValue (sOracleHomeName, sToplevelCompName, sSessionContextParamName, OiisDataTypes.STRINGLIST);
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getStringVariableValue(java.lang.String, java.lang.String, java.lang.String)
 */
    public String getStringVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName) throws OiilQueryException {
        // Same typed wrapper for STRING.
        return (String) getObjectVariableValue (sOracleHomeName, sToplevelCompName, sSessionContextParamName, OiisDataTypes.STRING);
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getNumberVariableValue(java.lang.String, java.lang.String, java.lang.String)
 */
    public Integer getNumberVariableValue(String sOracleHomeName, String sToplevelCompName, String sSessionContextParamName) throws OiilQueryException {
        // Same typed wrapper for NUMBER, which is returned boxed as Integer.
        return (Integer) getObjectVariableValue (sOracleHomeName, sToplevelCompName, sSessionContextParamName, OiisDataTypes.NUMBER);
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getComponentInstallTypeName(oracle.sysman.oii.oiis.OiisCompInstallation)
 */
    public String getComponentInstallTypeName (OiisCompInstallation compInstall) {
        compInstall.getCompInstallID();
        // The installation's dependency mode name is what this query reports as its install type
        // name.
        return compInstall.getDepModeName();
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getGroupLocation(java.lang.String, oracle.sysman.oii.oiic.OiicPullSession, oracle.sysman.oii.oiis.OiisCompInstallation)
 */
    public String getGroupLocation (String groupName, OiicPullSession installSession, OiisCompInstallation compInstallation) throws OiilQueryException {
        // All three inputs are required; a missing one throws InvalidInputException before any
        // stage inventory access.
        if ((groupName==null)||(installSession==null)||(compInstallation==null)) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }
        // groupLocation returns null only when the installation's file map has no group of that
        // name.
        String retVal = groupLocation (groupName, installSession, compInstallation);
        if (retVal == null) {
            String exName   = "GroupNotFound";
            String exString = QueryResourceUtil.getString("GroupNotFound_desc");
                   
            String[] variables = new String[1];
            String[] values    = new String[1];
            variables[0] = new String ("%1%");
            values[0]    = groupName;

            // The %1% placeholder in the GroupNotFound text is replaced with the group name.
            exString = OiixInstantiateString.processString(exString, variables, values);
            throw new OiilQueryException(exName, exString);

        }
        // groupLocation builds the path with OiixPathOps joins, and only here is it turned into
        // native form.
        return OiixPathOps.getNativeForm(retVal);
    }
    
    /**
     * Builds the absolute source path of a named file group. The path is the group's own expanded
     * directory when the group is not archived, or the shared group files location when it is. For
     * example, with source root R, group files location G and group location g, an unarchived
     * group gives R joined to G/Expanded/g, and an archived one gives R joined to G. All joins go
     * through OiixPathOps.concatPath.
     */
    String groupLocation (String groupName, OiicPullSession installSession, OiisCompInstallation compInstallation) {
        OiiiCompInstallID myID = compInstallation.getCompInstallID();                   
        OiiiSourceAccess sAccess = installSession.getSourceAccess();
        String sourceRoot = sAccess.getSourceRoot();                           
        // The stage inventory entry for this component ID supplies the group files location,
        // relative to the source root.
        OiiiStageCompInvEntry scie = sAccess.getStageInventory().getStageCompInvEntry(myID);
        String groupsLoc = scie.getGroupFilesLoc();                               

        OiiiStageInventory stageInv = sAccess.getStageInventory();
        OiiiStageCompInvEntry sc = stageInv.getStageCompInvEntry(myID);
        // The same stage entry is fetched again through the stage inventory to read its archive
        // info.
        OiiiStageArchiveInfo sai = sc.getStageArchiveInfo();
        boolean stageArchive;
        // With archive info present, the stage counts as archived only if its archive is for the
        // current platform. With none, it counts as archived, and the group's own flag decides.
        if (sai != null)
        {
            stageArchive=sai.isArchiveForPlat(OiixPlatform.getCurrentPlatform());
        }
        else
        {
            stageArchive = true;
        }

        OiisFileGroup fg = compInstallation.getFileMap().getFileGroup(groupName);                               
        // An unknown group name yields null, which getGroupLocation turns into GroupNotFound.
        if (fg == null) return null;

        boolean grpArchive;
        // A stage that is not archived for this platform forces the expanded path, whatever the
        // group's own archived flag says.
        if (!stageArchive) grpArchive=false;
        else {
            grpArchive=fg.isGroupArchived();
        }

        if (!grpArchive){
            String groupRelLoc = fg.getGroupLocation();                        
            // Unarchived groups sit under an "Expanded" subdirectory of the group files location,
            // followed by the group's relative location.
            String groupAbsoLoc = OiixPathOps.concatPath(groupsLoc,"Expanded");
            groupAbsoLoc = OiixPathOps.concatPath(groupAbsoLoc,groupRelLoc);
            return OiixPathOps.concatPath(sourceRoot,groupAbsoLoc);                          
        }
        else{
            // Archived groups resolve to the group files location itself, without the group's
            // relative part.
            return OiixPathOps.concatPath(sourceRoot,groupsLoc);             
        }

    }    

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getHomeNameFromPath(java.lang.String)
 */
    public String getHomeNameFromPath(String oracleHomePath) throws OiilQueryException {
            String retVal = null;
            try {
                // On Windows the name comes from OiipgOracleHomes; elsewhere it comes from
                // OiixAreasQueries, the same call that getHomeName uses.
                if (QueriesHelper.isWindows())
                {
                    retVal = OiipgOracleHomes.getHomeName(oracleHomePath);
                }
                else
                {
                    retVal = OiixAreasQueries.getHomeName(oracleHomePath);
                }
            }
            catch (OiilNativeException ne)
            {
                // Native failures map to query exceptions with the same "_desc" key rule as
                // getAllOracleHomeNames.
                throw new OiilQueryException(ne.getExceptionString(), QueryResourceUtil.getString(ne.getExceptionString()+"_desc"));
            }
            // A path that matches no home throws HomePathNotFoundException at severity 2, with the
            // path in %1%. The unknown-name errors in getARUIDFromHomeName use severity 0.
            if (retVal == null) {
                String exName   = "HomePathNotFoundException";
                String exString = QueryResourceUtil.getString( exName+"_desc");
                exString = OiixInstantiateString.processString(exString, new String[] { "%1%" }, new String[] { oracleHomePath });
                int severity = 2;
                throw new OiilQueryException(exName, exString, severity);
            }
            else {
                return retVal;
            }
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getInventoryLocation(java.lang.String, java.lang.String, java.lang.String, oracle.sysman.oii.oiic.OiicPullSession)
 */
    public String getInventoryLocation (String name, String startVersion, String endVersion, OiicPullSession installSession) throws OiilQueryException {
        // Only the session is checked; the inventory location is read from its context, not
        // searched for.
        if (installSession==null) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }
        OiicSessionContext context = installSession.getSessionContext();
        // The INVENTORY_LOCATION variable of the session context holds the answer, cast to String.
        OiisVariable oVar = context.getVariable("INVENTORY_LOCATION");
        String retVal = (String) oVar.getValue();
        // A variable holding null throws ErrorFindingInventory instead of returning null.
        if (retVal == null) {
            String exName   = "ErrorFindingInventory";
            String exString = QueryResourceUtil.getString("ErrorFindingInventory_desc");
            throw new OiilQueryException(exName, exString);
        }
        return retVal;
    }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getPathFromHomeName(java.lang.String)
 */
  public String getPathFromHomeName(String oracleHomeName) throws OiilQueryException {
       
           String retVal = null;
            try
			{
                // Mirror of getHomeNameFromPath: OiipgOracleHomes on Windows, OiixAreasQueries
                // elsewhere, with native failures mapped the same way.
                if (QueriesHelper.isWindows())
				{
					retVal = OiipgOracleHomes.getHomePath(oracleHomeName);
				}
				else
                {
                    retVal = OiixAreasQueries.getHomePath(oracleHomeName);
                }
            }
            catch (OiilNativeException ne)
			{
                throw new OiilQueryException(ne.getExceptionString(), QueryResourceUtil.getString(ne.getExceptionString()+"_desc"));
            }
            // An unknown name throws HomeNameNotFoundException at severity 2, with the name in
            // %1%.
            if (retVal == null) {
                String exName   = "HomeNameNotFoundException";
                String exString = QueryResourceUtil.getString( exName+"_desc");
                exString = OiixInstantiateString.processString(exString, new String[] { "%1%" }, new String[] { oracleHomeName });
                int severity = 2;
                throw new OiilQueryException(exName, exString, severity);
            }
            else {
                return retVal;
            }
    }

    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getProductVersion(java.lang.String, java.lang.String, java.lang.String, java.lang.String, oracle.sysman.oii.oiic.OiicPullSession)
 */
    public String getProductVersion( String name, String location, String startVersion, String endVersion, OiicPullSession installSession) throws OiilQueryException {
        // Name and session are required. A null location means the search uses the session's OH
        // and appltop indexes instead of a given home.
        if ((name==null) || (installSession==null)) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }

        // The name is trimmed, and the location trimmed and put in native form, before
        // versionInstalled compares them against inventory entries and home paths.
        name = name.trim();
        if (location!=null) {
            location = location.trim();
            location = OiixPathOps.getNativeForm(location);
        }
        return versionInstalled (location, name, installSession);
    }
    
    /**
     * Finds the single installed version of a product in the install inventory and returns its
     * version string. With a location, only the home at that path is searched. Without one, the
     * session's OH index is searched first, then its appltop index. It throws when no entry
     * exists, or when more than one S_COMPONENT entry exists.
     */
    String versionInstalled(String ohLoc, String name, OiicPullSession installSession) throws OiilQueryException
    {
        OiiiInstallInventory areaInv = null;
        // The inventory comes from the session when there is one, otherwise from the install area
        // control.
        if (installSession != null)
        {
           areaInv = installSession.getInstallInventory();
        }
        else
        {
            OiiiInstallAreaControl instArea = null;
		    instArea = OiiiInstallAreaControl.getInstallAreaControl();
		    areaInv = instArea.getInstallInventory();
        }

        OiiiVersion oVersion=null;
        Vector compEntries = null;

        if (ohLoc!=null) {
            Vector ohList = areaInv.getHomes();
            int index = OiiiOracleHomeInfo.getOHIndex(ohList, ohLoc);
            // getOHIndex returns -1 for a path not among the inventory's homes, which becomes
            // HomeNotFoundException.
            if (index==-1) {
                String exName = "HomeNotFoundException";
                String exString = QueryResourceUtil.getString("HomeNotFoundException_desc");
                throw new OiilQueryException(exName, exString);
            }
            compEntries = areaInv.getCompInvEntries(name, index);
        }
        else 
        {
            // This branch reads the session's indexes, so it needs a non-null session;
            // getProductVersion ensures that.
            int nOhIndex = installSession.getOHIndex();
            compEntries = areaInv.getCompInvEntries(name, nOhIndex);
            
            if(compEntries.size() == 0)
            {
                int nAppltopIndex = installSession.getAppltopIndex();
                
                // An appltop index of 0 is treated as "no appltop", so the fallback search is
                // skipped and the empty result stands.
                if(nAppltopIndex != 0)
                {
                    compEntries = areaInv.getCompInvEntries(name, nAppltopIndex);
                }
            }
        }

        // No entries under any searched index throws ProductNotFoundException with the product
        // name in %1%.
        if (compEntries.size()==0)
        {
            String[] variables = new String[1];
            String[] values    = new String[1];
            variables[0] = new String ("%1%");
            values[0]    = new String (name);

            String exName   = "ProductNotFoundException";
            String exString = QueryResourceUtil.getString("ProductNotFoundException_desc");
            exString = OiixInstantiateString.processString(exString, variables, values);
            throw new OiilQueryException(exName, exString);
        }

        // With exactly one entry, oVersion stays null here and is filled from that entry below.
        if (compEntries.size()==1)
        {
        }
        else
        {
            // More than one entry of component type 1 is an error; otherwise take the latest version
			int nSize = compEntries.size();
            // Counts S_COMPONENT entries only, so entries of other component types may share the
            // name without error.
            int nComps = 0;
            for (int i=0; i<nSize; i++) 
            {
                OiiiCompInvEntry cie = (OiiiCompInvEntry) compEntries.elementAt(i);
                OiiiCompInstallID id = cie.getCompInstallID();

                if(id.getCompType()==OiiiCompType.S_COMPONENT)
                {
                	nComps++;

                	// A second S_COMPONENT entry throws MultipleVersionsFoundException at once,
                	// with the name in %1%.
                	if(nComps>1)
                	{
                        String[] variables = new String[1];
                        String[] values    = new String[1];
                        variables[0] = new String ("%1%");
                        values[0]    = new String (name);

                        String exString = QueryResourceUtil.getString("MultipleVersionsFoundException_desc");
                        exString = OiixInstantiateString.processString(exString, variables, values);

                        String exName = "MultipleVersionsFoundException";      
                        throw new OiilQueryException(exName, exString);
                	}
                }

                // The held version is replaced on the first entry, or whenever the entry's version
                // is later than the one held. It is taken from the entry's install ID.
                if(null==oVersion || cie.getVersion().laterThan(oVersion)) 
                {
                    oVersion = id.getVersion();
                }
            }
        }

        // oVersion can still be null only on the single-entry path, because the loop always sets
        // it on its first pass.
        if (oVersion==null)
        {
            OiiiCompInvEntry entry = (OiiiCompInvEntry) compEntries.elementAt(0);        
            oVersion = entry.getVersion();
        }

        // The result is the string form of the chosen version.
        return oVersion.getVerString();
    }

    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getSourceLocation(oracle.sysman.oii.oiic.OiicPullSession)
 */
	public String getSourceLocation(OiicPullSession installSession) throws OiilQueryException {
        // A null session throws InvalidInputException, since the answer lives in the session.
        if (installSession==null) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }
        // The FROM_LOCATION session variable is returned as it is, cast to String, without a null
        // check.
        return (String) installSession.getSessionVarValue("FROM_LOCATION");
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getValueFromOraparamINIFile(java.lang.String, java.lang.String)
 */
    public String getValueFromOraparamINIFile(String sVariableName, String sSectionName) throws OiilQueryException {
        // The empty string is passed as the default, so a missing key reads back as "".
        String sValue = DefaultOraparamIni.getOraparamProfileString(sSectionName, sVariableName, "");
        
        try {
            sValue = DefaultOraparamIni.getOraparamProfileString(sSectionName, sVariableName, "");
    
            // An empty value is turned into an IOException, which sends it to the same catch as a
            // real read failure.
            if (sValue.equals("")) {
                throw new IOException();
            }
        } catch (IOException ie) {
            String exName   = "VariableNotFoundException"; 
            String exString = QueryResourceUtil.getString("VariableNotFoundException_desc");
            String[] objs = { sVariableName, sSectionName };
            // This message uses MessageFormat with the variable name as {0} and the section name
            // as {1}. The other messages here fill %1% through OiixInstantiateString.
            exString = MessageFormat.format(exString, objs);
            throw new OiilQueryException(exName, exString);
        }
        return sValue;
    }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#productInstalled(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Boolean, oracle.sysman.oii.oiic.OiicPullSession)
 */
    public Boolean productInstalled(String name, String location, String startVersion, String endVersion,
                                            Boolean isCompatible, OiicPullSession installSession) throws OiilQueryException {
        // Unlike getProductVersion, both range bounds are required here, along with name and
        // session.
        if ((name==null) || (installSession==null) || (startVersion==null) || (endVersion==null)) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }
        
        name = name.trim();
        if (location!=null) {
            location = location.trim();
            location = OiixPathOps.getNativeForm(location);
        }
        
        // A null compatibility flag defaults to false here, while getProductHome defaults it to
        // true.
        if (isCompatible==null) {
            isCompatible = new Boolean(false);
        }
        // Bounds are trimmed so that surrounding whitespace does not reach the version comparison.
        startVersion = startVersion.trim();
        endVersion   = endVersion.trim();
        
           
        // OiixAreasQueries gets the trimmed, native-form location and both session indexes. It
        // also gets the clone mode flag, which this method does not short-circuit as
        // anyVersionOfProductInstalled does.
        boolean retVal = OiixAreasQueries.isProductInstalled (location, name, startVersion, endVersion, 
                installSession.getOHIndex(), installSession.getAppltopIndex(), installSession.isCloneMode(), isCompatible);  
        
        return new Boolean(retVal);
    }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getProductHome(java.lang.String, java.lang.String, java.lang.String, java.lang.Boolean, oracle.sysman.oii.oiic.OiicPullSession)
 */
    public String getProductHome(String name, String startVersion, String endVersion, Boolean isCompatible, OiicPullSession oSession) throws OiilQueryException {
        // Name, session and both bounds are required.
        if ((name==null) || (oSession==null) || (startVersion==null) || (endVersion==null)) {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }
        // Compatibility defaults to true for home lookups, so later versions may match under the
        // replace-version rule in findProductLocation.
        if (isCompatible==null) {
            isCompatible = new Boolean(true);
        }
        // productLocation returns null only when no source has a matching product, which becomes
        // ProductNotFoundException.
        String retVal = productLocation(name, startVersion, endVersion, oSession, isCompatible);
        if (retVal == null) {
            String exName   = "ProductNotFoundException";
            String exString = QueryResourceUtil.getString("ProductNotFoundException_desc");
            String[] variables = new String[1];
            String[] values    = new String[1];
            variables[0] = new String ("%1%");
            // The message names the product with its range, e.g. name P with bounds 1.0 and 2.0
            // gives "P[1.0, 2.0]".
            values[0]    = name + "[" + startVersion + ", " + endVersion +"]";

            exString = OiixInstantiateString.processString(exString, variables, values);
            throw new OiilQueryException(exName, exString);

        }
        return retVal;
    }
    
    /**
     * Returns the product home of the first ID in the list whose name matches exactly and whose
     * version passes the range test, or null when none does. A match's home is its product home
     * variable, with a fallback to the ORACLE_HOME variable of its install context.
     */
    private String findProductLocation (String name, String startVersion, String endVersion, Vector vCompIds, OiicPullSession oSession, boolean bCompatible)
    {
        // A null list yields null, so productLocation can move on to the next source.
        if (vCompIds==null) {
            return null;
        }
        
        int nSize = vCompIds.size();
        for (int i=0; i<nSize; i++) {
            OiiiCompInstallID compID = (OiiiCompInstallID) vCompIds.elementAt(i);
                                                
            if (compID.getName().equals(name)) {
                OiiiVersion version     = compID.getVersion();
                // The bounds are parsed for each name match. An equal version at either bound
                // counts, so the range is inclusive; for example, 1.5 within 1.0 to 2.0 matches.
                OiiiVersion lowestVal   = new OiiiVersion (startVersion);
                OiiiVersion greatestVal = new OiiiVersion (endVersion);

                // Java groups the last clause as (compatible and version later than end and end
                // equals the replace version) or (end later than the replace version). The second
                // part is tested without the compatibility flag.
                if ((version.equals(lowestVal)) || (version.equals(greatestVal)) || ((version.laterThan(lowestVal)) 
                                                                                                    && (greatestVal.laterThan(version)))  ||
                                            ((bCompatible) && (version.laterThan(greatestVal)) && (greatestVal.equals(compID.getReplaceVersion())
                                                                                                    || greatestVal.laterThan(compID.getReplaceVersion())))) 
                 {
                    OiisCompInstallation inst = oSession.getCompInstall(compID);
                    OiisProdHomeVar oVar = inst.getProdHome();
                    String sProdHome = (String) oVar.getValue();
                    
                    // An empty or null product home falls back to the installation context's
                    // ORACLE_HOME value.
                    if (sProdHome == null || sProdHome.length() == 0)
                    {
                        OiisVariable oOH = inst.getContext().getVariable ("ORACLE_HOME");
                        sProdHome = (String) oOH.getValue();
                    }
    
                    // The first matching ID wins, so list order decides between several matches.
                    return sProdHome;
                }
            }
        }
        return null;
    }

    
    // Looks through the components to be installed, then the session plan, then the install inventory.
        String productLocation(String name, String startVersion, String endVersion, OiicPullSession oSession, Boolean isCompatible) 
        {
            // The dependency engine's components to install are searched first, before anything
            // already in the inventory.
            OiiodDepEngine oDepEngine = oSession.getDepEngine();
            Vector vCompIds = oDepEngine.getCompsToInstall();
    
            // isCompatible is unboxed to boolean in this call, so it must not be null;
            // getProductHome replaces null before calling.
            String sLocation = findProductLocation(name, startVersion, endVersion, vCompIds, oSession, isCompatible);
    
            if (sLocation==null) {
                OiicSessionPlan plan = oSession.getSessionPlan();
    
                if (plan!=null) {
                    // The second source is the plan's component additions for the configured
                    // phase, used only when a plan exists.
                    vCompIds = plan.getCompIdAdditions(OiicSessionPlan.PHASE_CONFIGURED);
                    sLocation = findProductLocation(name, startVersion, endVersion, vCompIds, oSession, isCompatible);
                }
            }
    
            if (sLocation==null) {
                OiiiInstallInventory areaInv = oSession.getInstallInventory();
                int nOhIndex = oSession.getOHIndex();
                // The inventory search uses findCompInRange under the session's OH index first.
                OiiiInstallCompInvEntry entry = areaInv.findCompInRange(nOhIndex, 
                                                                      name,
                                                                      startVersion, 
                                                                      endVersion);
                if (entry==null)
                {
                    // check the appltop if it is available
                    int nAppltopIndex = oSession.getAppltopIndex();
                    // As in versionInstalled, an appltop index of 0 skips the appltop search.
                    if(nAppltopIndex != 0)
                    {
                        entry = areaInv.findCompInRange(nAppltopIndex, name, startVersion, endVersion);
                    }
                }
    
                if (entry!=null) {
                    // Without compatibility, an inventory entry later than endVersion is rejected
                    // and the result stays null. With it, the entry's product home location is
                    // taken as found.
                    if (!isCompatible) 
                    {
                        if (!entry.getCompInstallID().getVersion().laterThan(new OiiiVersion(endVersion))) 
                        {
                            sLocation = entry.getProdHomeLoc();
                        }
                    }
                    else
                    {
                        sLocation = entry.getProdHomeLoc();
                    }
                }
            }
            return sLocation;
        }
    
/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getObjectVariableValue(java.lang.String, java.lang.String, java.lang.String, oracle.sysman.oii.oiis.OiisDataTypeDetails)
 */
    public Object getObjectVariableValue (String          sOracleHomeName,
                                          String          sToplevelCompName, 
                                          String          sSessionContextParamName,
                                          OiisDataTypeDetails type) throws OiilQueryException {

        Object oRetVal = null;
        String sExName = null;
        String sExString = null;
        // Variables are read from the global context, under a key built from the home name and the
        // top-level component name.
        OiicGlobalContext oGlobalContext = OiicGlobalContext.getGlobalContext();
        String sKey = null;

        // Both names are needed to form a key; a missing name leaves the key null, giving
        // InvalidKeyException with both names in the message.
        if (sOracleHomeName!=null && sToplevelCompName!=null) {
            sKey = oGlobalContext.getKey(sOracleHomeName, sToplevelCompName);
        }

        if (sKey==null) {
            sExName   = "InvalidKeyException";
            sExString = QueryResourceUtil.getString(sExName + "_desc", new String[] {sOracleHomeName, sToplevelCompName} );
            int severity = 0;
            throw new OiilQueryException(sExName, sExString, severity);
        }

        // A null parameter name leaves the value null, so it ends as VariableNotFoundException
        // rather than a lookup error.
        if (sSessionContextParamName!=null) {
            oRetVal = oGlobalContext.getVarValue(sKey, sSessionContextParamName);
        }

        // A variable whose value is null is reported as not found, with the parameter, home and
        // component names as message arguments.
        if (oRetVal==null) {
            sExName   = "VariableNotFoundException";
            sExString = QueryResourceUtil.getString(sExName+"_desc", new String[] { sSessionContextParamName, sOracleHomeName, sToplevelCompName });
            int severity = 0;
            throw new OiilQueryException(sExName, sExString, severity);
        }

        // The variable object comes from the light-weight session context that owns the key, which
        // gives its declared type as well as its value.
        OiisVariable oVar = ((OiicLWSessionContext) oGlobalContext.getLWVariableOwner(sKey)).getVariable(sSessionContextParamName);
        int iType = oVar.getType();

        // The declared type ID must equal the requested type's ID. On mismatch, the message names
        // the actual type (via getTypeAsString) and the expected one.
        if (iType!=type.getID()) {
            String sActualType = getTypeAsString(iType);

            sExName   = "TypeMismatchException";
            sExString = QueryResourceUtil.getString(sExName+"_desc", new String[] { sSessionContextParamName, sOracleHomeName, sToplevelCompName, sActualType, type.getName() });
            int severity = 0;
            throw new OiilQueryException(sExName, sExString, severity);
        }
        // The value comes from the variable object itself, not the value read earlier from the
        // global context.
        return oVar.getValue();
    }

    private String getTypeAsString(int iType) {
        OiisDataTypeDetails oDetails = OiisDataTypes.findTypeWithID(iType);
        // A type ID that OiisDataTypes cannot find is reported as "UNKNOWN" in the mismatch
        // message.
        return oDetails!=null ? oDetails.getName() : "UNKNOWN";
    }

/* (non-Javadoc)
 * @see oracle.sysman.nextgen.apis.services.queries.AreasQueries#getAllProductVersions(java.lang.String, java.lang.String, oracle.sysman.oii.oiic.OiicPullSession)
 */
    public String[] getAllProductVersions(String name, String location, OiicPullSession installSession) throws OiilQueryException
    {
        // Name and session are required, as in getProductVersion.
        if ((name==null) || (installSession==null)) 
        {
            String exName = "InvalidInputException";
            String exString = QueryResourceUtil.getString("InvalidInputException_desc");
            throw new OiilQueryException(exName, exString);
        }

        // Name and location are normalised the same way as in getProductVersion.
        name = name.trim();
        if (location!=null) 
        {
            location = location.trim();
            location = OiixPathOps.getNativeForm(location);
        }
        return allVersionsInstalled (location, name, installSession);
    }
    
    /**
     * Uses the same home and index search as versionInstalled, but returns the version string of
     * every entry found, in the vector's order. There is no S_COMPONENT uniqueness check, so two
     * entries give a two-element array.
     */
    String[] allVersionsInstalled(String ohLoc, String name, OiicPullSession installSession) throws OiilQueryException
    {
        // The session is used directly, with no install area fallback; getAllProductVersions
        // guarantees it is non-null.
        OiiiInstallInventory areaInv = installSession.getInstallInventory();
        Vector compEntries = null;

        if (ohLoc!=null) 
        {
            Vector ohList = areaInv.getHomes();
            int index = OiiiOracleHomeInfo.getOHIndex(ohList, ohLoc);
            if (index==-1) 
            {
                String exName = "HomeNotFoundException";
                String exString = QueryResourceUtil.getString("HomeNotFoundException_desc");
                throw new OiilQueryException(exName, exString);
            }
            compEntries = areaInv.getCompInvEntries (name, index);
        }
        else 
        {
            int nOhIndex     = installSession.getOHIndex();
            compEntries = areaInv.getCompInvEntries (name, nOhIndex);

            if (compEntries.size() == 0)
            {
                int nAppltopIndex = installSession.getAppltopIndex();
                // An appltop index of 0 skips the fallback, as in versionInstalled.
                if (nAppltopIndex != 0)
                {
                    compEntries = areaInv.getCompInvEntries (name, nAppltopIndex);
                }
            }
        }

        // An empty result throws ProductNotFoundException with the name in %1%, so the returned
        // array is never empty.
        if (compEntries.size()==0) 
        {
            String[] variables = new String[1];
            String[] values    = new String[1];
            variables[0] = new String ("%1%");
            values[0]    = new String (name);
        
            String exName   = "ProductNotFoundException";
            String exString = QueryResourceUtil.getString("ProductNotFoundException_desc");
            exString = OiixInstantiateString.processString(exString, variables, values);
            throw new OiilQueryException(exName, exString);
        }

        int size = compEntries.size();
        String[] retVal = new String[size];
        
        for (int i = 0; i < size; ++i)
        {
            OiiiCompInvEntry cie = (OiiiCompInvEntry) compEntries.elementAt(i);
            // Each slot holds the string form of the entry's own version, so duplicates in the
            // inventory show up as duplicates here.
            retVal[i] = new String(cie.getVersion().getVerString());
        }
        
        return retVal;
    }
}
