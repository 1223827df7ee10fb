/*
 * Implements the attach-home operation. It records an existing home in this node's central
 * inventory and, when needed, starts the same operation on the remote nodes. doOperation reads the
 * home location and name from the session. It attaches the home, works out the local node and
 * whether the home is shared, and updates the home's properties and node list. It then saves the
 * inventory before any remote work. Only after that save does clsCmdAttachHome build the command
 * line that runs this tool on the remote nodes. That command never propagates further, because the
 * remote run gets -noClusterEnabled.
 */
package oracle.sysman.oii.oiic;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryUpdateException;
import oracle.sysman.oii.oiii.OiiiMissingDependeeException;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterException;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiix.OiixException;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;

/**
 * The attach-home tool (<code>-attachHome ORACLE_HOME=&lt;loc&gt; ORACLE_HOME_NAME=&lt;name&gt;
 * [CLUSTER_NODES={...}] [LOCAL_NODE=&lt;node&gt;]</code>): registers a home in the central
 * inventory of this node, with its cluster nodes, local node, GUID and CRS flag, and, unless the
 * home is local only, on the other cluster nodes too.
 */
public class OiicAttachHome extends OiicBaseInventoryApp
{
    private static final Logger _logger = Logger.getLogger(OiicAttachHome.class.getName());

    /** The command-line option of this tool. */
    public static final String ATTACH_HOME_OPTION = "-attachHome";

    /**
     * Created lazily by getOiicAttachHomeInstance under the class lock. The private constructor
     * allows no other instance.
     */
    private static OiicAttachHome s_instance = null;

    private OiicAttachHome()
    {
        super("attachHome");
    }

    /**
     * @return the single instance of the tool
     */
    public static synchronized OiicAttachHome getOiicAttachHomeInstance()
    {
        if (s_instance == null)
        {
            s_instance = new OiicAttachHome();
        }
        return s_instance;
    }

    @Override
    protected String getLogPrefix()
    {
        return "AttachHome";
    }

    /**
     * Registers the home in this node's inventory and, for a cluster home that is not local only,
     * on the remote nodes.
     */
    @Override
    public void doOperation(OiiiInstallAreaControl iac, OiicSessionContext oContext)
        throws OiifbCancelException, OiiiInventoryUpdateException, IOException, OiixException,
               OiiiMissingDependeeException, OiisVarSettingException
    {
        m_sOracleHome = (String) oContext.getVarValue("ORACLE_HOME");
        m_sOracleHomeName = (String) oContext.getVarValue("ORACLE_HOME_NAME");
        OiiiInstallInventory inv = iac.getInstallInventory();
        int[] aiIndex = { -1 };
        OiiiOracleHomeInfo homeInfo = inv.attachHomeEx(m_sOracleHomeName, m_sOracleHome,
                                                        OiiiOracleHomeInfo.S_ORACLE_HOME, aiIndex, null, null);
        m_sOracleHomeName = homeInfo.getName();
        m_sLocalNode = (String) oContext.getVarValue("LOCAL_NODE");
        // An empty LOCAL_NODE counts as missing, and the node is then computed.
        if (m_sLocalNode == null || m_sLocalNode.length() == 0)
        {
            m_sLocalNode = computeLocalNode();
        }
        // Worked out once, before the updates, and passed both to the local property update and to
        // the remote run.
        boolean bShared = isSharedHome(m_sOracleHome, m_sLocalNode);
        try
        {
            updateOHProperties(homeInfo, oContext, bShared, iac);
            setRemoteNodes(homeInfo, oContext);
        }
        catch (OiipgClusterException e)
        {
            // Only the message of the cluster error is kept in the OiixException. When the
            // exception is thrown, the inventory is not saved.
            throw new OiixException(e.getMessage());
        }
        // The local save comes before the remote run, so a failing remote node does not undo the
        // local attach.
        iac.saveInstallInventory();
        _logger.info("Home " + m_sOracleHome + " attached as " + m_sOracleHomeName);

        String[] asRemote = (String[]) oContext.getVarValue("REMOTE_NODES");
        // Remote nodes are contacted only by the first invocation. With -local, or in a run that
        // another node started (remoteInvocation), the home is attached only here.
        if (asRemote != null && asRemote.length > 0 && !OiixInstallUtil.isOptionSet("oracle.installer.local")
            && !OiixInstallUtil.isOptionSet("oracle.installer.remoteInvocation"))
        {
            String[] asCluster = (String[]) oContext.getVarValue("CLUSTER_NODES");
            Object oCRS = oContext.getVarValue("CRS");
            // A CRS value that is null or not a Boolean counts as false. GUID generation is on
            // unless -nogenerateGUID was given.
            clsCmdAttachHome(asCluster, asRemote, m_sOracleHome, m_sOracleHomeName, Boolean.TRUE.equals(oCRS),
                             m_sLocalNode, iac.getAreaRoot(), getCustomUnixInvPtrLoc(), bShared,
                             !OiixInstallUtil.isOptionSet("oracle.installer.nogenerateGUID"));
        }
    }

    /**
     * Registers the home in the inventories of the remote nodes by running this tool there.
     * @param asClusterNodes all nodes of the home
     * @param asRemoteNodes the nodes to run on
     * @param sOracleHome the home location
     * @param sOracleHomeName the home name
     * @param bCRS whether the home is a CRS home
     * @param sLocalNode this node
     * @param sInvLoc the central inventory location on the nodes
     * @param sInvPtrLoc a custom inventory pointer file, or null
     * @param bSharedHome whether the home is on a shared file system
     * @param bGenerateGUID whether the nodes compute a GUID for the home
     */
    public void clsCmdAttachHome(String[] asClusterNodes, String[] asRemoteNodes, String sOracleHome,
                                 String sOracleHomeName, boolean bCRS, String sLocalNode, String sInvLoc,
                                 String sInvPtrLoc, boolean bSharedHome, boolean bGenerateGUID)
    {
        // Without remote nodes no command is built or run.
        if (asRemoteNodes == null || asRemoteNodes.length == 0)
        {
            return;
        }
        // For example, nodes {"n1", "n2"} and name H give: -attachHome -noClusterEnabled
        // "ORACLE_HOME=<loc>" "ORACLE_HOME_NAME=H" "CLUSTER_NODES=n1,n2" CRS=false.
        StringBuilder cmd = new StringBuilder(ATTACH_HOME_OPTION);
        cmd.append(" -noClusterEnabled");
        if (!bGenerateGUID)
        {
            cmd.append(" -nogenerateGUID");
        }
        // Each pair is quoted so a value with blanks stays one token. OiicBaseApp strips such
        // surrounding quotes when it reads the line.
        cmd.append(" \"ORACLE_HOME=").append(sOracleHome).append('"');
        cmd.append(" \"ORACLE_HOME_NAME=").append(sOracleHomeName).append('"');
        if (asClusterNodes != null && asClusterNodes.length > 0)
        {
            // "n1,n2" is turned into the list form by the tool's command-line processing
            cmd.append(" \"CLUSTER_NODES=").append(OiixFunctionOps.implodeList(asClusterNodes, ",")).append('"');
        }
        // Written as true or false by StringBuilder.append(boolean).
        cmd.append(" CRS=").append(bCRS);
        runRemoteInvOpCmd(cmd.toString(), asRemoteNodes, sOracleHome, sOracleHomeName, sLocalNode, sInvLoc,
                          sInvPtrLoc, bSharedHome);
    }

    /**
     * Starts the tool.
     * @param args the command line
     */
    public static void main(String[] args)
    {
        getOiicAttachHomeInstance().main_helper(args);
    }
}
