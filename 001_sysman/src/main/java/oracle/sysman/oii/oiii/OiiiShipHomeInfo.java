/*
 * Home record for the home a stage installs into; it adds nothing to OiiiOracleHomeInfo and always
 * uses the plain home type, never APPL_TOP.
 */
package oracle.sysman.oii.oiii;

/**
 * The home described by a stage's ship-home properties: the home the stage installs into, with
 * the ARU id and additional properties the stage gives it.
 */
public class OiiiShipHomeInfo extends OiiiOracleHomeInfo
{
    /**
     * @param iIndex the index of the home being installed
     * @param sLocation the location of that home
     */
    public OiiiShipHomeInfo(int iIndex, String sLocation)
    {
        super(iIndex, sLocation, S_ORACLE_HOME);
    }
}
