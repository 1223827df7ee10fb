package oracle.sysman.oip.oipc.oipcz;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipch.OipchGenericRefHost;
import oracle.sysman.oip.oipc.oipch.OipchHost;
import oracle.sysman.oip.oipc.oipch.OipchIHasPackages;
import oracle.sysman.oip.oipc.oipch.OipchIncorrectPackageFormatException;
import oracle.sysman.oip.oipc.oipch.OipchInverseRangeList;
import oracle.sysman.oip.oipc.oipch.OipchOS;
import oracle.sysman.oip.oipc.oipch.OipchPackage;
import oracle.sysman.oip.oipc.oipch.OipchRangeList;
import oracle.sysman.oip.oipc.oipch.OipchRangeSemantics;
import oracle.sysman.oip.oipc.oipch.OipchRefHost;
import oracle.sysman.oip.oipc.oipch.OipchVersion;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckNoReferenceSpecifiedException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;
import oracle.sysman.oix.oixd.OixdInvalidDocumentException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds static package checks for the rules engine; the private constructor keeps it from being
 * instantiated.
 */
public class OipczPackagesChecks
{
  private static final Logger _logger = Logger.getLogger(OipczPackagesChecks.class.getName());

  private OipczPackagesChecks()
  {
  }

  /**
   * Set from the host OS at the start of each checkPackages run; every package the helpers create
   * uses it, so it must be set before the reference PACKAGES node is parsed.
   */
  static int m_iPlatID = 0;

