package oracle.sysman.oii.oiic;

import java.util.List;

/**
 * What the cluster checks found out about one node.
 */
public interface OiicIClusterNode
{
    /** @return the node name */
    String getName();

    /** @return whether every check of the node passed */
    boolean isAvailable();

    /** @return the reasons the node is not available */
    List getAvailabilityErrorList();

    /** @return the node's virtual host name, or null */
    String getVirtualHostName();

    /** @return the node's private interconnect name, or null */
    String getPrivateNodeName();
}
