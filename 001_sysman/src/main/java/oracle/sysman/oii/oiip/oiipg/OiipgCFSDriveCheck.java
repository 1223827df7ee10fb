package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.InvalidNodeListException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Holds the volumes and directories found to be on a cluster file system for the session's nodes.
 * There is one shared instance, created on first use and discarded by dispose().
 */
public class OiipgCFSDriveCheck
{

	private static final Logger _logger    = Logger.getLogger(OiipgCFSDriveCheck.class.getName());
	private static OiipgCFSDriveCheck s_oCFSDriveChecker = null;

	private Vector<String> m_vCFSDrives    = null;
	private Vector<String> m_vCFSPaths     = null;
	private String[] m_asNodeArray         = null;
	private String   m_sLocalNode          = null;

	private static String S_DEFAULT_INSTALL_LOC = "install";

	/**
	 * OiipgCFSDriveCheck the private constructor. Since this is a singleton class, the constructor is made private.
	 */
	private OiipgCFSDriveCheck()
	{
		initialize();
	}

	/**
	 * Returns the locator for the only OiipgCFSDriveCheck object
	 */
	public static OiipgCFSDriveCheck getCFSDriveChecker()
	{
		// The instance reads the session variables only when it is created. Later changes to the
		// node lists or ORACLE_HOME take effect only after dispose().
		if (s_oCFSDriveChecker == null)
		{
			s_oCFSDriveChecker = new OiipgCFSDriveCheck();
		}

		return s_oCFSDriveChecker;
	}

	/**
	 * disposes the OiipgCFSDriveCheck.
	 */
	public static void dispose()
	{
		if (s_oCFSDriveChecker != null)
		{
			s_oCFSDriveChecker.disposeContents();
			// Dropping the reference makes the next getCFSDriveChecker() build a new instance from
			// the current session values.
			s_oCFSDriveChecker = null;
		}
	}

	/**
	 * dispose the contents of OiipgCFSDriveCheck.
	 */
	private void disposeContents()
	{
			m_vCFSDrives  = null;
			m_vCFSPaths   = null;
			m_asNodeArray = null;
			m_sLocalNode  = null;
	}

	private void initialize()
	{
		String oraHome       = null;

		_logger.finest("CFSDriveChecker being initialzed.");
		OiicSessionInterfaceManager interfaceMgr    = null;

		interfaceMgr = OiicSessionInterfaceManager.getInterfaceManager();

		OiicInstallTimeSession instSession = interfaceMgr.getSession();
		// Without a session the node array stays null. Then only the cached lists or the nocluster
		// option can make isDriveOnCFS(String) return true.
		if  (instSession != null)
		{
			oraHome =null;
			OiisVariable oOHLoc  = instSession.getSessionContext().getVariable("ORACLE_HOME");
			if (oOHLoc != null)
			{
				oraHome = (String)oOHLoc.getValue();
			}

			OiisVariable oLocalNode = instSession.getSessionContext().getVariable("LOCAL_NODE");
			OiisVariable oRemoteNodes = instSession.getSessionContext().getVariable("REMOTE_NODES");
			OiisVariable oExistingRemoteNodes = instSession.getSessionContext().getVariable("EXISTING_REMOTE_NODES");
			// The order is the local node first, then the remote nodes, then the existing remote
			// nodes. Duplicates are kept.
			ArrayList<String> oClusterNodes = new ArrayList<>();

			if (oLocalNode != null)
			{
				m_sLocalNode = (String) oLocalNode.getValue();
				oClusterNodes.add(m_sLocalNode);
				_logger.finest("Initializing CFSDriveChecker. Local Node:" + m_sLocalNode);
			}

			if (oRemoteNodes != null)
			{
				String[] asRemoteNodes = (String[])oRemoteNodes.getValue();
				if (asRemoteNodes != null && asRemoteNodes.length > 0)
				{
					_logger.finest("Initializing CFSDriveChecker. Remote Nodes:" + OiixFunctionOps.implodeList(asRemoteNodes, ","));
					for (int i=0;i<asRemoteNodes.length; i++)
					{
						oClusterNodes.add(asRemoteNodes[i]);
					}
				}
			}

			if (oExistingRemoteNodes != null)
			{
				String[] asExistingRemoteNodes = (String[])oExistingRemoteNodes.getValue();
				if (asExistingRemoteNodes != null && asExistingRemoteNodes.length > 0)
				{
					_logger.finest("Initializing CFSDriveChecker. Existing Remote Nodes:" + OiixFunctionOps.implodeList(asExistingRemoteNodes, ","));
					for (int i=0;i<asExistingRemoteNodes.length; i++)
					{
						oClusterNodes.add(asExistingRemoteNodes[i]);
					}
				}
			}

			if (oClusterNodes != null)
			{
				int numElems = oClusterNodes.size();
				m_asNodeArray = new String[numElems] ;
				for (int i = 0; i<numElems; i++)
				{
					m_asNodeArray[i] = oClusterNodes.get(i);
				}
			}

			if (oraHome != null)
			{
				// For example, ORACLE_HOME /u01/db with the default "install" checks
				// /u01/db/install in native form. The oracle.installer.installDirLoc property
				// replaces the subdirectory name.
				String sInstallOHLoc = OiixPathOps.getNativeForm(OiixPathOps.concatPath(oraHome,
										System.getProperty("oracle.installer.installDirLoc", S_DEFAULT_INSTALL_LOC)));

				// Both lists are still empty here, so only the cluster query can report the
				// location as shared. On success that call already records the directory it
				// checked.
				boolean bIsShared = isDriveOnCFS(sInstallOHLoc);
				// Recording the home itself lets later paths under it match by prefix without
				// another cluster query.
				if (bIsShared) addCFSDriveToList(OiixPathOps.directorify(OiixPathOps.getStandardForm(oraHome)));
			}
		}
	}

