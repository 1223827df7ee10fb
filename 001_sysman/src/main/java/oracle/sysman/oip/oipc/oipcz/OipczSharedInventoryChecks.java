package oracle.sysman.oip.oipc.oipcz;

import com.oracle.cie.common.util.StringUtil;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.InvalidNodeListException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixException;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oix.oixd.OixdInvalidDocumentException;

/**
 * This class contains a static method to check whether
 * the inventory location is shared.
 */
public class OipczSharedInventoryChecks
{
  private static final Logger _logger = Logger.getLogger(OipczSharedInventoryChecks.class.getName());

  private OipczSharedInventoryChecks()
  {
  }

  /**
   * Check that the inventory location is or is not a shared device
   * across the cluster nodes.
   * @param oRulesEngine the rules engine that is executing the checks.
   * @param sRefFile the reference platform if required.  Not used, but
   *  the parameter is present to adhere to the standard signature format
   *  required for a check.
   * @return the result of executing the checks.
   */
  public static OipcrIResult checkIfSharedInventory(OipcrIRulesEngine oRulesEngine, String sRefFile) throws OixdInvalidDocumentException
  {
    String localNode = null;
    String[] clusterNodes = null;
    String sInvLocation = null;
    // the result from this check.
    // we initialize it here to unexecuted, in case there is something wrong with the rules engine.
    OipcrIResult oRes = OipcrResult.NOT_EXECUTED_RESULT;

    if (null != oRulesEngine)
    {
      try
      {
        OiisVariableOwner oContext = (OiisVariableOwner) oRulesEngine.getKnowledgeSource("sessioncontext");
        // Get the inventory location from context
        OiisVariable oVar = oContext.getVariable("INVENTORY_LOCATION");
        if (null != oVar)
        {
          sInvLocation = (String) oVar.getValue();
        }
        // inventory location is not passed we will read it.
        if (null == sInvLocation || sInvLocation.equalsIgnoreCase(""))
        {
          String InvLoc = System.getProperty("oracle.installer.invPtrLoc");
          OiipgPropertyLoader obj = new OiipgPropertyLoader();
          try
          {
            sInvLocation = obj.getLocationFileLoc(InvLoc);
          }
          catch (IOException e)
          {
            _logger.warning(e.getMessage());
          }
        }
        // get local node
        oVar = oContext.getVariable("LOCAL_NODE");
        if (null != oVar)
        {
          localNode = (String) oVar.getValue();
        }
        // get cluster nodes
        oVar = oContext.getVariable("CLUSTER_NODES");
        if (null != oVar)
        {
          // CLUSTER_NODES must hold a String array; any other value type throws
          // ClassCastException.
          clusterNodes = (String[]) oVar.getValue();
        }

        if ((null != sInvLocation) && (!sInvLocation.equalsIgnoreCase("")))
        {
          try
          {
            // A location shared across the cluster nodes fails this check; a location that is not
            // shared passes.
            if (Cluster.isSharedPath(sInvLocation, clusterNodes, localNode))
            {
              oRes = OipcrResult.FAILED_RESULT;
            }
            else
            {
              oRes = OipcrResult.PASSED_RESULT;
            }
          }
          catch (SharedDeviceException e)
          {
            // On either cluster exception the failure is only logged, and the result stays
            // NOT_EXECUTED_RESULT.
            _logger.warning(StringUtil.getStackTrace(e));
          }
          catch (InvalidNodeListException e)
          {
            _logger.warning(StringUtil.getStackTrace(e));
          }
        }
        else
        {
          // With no inventory location there is nothing to test, so the result is not executed.
          oRes = OipcrResult.getNotExecutedResult(new OiixException());
        }
      }
      catch (OipckUnknownKnowledgeSourceException e)
      {
        // Failure to get the session context makes the check not executed; it does not fail.
        oRes = OipcrResult.getNotExecutedResult(e);
      }
      catch (OipckUnknownBuilderException e)
      {
        oRes = OipcrResult.getNotExecutedResult(e);
      }
      catch (OipckKnowledgeSourceException e)
      {
        oRes = OipcrResult.getNotExecutedResult(e);
      }
    }
    else
    {
      oRes = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException("OUI-15042",
                                                                            OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes", "OUI-15042")));
    }

    return oRes;
  }

}
