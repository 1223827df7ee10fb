/*
 * Saves the global context as one XML file and loads it back. Writing builds a GLOBALCONTEXT root
 * holding one SESSIONVARS element per variable owner, with the home name and top-level component
 * name as attributes. Each session variable that has a value and is not secure becomes a VAR
 * child, and the environment settings go into a nested ENVVARS element. Reading starts each
 * session from the product and installer variable lists, then applies the saved VAR values,
 * turning them into typed values when the variable is known. It registers each restored session
 * context with the global context under its home and top-level component names.
 */
package oracle.sysman.oii.oiic;

import com.oracle.xmlns.oui.variables.VariablesType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.sysman.nextgen.utils.VariableReader;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisDataTypes;
import oracle.sysman.oii.oiis.OiisLWVariableOwner;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oix.oixd.OixdDOMReader;
import oracle.sysman.oix.oixs.OixsXMLOps;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used to save/restore the global context to an xml file.
 */
public class OiicGlobalContextXMLReaderWriter extends OiicGlobalContextReaderWriter
{
  private final static Logger _logger = Logger.getLogger(OiicGlobalContextXMLReaderWriter.class.getName()); 

  /**
   * Appended to the path from getGlobalContextXMLFilePath when writing; reading takes a complete
   * path from the caller.
   */
  private final static String s_sExt = ".xml";

