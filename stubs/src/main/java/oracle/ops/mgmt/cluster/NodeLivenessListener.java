/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

/**
 * Listener type of the node liveness check; the check takes it as an optional argument.
 */
public interface NodeLivenessListener
{
}
