/*
 * Wizard step that makes sure the session has a central inventory before later steps need one.
 * Going forward, it takes the location from INVENTORY_LOCATION, or else the default. It asks the
 * interface manager to write the pointer and root script only when the session's install area is
 * missing or rooted elsewhere. It then rebinds the session and writes the chosen location back
 * into the variable. Any failure ends the wizard through OiifbEndIterateException, and going back
 * does nothing.
 */
package oracle.sysman.oii.oiic;

import java.util.logging.Logger;

import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;

/**
 * Sets up the central inventory when the session has none: takes INVENTORY_LOCATION (else the
 * default location) and UNIX_GROUP_NAME, has the interface manager write the inventory pointer and
 * root script, and binds the session to the inventory.
 */
public class OiicInvSetupWCCE implements OiifbCondWizOperation
{
    private static final Logger _logger = Logger.getLogger(OiicInvSetupWCCE.class.getName());

    private final OiisVariableOwner m_vo;
    /**
     * Handed back as is by getNext; the step itself never reads it.
     */
    private final int m_iNext;

    /**
     * @param vo the session's variable owner
     * @param iNext index of the step to run next, -1 to go on in order
     */
    public OiicInvSetupWCCE(OiisVariableOwner vo, int iNext)
    {
        m_vo = vo;
        m_iNext = iNext;
    }

    /** Nothing to prepare. */
    public void initialize() throws OiifbEndIterateException
    {
    }

    /**
     * Sets up the inventory when needed.
     * @return 1 when going back, else 0
     * @throws OiifbEndIterateException when the set-up fails
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        // Going back skips all work, so the inventory is set up only on a forward pass.
        if (isBack)
        {
            return 1;
        }
        OiicPullSession session = m_vo.getSession();
        OiisVariable invVar = m_vo.getVariable("INVENTORY_LOCATION");
        String sInvLoc = (invVar == null) ? null : (String) invVar.getValue();
        // A missing variable, or a null or blank value, falls back to the default; a value of '  '
        // is treated as unset.
        if (sInvLoc == null || sInvLoc.trim().length() == 0)
        {
            sInvLoc = NextGenInventoryUtil.getDefaultInventoryLocation();
        }
        if (sInvLoc == null || sInvLoc.trim().length() == 0)
        {
            throw new OiifbEndIterateException("No central inventory location is known (INVENTORY_LOCATION)");
        }
        OiiiInstallAreaControl iac = (session == null) ? null : session.getInstallAreaControl();
        // Set-up runs when there is no install area or its root differs from the location; if the
        // session already points at sInvLoc, nothing is rewritten.
        if (iac == null || !sInvLoc.equals(iac.getAreaRoot()))
        {
            OiisVariable grpVar = m_vo.getVariable("UNIX_GROUP_NAME");
            String sGroup = (grpVar == null) ? null : (String) grpVar.getValue();
            int iRet = OiicSessionInterfaceManager.getInterfaceManager().doInvSetupOperations(sInvLoc, sGroup);
            // Only 0 counts as success. The base manager returns 1 after logging, and this
            // exception stops the wizard before the session is rebound.
            if (iRet != 0)
            {
                throw new OiifbEndIterateException("The central inventory could not be set up at " + sInvLoc);
            }
            if (session != null)
            {
                session.setAreaControls(sInvLoc);
            }
        }
        // Stores the default back into the variable so later steps see the location actually used;
        // nothing is written when the value already matches or the variable does not exist.
        if (invVar != null && !sInvLoc.equals(invVar.getValue()))
        {
            try
            {
                invVar.setValue(new OiisAdvisedValue(sInvLoc, true));
            }
            catch (OiisVarSettingException | OiifbCancelException e)
            {
                throw new OiifbEndIterateException(e);
            }
        }
        _logger.info("Central inventory: " + sInvLoc);
        return 0;
    }

    /** @return the index of the step to run next */
    public int getNext()
    {
        return m_iNext;
    }

    /** @return the step's name */
    public String getName()
    {
        return getClass().getName();
    }

    /** Nothing to release. */
    public void dispose()
    {
    }
}
