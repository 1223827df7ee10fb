package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiis.OiisVariableOwner;

/**
 * What every kind of session (install, clone, prerequisite check) offers to the code that queries
 * it.
 */
public interface OiicISession
{
    /**
     * @return the owner of the session variables
     */
    OiisVariableOwner getContext();

    /**
     * @return the install inventory of the session, or null
     */
    OiiiInstallInventory getInstallInventory();
}
