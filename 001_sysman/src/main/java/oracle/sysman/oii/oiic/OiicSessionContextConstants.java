package oracle.sysman.oii.oiic;

/**
 * Constants of the session context.
 */
public interface OiicSessionContextConstants
{
    /** Session variables that the session sets itself and that are shown read-only. */
    String[] s_roVarNames = { "INVENTORY_LOCATION", "SESSION_MODE", "UNIX_GROUP_NAME" };
}