  /**
   * Reads the global context from the xml file.
   * @param oGlobalContext the global context to read in to
   * @param sGlobalContextXMLFilePath the path to the xml file
   */
  @Override
  public void readGlobalContextFile(OiicGlobalContext oGlobalContext, String sGlobalContextXMLFilePath)
  {
    // A null context, a null or empty path, or a path that is not an existing regular file makes
    // the read do nothing.
    if(oGlobalContext == null)
      return;

    if (sGlobalContextXMLFilePath != null && sGlobalContextXMLFilePath.length() > 0) 
    {
      File fGlobalContext = new File(sGlobalContextXMLFilePath);
  
      if(fGlobalContext.exists() && fGlobalContext.isFile()) 
      {    
        Document oDoc = null;
  
        String sMsg = null;
        
        FileInputStream fInputStream = null;
        
        try 
        {
          fInputStream = new FileInputStream(fGlobalContext);
          oDoc = OixdDOMReader.getDocument(fInputStream);
        }
        catch (ParserConfigurationException e0) 
        {
          sMsg = e0.getMessage();
        }
        catch (SAXException e1) 
        {
          sMsg = e1.getMessage();
        }
        catch (FileNotFoundException e2) 
        {
          sMsg = e2.getMessage();
        }
        catch (IOException e3) 
        {
          sMsg = e3.getMessage();
        }
        finally 
        {
          // Any read or parse error message is sent to both the console and the log, and the
          // document stays null.
          if (sMsg != null) 
          {
            OiiolTextLogger.writeMessageToConsole(sMsg);
            _logger.info(sMsg);
          }
        }

        // the file could not be read or parsed; the error was reported above
        if (oDoc == null)
        {
          // The stream is closed here because the close after the session loop is not reached on
          // this path.
          try
          {
            if (fInputStream != null)
              fInputStream.close();
          }
          catch (IOException e4)
          {
          }
          return;
        }
  
        Element oGlobalContextRoot = oDoc.getDocumentElement();     //Get root element
        
        // Matches SESSIONVARS elements at any depth below the root.
        NodeList oSessionContextNodes = oGlobalContextRoot.getElementsByTagName("SESSIONVARS"); //Get the session contexts
        int iSize = (oSessionContextNodes != null ? oSessionContextNodes.getLength() : 0);
        
        // Reused for every session and cleared before each one, so unknown names never carry over
        // between homes.
        Map varsOfUnknownType = new HashMap();
        for(int i=0; i<iSize; i++) 
        {
          Element oSessionVar = (Element) oSessionContextNodes.item(i); //Get one SESSIONVARS element
          OiicLWSessionContext oSessionContext = new OiicLWSessionContext();
          // The product and installer variables come first, so the saved values below are read
          // as their types.
          List<OiisVariable> vars = VariableReader.getVariables(null,VariablesType.PRODUCT,true);
          vars.addAll(VariableReader.getVariables(null, VariablesType.INSTALLER, false));
          for(OiisVariable var:vars)
          {
             oSessionContext.addVariable(var);
          }
          // Saved session variables are the VAR children of SESSIONVARS; a name the context does
          // not know keeps its text in varsOfUnknownType.
          varsOfUnknownType.clear();
          // Only direct VAR children are session variables; the VAR elements nested in ENVVARS are
          // grandchildren and are read separately below.
          for (org.w3c.dom.Node oChild = oSessionVar.getFirstChild(); oChild != null; oChild = oChild.getNextSibling())
          {
            if (!(oChild instanceof Element) || !"VAR".equals(oChild.getNodeName()))
              continue;
            String sName = ((Element) oChild).getAttribute("NAME");
            String sValue = ((Element) oChild).getAttribute("VALUE");
            OiisVariable oKnown = oSessionContext.getVariable(sName);
            // A known variable with a positive type gets its text parsed to that type; names the
            // context lacks, and known variables without a positive type, are kept for the text
            // handling below.
            if (oKnown != null && oKnown.getType() > 0)
              oKnown.setValueWithoutValidation(OiisDataTypes.getValueObject(sValue, OiisVariable.getTypeString(oKnown.getType())));
            else
              varsOfUnknownType.put(sName, sValue);
          }
          
          // ToplevelComp is rebuilt as a component install ID instead of being stored as text.
          String sTLComp = (String) varsOfUnknownType.get("ToplevelComp");
          if (sTLComp != null)
          {
            try
            {
              // special case for the toplevel component variable.
              String[] params = OiisDataTypes.getStringListObject(sTLComp);
              // Anything other than four parts leaves ToplevelComp out of the session.
              if (params.length == 4) // should have 4 parts of the StringList
              {
                // The delimiters are the characters '[', ',' and ']', so a fourth part such as
                // "[46,x:2]" yields the platform 46 first and then "x:2".
                StringTokenizer st = new StringTokenizer(params[3], "[,]");
                int nPlatform=Integer.parseInt(st.nextToken().trim());
                Vector vPlatforms = new Vector(1);
                vPlatforms.addElement(new Integer(nPlatform));
                // keep breaking down the params
                params[3] = st.nextToken();
                st = new StringTokenizer(params[3], ":");
                params[3] = st.nextToken();
                // The number after ':' in the second token becomes the home type; for "x:2" that
                // is 2.
                int ohType = Integer.parseInt(st.nextToken());
                // The first character of the third part is dropped before it is parsed as a
                // version.
                OiiiCompInstallID cid = new OiiiCompInstallID(params[0], new OiiiVersion(params[1]),
                    vPlatforms, new OiiiVersion(params[2].substring(1)), OiiiCompType.S_COMPONENT, ohType, 0);
                
                OiisVariable oTLCompVar = new OiisVariable(null, "ToplevelComp");
                oTLCompVar.setValueWithoutValidation(cid);
                oSessionContext.addVariable(oTLCompVar);
              }
            }
            catch (Exception err)
            {
              // On any parse failure ToplevelComp is only logged at finer level and is not added
              // to the session at all, not even as text.
              _logger.finer(err.toString());
            }
          }
          // Other variables of unknown type are kept as text.
          for (Object oEntry : varsOfUnknownType.entrySet())
          {
            Map.Entry entry = (Map.Entry) oEntry;
            if (!"ToplevelComp".equals(entry.getKey()))
            {
              OiisVariable oVar = new OiisVariable(null, (String) entry.getKey());
              // These entries are typed STRING, so the value set is the raw attribute text.
              oVar.setType(OiisVariable.STRING);
              oVar.setValueWithoutValidation(entry.getValue());
              oSessionContext.addVariable(oVar);
            }
          }
            
          
          //Add environment variable setting
          NodeList oEnvNodeList = oSessionVar.getElementsByTagName("ENVVARS");
          // Each VAR inside any ENVVARS element of this session becomes an environment setting on
          // the session context.
          int iEnvVarListSize = (oEnvNodeList != null ? oEnvNodeList.getLength() : 0);
          if(iEnvVarListSize > 0) 
          {
            for(int k=0; k < iEnvVarListSize; k++) 
            {
              Element oEnvVarRoot = (Element) oEnvNodeList.item(k);
              NodeList oEnvVarList = oEnvVarRoot.getElementsByTagName("VAR");
              int iEnvVarSize = (oEnvVarList != null ? oEnvVarList.getLength() : 0);
              if(iEnvVarSize > 0) 
              {
                for(int j=0; j < iEnvVarSize; j++) 
                {
                  Element oEnvVar = (Element) oEnvVarList.item(j);                  
                  oSessionContext.setEnvironmentVariablesSet(oEnvVar.getAttribute("NAME"), oEnvVar.getAttribute("VALUE"));
                }
              }
            }
          }
          
          // DOM returns an empty string for a missing attribute, so a file without these
          // attributes registers the session under empty names.
          String sOHName = oSessionVar.getAttribute("ORACLE_HOME_NAME");  //Get ORACLE_HOME_NAME
          String sTLCompName = oSessionVar.getAttribute("TOPLEVEL_COMPONENT");  //Get TOPLEVEL_COMPONENT
          //Add the toplevel component's variable owner
          oGlobalContext.addLWVariableOwner(sOHName, sTLCompName, oSessionContext);
        }
        try 
        {
          // Closes the input stream once every session has been registered.
          fInputStream.close();
        }
        catch (IOException e3) 
        {
          //may throw IOException
        }
      }
    }
  }

