package oracle.sysman.oii.oiip.oiipg;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.NoSuchNodeException;
import oracle.ops.mgmt.cluster.NodeLivenessListener;
import oracle.ops.mgmt.cluster.RemoteFileOperationException;
import oracle.sysman.oii.oiic.OiicClusterInstallInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Class which basically provides more than one cluster related check in one
 * call for driver layer to call.
 */

public class OiipgClusterChecks
{

	/**
	 * Runs several cluster checks on a node list and records per-node failures in the install
	 * info.
	 */
	private static final Logger _logger                    = Logger.getLogger( OiipgClusterChecks.class.getName() );

	/**
	 * The default timeout value in seconds
	 */
	public static final int S_DEFAULT_NODE_TIMEOUT          = 30;

	/**
	 * The default timeout value for VIP ping in seconds
	 */
	public static final int S_DEFAULT_VIRTUAL_HOST_TIMEOUT = 3;

	/**
	 * Calls Equivalance check of OAPI and filters out error from the given node list
	 */
	public static String[] checkUserEquivalence(String[] nodes, OiicClusterInstallInfo oClustInfo) throws OiipgClusterException
	{
		// Null or empty input is returned as is. If the check raises nothing, every node passed
		// and the input array is returned unchanged.
		String[] equivalentNodes = nodes;
		if (nodes != null && nodes.length > 0)
		{
			List oEquivalentNodes = new ArrayList();
			try
			{
				// A ClusterException means the check could not run and ends the call with
				// OUI-35000. A RemoteFileOperationException carries a status for each node.
				OiipgClusterRunCmd.getClusterCmdObj().validateUserEquivalence(nodes);
			}
			catch (ClusterException e)
			{
				String[] args = new String[1];
				args[0] = e.getMessage();
				String sMsg = null;
				sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
					"OUI-35000", args);
				throw new OiipgClusterException("OUI-35000", sMsg, e);
			}
			catch (RemoteFileOperationException e)
			{
				for (int i = 0; i < nodes.length; i++)
				{
					try
					{
						// Status 0 keeps the node. Status 1 records the error message and status 2
						// the exception message, and both drop the node. Any other status drops it
						// without a record.
						switch (e.getStatus(nodes[i]))
						{
							case 0:
							{
								oEquivalentNodes.add(nodes[i]);
								break;
							}
							case 1:
							{
								// Store the message in the ClusterInstallInfo object
								// and exclude the node from further processing.
								oClustInfo.setAvailabilityErrorList(nodes[i], e.getErrorMessage(nodes[i]));
								break;
							}
							case 2:
							{
								// Store the message in the ClusterInstallInfo object
								// and exclude the node from further processing.
								oClustInfo.setAvailabilityErrorList(nodes[i], e.getException(nodes[i]).getMessage());
								break;

							}
						}
					}
					catch (NoSuchNodeException nsne)
					{
						// Here a node unknown to the exception is logged and dropped with no
						// availability error recorded.
						OiiolTextLogger.appendException(nsne);
					}
						// The result is rebuilt on each pass, so the value after the last node is
						// returned.
						equivalentNodes = new String[oEquivalentNodes.size()];
						equivalentNodes = (String[]) oEquivalentNodes.toArray(equivalentNodes);
				}
			}
		}
		return equivalentNodes;
	}

	/**
	 * Pings the given nodes (using OAPI)and filters only the alive nodes.
	 */
	public static String[] getAliveNodes(String[] nodes, int timeout, OiicClusterInstallInfo oClustInfo, NodeLivenessListener lsnr) throws
		OiipgClusterException
	{
		String[] asAliveNodes = nodes;
		if (nodes != null && nodes.length > 0)
		{
			List oAliveNodes = new ArrayList();
			try
			{
				// The timeout is in seconds, for example S_DEFAULT_NODE_TIMEOUT.
				OiipgClusterRunCmd.getClusterCmdObj().areNodesAlive(nodes, timeout, null);
			}
			catch (ClusterException e)
			{
				String[] args = new String[1];
				args[0] = e.getMessage();
				String sMsg = null;
				sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
					"OUI-35000", args);
				throw new OiipgClusterException("OUI-35000", sMsg, e);
			}
			catch (RemoteFileOperationException e)
			{
				for (int i = 0; i < nodes.length; i++)
				{
					try
					{
						switch (e.getStatus(nodes[i]))
						{
							case 0:
							{
								_logger.finer("Node:" + nodes[i] + " is alive");
								oAliveNodes.add(nodes[i]);
								break;
							}
							case 1:
							{
								_logger.finer("Node:" + nodes[i] + " is not alive. Error reported:" +
									e.getErrorMessage(nodes[i]));
								// Store the message in the ClusterInstallInfo object
								// and exclude the node from further processing.
								oClustInfo.setAvailabilityErrorList(nodes[i], e.getErrorMessage(nodes[i]));
								break;
							}
							case 2:
							{
								_logger.finer("Node:" + nodes[i] + " is not alive. Exception reported:" +
									e.getException(nodes[i]).getMessage());
								// Store the message in the ClusterInstallInfo object
								// and exclude the node from further processing.
								oClustInfo.setAvailabilityErrorList(nodes[i], e.getException(nodes[i]).getMessage());
								break;

							}
						}
					}
					catch (NoSuchNodeException nsne)
					{
						OiiolTextLogger.appendException(nsne);
						// Store information in the clusterInstallInfo object
						oClustInfo.setAvailabilityErrorList(nodes[i], nsne.getMessage());
					}
					asAliveNodes = new String[oAliveNodes.size()];
					asAliveNodes = (String[]) oAliveNodes.toArray(asAliveNodes);
				}
			}
		}
		return asAliveNodes;
	}

	/**
	 * Checks whether the given directory is writable or not.
	 * @param sPath This param represents the Path to be tested for writability.
	 * @param clusterInfo This param represents the OiicClusterInntallInfo object which records error messages if any are caught...
	 * @param nodes This is the node on which the Path specified should be tested for permissions
	 * @return The list of nodes with list of nodes which do not have required permissions
	 */
	public static String[] performPermissionsTestOnNodes(String sPath, OiicClusterInstallInfo clusterInfo, String[] nodes)
	{
		// Returns the nodes that failed. Nothing is reported when the path or the node list is
		// missing.
		List oNodesWithoutPerms = new ArrayList();

		if (sPath != null & nodes != null && nodes.length > 0)
		{
			boolean bWritable = true;
			final int PATH_IDX = 0;
			final int NODES_IDX = 1;

			String sNodes = OiixFunctionOps.implodeList(nodes, ",");
            String[] obj = new String[2];
			obj[PATH_IDX] = sPath;
			obj[NODES_IDX] = sNodes;
			// Every failing node gets the same OUI-35100 message, whether the directory was not
			// writable or the remote check threw.
			String errStatus = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                            "OUI-35100", new String[]{sPath});

			for (int i = 0; i < nodes.length; i++)
			{
				try
				{
					bWritable = OiipgClusterOps.isDirWritableOnNode(nodes[i], sPath);
					if (bWritable == true)
					{
						_logger.finer(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
							"OUI-35101", new String[]{nodes[i], sPath}));
					}
					else
					{

						if (clusterInfo != null)
						{
							clusterInfo.setAvailabilityErrorList(nodes[i], errStatus);
						}
						oNodesWithoutPerms.add(nodes[i]);
					}
				}
				catch (OiipgRemoteOpsException e)
				{
					_logger.finer(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
						"OUI-35102", new String[]{nodes[i], errStatus}));
					if (clusterInfo != null)
					{
						clusterInfo.setAvailabilityErrorList(nodes[i], errStatus);
					}
					oNodesWithoutPerms.add(nodes[i]);
				}
			}
		}

		return OiixVectorOps.list2StrArr(oNodesWithoutPerms);
	}

	/**
	 * Performs the test for VIP addresses.
	 * @param asVirtualHostNames This param represents array of VIP addresses which are to be tested in tandem with the asNodes list.
	 * @param asNodes This param represents the array of node names on which the computers should be pinged.
	 * @param timeout This param represents the timeout value to time out if there is no response.
	 * @param oClustInfo This represents ClusterInstallInfo object which records failure status of VIP tests.
	 * @param lsnr This parameter specifies NodeLivenessListener if such a listener has to be used.
	 *
	 * @return Array containing list of Nodes whose VIP address did not respond to the ping.
	 */
	public static String[] performVirtualHostNameTests(String[] asVirtualHostNames, String[] asNodes, int timeout,
						OiicClusterInstallInfo oClustInfo, NodeLivenessListener lsnr) throws OiipgClusterException
	{
		// The result is inverted compared with the other checks: it lists nodes whose VIP did not
		// respond. The two arrays are paired by index, and on mismatched or empty input null is
		// returned.
		String[] asOKNodes = null;
		if (asNodes != null && asNodes.length > 0 && asVirtualHostNames != null && asVirtualHostNames.length > 0 && asNodes.length == asVirtualHostNames.length)
		{
			List oOKNodes = new ArrayList();
			try
			{
				OiipgClusterRunCmd.getClusterCmdObj().areNodesAlive(asVirtualHostNames, timeout, null);
				_logger.finest("All nodes alive");
				for (int i = 0; i < asVirtualHostNames.length; i++)
				{
					// When every VIP responds, each node gets the OUI-35105 message and its VIP is
					// recorded. The empty array returned means no node failed.
					if (oClustInfo != null)
					{
						oClustInfo.setAvailabilityErrorList(asNodes[i], OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35105", new
							String[]{asVirtualHostNames[i], asNodes[i]}));
						oClustInfo.setVirtualHostName(asNodes[i], asVirtualHostNames[i]);
					}
				}
				asOKNodes = new String[0] ;
			}
			catch (ClusterException e)
			{
				// The check could not be run; all nodes are returned.
				asOKNodes = new String[asNodes.length];
				System.arraycopy(asNodes, 0, asOKNodes, 0, asNodes.length);
			}
			catch (RemoteFileOperationException e)
			{
				_logger.finest("VIPs:" + asVirtualHostNames.length);
				for (int i = 0; i < asVirtualHostNames.length; i++)
				{
					try
					{
						_logger.finest("VIP:" + asVirtualHostNames[i] + "Node:" + asNodes[i] + ":"+ e.getStatus(asVirtualHostNames[i]));
						// The status is looked up by VIP name, while results and records use the
						// paired node name.
						switch (e.getStatus(asVirtualHostNames[i]))
						{
							case 0:
							{
								_logger.finest("VIP:" + asVirtualHostNames[i] + "Node:" + asNodes[i] + ":SUCCESS");
								if (oClustInfo != null)
								{
									oClustInfo.setAvailabilityErrorList(asNodes[i], OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
										"OUI-35105",
										new String[]{asVirtualHostNames[i], asNodes[i]}));

								}

								break;
							}
							case 1:
							case 2:
							{
								_logger.finest("VIP:" + asVirtualHostNames[i] + "Node:" + asNodes[i] + ":ERROR/EXCEPTION");
								oOKNodes.add(asNodes[i]);
								break;
							}
						}

						if (oClustInfo != null)
						{
							// The VIP is recorded for the node whatever the status.
							oClustInfo.setVirtualHostName(asNodes[i], asVirtualHostNames[i]);
						}
					}
					catch (NoSuchNodeException nsne)
					{
						OiiolTextLogger.appendException(nsne);
						if (oClustInfo != null)
						{
							oClustInfo.setAvailabilityErrorList(asNodes[i], nsne.getMessage());
						}
					}
				}
				asOKNodes = new String[oOKNodes.size()];
				asOKNodes = (String[]) oOKNodes.toArray(asOKNodes);
			}
		}
		return asOKNodes;
	}

	/**
	 * Performs the test for Private adapter names.
	 * @param asPrivateNodes This param represents array of Private Adapter names which are to be tested in tandem with the asNodes list.
	 * @param asNodes This param represents the array of node names on which the computers should be pinged.
	 * @param timeout This param represents the timeout value to time out if there is no response.
	 * @param oClustInfo This represents ClusterInstallInfo object which records failure status of Private node name tests.
	 * @param lsnr This parameter specifies NodeLivenessListener if such a listener has to be used.
	 *
	 * @return Array containing list of Nodes which have Private node names are verified..
	 */
	public static String[] performPrivateNodeNameTests(String[] asPrivateNodes, String[] asNodes, int timeout,
														OiicClusterInstallInfo oClustInfo, NodeLivenessListener lsnr) throws OiipgClusterException
	{
		// The arrays are paired by index. On invalid input asNodes is returned unchanged.
		String[] asAliveNodes = asNodes;
		if (asNodes != null && asNodes.length > 0 && asPrivateNodes != null && asPrivateNodes.length > 0 && asNodes.length == asPrivateNodes.length)
		{
			List oAliveNodes = new ArrayList();
			try
			{
				OiipgClusterRunCmd.getClusterCmdObj().areNodesAlive(asPrivateNodes, timeout, null);
			}
			catch (ClusterException e)
			{
				String[] args = new String[1];
				args[0] = e.getMessage();
				String sMsg = null;
				sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
					"OUI-35000", args);
				throw new OiipgClusterException("OUI-35000", sMsg, e);

			}
			catch (RemoteFileOperationException e)
			{
				for (int i = 0; i < asPrivateNodes.length; i++)
				{
					try
					{
						// The status is keyed by private name, but failures are recorded and
						// results returned under the public node name.
						switch (e.getStatus(asPrivateNodes[i]))
						{
							case 0:
							{
								oAliveNodes.add(asNodes[i]);
								break;
							}
							case 1:
							{
								if (oClustInfo != null)
								{
									oClustInfo.setAvailabilityErrorList(asNodes[i], e.getErrorMessage(asPrivateNodes[i]));
								}
								break;
							}
							case 2:
							{
								if (oClustInfo != null)
								{
									oClustInfo.setAvailabilityErrorList(asNodes[i], e.getException(asPrivateNodes[i]).getMessage());
								}
								break;
							}
						}
						if (oClustInfo != null)
						{
							// The private name is recorded for every node the exception knows,
							// whether its ping succeeded or not.
							oClustInfo.setPrivateNodeName(asNodes[i], asPrivateNodes[i]);
						}
					}
					catch (NoSuchNodeException nsne)
					{
						OiiolTextLogger.appendException(nsne);
						if (oClustInfo != null)
						{
							oClustInfo.setAvailabilityErrorList(asNodes[i], nsne.getMessage());
						}
					}
					asAliveNodes = new String[oAliveNodes.size()];
					asAliveNodes = (String[]) oAliveNodes.toArray(asAliveNodes);
				}
			}
		}
		return asAliveNodes;
	}
}
