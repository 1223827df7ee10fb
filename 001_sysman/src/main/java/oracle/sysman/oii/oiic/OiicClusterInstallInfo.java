/*
 * Keeps one shared record of the cluster nodes and of what node checks found about each one: the
 * errors that make a node unavailable, its virtual host name and its private name.
 * getClusterInstallInfo creates the single instance lazily, and dispose drops it so the next call
 * starts empty. setClusterNodes fixes the node order. Every per-node setter and query goes through
 * node(), which adds an unknown name at the end instead of failing. Instance methods lock the
 * instance, while the two static methods lock the class.
 */
package oracle.sysman.oii.oiic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The nodes of a cluster install and what the checks found out about each of them.
 */
public final class OiicClusterInstallInfo
{
    /**
     * Null until the first getClusterInstallInfo, and null again after dispose.
     */
    private static OiicClusterInstallInfo s_info = null;

    /**
     * Insertion-ordered, so nodes come back in the order setClusterNodes gave them, with names
     * added later by node() at the end. Keys are the names exactly as given, so lookups are
     * case-sensitive.
     */
    private final Map<String, Node> m_nodes = new LinkedHashMap<String, Node>();

    /**
     * Per-node record whose fields the outer class's setters write directly; callers see it only
     * through OiicIClusterNode.
     */
    private static final class Node implements OiicIClusterNode
    {
        private final String m_sName;
        /**
         * A node with at least one entry here counts as unavailable. Entries are never null,
         * because the setter turns a null reason into an empty string.
         */
        private final List<String> m_vErrors = new ArrayList<String>();
        private String m_sVirtualHost = null;
        private String m_sPrivateName = null;

        Node(String sName)
        {
            m_sName = sName;
        }

        /** @return the node's name */
        public String getName()
        {
            return m_sName;
        }

        /** @return whether the node can be reached (no availability error was noted) */
        public boolean isAvailable()
        {
            // Availability is worked out from the list, not stored, so resetAvailability makes
            // every node available again.
            return m_vErrors.isEmpty();
        }

        /** @return the availability errors noted for the node */
        public List getAvailabilityErrorList()
        {
            // Returns a copy, so callers cannot add or remove errors through the returned list.
            return new ArrayList<String>(m_vErrors);
        }

        /** @return the node's virtual host name */
        public String getVirtualHostName()
        {
            return m_sVirtualHost;
        }

        /** @return the node's private name */
        public String getPrivateNodeName()
        {
            return m_sPrivateName;
        }
    }

    private OiicClusterInstallInfo()
    {
    }

    /**
     * @return the information of the current session, created on first use
     */
    public static synchronized OiicClusterInstallInfo getClusterInstallInfo()
    {
        if (s_info == null)
        {
            s_info = new OiicClusterInstallInfo();
        }
        return s_info;
    }

    /**
     * Forgets the information; the next session starts afresh.
     */
    public static synchronized void dispose()
    {
        s_info = null;
    }

    /**
     * Sets the nodes of the install; known nodes keep what was found out about them.
     * @param aNodes the node names
     */
    public synchronized void setClusterNodes(String[] aNodes)
    {
        // The map is copied before clearing so that nodes named again keep their errors and names.
        // For example, known {a, b} and new [b, c] keep b as it was, create c fresh, and drop a
        // together with what was found about it. A name repeated in aNodes keeps a single entry.
        Map<String, Node> old = new LinkedHashMap<String, Node>(m_nodes);
        m_nodes.clear();
        if (aNodes != null)
        {
            for (String sNode : aNodes)
            {
                Node node = old.get(sNode);
                m_nodes.put(sNode, node != null ? node : new Node(sNode));
            }
        }
    }

    /**
     * @param sNode a node name
     * @return what is known of the node (a node not set before is added)
     */
    public synchronized OiicIClusterNode getNode(String sNode)
    {
        // Looking up an unknown name adds it to the node list, so the set can grow even through
        // this getter.
        return node(sNode);
    }

    private Node node(String sNode)
    {
        Node node = m_nodes.get(sNode);
        if (node == null)
        {
            node = new Node(sNode);
            m_nodes.put(sNode, node);
        }
        return node;
    }

    /**
     * Clears the check results of every node.
     */
    public synchronized void resetAvailability()
    {
        for (Node node : m_nodes.values())
        {
            node.m_vErrors.clear();
        }
    }

    /**
     * Records why a node is not available.
     * @param sNode the node
     * @param sError the reason
     */
    public synchronized void setAvailabilityErrorList(String sNode, String sError)
    {
        // Reasons accumulate: two calls for the same node record two entries until
        // resetAvailability clears them.
        node(sNode).m_vErrors.add(sError == null ? "" : sError);
    }

    /**
     * @param sNode the node
     * @param sVirtualHost its virtual host name
     */
    public synchronized void setVirtualHostName(String sNode, String sVirtualHost)
    {
        node(sNode).m_sVirtualHost = sVirtualHost;
    }

    /**
     * @param sNode the node
     * @param sPrivateName its private interconnect name
     */
    public synchronized void setPrivateNodeName(String sNode, String sPrivateName)
    {
        node(sNode).m_sPrivateName = sPrivateName;
    }

    /**
     * @param aNodes node names
     * @return those of them that are not available
     */
    public synchronized String[] getNodesWithErrors(String[] aNodes)
    {
        List<String> v = new ArrayList<String>();
        if (aNodes != null)
        {
            for (String sNode : aNodes)
            {
                // Names not set before are added by node(), and they count as available because
                // they have no errors yet.
                if (!node(sNode).isAvailable())
                {
                    v.add(sNode);
                }
            }
        }
        // The result keeps the order of aNodes, and a null or empty input gives an empty array,
        // never null.
        return v.toArray(new String[v.size()]);
    }
}
