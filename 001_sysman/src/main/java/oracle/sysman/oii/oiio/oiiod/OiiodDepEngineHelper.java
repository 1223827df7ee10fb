package oracle.sysman.oii.oiio.oiiod;

import com.oracle.cie.common.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiii.OiiiAreaInventory;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompIdVerPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiDeinstallObjects;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallOneoffInvEntry;
import oracle.sysman.oii.oiii.OiiiOneoffException;
import oracle.sysman.oii.oiii.OiiiOneoffIdOhPair;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Static helpers for the de-install engine: recursive referencer and dependee walks,
 * dependency-ordered sorts, grouping by name, version, type and platform, and language selection.
 */
public class OiiodDepEngineHelper
{
     // Logger declaration
    private static final Logger _logger = Logger.getLogger(OiiodDepEngineHelper.class.getName());
    /**
     * Read once when the class loads. Every compatible-entry lookup here uses this platform.
     */
    private static int m_nCurPlatform = OiixPlatform.getCurrentPlatform();
    /**
     * Shared by all callers. It is filled with the component entries of the homes being
     * de-installed and read and cleared by filterOneOffsToDeinstall.
     */
    private static Vector allComponents = new Vector();

    /**
     * Returns all the Comp Installed ids that refer (recursively) to the given
     * InstallCompID and which need to be removed when that component is
     * de-installed from one vectOh.
     * @param   areaInv     The area inventory object.
     * @param   cIdOh       CompIdOhPair which is being de-installed.
     * @param   vCompsToRemove    List of components that are selected to de-install
     * @param   vOneoffsToRemove  List of OneOff to de-install
     *
     * @return         Vector of all the CompIdOhPairs that refer (recursively) to the de-installing component.
     **/
    static public Vector getRefsToDeinstall(OiiiAreaInventory areaInv, OiiiCompIdOhPair cIdOh, Vector vCompsToRemove, Vector vOneoffsToRemove)
    {
        Hashtable recRefsMap = new Hashtable();
        Hashtable hOneoffs = new Hashtable();
        // The maps are new on every call, so nothing memoised leaks between calls.
        // vOneoffsToRemove may gain entries.
        Vector retVect = getAllRecursiveDependents(areaInv, cIdOh, recRefsMap, vCompsToRemove, vOneoffsToRemove, hOneoffs);
        _logger.finest("In getRefsToDeinstall: input = " + cIdOh.toString() + 
                           "; output = " + retVect.toString());
        return retVect;
    }