	/***
	 * addCFSDriveToList adds a given drive to the internal list of CFS drives.
	 */
	private void addCFSDriveToList(String loc)
	{
		/*
		 * Both the volume and the path itself are kept, so that a path
		 * lying below a known CFS path is recognized as well.
		 */
		addVolumeToCFSDriveList(loc);
		addPathToCFSPathList(loc);
	}

	/**
	 * Adds the path to the Path Only List.
	 */
	private void addPathToCFSPathList(String loc)
	{
		if  (loc != null)
		{
			if  (m_vCFSPaths == null)
			{
				m_vCFSPaths = new Vector<>(1);
			}
			addToList(loc, m_vCFSPaths);
		}
	}

	/**
	 * Adds the volume name to internal Drive List.
	 */
	private void addVolumeToCFSDriveList(String loc)
	{
		if  (loc != null)
		{
			if  (m_vCFSDrives == null)
			{
				m_vCFSDrives = new Vector<>(1);
			}
			addToDriveList(loc, m_vCFSDrives);
		}
	}

	/**
	 * addToList adds the specified path to specified list after some formatting.
	 */
	private void addToList(String loc, Vector<String> vList)
	{
		//Deal with case-sensitive aspects regarding Volume name.
		if (OiipgFileSystem.isCaseSensitive() == false)
		{
			// Entries are stored lowercased on case-insensitive file systems and in standard form.
			// Lookups must apply the same normalization to match.
			loc = loc.toLowerCase();
		}
		loc = OiixPathOps.getStandardForm(loc);

		if  (vList.contains(loc) == false)
		{
			vList.addElement(loc);
		}
	}

	/**
	 * addToDriveList adds the volume of the specified path to the given list.
	 */
	private void addToDriveList(String loc, Vector<String> vList)
	{
		OiipgFileSystem system = new OiipgFileSystem();
		// Only the volume holding the path is kept in the drive list, and lookups match it
		// exactly.
		String sVolName = system.getVolumeName(loc);

		addToList(sVolName, vList);
	}

	/**
	 * isDriveOnCFS indicates if the given drive (path, specifically) is shared
	 * among the given nodes. Always true when cluster mode is disabled.
	 */
	public static boolean isDriveOnCFS(String[] nodeList, String sLocalNode,
										String path)
	{
		_logger.finest("Calling isDriveOnCFS:" + OiixFunctionOps.implodeList(nodeList,",") + ":" + path);

        // This overload consults OiipgDetectCluster. The instance method checks the
        // oracle.installer.noclusterEnabled option instead.
        if (!OiipgDetectCluster.isClusterEnabled())
        {
                _logger.info("Cluster mode is disabled:Drive is considered to be on on CFS by default");
                return true;
        }

		// For now we will not check if the lis is valid however invalid list 
		// might cause some harm later
		if (sLocalNode == null)
		{
			// With no local node given, the first list entry stands in, but only when there are at
			// least two nodes. Otherwise it stays null and the result is false.
			if (nodeList != null && nodeList.length > 1)
			{
				sLocalNode = nodeList[0];
			}
		}

		boolean bShared = isSharedPath(nodeList, sLocalNode, path);
		_logger.finest("Calling isDriveOnCFS:" + OiixFunctionOps.implodeList(nodeList,",") + 
							":" + path + ":returning " + bShared);

                return (isSharedPath(nodeList, sLocalNode, path));
	}

