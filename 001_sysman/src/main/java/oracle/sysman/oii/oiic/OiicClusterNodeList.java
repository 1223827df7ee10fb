package oracle.sysman.oii.oiic;

/**
 * The cluster nodes a session works on.
 */
public interface OiicClusterNodeList
{
    /**
     * @return every node of the cluster
     */
    String[] getAllClusterNodes();

    /**
     * @return the nodes other than the local one
     */
    String[] getAllRemoteNodes();

    /**
     * @return the nodes being added
     */
    String[] getNewNodes();
}
