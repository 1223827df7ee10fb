/*
 * Listens for the end of a prerequisite run and writes its summary as an indented XML file. The
 * root PREREQUISITE_RESULTS carries the failed and warning counts. Each check gets one
 * PREREQUISITE element with its name, description and result name, plus DETAIL rows and a
 * formatted TEXT when its rule ran. Each run gets a new file named after the time the run ended.
 * Errors never reach the caller; they are only logged.
 */
package oracle.sysman.oip.oipc.oipcp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;
import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the results of each run to prereq&lt;time&gt;.xml in the results directory of the
 * prereq properties: one PREREQUISITE element per check with its result, its rows and text.
 */
public class OipcpPrereqWriter implements OipcpIPrereqListener
{
  private static final Logger _logger = Logger.getLogger(OipcpPrereqWriter.class.getName());

  private final OipcuPrereqProps m_oProps;
  /**
   * Set only after a write succeeded, so a failed write leaves the previous file in place.
   */
  private File m_oLastFile;

  /**
   * @param oProps the prereq properties; getResultsLoc() is the directory written to
   */
  public OipcpPrereqWriter(OipcuPrereqProps oProps)
  {
    m_oProps = oProps;
  }

  /** @return the file last written, null before */
  public File getLastResultsFile()
  {
    return m_oLastFile;
  }

  /** Writes the results file at the end of a run. */
  public void onPrereqEvent(OipcpPrereqEvent oEvent)
  {
    // All other events are ignored, because the summary exists only at the end of the run.
    if (oEvent.getID() != OipcpPrereqEvent.PREREQ_SESSION_END)
      return;
    // The cast relies on the session end payload being the results summary, as the event constants
    // state.
    OipcpIPrereqResultsSummary oSummary = (OipcpIPrereqResultsSummary) oEvent.getEventInfo();
    File oDir = new File(m_oProps.getResultsLoc());
    // The name holds year, month, day, hour, minute and second, separated by dashes and one
    // underscore.
    File oFile = new File(oDir, "prereq" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".xml");
    try
    {
      Document oDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element oRoot = oDoc.createElement("PREREQUISITE_RESULTS");
      oRoot.setAttribute("FAILED", String.valueOf(oSummary.getFailedCount()));
      oRoot.setAttribute("WARNINGS", String.valueOf(oSummary.getWarningsCount()));
      oDoc.appendChild(oRoot);
      for (Iterator it = oSummary.getAllPrereqChecks().iterator(); it.hasNext();)
      {
        OipcpPrerequisiteCheck oCheck = (OipcpPrerequisiteCheck) it.next();
        Element e = oDoc.createElement("PREREQUISITE");
        e.setAttribute("NAME", oCheck.getName());
        // A missing description is written as an empty attribute.
        e.setAttribute("DESCRIPTION", oCheck.getDescription() == null ? "" : oCheck.getDescription());
        OipcpPrerequisiteResult oRes = oCheck.getResult();
        // A check that never got a result is written as Not executed, with no DETAIL or TEXT
        // children.
        e.setAttribute("RESULT", oRes == null ? "Not executed" : oRes.getResultName());
        if (oRes != null && oRes.getRawResult() != null)
        {
          for (Iterator itRow = oRes.getRawResult().getResultDetails().iterator(); itRow.hasNext();)
          {
            OipcrResultDetails oRow = (OipcrResultDetails) itRow.next();
            Element r = oDoc.createElement("DETAIL");
            r.setAttribute("EXPECTED", String.valueOf(oRow.getExpected()));
            r.setAttribute("ACTUAL", String.valueOf(oRow.getActual()));
            // A row counts as passed only when its result exists and its status is PASSED; a null
            // row result gives false.
            r.setAttribute("PASSED", String.valueOf(oRow.getResult() != null && oRow.getResult().getStatus() == OipcrIResult.PASSED));
            e.appendChild(r);
          }
          Element t = oDoc.createElement("TEXT");
          t.setTextContent(oRes.getFormattedResultText());
          e.appendChild(t);
        }
        oRoot.appendChild(e);
      }
      // The directory is created only after the document is built, right before the transform
      // writes the file.
      oDir.mkdirs();
      Transformer oOut = TransformerFactory.newInstance().newTransformer();
      oOut.setOutputProperty(OutputKeys.INDENT, "yes");
      oOut.transform(new DOMSource(oDoc), new StreamResult(oFile));
      m_oLastFile = oFile;
      _logger.info("Prerequisite results written to " + oFile);
    }
    catch (Exception e)
    {
      _logger.warning("Cannot write the prerequisite results to " + oFile + ": " + e);
    }
  }
}