	/**
	 * isDriveOnCFS indicates if the given drive (path, specifically) is on CFS.
	 * The directory is first matched against the known CFS paths and drives,
	 * then checked through the cluster API; a shared result is remembered.
	 */
	public boolean isDriveOnCFS(String path)
	{
		String sVolName = null;

		_logger.finest("Calling isDriveOnCFS:" + path);

		if (OiixInstallUtil.isOptionSet("oracle.installer.noclusterEnabled") == true)
		{
			_logger.info("Cluster mode is disabled:Drive is considered to be on on CFS by default");
			return true;
		}

		File fPath = new File(path);

		// A directory is checked as given. A file or a path that does not exist is checked through
		// its parent, and a path with no parent returns false.
		if (fPath.isDirectory())
		{
			sVolName = path;
		}
		else
		{
			sVolName = fPath.getParent();
		}
		_logger.finer("In isDriveOnCFS() : sVolName :" + sVolName) ;

		if  (sVolName == null)
		{
			_logger.finer("In isDriveOnCFS() : sVolName :" + sVolName  + ":returning false");

			return false;
		}
		else
		{
			sVolName = OiixPathOps.getStandardForm(sVolName);
			sVolName = OiixPathOps.directorify(sVolName);

			// The cached checks run before the cluster query: first a prefix match against known
			// paths, then an exact volume match.
			if  (isPathOnCFS(sVolName))
			{
				_logger.finer("In isDriveOnCFS()/isPathOnCFS : sVolName :" + sVolName  + ":returning true");
				return true;
			}
			else if (isPathOnCFSDrive(sVolName)) {
				// Remembering the path lets the next lookup succeed on the cheaper prefix check.
				addPathToCFSPathList(sVolName);
				_logger.finer("In isDriveOnCFS()/isPathOnCFSDrive : sVolName :" + sVolName  + ":returning true");
                                return true;
			}

			// The cluster query needs at least two nodes and a known local node. Single-node
			// setups fall through to false.
			if (m_asNodeArray != null && m_asNodeArray.length > 1 &&
				m_sLocalNode != null)
			{
				try
				{
					String sNativeVolName = OiixPathOps.getNativeForm(sVolName);
					_logger.finer("sNativeVolName:" + sNativeVolName);
					_logger.finer("m_asNodeArray:" + OiixFunctionOps.implodeList(m_asNodeArray, ","));
					_logger.finer("m_sLocalNode:" + m_sLocalNode);
					if (Cluster.isSharedPath(sNativeVolName, m_asNodeArray, m_sLocalNode))
					{
						addCFSDriveToList(sVolName);
						_logger.finer("In isDriveOnCFS()/isSharedPath : sVolName :" + sVolName  + ":returning true");
						return true;
					}
				}
				catch (SharedDeviceException e)
				{
					// A failed cluster query is logged and counts as not shared.
					OiiolTextLogger.appendException(e);
				}
				catch (InvalidNodeListException e)
				{
					OiiolTextLogger.appendException(e);
				}
			}
		}

		_logger.finer("In isDriveOnCFS() : sVolName :" + sVolName +":returning false");
		return false;
	}

	/**
	 * Fires calls to OAPI Cluster APIs to determine if the specified drive (volume/mountpoint) is 
	 * a shared drive.
	 * @arg asNodeList is an array of Nodes clustered together
	 * @arg sLocalNode is the Nodes on which we are running.
	 * @arg sPath is the path to analyse whether shared or not.
	 * @return true/false indicating if the path is shared or not.
	 */
	private static boolean isSharedPath(String[] asNodeList, String sLocalNode, String sPath)
	{
		boolean bDriveOnCFS = false;

		// A list of fewer than two nodes or a null local node skips the query. A query failure
		// also leaves the result false.
		if (asNodeList != null && asNodeList.length > 1 &&
				sLocalNode != null)
		{
			try
			{
				String sNativeVolName = OiixPathOps.getNativeForm(sPath);
				bDriveOnCFS = Cluster.isSharedPath(sNativeVolName, asNodeList, sLocalNode);
			}
			catch (SharedDeviceException e)
			{
				OiiolTextLogger.appendException(e);
			}
			catch (InvalidNodeListException e)
			{
				OiiolTextLogger.appendException(e);
			}
		}

		return bDriveOnCFS;
	}

	/**
	 * isPathOnCFS returns true/false depending on whether or not this path is on a CFS drive or not.
	 * Directory comparison is not done however.
	 */
	private boolean isPathOnCFS(String path)
	{
		return (isPathInList(path, m_vCFSPaths));
	}

	/**
	 * isPathOnCFSDrive returns true/false depending on whether
	 * the drive the path represents is CFS or not.
	 */
	private boolean isPathOnCFSDrive(String path)
	{
		return(isPathInDriveList(path, m_vCFSDrives));
	}

	/**
	 * Returns true only if exact match of given path, present in the list.
	 */
	private boolean isPathInDriveList(String path, Vector<String> vList)
	{
		boolean bPathInList=false;
		if  (vList != null)
		{
			//Deal with case-sensitive aspects
			if (OiipgFileSystem.isCaseSensitive() == false)
			{
				// Only the lookup path is lowercased here, because list entries were lowercased
				// when added.
				path = path.toLowerCase();
			}
			bPathInList = vList.contains(path);
		}
		return bPathInList;
	}

	/**
	 * Returns true if given path starts with any entry of the given list.
	 */
	private boolean isPathInList(String path, Vector vList)
	{
		boolean bPathInList=false;
		if  (vList != null)
		{
			for (int i=0; (i<vList.size()) && (bPathInList==false); i++)
			{
				String sPath = (String)vList.elementAt(i);

				//Deal with case-sensitive aspects
				if (OiipgFileSystem.isCaseSensitive() == false)
				{
					path = path.toLowerCase();
				}
				// This is a plain string prefix test, not a comparison of path components.
				if (path.startsWith(sPath))
				{
					bPathInList=true;
				}
			}
		}
		return bPathInList;
	}
}