    /**
     * Returns all the Comp Installed ids that refer (recursively) to the given
     * InstallCompID and which need to be removed when those comps are
     * de-installed from one or more OHs.
     * Returned vector will include the components which were selected to deinstall
     *
     * @param   areaInv             The area inventory object
     * @param   deinstallCompOhs    The set of CompIdOhPairs which are being de-installed.
     * @param   deinstallOneoffs    The one-offs to de-install
     * @param   hOneoffs            The one-offs already processed
     *
     * @return                Vector of components that need to be de-installed.
     **/
    static public Vector getDependeesToDeinstall(OiiiAreaInventory areaInv, Vector deinstallCompOhs,
                                                      Vector deinstallOneoffs, Hashtable hOneoffs)
    {
        // Cloned so the caller's list is not grown. The selected pairs stay first, in their order.
        Vector allDeinstalls = (Vector)deinstallCompOhs.clone();
        Vector allDependees = new Vector();
        int numDeinsts = deinstallCompOhs.size();
        Hashtable idsToRecDeps = new Hashtable();
        
        Vector allCompsFromDeinstallHomes = new Vector();
        
        int i;                
        
        // Iterate over comps to de-install and add those which can be removed and which are not already explicitly selected
        for (i=0; i<numDeinsts; i++)
        {
            OiiiCompIdOhPair selIdOh = (OiiiCompIdOhPair) deinstallCompOhs.elementAt(i);
            int ohIdx = selIdOh.getOHIndex();
            if(null != areaInv)
                allComponents.addAll(areaInv.getAllCompsVect(ohIdx));

            // If all top level comps of this home are de-installed, every comp of the home goes
            Vector topLvlComps = OiiiCompIdOhPair.createCompIdOhVector(areaInv.getTopLevelComps(ohIdx), ohIdx);
            // Checked against the selected list only, because allDeinstalls grows only after this
            // loop.
            if (OiixVectorOps.vectorSubset(topLvlComps, allDeinstalls))
            {
                Vector allCompsVect = new Vector();
                Enumeration allComps = areaInv.getAllComps(ohIdx);
                while (allComps.hasMoreElements())
                {
                    OiiiCompInvEntry cie = (OiiiCompInvEntry)allComps.nextElement();
                    OiiiCompIdOhPair cidOh = new OiiiCompIdOhPair(cie.getCompInstallID(), ohIdx);
                    allCompsVect.add(cidOh);
                }
                
                
                OiixVectorOps.unionInPlace(allCompsFromDeinstallHomes, allCompsVect);
            }            
            
            // idsToRecDeps is shared across iterations, so the dependees of a pair reached from
            // several selections are computed once.
            OiixVectorOps.unionInPlace(allDependees, getAllRecursiveDependees(areaInv, selIdOh, idsToRecDeps, deinstallOneoffs, hOneoffs));

        }
        
        
        OiixVectorOps.unionInPlace(allDependees, allCompsFromDeinstallHomes);   
        // Sorted so that referencers come before the components they refer to. The loop below can
        // then add a referencer before it checks that referencer's dependees, and the "all
        // referencers removed" test can see it.
        allDependees = sortCompOhsList(areaInv, allDependees, deinstallOneoffs, hOneoffs);
        Enumeration deps = allDependees.elements();
        while(deps.hasMoreElements())
        {
        	OiiiCompIdOhPair cIdOh = (OiiiCompIdOhPair)deps.nextElement();	
            if(!allDeinstalls.contains(cIdOh))    // check we've not added it already
            {    	
	        	OiiiCompInstallID cid = cIdOh.getCompID();
	            int ohIndex = cIdOh.getOHIndex();  

	            OiiiInstallCompInvEntry icie = (OiiiInstallCompInvEntry)areaInv.getCompatCompEntry(cid, ohIndex, m_nCurPlatform);	
    	        // A pair without an entry compatible with the current platform is never added.
    	        if(icie != null)
        	    {
            		Vector refs = icie.getReferencers();
            	
            		// removable only if all its referencers are removed
            		if(OiixVectorOps.vectorSubset(refs, allDeinstalls))
						allDeinstalls.addElement(cIdOh);	            	    
        	    }
	       	}
        }         
        
        
        // Drop duplicates
        Vector finalDeinstalls = new Vector();         
        // Additions above are checked with contains, so duplicates can only come from the input
        // list.
        int nSize = allDeinstalls.size();
        for(i=0; i<nSize; i++)
        {
            OiiiCompIdOhPair cIdOh = (OiiiCompIdOhPair)allDeinstalls.elementAt(i);           
            OiiiCompInstallID cid = cIdOh.getCompID();
            int ohIndex = cIdOh.getOHIndex();            

            OiiiInstallCompInvEntry icie = (OiiiInstallCompInvEntry) areaInv.getCompatCompEntry(cid, ohIndex, m_nCurPlatform);

            if(!finalDeinstalls.contains(cIdOh))
		finalDeinstalls.addElement(cIdOh);
        }
                 

        // Logs the list before duplicates are dropped.
        _logger.finest("In getDependeesToDeinstall: input = " + deinstallCompOhs.toString() + 
                           "; output = " + allDeinstalls.toString());
        
        // Trims deinstallOneoffs in place against the final list.
        filterOneOffsToDeinstall(deinstallOneoffs, finalDeinstalls, areaInv);
        
        return finalDeinstalls;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////Other useful functions used by the deinstall engine logic
    //////////////////////////////////////////////////////////////////////////////////////////////////



    /**
     * Sort the list of compIDs so that references always appear before the components they refer to.
     *
     * @param   areaInv     The area inventory object.
     * @param   compsList   The list of components to sort.
     *
     * @return              The sorted array.
     **/
    static public Vector sortCompsList(OiiiAreaInventory areaInv, Vector compsList)
    {
        int i;
        int vectSize = compsList.size();

        //
        // Optimize the zero-size and single-element cases.
        //
        if (vectSize < 2)
        {
            // For fewer than two elements the input itself is returned, not a copy.
            return compsList;
        }

        Hashtable depsVals = new Hashtable(vectSize);

        //
        // Get all dependencies.
        //
        for (i=0; i<vectSize; i++)
        {
            OiiiCompInstallID cid = (OiiiCompInstallID) compsList.elementAt(i);
            // Fills depsVals for each component and, recursively, for all its dependees, looked up
            // in home 0.
            getAllRecursiveDependees(areaInv, cid, depsVals);
        }

        //
        // Actually sort.
        //
        return sortCompsList(compsList, depsVals);
    }


    /**
     * Sort a set of components using a pre-agreed dependency order.
     *
     * @param   compsList   The list of components to sort.
     * @param   depsVals    Hashtable containing the OiiiCompInstallIDs and their corresponding
     *                              Vector of referents.
     *
     * @return              The sorted array. The input is never modified.
     */
    static public Vector sortCompsList(Vector compsList, Hashtable depsVals)
    {
        int i, j;
        int vectSize = compsList.size();

        //
        // Clone the input so we can mutate the clone.
        //
        Vector retLst = (Vector) compsList.clone();

        //
        // Now swap any component with its referents wherever they are in the array.
        //
        for (i=0; i<vectSize-1; i++)
        {
            for (j=i+1; j<vectSize; j++)
            {
                OiiiCompInstallID aid = (OiiiCompInstallID) retLst.elementAt(i);
                OiiiCompInstallID bid = (OiiiCompInstallID) retLst.elementAt(j);
                Vector deps = (Vector) depsVals.get(bid);
                if (deps.contains(aid))
                {
                    retLst.setElementAt(bid, i);
                    retLst.setElementAt(aid, j);
                }
            }
        }

        return retLst;
    }


    /**
     * Takes the list of components and groups them according to name, version, type
     * and intersecting platforms.
     *
     * @param  cidVect       Vector of OiiiCompIDs
     *
     * @return               Vector of Vectors, each inner vector containing all OiiiCompInstallIDs
     *                                      which have the same name, version and type and share platforms.
     */
     
    static public Vector groupCIdsVect(Vector cidVect)
    {
        // Components are grouped by name, version and type first, and then each group is split by
        // overlapping platforms. For example, platforms {1,2}, {2,3} and {4} give two groups:
        // {1,2} with {2,3}, and {4}.
        Vector cidGroups = groupCIdsVectIgnoringPlats(cidVect);
        Vector retCidGroups = new Vector();
        int i = 0;
        int numGps = cidGroups.size();
        for (i=0; i< numGps; i++)
        {
                Vector gpI = (Vector) cidGroups.elementAt(i);
                int numEls = gpI.size();
                // Groups built by groupCIdsVectIgnoringPlats always hold at least one ID.
                if (numEls > 0)
                {
                    Vector nonIntersectingGps = splitIntoGpsOfIntPlats(gpI);
                    OiixVectorOps.unionInPlace(retCidGroups, nonIntersectingGps);
                }
        }

        return retCidGroups;
        
    }

    static private Vector groupCIdsVectIgnoringPlats(Vector cidVect)
    {
            int i = 0;
            int j = 0;
            Vector cidGroups = new Vector();

            int numIDs = cidVect.size();

            for (i=0; i<numIDs; i++)
            {
                    OiiiCompInstallID cid = (OiiiCompInstallID) cidVect.elementAt(i);
                    String intName = cid.getName();
                    OiiiVersion ver = cid.getVersion();
                    int compType = cid.getCompType();
                    int numGroups = cidGroups.size();

                    // Every member of a group shares name, version and type, so the first element
                    // stands for the group.
                    for (j=0; j<numGroups; j++)
                    {
                            Vector gpJ = (Vector) cidGroups.elementAt(j);
                            OiiiCompInstallID gId = (OiiiCompInstallID)gpJ.firstElement();

                            if (gId.getName().equals(intName)
                            &&  gId.getVersion().equals(ver)
                            &&  gId.getCompType() == compType)
                            {
                                    gpJ.addElement(cid);
                                    break;
                            }
                    }
                    // No break means no group matched, so a new group starts. Groups keep the
                    // order of first appearance.
                    if (j == numGroups)
                    {
                            Vector newGpVect = new Vector();
                            newGpVect.addElement(cid);
                            cidGroups.addElement(newGpVect);
                    }
            }

            return cidGroups;

    }
    
    static private Vector splitIntoGpsOfIntPlats(Vector sameNameVerVect)
    {
            int i = 0;
            Vector allPlats = new Vector();
            int numIDs = sameNameVerVect.size();

            for (i=0; i<numIDs; i++)
            {
                    OiiiCompInstallID cid = (OiiiCompInstallID) sameNameVerVect.elementAt(i);
                    OiixVectorOps.unionInPlace(allPlats, cid.getPlatforms());
            }

            Vector remainingPlats = (Vector)allPlats.clone();
            Vector remainingCIds = (Vector)sameNameVerVect.clone();
            Vector idGpGps = new Vector();
            // Each round seeds a platform set with the first remaining platform. Any ID sharing a
            // platform joins and adds its platforms to the set, until the set stops growing.
            while(!remainingPlats.isEmpty())
            {
                    Vector intGpPlats = new Vector();
                    Vector curIDGp = new Vector();
                    intGpPlats.addElement(remainingPlats.firstElement());

                    int srchPos = 0;
                    while(srchPos < intGpPlats.size())
                    {
                        Integer searchPlat = (Integer)intGpPlats.elementAt(srchPos);

                                int numRemIDs = remainingCIds.size();
                                int numMoves = 0;
                                for (i=0; i<numRemIDs; i++)
                                {
                                        // Each removal shifts later elements left by one, so
                                        // subtracting numMoves reads the next unseen ID.
                                        OiiiCompInstallID cid = (OiiiCompInstallID) remainingCIds.elementAt(i-numMoves);
                                        Vector idPlats = cid.getPlatforms();
                                        if (idPlats.contains(searchPlat))
                                        {
                                                OiixVectorOps.unionInPlace(intGpPlats, idPlats);
                                                remainingCIds.removeElement(cid);
                                                curIDGp.addElement(cid);
                                                numMoves++;
                                        }
                                }
                                srchPos++;
                    }

                    // Platforms covered by this group are removed, so the next round builds a
                    // disjoint group.
                    OiixVectorOps.subtractInPlace(remainingPlats, intGpPlats);
                    idGpGps.addElement(curIDGp);
            }
                return idGpGps;

    }

    
    /**
     * Uses the dependency map to sort a set of components and so the orders are in regard to the
     * dependant components.More dependant component's index is lesser.
     *
     * @param  cidGpsList    Vector of OiiiCompIds Vectors
     * @param  depsVals      Dependency map
     *
     * @return               The sorted Vector of groups. The input is never modified.
     */

    static public Vector sortCIDGpsList(Vector cidGpsList, Hashtable depsVals)
    {
            // Groups are swapped when any member of the later group depends on any member of the
            // earlier one. depsVals is keyed by computeIDGpHashStr strings, not by IDs.
            int i, j;
            int vectSize = cidGpsList.size();

            //
            // Clone the input so we can mutate the clone.
            //
            Vector retLst = (Vector) cidGpsList.clone();



            //
            // Now swap any component with its referents wherever they are in the array.
            //
            for (i=0; i<vectSize-1; i++)
            {
                    for (j=i+1; j<vectSize; j++)
                    {
                        Vector aids   = (Vector) retLst.elementAt(i);
                        Vector bids   = (Vector) retLst.elementAt(j);

                        int numAIds   = aids.size();
                        int numBIds   = bids.size();

                        boolean switched = false;
                        int k = 0;
                        while((switched == false) && (k < numAIds))
                        {
                            OiiiCompInstallID aid = (OiiiCompInstallID)aids.elementAt(k);
                            int l=0;
                            while((switched == false) && (l < numBIds))
                            {
                                OiiiCompInstallID bid = (OiiiCompInstallID)bids.elementAt(l);
                                String bidGpHashStr   = computeIDGpHashStr(bid);
                                // Every member of every group needs an entry under this key.
                                Vector deps = (Vector)depsVals.get(bidGpHashStr);

                                if(deps.contains(aid))
                                {
                                        retLst.setElementAt(bids, i);
                                        retLst.setElementAt(aids, j);
                                        switched = true;
                                }
                                l++;
                            }
                                                        k++;
                        }
                    }
            }

            return retLst;
    }


        /**
         * The key is the name, a type field and the replace version, joined with ';'. It must
         * match the keys stored in depsVals.
         */
        public static String computeIDGpHashStr(OiiiCompInstallID cid)
        {
                int hashType = cid.getCompType();
                hashType = 1;
                OiiiVersion hashVer  = cid.getReplaceVersion();

                return (cid.getName() + ";" + hashType +
                        ";" + hashVer);
        }
    


    /**
     * Sort the list of CompIdOhPairs so that references always appear before the components they refer to.
     *
     * @param   areaInv     The area inventory object.
     * @param   compOhsList   The list of CompIdOhPairs to sort.
     *
     * @return              The sorted array.
     **/
    static public Vector sortCompOhsList(OiiiAreaInventory areaInv, Vector compOhsList)
    {
        // One-offs gathered during the dependency walk go into throwaway containers.
        Vector deinstallOneoffs = new Vector();
        Hashtable hOneoffs = new Hashtable();
        return sortCompOhsList(areaInv, compOhsList, deinstallOneoffs, hOneoffs);
    }

    
    
    static public Vector sortCompOhsList(OiiiAreaInventory areaInv, Vector compOhsList, Vector deinstallOneoffs, Hashtable hOneoffs)
    {
        int i;
        int vectSize = compOhsList.size();

        //
        // Optimize the zero-size and single-element cases.
        //
        if (vectSize < 2)
        {
            return compOhsList;
        }

        Hashtable depsVals = new Hashtable(vectSize);

        //
        // Get all dependencies.
        //
        for (i=0; i<vectSize; i++)
        {
            OiiiCompIdOhPair cIdOh = (OiiiCompIdOhPair) compOhsList.elementAt(i);
            // Passes the caller's one-off containers through, so sorting may add one-offs to them.
            getAllRecursiveDependees(areaInv, cIdOh, depsVals, deinstallOneoffs, hOneoffs);
        }

        //
        // Actually sort.
        //
        return sortCompOhsList(compOhsList, depsVals);
    }


    /**
     * Sort a set of components using a pre-agreed dependency order.
     *
     * @param   compOhsList   The list of components to sort.
     * @param   depsVals    Hashtable containing the OiiiCompIdOhPairs and their corresponding
     *                              Vector of referents.
     *
     * @return              The sorted array. The input is never modified.
     */
    static public Vector sortCompOhsList(Vector compOhsList, Hashtable depsVals)
    {
        int i, j;
        int vectSize = compOhsList.size();

        //
        // Clone the input so we can mutate the clone.
        //
        Vector retLst = (Vector) compOhsList.clone();

        //
        // Now swap any component with its referents wherever they are in the array.
        //
        for (i=0; i<vectSize-1; i++)
        {
            for (j=i+1; j<vectSize; j++)
            {
                OiiiCompIdOhPair aIdOh = (OiiiCompIdOhPair) retLst.elementAt(i);
                OiiiCompIdOhPair bIdOh = (OiiiCompIdOhPair) retLst.elementAt(j);
                Vector deps = (Vector) depsVals.get(bIdOh);
				// A pair without a map entry is not moved ahead of the earlier element.
				if(deps != null)
				{                
                    if (deps.contains(aIdOh))
                    {
                        retLst.setElementAt(bIdOh, i);
                        retLst.setElementAt(aIdOh, j);
                    }
				}    
            } 
            
        }
        return retLst;
    }

    /**
     * Gets all unreferenced components for a given Oracle Home
     *
     * @param   areaInv     The area inventory object.
     * @param   ohIndex     Oracle Home Index
     *
     * @return              Vector of OiiiCompInvEntry
     */
    public static Vector getUnrefComps(OiiiAreaInventory areaInv, int ohIndex)
    {        
        // get top level comps
        Vector compIdsVect = areaInv.getTopLevelComps(ohIndex);
        // Top-level components count as referenced from the start.
        Vector vRefComps = OiiiCompIdOhPair.createCompIdOhVector(compIdsVect, ohIndex);

        // get all comps
        Vector compInvEntries = areaInv.getAllCompsVect(ohIndex);
        
        // Holds inventory entries, not pairs.
        Vector vUnRefComps = new Vector(10, 10);

        int nSize = compInvEntries.size();
        for(int i=0; i<nSize; i++)
        {
            OiiiCompInvEntry oEntry = (OiiiCompInvEntry)compInvEntries.elementAt(i);

            OiiiCompIdOhPair cIdOh = new OiiiCompIdOhPair(oEntry.getCompInstallID(), ohIndex);

            // The shared vectors make sure each component is decided only once across the loop.
            computeUnrefComps(areaInv, cIdOh, vRefComps, vUnRefComps);
        }
        
        return vUnRefComps;
    }
    
    
    //
    // for a compIdOhPair it finds if it is referenced by a top level comp
    // of the same home. Referenced pairs are added to vRefComps, the
    // entries of unreferenced ones to vUnRefComps.
    //
    public static boolean computeUnrefComps(OiiiAreaInventory areaInv, OiiiCompIdOhPair cIdOh, Vector vRefComps, Vector vUnRefComps)
    {
        OiiiCompInstallID cid = cIdOh.getCompID();
        int ohIndex = cIdOh.getOHIndex();
        boolean bTopRefFound = false;
        
        Vector recRefsHere = null;

        // vUnRefComps holds inventory entries, so it is searched by component id.
        int nUnrefIndex = OiixVectorOps.vectIndexOf(vUnRefComps, cid);
        
        // Already decided either way, so the lists answer without walking again.
        if(vRefComps.indexOf(cIdOh) == -1 && nUnrefIndex == -1)
        {
            OiiiCompInvEntry icie = areaInv.getCompatCompEntry(cid, ohIndex, m_nCurPlatform);

            //We hit a recursive dep ref which points to no components whatsoever
            if(icie == null)
                 return bTopRefFound;
            
            Vector recsHere = icie.getReferencers();
            
            int numDeps = recsHere.size();
            for (int i=0; i<numDeps; i++)
            {
                OiiiCompIdOhPair depIdOh = (OiiiCompIdOhPair) recsHere.elementAt(i);
                                                                                                
                OiiiCompInvEntry backicie = areaInv.getCompatCompEntry(depIdOh.getCompID(), depIdOh.getOHIndex(), m_nCurPlatform);
                if(backicie != null)
                {                
                    // A top-level referencer ends the scan only if it lives in the same home.
                    if(backicie.isTopLevel())
                    {
                        if(cIdOh.getOHIndex() ==  depIdOh.getOHIndex())
                        {
                            bTopRefFound = true;
                            vRefComps.addElement(depIdOh);                        
                            break;
                        }
                    }
                           
                    if(vRefComps.indexOf(depIdOh) != -1)
                    {                    
                        if(cIdOh.getOHIndex() ==  depIdOh.getOHIndex())
                        {                        
                            bTopRefFound = true;
                        }
                        break;
                    }
                                            
                    // Recursion follows only same-home referencers that are not already known to
                    // be unreferenced.
                    if((OiixVectorOps.vectIndexOf(vUnRefComps, depIdOh.getCompID()) == -1) 
                       && cIdOh.getOHIndex() == depIdOh.getOHIndex()
                       && computeUnrefComps(areaInv, depIdOh, vRefComps, vUnRefComps))
                    {
                         bTopRefFound = true;                       
                         break;
                    }
                }
            }
                       
            if(bTopRefFound)
            {
                vRefComps.addElement(cIdOh);   
                return bTopRefFound;
            }
            else
            {
                // The entry is stored, not the pair, matching what getUnrefComps returns.
                vUnRefComps.addElement(icie);
                return bTopRefFound;
            }   
        }        
        else
        {
            if(nUnrefIndex != -1)
                bTopRefFound = false;
            else  // it must be only in the referencers vector list
                bTopRefFound = true;
                
            return bTopRefFound;
        }
    }   

    /**
     * Returns all the Comp Installed ids that refer (recursively) to the given
     * item and which need to be removed when that item is
     * de-installed from one vectOh.
     *
     * @param   areaInv     The area inventory object.
     * @param   cIdOh       The CompIdOhPair of the item being de-installed.
     * @param   recRefsMap  Referencer map for the item.
     * @param   vCompsToRemove    List of components that are selected to de-install
     * @param   vOneoffsToRemove    List of one-off's selected to de-install
     * @param   hOneoffs    The one-offs already processed
     *
     * @return              Vector of all the CompIdOhPairs that refer (recursively) to the de-installing component.
     **/
    static public Vector getAllRecursiveDependents(OiiiAreaInventory areaInv, OiiiCompIdOhPair cIdOh, Hashtable recRefsMap, Vector vCompsToRemove, Vector vOneoffsToRemove, Hashtable hOneoffs)
    {
        // Cloned so the caller's list is not changed. The copy grows with every referencer queued
        // for removal.
        Vector vAllCompsToRemove = vCompsToRemove != null ? (Vector)vCompsToRemove.clone() : new Vector();
        Vector vAllOneoffsToRemove = null;
        vAllOneoffsToRemove = vAllOneoffsToRemove != null ? (Vector)vOneoffsToRemove.clone() : new Vector();
        Vector vOneoffs = new Vector();

        OiiiCompInstallID cid = cIdOh.getCompID();
        int ohIndex = cIdOh.getOHIndex();
        
        // Avoid re-doing previous common recursion.
        
        Vector recRefsHere = null;
        // The empty result is stored in the map before recursing, so a cycle that leads back to
        // this pair gets the partial vector instead of recursing again.
        if((recRefsHere = (Vector)recRefsMap.get(cIdOh)) == null)
        {
            recRefsHere = new Vector();
            recRefsMap.put(cIdOh, recRefsHere);

            OiiiCompInvEntry icie;
                icie = areaInv.getCompatCompEntry(cid, ohIndex, m_nCurPlatform);

            //We hit a recursive dep ref which points to no components whatsoever
            if(icie == null)
                 return recRefsHere;
            
            // collect the one-offs of this component
            addToOneoffsVect(vOneoffs, cIdOh, (OiiiInstallInventory)areaInv);
                            
            
            Vector recsHere = icie.getReferencers();
            
            int numDeps = recsHere.size();
            for (int i=0; i<numDeps; i++)
            {
                OiiiCompIdOhPair depIdOh = (OiiiCompIdOhPair) recsHere.elementAt(i);


                if(!recRefsHere.contains(depIdOh))      // check we've not added it already
                {

                    if(!cIdOh.equals(depIdOh))      // don't check for self referencers
                    {
                                                        
                        OiiiCompInvEntry backicie = areaInv.getCompatCompEntry(depIdOh.getCompID(), depIdOh.getOHIndex(), m_nCurPlatform);
                        if(backicie == null)
                            continue;

                        Vector depsBack = backicie.getDependees();
    		                    		    
                		    // Finds this component among the referencer's own dependees to read
                		    // how the referencer depends on it.
                		    int nIndex = OiixVectorOps.vectIndexOf(depsBack, cIdOh);
                        if(nIndex != -1)
                        {
                                        OiiiCompIdOhPair depBackIdOh = (OiiiCompIdOhPair)depsBack.elementAt(nIndex);
                                        int iDepType = depBackIdOh.getDepType();
                                         // Only dependency type 1 is re-checked. Any type other
                                         // than 0 and 1 always marks the referencer for removal.
                                         if(iDepType == 0)       // simple references
                                                    continue;
                                         else if(iDepType == 1)   // optional dependency case
                                         {
                                                    // check if there are any mandatory dependencies left
                                                    String sDepGroup = depBackIdOh.getDepGroup();
                                                    // A referencer with an optional dependency is
                                                    // removed only if no other member of the same
                                                    // dependency group is left once the components being
                                                    // removed are taken out. For example, R needs X or Y
                                                    // in one group: removing only X keeps R, and
                                                    // removing both X and Y removes R.
                                                    Vector vDeps = backicie.getDependees(sDepGroup);

                                                int iCompsToRemove = vAllCompsToRemove.size();
                                        
                                                for(int j=0; j<iCompsToRemove; j++)
                                                {
                                                        OiiiCompIdOhPair oComp = (OiiiCompIdOhPair)vAllCompsToRemove.elementAt(j);
                                                        int nLoc = vDeps.indexOf(oComp);                                                    
                                                        if(nLoc != -1)
                                                            vDeps.removeElementAt(nLoc);
                                                }
                                                
                                                if(!vDeps.isEmpty())  // there are some mandatory dependencies left
                                                    continue;
                                         }

                        }		                        
                        // Recorded before recursing, so a cycle back to this referencer does not
                        // add it again.
                        recRefsHere.addElement(depIdOh);
		                    vAllCompsToRemove.addElement(depIdOh);

                        // Now do the same for any one-offs of this referencer
                        addToOneoffsVect(vOneoffs, depIdOh, (OiiiInstallInventory)areaInv);                                        
                                        
                                        
                        Vector depRecRefs = (Vector) recRefsMap.get(depIdOh);
                        if (depRecRefs == null)
                        {
                            // Passes the locally grown removal list, so optional-dependency checks
                            // deeper in the walk count everything already queued.
                            depRecRefs = getAllRecursiveDependents(areaInv, depIdOh, recRefsMap, vAllCompsToRemove, vOneoffsToRemove, hOneoffs);
                        }
    		    
                        OiixVectorOps.unionInPlace(recRefsHere, depRecRefs);
                        OiixVectorOps.unionInPlace(vAllCompsToRemove, depRecRefs);
		                    
                    }
                    else
                        recRefsHere.addElement(depIdOh);
                        
                    // Self-referencers also land in the removal list.
                    vAllCompsToRemove.addElement(depIdOh);  
                }
            }
        }

        // We need to take care of the one-off's dependencies here.
        // one off could have references to components in a different OH not selected for de-install.
        // since deinstall of the baseComp require removal of one-offs. Check the one-offs references
        // and add them to the all components deinstall list.
        
        int iOneoffs = vOneoffs.size();
        for(int k =0; k<iOneoffs; k++)
        {
            OiiiOneoffIdOhPair oPair = (OiiiOneoffIdOhPair)vOneoffs.elementAt(k);
            
            // hOneoffs is keyed by one-off id and shared through the whole walk, so each one-off
            // and its base components are handled once.
            if(hOneoffs.get(oPair.getOneoffID()) != null)
                continue;
                
            hOneoffs.put(oPair.getOneoffID(), oPair);
            // The caller's one-off vector grows here, so it must not be null once any one-off is
            // found.
            if(!vOneoffsToRemove.contains(oPair))
                 {
                    vOneoffsToRemove.addElement(oPair);
                }
                    
            // the base components of the one-off are picked up to be deinstalled as well
            try
            {
                int iBaseComps = 0;
                java.util.Vector vBaseCompsOfMiniPatchsets = null;
                java.util.Vector vBaseCompsOfOneoffs = null;
                boolean isOneoff = false;
                    // for one-offs to remove
                    if(oPair.isOneoff())
                    {
                        OiiiInstallOneoffInvEntry ooEntry = ((OiiiInstallInventory)areaInv).getOneoffInvEntry(oPair.getOneoffID().getID(), oPair.getHomeIndex());
                        vBaseCompsOfOneoffs =  ooEntry.getBaseComps();
                        iBaseComps = vBaseCompsOfOneoffs.size();
                        isOneoff = true;
                    }
                // get base cids and recursively get the dependents
                for(int ik = 0; ik < iBaseComps; ik++)
                {
					OiiiCompIdOhPair oBCIdOh = null;
					if(isOneoff)
					{
						oBCIdOh = (OiiiCompIdOhPair)vBaseCompsOfOneoffs.elementAt(ik);
					}
					else
					{
						OiiiCompIdVerPair oBCIdVerPair = (OiiiCompIdVerPair)vBaseCompsOfOneoffs.elementAt(ik);
						oBCIdOh = oBCIdVerPair.getCompIdOhPair();
					}
                                       
                    Vector depRecRefs = (Vector) recRefsMap.get(oBCIdOh);
                    if (depRecRefs == null)
                    {                                        
                        // Only base components not walked yet are recursed into. Their referencers
                        // merge into this pair's result.
                        depRecRefs = getAllRecursiveDependents(areaInv, oBCIdOh, recRefsMap, vAllCompsToRemove, vOneoffsToRemove, hOneoffs);
                                            
                        OiixVectorOps.unionInPlace(recRefsHere, depRecRefs);                                        
                        OiixVectorOps.unionInPlace(vAllCompsToRemove, depRecRefs);
                    }                                        
                }            
            }
            catch(Exception e)
            {
                _logger.finest(StringUtil.getStackTrace(e));
            }
        }
        return recRefsHere;
    }



    /**
     * Returns all comps that the given (installed) CompIdOhPair (recursively) refers to.
     *
     * @param   areaInv     The Area Inventory is the inventory being looked at..
     * @param   cIdOh       The CompIdOhPair whose dependencies are gathered.
     * @param   recDepsMap  Map of already computed dependencies.
     * @param   vOneoffsToRemove  List of one-offs to de-install
     * @param   hOneoffs    The one-offs already processed
     *
     * @return              Vector of all referenced CompIdOhPairs.
     **/
    static public Vector getAllRecursiveDependees(OiiiAreaInventory areaInv, OiiiCompIdOhPair cIdOh, Hashtable recDepsMap, Vector vOneoffsToRemove, Hashtable hOneoffs)
    {
        OiiiCompInstallID cid = cIdOh.getCompID();
        int ohIndex = cIdOh.getOHIndex();
        
        Vector vOneoffs = new Vector();

        // For all NOH compIDs and dependencies, we should do the search in the OH 0.
        if (cid.isNOHComp())
        {
            // The memo key stays the original pair even though the lookup uses home 0.
            ohIndex = 0;
        }

        OiiiInstallCompInvEntry icie = (OiiiInstallCompInvEntry)areaInv.getCompatCompEntry(cid, ohIndex, m_nCurPlatform);
        
       if(icie != null)
       {         
            // grab the oneoffs
            Vector vCompOneoffs = icie.getOneoffsVect();
            vOneoffs = getOneoffIdOhVect(vCompOneoffs);
        }
                

        // Avoid re-doing previous common recursion.
        //
        // Note that this function sees the dependencies of one OH
        // at a time. This is needed becauase of the way deinstall
        // of optional deps works :
        // A depends on B and C. Both deps are optional.
        // (Say they were explicitly chosen.)
        // Let A exist in OH1 and OH2.
        //
        // If A is deinstalled from OH1, then we find
        // that the optional deps cannot be de-installed.
        //
        // If A is deinstalled from both OH1 and OH2, we
        // should find that B and C are deinstalled.
        //
        // So we do deps of A one at a time, if A lives in
        // more than one OH. We do this search irrespective
        // of the OH of B and C.
        //
        //
        // Hashtable is of CompIdOhPair-to-result mappings.
        Vector recDepsHere = null;
        // The map entry is written before the walk, so a dependency cycle ends at the partial
        // vector.
        if((recDepsHere = (Vector)recDepsMap.get(cIdOh)) == null)
        {
            recDepsHere = new Vector();
            recDepsMap.put(cIdOh, recDepsHere);

            // Gives the direct dependees as CompIdOhPairs, which may live in other homes.
            Vector depsHere = areaInv.getCurrentEntryDeps(cid, ohIndex);

            int numDeps = depsHere.size();
            for (int i=0; i<numDeps; i++)
            {
                OiiiCompIdOhPair depIdOh = (OiiiCompIdOhPair) depsHere.elementAt(i);

                if(!recDepsHere.contains(depIdOh))
                {
	                recDepsHere.addElement(depIdOh);

    	            Vector depRecDeps = (Vector) recDepsMap.get(depIdOh);
        	        if (depRecDeps == null)
            	            depRecDeps = getAllRecursiveDependees(areaInv, depIdOh, recDepsMap, vOneoffsToRemove, hOneoffs);

                	OiixVectorOps.unionInPlace(recDepsHere, depRecDeps);
        	    }
            }

        }
        
        // get the base component's one-off dependencies
        // if it is not processed already        
        int iSize = vOneoffs.size();
        for(int k =0; k<iSize; k++)
        {
            OiiiOneoffIdOhPair oPair = (OiiiOneoffIdOhPair)vOneoffs.elementAt(k);            
            
            // if this one-off is already processed, ignore it
            if(hOneoffs.get(oPair.getOneoffID()) != null)
                continue;
                
            hOneoffs.put(oPair.getOneoffID(), oPair);
            if(!vOneoffsToRemove.contains(oPair))
            {
                vOneoffsToRemove.addElement(oPair);
            }
            
            try
            {
                int iBaseComps = 0;
                java.util.Vector vBaseCompsOfMiniPatchsets = null;
                java.util.Vector vBaseCompsOfOneoffs = null;
                boolean isOneoff = false;
                
                    // for one-offs to remove
                    if(oPair.isOneoff())
                    {
                        OiiiInstallOneoffInvEntry ooEntry = ((OiiiInstallInventory)areaInv).getOneoffInvEntry(oPair.getOneoffID().getID(), oPair.getHomeIndex());
                        vBaseCompsOfOneoffs =  ooEntry.getBaseComps();
                        iBaseComps = vBaseCompsOfOneoffs.size();
                        isOneoff = true;
                    }
                                    
                // get base cids and recursively get the dependees
                for(int ik = 0; ik < iBaseComps; ik++)
                {
					OiiiCompIdOhPair oBCIdOh = null;
					if(isOneoff)
					{
						oBCIdOh = (OiiiCompIdOhPair)vBaseCompsOfOneoffs.elementAt(ik);
					}
					else
					{
						OiiiCompIdVerPair oBCIdVerPair = (OiiiCompIdVerPair)vBaseCompsOfOneoffs.elementAt(ik);
						oBCIdOh = oBCIdVerPair.getCompIdOhPair();
					}

                    Vector depRecRefs = (Vector) recDepsMap.get(oBCIdOh);
                    if (depRecRefs == null)
                    {
                        depRecRefs = getAllRecursiveDependees(areaInv, oBCIdOh, recDepsMap, vOneoffsToRemove, hOneoffs);
                        OiixVectorOps.unionInPlace(recDepsHere, depRecRefs);
                    }
                }    

            }
            catch(Exception e)
            {
                _logger.finest(StringUtil.getStackTrace(e));
            }
        }        
        
        return recDepsHere;
    }



    /**
     * Returns all comps that the given (installed) InstallCompID (recursively) refers
     * to. The search is done in OH 0 only.
     *
     * @param   areaInv     The area inventory object.
     * @param   cid         The InstallComp ID whose dependencies are gathered.
     * @param   recDepsMap  Map of already computed dependencies.
     *
     * @return              Vector of all referenced InstallComp IDs
     **/
    static public Vector getAllRecursiveDependees(OiiiAreaInventory areaInv, OiiiCompInstallID cid, Hashtable recDepsMap)
    {
        // Looks up home 0 only. An unknown component yields an empty vector.
        OiiiCompInvEntry icie = areaInv.getCompatCompEntry(cid, 0, m_nCurPlatform);

        Vector recDepsHere = new Vector();
        // Written before the walk of the dependees, so a dependency cycle ends at the partial vector.
        recDepsMap.put(cid, recDepsHere);

        if(icie == null)
            return recDepsHere;

        Vector depsHere = icie.getDependees();

        int numDeps = depsHere.size();
        for (int i=0; i<numDeps; i++)
        {
            // The dependees are ID/home pairs; the walk follows their component IDs.
            OiiiCompInstallID depID = ((OiiiCompIdOhPair) depsHere.elementAt(i)).getCompID();

            if(!recDepsHere.contains(depID))
            {
	            recDepsHere.addElement(depID);

    	        Vector depRecDeps = (Vector) recDepsMap.get(depID);
        	    if (depRecDeps == null)
            	    depRecDeps = getAllRecursiveDependees(areaInv, depID, recDepsMap);
            	    
               	OiixVectorOps.unionInPlace(recDepsHere, depRecDeps);
            }
        }

        // The same vector, now filled by the whole walk of the dependees.
        recDepsMap.put(cid, recDepsHere);
        return recDepsHere;
    }


    // Fills compLangs with the selected (or, in clone mode, installed) languages
    // supported by the component plus its default language, and merges in the
    // languages of an installed copy when they are staged. Languages that are not
    // staged are reported in warnings. Returns whether the languages changed
    // compared to the installed component.
    static public boolean getLangsToInstall(OiicPullSession session, OiiiCompInstallID cid,
                                        OiiiStageCompInvEntry scie, Vector compLangs, Vector warnings)
    {
        OiicSessionContext oContext = session.getSessionContext();

        OiisCompProperties cp = session.getCompInstall(cid).getProperties();
        Vector supportedLangs = cp.getSupportedLangs();

        Vector selLangs = null;
        if(session.isCloneMode())
        {
            selLangs = getInstalledLanguages(session, cid);
        }
        else
        {
            // The variable's value must be a String array of language codes.
            OiisVariable oLangs = oContext.getVariable("SELECTED_LANGUAGES");
            String[] strList = (String[])oLangs.getValue();
            selLangs = OiixLanguage.getLangsVector(strList);
        }
        Vector oCompLangs = OiixVectorOps.intersect(selLangs,
                                                        supportedLangs);
        for(int i =0; i<oCompLangs.size(); i++)
            compLangs.addElement(oCompLangs.elementAt(i));

        // The languages count as changed unless the final list equals the installed one.
        boolean bChanged = true;

        Locale compDefLang = null;

        // English is the preferred default. Next comes the component's own default, and last the
        // first supported language.
        int nDefLangIndex = OiixVectorOps.vectIndexOf(supportedLangs, OiixLanguage.ENGLISH);
        if(nDefLangIndex != -1)
        {
            compDefLang =  (Locale)supportedLangs.elementAt(nDefLangIndex);
        }

        if(compDefLang == null)
        {
            compDefLang = cp.getDefaultLang();

            // fall back to the first supported language
            if(compDefLang == null )
                compDefLang = (Locale)supportedLangs.elementAt(0);
        }

        // The default language is always included
        if(compLangs.indexOf(compDefLang) == -1)
           compLangs.addElement(compDefLang);


        OiiiAreaInventory inventory = session.getInstallAreaControl().getAreaInventory();

        int OHIndex = session.getHomeIndex(cid);
        OiiiCompInvEntry ocie = inventory.getCompatCompEntry(cid, OHIndex);

        if(ocie != null)
        {

            Vector installedLangs = ocie.getLanguages();

            OiiiCompIdOhPair cIdOh = new OiiiCompIdOhPair(ocie.getCompInstallID(), OHIndex);

            Vector vCompsToDeinstall = new Vector();
            Vector vOneoffsToDeinstall = new Vector();
            // Used only to learn which components reference the installed copy. Both removal
            // vectors start empty.
            Vector refs = getRefsToDeinstall(inventory, cIdOh, vCompsToDeinstall, vOneoffsToDeinstall);

            // Installed languages are merged only when exactly one referencer exists and it is a
            // different component id.
            if(!refs.isEmpty() && refs.size() == 1)
            {
                OiiiCompIdOhPair cIdRef = (OiiiCompIdOhPair)refs.elementAt(0);

                if(!cIdRef.getCompID().equals(ocie.getCompInstallID()) )
                {
                    Vector stagedLangs = scie.getLanguages();
                    int size = (installedLangs == null)? 0 : installedLangs.size();

                    for(int i=0; i<size; i++)
                    {
                        Locale mergeElem = (Locale)installedLangs.elementAt(i);

                        // Old locale codes are mapped to the current ones before comparing, so the
                        // same language is not counted twice.
                        if(mergeElem.equals(OiixLanguage.OLD_US_ENGLISH))
                             mergeElem = OiixLanguage.US_ENGLISH;
                        if(mergeElem.equals(OiixLanguage.OLD_FR_FRENCH))
                             mergeElem = OiixLanguage.FR_FRENCH;

                        if(!compLangs.contains(mergeElem))
                        {
                            // An installed language that is not staged cannot be kept, so it is
                            // reported by display name.
                            if(stagedLangs.contains(mergeElem))
                                compLangs.addElement(mergeElem);
                            else
                                warnings.addElement(mergeElem.getDisplayName());
                        }
                    }
                }
            }
            if(OiixVectorOps.vectorsEqual(compLangs, installedLangs))
                  bChanged = false;
        }
        return bChanged;

    }

    private static Vector getInstalledLanguages(OiicPullSession session, OiiiCompInstallID cid)
    {
        OiiiInstallInventory instInv = session.getInstallAreaControl().getInstallInventory(); 

        // Uses the session's home index, not the home index of cid.
        OiiiInstallCompInvEntry  invEntry = instInv.getInstallCompInvEntry(cid, session.getOHIndex());

        return invEntry.getLanguages();
    }

    /**
     * Appends elements of v2 that are missing from v1. An OiiodRuleSelector is compared by its
     * component id, but the selector itself is appended. A null v2 changes nothing.
     */
    public static void mergeVect(Vector v1, Vector v2)
    {
        if(v2 == null)
            return;

        int nSize = v2.size();
        for(int i=0; i<nSize; i++)
        {
             Object obj =  v2.elementAt(i);
             if(obj instanceof OiiodRuleSelector)
              obj =  ((OiiodRuleSelector)obj).getCompInstallID();
            int idx = OiixVectorOps.vectIndexOf(v1,obj);

            if(idx == -1 )
                v1.addElement(v2.elementAt(i) );
        }
    }


    // adds the one-offs of the given component to vOneoffs
    private static void addToOneoffsVect(Vector vOneoffs, OiiiCompIdOhPair baseIdOh, OiiiInstallInventory inventory)
    {
        boolean bPatch = false;
        boolean bPatchSet = false;
        
        OiiiCompInstallID cid = baseIdOh.getCompID();
        
        OiiiInstallCompInvEntry icie = (OiiiInstallCompInvEntry)inventory.getCompatCompEntry(cid, baseIdOh.getOHIndex(), m_nCurPlatform);
                
        Vector vBaseOneoffs = icie.getOneoffsVect();
        // A component without one-offs adds nothing.
        int iSize = vBaseOneoffs != null ? vBaseOneoffs.size() : 0;

        for(int i = 0; i<iSize; i++)
        {
            OiiiInstallOneoffInvEntry ooEntry = (OiiiInstallOneoffInvEntry)vBaseOneoffs.elementAt(i);
            OiiiOneoffIdOhPair oPair = ooEntry.getOneoffIdOhPair();
            // Keeps vOneoffs free of duplicates across several base components.
            if(!vOneoffs.contains(oPair))
                vOneoffs.addElement(oPair);
        }
    }


    private static Vector getOneoffIdOhVect(Vector vOneoffs)
    {
        Vector vRetVect = new Vector();

        if(vOneoffs == null || vOneoffs.size() == 0)
            return vRetVect;

        int iSize = vOneoffs.size();
        for(int i =0; i<iSize; i++)
        {
            OiiiInstallOneoffInvEntry ooEntry = (OiiiInstallOneoffInvEntry)vOneoffs.elementAt(i);
            vRetVect.addElement(ooEntry.getOneoffIdOhPair());
        }

        return vRetVect;
    }

    static public OiiiDeinstallObjects getDeinstallObjects(OiiiAreaInventory areaInv, Vector selComps, Vector selOneoffs)
    {
        // Cloned so selComps itself is not grown.
        Vector allDeinstalls = (Vector)selComps.clone();

        Hashtable hCompsMap = new Hashtable();
        Hashtable hOneoffs = new Hashtable();
        int numDeinsts = selComps.size();
        int i;
        
        
        for (i=0; i<numDeinsts; i++)
        {
            OiiiCompIdOhPair selIdOh = (OiiiCompIdOhPair) selComps.elementAt(i);
            int ohIndex = selIdOh.getOHIndex();
            if(null != areaInv)
                allComponents.addAll(areaInv.getAllCompsVect(ohIndex));

            // hCompsMap is shared, so referencer walks common to several selections run once.
            // selOneoffs grows with the one-offs found.
            OiixVectorOps.unionInPlace(allDeinstalls, getAllRecursiveDependents(areaInv, selIdOh, hCompsMap, selComps, selOneoffs, hOneoffs));
        }
        
        // A fresh map, so the dependee pass processes one-offs again even if the referencer pass
        // already saw them.
        hOneoffs = new Hashtable();
        // A snapshot, so the input of the dependee pass does not change while allDeinstalls grows.
        Vector compsToDeinstall = (Vector)allDeinstalls.clone();
        int iSize = selComps.size();

        for(int k = 0; k<iSize; k++)
        {
            OiiiCompIdOhPair selIdOh = (OiiiCompIdOhPair) compsToDeinstall.elementAt(k);

            OiixVectorOps.unionInPlace(allDeinstalls, getDependeesToDeinstall(areaInv, compsToDeinstall, selOneoffs, hOneoffs));
        }

        // selOneoffs is trimmed in place, and the result holds that same vector.
        filterOneOffsToDeinstall(selOneoffs, allDeinstalls, areaInv);


        return new OiiiDeinstallObjects(allDeinstalls, selOneoffs);
    }

    private static void filterOneOffsToDeinstall(Vector deinstallOneoffs, Vector finalDeinstalls, OiiiAreaInventory areaInv) {
		Vector baseComps = null;
		// make a copy of the to be deinstalled Oneoff list
		Vector copy = (Vector)deinstallOneoffs.clone();
		for (int k =0; k<copy.size();k++) {
			OiiiOneoffIdOhPair oPair = (OiiiOneoffIdOhPair)copy.get(k);
			_logger.info( "\t\t\t #### One-Off Name is : " + oPair.getOneoffID());
			try {
				OiiiInstallOneoffInvEntry ooEntry = ((OiiiInstallInventory)areaInv).getOneoffInvEntry(oPair.getOneoffID().getID(), oPair.getHomeIndex());
				baseComps = ooEntry.getBaseComps();
		 	} catch (OiiiOneoffException ex) {
		 		_logger.info( "\t\t\t Discarding the OneOff :'"+oPair.getOneoffID()+"'" +
		 			 "  because of below exception");
		 	 	// The stack trace is logged at SEVERE even though processing goes on with the next
		 	 	// one-off.
		 	 	_logger.log(Level.SEVERE,StringUtil.getStackTrace(ex));		 		
		 	 	continue;
		 	}
			boolean deinstallOneOff = false;
			// Without base components the one-off is dropped from the list
			if(null != baseComps)
			{
				// A base component already in the final list marks the one-off for removal and the
				// scan moves on. The first base component not in that list decides the outcome and
				// ends the scan.
				for(int index =0; index <baseComps.size();index++) {
					OiiiCompIdOhPair baseComp = (OiiiCompIdOhPair)baseComps.get(index);
					// this OneOff is refered in one of the component which is to be deinstalled, so no need to process further.
					if(finalDeinstalls.contains(baseComp) )
					{
						deinstallOneOff = true;
						_logger.info( "\t\t\t The final list of de-install contains the component :" +
							baseComp.getCompID().getName() + " which refers the OneOff:" + oPair.getOneoffID()  + 
							" and this OneOff will be removed !!!");
						continue;
					}

					// otherwise we need to check whether there is any component
					// referencing the ONE-OFF which is not in the de-install Queue
					for(int innerIndex=0;innerIndex<allComponents.size();innerIndex++) {
						OiiiInstallCompInvEntry obj = (OiiiInstallCompInvEntry)allComponents.get(innerIndex);
						if(baseComp.getCompID().getName().equals(obj.getName()) || 
							obj.getCompInstallID().getName().equals(baseComp.getCompID().getName())) {
							deinstallOneOff = false;
							_logger.info( "\t\t\t There are still some reference from components remains " +
								"to the OneOff: " + oPair.getOneoffID() + " and hence this OneOff won't be removed");
							break;						
						}
						deinstallOneOff = true;
					}

					break;
				}
			}
			 // A cleared flag means the one-off stays installed, so it is taken out of the
			 // caller's vector.
			 if(deinstallOneOff == false)
			 {
			 	_logger.info( "\t\t\t *** REMOVING THE ONE-OFF :" + oPair.getOneoffID() );
			 	deinstallOneoffs.remove(oPair);
			 }
		}
		 
		copy.clear();
		copy = null;         
		 
    	_logger.info( "\t\t\t *** FINAL DE-INSTALL ONE-OFF SIZE = " + deinstallOneoffs.size());
		// Cleared at the end of every call, so callers must refill allComponents before the next
		// filter.
		allComponents.clear();
	}
}