  /** Verify the currently installed packages are satisfactory
     * by comparing the required packages from the reference
     * knowledge source, with the actual packages available in
     * the host knowledge source.
     * @param oRulesEngine the rules engine that is executing the checks.
     * @param sRefFile the reference file, if required.
     * @return the result of executing the checks.
     * @throws OixdInvalidDocumentException if a package node of the reference is invalid.
     */
  public static OipcrIResult checkPackages(OipcrIRulesEngine oRulesEngine, String sRefFile) throws OixdInvalidDocumentException
  {
    // the result from this check.
    // we initialize it here to unexecuted, in case there is something wrong with the rules engine.
    OipcrIResult oResult = OipcrResult.NOT_EXECUTED_RESULT;
    //The range and exclude flags are reset for each expected package; its range and exclude lists
    //are tested once, against the first installed package of the same name.
    boolean bIsFirstRangeList = true;
    boolean bIsFirstInverseList = true;
    boolean bSatisfiedRangeList = false;
    boolean bSatisfiedInverseRangeList = false;

    OipchPackage oActualPackage = null;
    OipchPackage oRefGlibc;
    OipchPackage oGlibc;

    if (null != oRulesEngine)
    {
      try
      {
        OipchRefHost oRefhost = (OipchRefHost) oRulesEngine.getRefKnowledgeSource("refhost", sRefFile);
        // get the host knowledge source
        OipchHost oHost = (OipchHost) oRulesEngine.getKnowledgeSource("host");
        // now get the OS from the host.
        OipchOS oOS = oHost.getOS();

        //Set the plat ID from the OS
        m_iPlatID = oOS.getPlatformID();

        // OK, now lets get the software version that is actually installed.
        OipchVersion oVer = oOS.getOSVersion();
        _logger.fine("actual OS version: " + ((oVer == null) ? "null" : oVer.getVersion()));

        // OK, now see if we can find a compatible version in the reference host.
        OipchVersion match = OipczOSChecks.getCompatibleOSVersionFromRefhost(oOS, oRefhost);
        _logger.fine("compatible OS version: " + ((match == null) ? "null" : match.getVersion()));

        // Now try to get hold of an IHasPackages object for the OS that we now know that we have.
        OipchIHasPackages oRefOS = (OipchIHasPackages) oRefhost.getOSForVersion(match);
        // Get the generic reference host info to get a node for each software.
        OipchGenericRefHost oGenRefHost = (OipchGenericRefHost) oRulesEngine.getRefKnowledgeSource("genrefhost", sRefFile);
        Node oOSNode = oGenRefHost.getOSNode(match);

        Node oPackages;

        //Glibc Package variables created here so as to enable coninuation of the execution
        //cycle from the Glibc object to check contingently on other packages.
        oGlibc = null;
        oRefGlibc = null;

        // get session context

        OiisVariable oVar;

        OiisVariableOwner oContext = (OiisVariableOwner) oRulesEngine.getKnowledgeSource("sessioncontext");

        // With no reference OS for the matched version the check is not executed; the message
        // falls back to resource strings when the host OS or its version is unknown.
        if (null == oRefOS)
        {
          String[] args = { (null == oOS) ? OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcz.resources.OipczRuntimeRes", "OIPCZ004") : oOS.getOSName(),
                           ((null == oVer) ? OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcz.resources.OipczRuntimeRes", "OIPCZ005") : oVer.getDisplayName()) };
          oResult = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException("OUI-18001", OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcz.resources.OipczRuntimeRes", "OUI-18001", args)));
          return oResult;
        }

        oPackages = oGenRefHost.getNode("PACKAGES", oOSNode);// PACKAGES tag

        if (oPackages != null)
        {
          NamedNodeMap oNodeAttribs = oPackages.getAttributes();// VALUE attribute
          // A VALUE attribute on PACKAGES marks the flat comma-separated format; without it the
          // requirements come from CONDITION and CHOICE child elements.
          Node oAttrib = oNodeAttribs.getNamedItem("VALUE"); // if it is in old format
          NamedNodeMap oNodeAttribsPackagesNode = null;
          Node oAttribPackagesNode = null;
          if (oAttrib != null)
          {
            String sPkgs = oAttrib.getNodeValue();// VALUE attribute contents
            //PackageName,Version format
            //e.g.   oracle-logos-2.4.34, gcc-3.2 , glibc-2.1 [GCC.3.0,]
            String asPkgs[] = OiixFunctionOps.explodeString(sPkgs, ",");
            for (int i = 0; i < asPkgs.length; i++)
            {
              OipchPackage oPkg = OipchPackage.createNewInstance(m_iPlatID);
              oPkg.setName(asPkgs[i]);// populate package with information..
              // The reference OS collects the requirements; the comparison loop below reads them
              // back through getPackages.
              oRefOS.addPackage(oPkg);// OS is temporary holder for package requirements
            }
          }
          else
          {
            // Only CONDITION and CHOICE children are handled here; plain PACKAGE children are skipped.
            NodeList oPackagesNodeList = oPackages.getChildNodes();
            for (int n = 0, nPackageList = oPackagesNodeList.getLength(); n < nPackageList; n++)
            {
              oAttribPackagesNode = oPackagesNodeList.item(n);
              // A CONDITION's children count only when the session variable named by VAR parses as
              // true; a missing context or variable leaves sValue null, which parses as false.
              if ((oAttribPackagesNode.getNodeType() == Node.ELEMENT_NODE) && oAttribPackagesNode.getNodeName().equalsIgnoreCase("CONDITION"))
              {
                oNodeAttribsPackagesNode = oAttribPackagesNode.getAttributes();
                Node oVarNode = oNodeAttribsPackagesNode.getNamedItem("VAR");
                NodeList childOfCondition = oAttribPackagesNode.getChildNodes();
                int nchildOfCondition = childOfCondition.getLength();

                String sVarValue = oVarNode.getNodeValue();
                String sValue = null;
                if (sVarValue != null)
                {
                  if (oContext != null)
                  {
                    oVar = oContext.getVariable(sVarValue);
                    if (null != oVar)
                    {
                      sValue = (String) oVar.getValue();
                    }
                  }
                  if (Boolean.parseBoolean(sValue))
                  {
                    for (int childIndex = 0; childIndex < nchildOfCondition; childIndex++)
                    {
                      oAttribPackagesNode = childOfCondition.item(childIndex);
                      // This will be package node if condition is true .
                      if (null != oAttribPackagesNode)
                      {
                        // Every child is passed on, including text nodes; the helper keeps only
                        // PACKAGE and CHOICE elements.
                        addPackageNodeHasCondition(oRulesEngine, oRefOS, oAttrib, oNodeAttribs, oGenRefHost, oAttribPackagesNode);
                      }
                    }
                  }
                }
              }
              else if ((oAttribPackagesNode.getNodeType() == Node.ELEMENT_NODE) && oAttribPackagesNode.getNodeName().equalsIgnoreCase("CHOICE"))
              {
                // A CHOICE directly under PACKAGES is resolved without any condition.
                addPackageNodeHasChoice(oRulesEngine, oRefOS, oAttrib, oNodeAttribs, oGenRefHost, oAttribPackagesNode);
              }
            }
          }
        }
        // Now that we have a list of OipchPackage objects, lets compare
        // them to the objects that are actually installed on the current system.

        Iterator oExpectedPackages = oRefOS.getPackages();
        // Gets one details entry per expected package, in the order the reference OS returns them.
        List oResDetails = new ArrayList();
        if (null != oExpectedPackages)
        {
          while (oExpectedPackages.hasNext())
          {

            // Expected Packages loop, for each required package...
            // loop round and see if they are there..

            OipchPackage oExpectedPackage = (OipchPackage) oExpectedPackages.next();
            String sExpectedPackage = oExpectedPackage.getDisplayName();
            //this variable is used to obtain Display Index
            String nameOfCheck = sExpectedPackage;
            // The installed packages are read again for every expected package, so each search
            // starts from the first installed package.
            Iterator oActualPackages = ((OipchIHasPackages) oOS).getPackages();
            //default values
            String sActualPackage = OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcz.resources.OipczRuntimeRes", "OIPCZ002");
            // If no installed package compares as 1, 2 or 4, the row shows the OIPCZ002 resource
            // string and fails.
            OipcrIResult oRes = OipcrResult.FAILED_RESULT;
            OipcrIResult oRes1 = OipcrResult.FAILED_RESULT;
            bIsFirstRangeList = true;
            bIsFirstInverseList = true;
            bSatisfiedRangeList = (oExpectedPackage.getRangeList() == null);
            bSatisfiedInverseRangeList = false;

            // With no list of installed packages, the check returns a plain failure and any
            // details gathered so far are dropped.
            if (null == oActualPackages)
            {
              return oRes;
            }
            while (oActualPackages.hasNext())
            {
              // Actual Packages loop, for each installed package.

              oActualPackage = (OipchPackage) oActualPackages.next();
              // compare the two packages...

              int iCompare = oActualPackage.compare(oExpectedPackage);
              // The expected display text becomes name-range, and the installed package of the
              // same name is checked against the range list.
              oRefGlibc = oExpectedPackage;
              oGlibc = oActualPackage;
              if ((oExpectedPackage.getRangeList() != null) && (bIsFirstRangeList == true) && (iCompare != OipchPackage.DIFFERENT_PACKAGE))
              {
                //sets bIsFirstRangeList to false
                bIsFirstRangeList = false;
                //The validation strategy here is to check the version range of the glibc with
                //the vesrion range obtained from the refhost.xml. If it satisfies the RangeList the
                //validation is successful else it fails.(If exclude tags are present then bSatisifedRangeList become false)

                sExpectedPackage = sExpectedPackage + "-";
                sExpectedPackage = sExpectedPackage + oExpectedPackage.getRangeList().toString();
                bSatisfiedRangeList = OipchRangeSemantics.doComparisons(oExpectedPackage.getRangeList().getRangeList(), oRefGlibc, oGlibc);
                //Display the results of the validation of glibc prerequisite.
                if (bSatisfiedRangeList)
                {
                  oRes1 = OipcrResult.PASSED_RESULT;
                }
                else
                {
                  oRes1 = OipcrResult.FAILED_RESULT;
                }
                if ((oExpectedPackage.getInverseRangeLists() == null) && bSatisfiedRangeList)
                {
                  oRes1 = OipcrResult.PASSED_RESULT;
                }
              }

              // Exclude lists are checked in order and checking stops at the first one that is not
              // satisfied; the result passes only if the range list and every exclude list checked
              // are satisfied.
              if ((oExpectedPackage.getInverseRangeLists() != null) && (bIsFirstInverseList == true) && (iCompare != OipchPackage.DIFFERENT_PACKAGE))
              {
                // populate the string with version ranges given in the exclude property
                bIsFirstInverseList = false;
                //oExpectedPackage contains collection of all excluded elements from refhost.
                Vector<OipchInverseRangeList> invLists = oExpectedPackage.getInverseRangeLists();
                for (OipchInverseRangeList elementInv : invLists)
                {
                  sExpectedPackage = sExpectedPackage + elementInv.toString();
                  bSatisfiedInverseRangeList = OipchRangeSemantics.doComparisons(elementInv.getRangeList(), oRefGlibc, oGlibc);
                  if (!bSatisfiedInverseRangeList)
                  {
                    break;
                  }
                }
                if (bSatisfiedInverseRangeList && bSatisfiedRangeList)
                {
                  oRes1 = OipcrResult.PASSED_RESULT;
                }
                else
                {
                  oRes1 = OipcrResult.FAILED_RESULT;
                }
              }

              // compare results 1 and 4 pass, 2 fails
              if (iCompare == 1 || iCompare == 4)
              {
                oRes = OipcrResult.PASSED_RESULT;
                sActualPackage = oActualPackage.getDisplayName();
                // A pass ends the search, so the first passing installed package is the one
                // reported.
                break;
              }
              else if (iCompare == 2)
              {
                // A result of 2 is recorded but the search goes on, so a later installed package
                // that passes can replace it. Other compare values leave the row unchanged.
                oRes = OipcrResult.FAILED_RESULT;
                sActualPackage = oActualPackage.getDisplayName();
              }
            }
            // For GLIBC, matched case-insensitively, the row shows the range result instead of the
            // name comparison when there is a range or exclude list.
            if (nameOfCheck.equalsIgnoreCase("GLIBC") && (oExpectedPackage.getRangeList() != null || oExpectedPackage.getInverseRangeLists() != null))
            {
              oResDetails.add(new OipcrResultDetails(sActualPackage, sExpectedPackage, oRes1));
            }
            else
            {
              oResDetails.add(new OipcrResultDetails(sActualPackage, sExpectedPackage, oRes));
            }
          }
          oResult = new OipcrResult(oResDetails);
        }
        else
        {
          // A null iterator of expected packages means the check is not executed, not that it
          // failed.
          oResult = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException("OUI-11108",
                                                                                   OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipch.resources.OipchRuntimeRes", "OUI-11108")));
        }
      }
      catch (OipckUnknownKnowledgeSourceException e)
      {
        // Knowledge source failures become not-executed results; an invalid reference document is
        // thrown to the caller instead.
        oResult = OipcrResult.getNotExecutedResult(e);
      }
      catch (OipckKnowledgeSourceException e)
      {
        oResult = OipcrResult.getNotExecutedResult(e);
      }
      catch (OipckNoReferenceSpecifiedException e)
      {
        oResult = OipcrResult.getNotExecutedResult(e);
      }
      catch (OipckUnknownBuilderException e)
      {
        oResult = OipcrResult.getNotExecutedResult(e);
      }
    }
    else
    {
      // Without a rules engine nothing can be looked up, so the check is reported as not executed.
      oResult = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException("OUI-15042",
                                                                               OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes", "OUI-15042")));
    }

    return oResult;
  }

  /**
   * Compares each CHOICE child's VALUE attribute, ignoring case, with the session variable named
   * by VAR, and adds the PACKAGE elements under every child that matches.
   */
  private static void addPackageNodeHasChoice(OipcrIRulesEngine oRulesEngine, OipchIHasPackages oOSadd, Node oAttrib, NamedNodeMap oNodeAttribs, OipchGenericRefHost ogrh,
                                              Node oPkgNode) throws OixdInvalidDocumentException
  {
    NamedNodeMap oNodeAttribsPackagesNode = oPkgNode.getAttributes(); // attributes of the CHOICE node

    Node oAttribPackagesNode1 = oNodeAttribsPackagesNode.getNamedItem("VAR");
    String sChoice = oAttribPackagesNode1.getNodeValue();
    //Default value in case we can't find the variable
    String valOfChoice = sChoice;

    NodeList childOfChoice = oPkgNode.getChildNodes();
    int nchildOfChoice = childOfChoice.getLength();

    //Get the value of VAR from the context object.
    try
    {
      OiisVariableOwner oContext = (OiisVariableOwner) oRulesEngine.getKnowledgeSource("sessioncontext");
      OiisVariable oVar = oContext.getVariable(sChoice);
      if (null != oVar)
      {
        valOfChoice = (String) oVar.getValue();
      }
    }
    catch (OipckUnknownKnowledgeSourceException e)
    {
      // keep the default value
    }
    catch (OipckUnknownBuilderException e)
    {
      // keep the default value
    }
    catch (OipckKnowledgeSourceException e)
    {
      // keep the default value
    }

    // Does the var value match any of the choices ?
    if (null != valOfChoice)
    {
      for (int choiceIndex = 0; choiceIndex < nchildOfChoice; choiceIndex++)
      {
        Node selectionNode = childOfChoice.item(choiceIndex);

        if (null != selectionNode)
        {
          // Get node attributes
          NamedNodeMap oAttribsSelection = selectionNode.getAttributes();
          // Text and comment children have no attributes and are skipped here.
          if (null != oAttribsSelection)
          {
            //Get the value from oAttribs
            Node attribsSelectionNode = oAttribsSelection.getNamedItem("VALUE");
            if (null != attribsSelectionNode)
            {
              String selectionVal = attribsSelectionNode.getNodeValue();
              // Every matching child is used, not only the first one.
              if (selectionVal.equalsIgnoreCase(valOfChoice))
              {
                NodeList childOfSelection = selectionNode.getChildNodes();
                if (null != childOfSelection)
                {
                  int nchildOfSelection = childOfSelection.getLength();
                  for (int selectionIndex = 0; selectionIndex < nchildOfSelection; selectionIndex++)
                  {
                    Node newPackageNode = childOfSelection.item(selectionIndex);
                    // Only direct PACKAGE elements are added; deeper CONDITION or CHOICE elements
                    // under a selection are ignored.
                    if ((newPackageNode != null) && (newPackageNode.getNodeType() == Node.ELEMENT_NODE) && newPackageNode.getNodeName().equalsIgnoreCase("PACKAGE"))
                    {
                      addPackageNode(oOSadd, oAttrib, oNodeAttribs, ogrh, newPackageNode);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Lets a CONDITION hold PACKAGE elements or a nested CHOICE; any other child is ignored.
   */
  private static void addPackageNodeHasCondition(OipcrIRulesEngine oRulesEngine, OipchIHasPackages oOSadd, Node oAttrib, NamedNodeMap oNodeAttribs, OipchGenericRefHost ogrh,
                                                 Node oPkgNode) throws OixdInvalidDocumentException
  {
    if ((oPkgNode.getNodeType() == Node.ELEMENT_NODE) && oPkgNode.getNodeName().equalsIgnoreCase("PACKAGE"))
    {
      addPackageNode(oOSadd, oAttrib, oNodeAttribs, ogrh, oPkgNode);
    }
    else if ((oPkgNode.getNodeType() == Node.ELEMENT_NODE) && oPkgNode.getNodeName().equalsIgnoreCase("CHOICE"))
    {
      addPackageNodeHasChoice(oRulesEngine, oOSadd, oAttrib, oNodeAttribs, ogrh, oPkgNode);
    }

  }

  /**
   * Builds one package from a PACKAGE element, together with its EXCLUDE children, and adds it to
   * oOSadd. Nodes that are not PACKAGE elements add nothing.
   */
  private static void addPackageNode(OipchIHasPackages oOSadd, Node oAttrib, NamedNodeMap oNodeAttribs, OipchGenericRefHost ogrh, Node oPkgNode) throws OixdInvalidDocumentException
  {
    OipchInverseRangeList oInvRangeList = null;
    boolean bIfRangeParameter = ogrh.isRangeProperty(oPkgNode);
    if ((oPkgNode.getNodeType() == Node.ELEMENT_NODE) && oPkgNode.getNodeName().equalsIgnoreCase("PACKAGE"))
    {
      // Reassigning the parameter leaves the caller's map unchanged.
      oNodeAttribs = oPkgNode.getAttributes();// PACKAGE attributes
      if (oNodeAttribs != null)
      {
        OipchPackage oPkg = OipchPackage.createNewInstance(m_iPlatID);
        // Built from all attributes, but attached only when the node is a range package.
        OipchRangeList oRangeList = new OipchRangeList(oNodeAttribs);
        //This is to get the exclude package version.This may be needed for display purposes
        String oInvList = "";
        NamedNodeMap oExcludeNodeAttribs = null;
        NodeList oExcludeNodeList = oPkgNode.getChildNodes();
        if (oExcludeNodeList != null)
        {
          int nExcludeNodes = oExcludeNodeList.getLength();
          for (int i = 0; i < nExcludeNodes; i++)
          {
            Node oExcludeNode = oExcludeNodeList.item(i);

            // Each EXCLUDE element with attributes becomes one inverse range list on the package.
            if (oExcludeNode.getNodeType() == Node.ELEMENT_NODE && oExcludeNode.getNodeName().equalsIgnoreCase("EXCLUDE"))
            {
              oExcludeNodeAttribs = oExcludeNode.getAttributes();
              if (oExcludeNodeAttribs != null)
              {
                oInvRangeList = new OipchInverseRangeList(oExcludeNodeAttribs);
                oInvList = oInvList + oInvRangeList.toString();
              }
            }
            if (oInvRangeList != null)
            {
              oPkg.addInverseRangeList(oInvRangeList);
            }
            // Reset each pass so a non-EXCLUDE child does not add the previous exclude list a
            // second time.
            oInvRangeList = null;
          }
        }
        // A range package takes only its range list and NAME attribute; any other package copies
        // every attribute as a property.
        if (bIfRangeParameter)
        {
          try
          {
            oPkg.setRangeList(oRangeList);
            Node nameNode = oNodeAttribs.getNamedItem("NAME");
            if (nameNode != null)
            {
              oPkg.setProperty(nameNode.getNodeName(), nameNode.getNodeValue());
            }
          }
          catch (OipchIncorrectPackageFormatException e)
          {
            // Package format errors are reported as an invalid reference document.
            throw new OixdInvalidDocumentException(e);
          }
        }
        else
        {
          for (int i = 0; i < oNodeAttribs.getLength(); i++)
          {
            oAttrib = oNodeAttribs.item(i);

            try
            {
              oPkg.setProperty(oAttrib.getNodeName(), oAttrib.getNodeValue());
            }
            catch (OipchIncorrectPackageFormatException e)
            {
              throw new OixdInvalidDocumentException(e);
            }
          }
        }

        // Every package must end up with a name; the message names NAME and VALUE as the
        // attributes that can supply it.
        if (oPkg.getName() == null)
        {
          String[] args = { "NAME", "VALUE" };
          throw new OixdInvalidDocumentException("OUI-11101", OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipch.resources.OipchRuntimeRes", "OUI-11101", args));
        }
        oOSadd.addPackage(oPkg);
      }
    }

  }
}