  /**
   * Builds the whole DOM in memory, replaces the file and writes the document through the
   * transformer, with home and component names looked up by each key's position.
   */
  @Override
  public void writeGlobalContextFile(OiicGlobalContext oGlobalContext, String sPathToFirstOH)
  {
    // The document builder is created before the arguments are checked; a configuration error is
    // logged as severe and nothing is written.
    Document document;
    try
    {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      //generate a new document
      document = docBuilder.newDocument();
    }
    catch (ParserConfigurationException e)
    {
      _logger.severe(e.getMessage());
      return;
    }

    if(oGlobalContext == null)
      return;
    
    // A null path goes on to getGlobalContextXMLFilePath, but an empty one makes the write do
    // nothing.
    if(sPathToFirstOH != null) 
    {
      if(sPathToFirstOH.length() <= 0)
        return;
    }

    Iterator iterKeys = oGlobalContext.getKeys();
    
    String sGlobalContextXMLFilePath = getGlobalContextXMLFilePath(sPathToFirstOH) + s_sExt;  //Get the xml file path + extension
    
    File fGlobalContext = new File(sGlobalContextXMLFilePath);
    // The old file is removed and recreated, so the FileWriter's append mode never adds to earlier
    // content. The document is written to it before the writers are closed.
    if(fGlobalContext.exists()) 
      fGlobalContext.delete();
    
    try 
    {      
      File fParent = fGlobalContext.getParentFile();
      // Missing parent directories are created before the file itself.
      if(!fParent.exists())
        fParent.mkdirs();
      fGlobalContext.createNewFile();
      
      FileWriter fWriter = new FileWriter(fGlobalContext, true);
      BufferedWriter bWriter = new BufferedWriter(fWriter);
      // The PrintWriter flushes automatically, and the transformer writes the whole document
      // through it.
      PrintWriter pWriter = new PrintWriter(bWriter, true);
      
      document.setXmlStandalone(true);
      
      //copyright
      Comment standardHeader = document.createComment(OixsXMLOps.getCopyRight());
      document.appendChild(standardHeader);
      
      //warning
      Comment headerWarning = document.createComment(OixsXMLOps.getHeaderWarning());
      document.appendChild(headerWarning);
      
      Element oGlobalContextRoot = document.createElement("GLOBALCONTEXT");
      // Counts the position of each key in iteration order and is passed to getOracleHome and
      // getToplevelCompName to fetch that home's names.
      int i = 0;
      while(iterKeys.hasNext()) 
      {
        String sKey = (String) iterKeys.next();
        OiisLWVariableOwner oVarOwner = oGlobalContext.getLWVariableOwner(sKey);
        if(oVarOwner != null) 
        {

          Vector attributes = new Vector();
          
          //ORACLE_HOME_NAME
          String[] ohname = {"ORACLE_HOME_NAME", oGlobalContext.getOracleHome(i)};
          
          //TOPLEVEL_COMPONENT
          String[] tlcomp = {"TOPLEVEL_COMPONENT", oGlobalContext.getToplevelCompName(i)};
          
          attributes.add(ohname);
          attributes.add(tlcomp);

          Element oSessionVars = document.createElement("SESSIONVARS");
          for (Object oAttr : attributes)
          {
            String[] attr = (String[]) oAttr;
            // A null name is written as an empty attribute, and the reader gives it back as an
            // empty string.
            oSessionVars.setAttribute(attr[0], attr[1] == null ? "" : attr[1]);
          }
          // Session variables with a value, as VAR children; secure values are not written.
          OiicLWSessionContext oCtx = (OiicLWSessionContext) oVarOwner;
          for (OiisVariable oVar : oCtx.getVariablesMap().values())
          {
            // Variables without a value and secure variables are left out, so after a read they
            // keep whatever the variable lists gave them.
            if (oVar.getValue() == null || oVar.isSecure())
              continue;
            String sValue;
            try
            {
              // Component IDs and variables with a negative type are written with toString; the
              // others use their typed string form, which the reader parses back by type.
              sValue = (oVar.getValue() instanceof OiiiCompInstallID || oVar.getType() < 0)
                       ? oVar.getValue().toString() : oVar.getValueAsString();
            }
            catch (RuntimeException e)
            {
              // If the typed conversion throws, the plain toString form is written instead.
              sValue = oVar.getValue().toString();
            }
            Element oVarElem = document.createElement("VAR");
            oVarElem.setAttribute("NAME", oVar.getName());
            oVarElem.setAttribute("VALUE", sValue);
            oSessionVars.appendChild(oVarElem);
          }
          // An ENVVARS element is written for every session, even when it has no settings.
          Element oEnvVars = document.createElement("ENVVARS");
          for (Map.Entry<String, String> env : oCtx.getEnvironmentVariablesSet().entrySet())
          {
            Element oEnvVar = document.createElement("VAR");
            oEnvVar.setAttribute("NAME", env.getKey());
            oEnvVar.setAttribute("VALUE", env.getValue());
            oEnvVars.appendChild(oEnvVar);
          }
          oSessionVars.appendChild(oEnvVars);
          oGlobalContextRoot.appendChild(oSessionVars);
        }
        // Counts every key, including those whose owner is null, so the position stays in step
        // with the key order.
        i++;
      }
      
      document.appendChild(oGlobalContextRoot);

      try
      {
        javax.xml.transform.Transformer oTransformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        oTransformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
        oTransformer.transform(new javax.xml.transform.dom.DOMSource(document), new javax.xml.transform.stream.StreamResult(pWriter));
      }
      catch (javax.xml.transform.TransformerException e)
      {
        // A transformer failure is rethrown as an IOException, so the catch below logs it and
        // writes it to the console.
        throw new IOException(e.getMessage(), e);
      }

      // Closing the PrintWriter flushes the remaining output before the inner writers are closed.
      pWriter.close();
      bWriter.close();
      fWriter.close();
    }
    catch (IOException e)
    {
      OiiolTextLogger.appendException(e);
      String sMsg = e.getMessage();
      OiiolTextLogger.writeMessageToConsole(sMsg);
    }
  }

}
