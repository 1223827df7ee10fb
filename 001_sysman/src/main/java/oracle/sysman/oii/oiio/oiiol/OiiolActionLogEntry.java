package oracle.sysman.oii.oiio.oiiol;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisIdentifierOps;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oix.oixs.OixsXMLizable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One recorded action: its library, action name, inputs, log objects and backup objects, plus
 * flags for whether it takes part in install and deinstall.
 */
public class OiiolActionLogEntry implements OixsXMLizable
{
  private static final Logger _logger = Logger.getLogger(OiiolActionLogEntry.class.getName());

  private OiiiLibraryID   m_lID;
  private String          m_actionName;
  private Vector          m_inputs, m_logObjects;
  private Vector          m_backupObjects;
  private boolean         m_installFlag;
  private boolean         m_deinstallFlag;

/**
 * Both the install and the deinstall flag default to true.
 */
public OiiolActionLogEntry(OiiiLibraryID lid, String actionName, Vector inputs, Vector logObjects, Vector backupObjects) {
    m_lID = lid;
    m_actionName = actionName;
    m_inputs = inputs;
    m_logObjects = logObjects;
    m_backupObjects = backupObjects;
    m_installFlag = true;
    m_deinstallFlag = true;
  }

  /**
   * Creates an entry with explicit install and deinstall control flags.
   * @param lid
   * @param actionName
   * @param inputs
   * @param logObjects
   * @param backupObjects
   * @param installFlag
   * @param deinstallFlag
   */
  public OiiolActionLogEntry(OiiiLibraryID lid, String actionName, Vector inputs, Vector logObjects, Vector backupObjects,
      boolean installFlag, boolean deinstallFlag)
  {
    m_lID = lid;
    m_actionName = actionName;
    m_inputs = inputs;
    m_logObjects = logObjects;
    m_backupObjects = backupObjects;
    m_installFlag = installFlag;
    m_deinstallFlag = deinstallFlag;
  }

  public OiiiLibraryID getLibraryID()
  {
    return m_lID;
  }

  public String getActionName()
  {
    return m_actionName;
  }

  public Vector getInputs()
  {
    return m_inputs;
  }

  public Vector getLogObjects()
  {
    return m_logObjects;
  }

  public Vector getBackupObjects()
  {
    return m_backupObjects;
  }

  public boolean getInstallFlag()
  {
    return m_installFlag;
  }

  public boolean getDeinstallFlag()
  {
    return m_deinstallFlag;
  }

  public String toString()
  {
    // If printing an input or log object throws, the string built so far is returned without the
    // closing bracket.
    String retString = "[" + m_lID+ ", " + m_actionName + ", ";
    try
    {
      retString += m_inputs + ", ";
      retString += m_logObjects + ", ";
      retString += m_backupObjects + "]";
    } catch (Exception e) {
      //Do nothing
    }
    return retString;
  }

  public Element getXML(Document document)
  {
    return buildDOMTree(document);
  }

  /**
   * Builds an ACTION element with flags written as "T" or "F", then a LIB child, an INPUT_LIST and
   * a LOG_OBJ_LIST; both lists are appended even when they are empty.
   */
  protected Element buildDOMTree(Document document)
  {
    Element elemActionEntry = document.createElement("ACTION");
    elemActionEntry.setAttribute("NAME", m_actionName);
    elemActionEntry.setAttribute("INSTALL", getInstallFlag()? "T":"F");
    elemActionEntry.setAttribute("DEINSTALL", getDeinstallFlag()? "T":"F");
    Element elemLib = document.createElement("LIB");
    // The library ID and its version, replace version and minimum install version must all be
    // non-null here.
    elemLib.setAttribute("NAME", m_lID.getName());
    elemLib.setAttribute("VER", m_lID.getVersion().getVerString());
    elemLib.setAttribute("REP_VER", m_lID.getReplaceVersion().getVerString());
    elemLib.setAttribute("MIN_INST_VER", m_lID.getInstVer().getVerString());
    elemActionEntry.appendChild(elemLib);

    Element elemInputList = document.createElement("INPUT_LIST");
    int size = m_inputs.size();
    for (int i=0; i<size; i++)
    {
      // Every input must be an OiilActionInputElement, or this cast throws ClassCastException.
      OiilActionInputElement input = (OiilActionInputElement) m_inputs.elementAt(i);
      // Implicit inputs are left out of the XML.
      if (! input.isImplicit())
      {
        Element elemInput = input.getXML(document);
        elemInputList.appendChild(elemInput);
      }
    }
    elemActionEntry.appendChild(elemInputList);

    Element elemLogObjList = document.createElement("LOG_OBJ_LIST");
    size = m_logObjects.size();
    for (int i=0; i<size; i++)
    {
      Object logObj = m_logObjects.elementAt(i);
      // An input element is written as is, and a String is wrapped as RAW_DATA and marked RAW="T".
      // A Vector becomes a LOG_OBJECTS_VECTOR element, and any other type is skipped.
      if (logObj instanceof OiilActionInputElement)
      {
        OiilActionInputElement inputElem = (OiilActionInputElement) logObj;
        Element elemLogObj = inputElem.getXML(document);
        elemLogObjList.appendChild(elemLogObj);
      }
      else if (logObj instanceof String)
      {
        OiilActionInputElement inputElem = new OiilActionInputElement("RAW_DATA", logObj);
        Element elemLogObj = inputElem.getXML(document);
        elemLogObj.setAttribute("RAW", "T");
        elemLogObjList.appendChild(elemLogObj);
      }
      else if (logObj instanceof Vector) // nested vector of log objects
      {
        Vector logObjVect = (Vector) logObj;
        int nLogVectSize = logObjVect.size();
        Element elemLogObjVect = document.createElement("LOG_OBJECTS_VECTOR");
        for (int j=0; j < nLogVectSize; j++)
        {
          Object inputObject = logObjVect.elementAt(j);
          if (inputObject instanceof OiilActionInputElement)
          {
            OiilActionInputElement inputElem = (OiilActionInputElement) inputObject;
            Element logObjVectItem = inputElem.getXML(document);
            elemLogObjVect.appendChild(logObjVectItem);
          }
          else
          {
            // Within a nested vector, every item that is not an input element is wrapped as raw
            // data, not only Strings.
            OiilActionInputElement inputElem = new OiilActionInputElement("RAW_DATA", inputObject);
            Element elemLogObjItem = inputElem.getXML(document);
            elemLogObjItem.setAttribute("RAW", "T");
            elemLogObjVect.appendChild(elemLogObjItem);
          }
        }
        elemLogObjList.appendChild(elemLogObjVect);
      }
    }
    elemActionEntry.appendChild(elemLogObjList);
    return elemActionEntry;
  }

  /**
   * Has the same effect as getLogObjectsForDeinstall, so it changes the stored elements too.
   */
  public Vector getLogObjects(OiisCompContext oContext)
  {
    return getLogObjectsForDeinstall(oContext);
  }
	/**
	 * For each Log Object, checks if it is a OiilActionInputElement.  If yes,
	 * then gets any values stored in OiilActionInputElement and instantiates 
	 * it.
	 * 
	 * one reason for instantiation is if the value of a OiilActionInputElement
	 * is a $reference, then whoever is getting it later on will have to
	 * deference it.
	 *
	 * @param oContext		Context that may contain session level values
	 *						required for instantiating the value field
	 * @return				a vector of object containing OiilActionInputElement 
	 * 						whose values have been instantiated
	 * @see 			oracle.sysman.oii.oiis.OiisIdentifierOps
	 * @see 			oracle.sysman.oii.oiis.OiisCompContext
	 * @see				oracle.sysman.oii.oiil.OiilActionInputElement
	 */
  public Vector getLogObjectsForDeinstall(OiisCompContext oContext)
  {   	  
    // Values are instantiated in place and the stored vector itself is returned, so a second call
    // works on already instantiated strings. Top-level Strings are not touched.
    int nLogObjCount = m_logObjects.size();

    for (int i=0; i< nLogObjCount; i++)
    {
      Object oLogObj = m_logObjects.elementAt(i);
      if (oLogObj instanceof Vector)
      {
        Vector vLogObj = (Vector) oLogObj;

        int nElemCount = vLogObj.size();

        for (int j=0; j<nElemCount; j++)
        {
          // Every item of a nested vector must be an input element here; a raw item throws
          // ClassCastException.
          OiilActionInputElement oElem = (OiilActionInputElement) vLogObj.elementAt(j);
          Object oValue = oElem.getObject();

          if (oValue instanceof String)
          {
            String sValue = OiisIdentifierOps.instantiateString((String)oValue, oContext);
            oElem.setObject(sValue);
          }
        }
      }
      else if (oLogObj instanceof OiilActionInputElement)
      {
         OiilActionInputElement oElem = (OiilActionInputElement) oLogObj;
         Object oValue = oElem.getObject();

         if (oValue instanceof String)
         {
           String sValue = OiisIdentifierOps.instantiateString((String)oValue, oContext);
           oElem.setObject(sValue);
         }
      }
    }
    return m_logObjects;
  }
  
	/**
	 * For each of the action input element (which is a OiilActionInputElement),
	 * sets a value previously collected from the user if the element needs one,
	 * otherwise instantiates the value it contains.
	 * 
	 * @param oContext				context that may contain session level values
	 * @return						a vector of object containing OiilActionInputElement 
	 * 								whose values have been collected and set
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 * @see 			oracle.sysman.oii.oiis.OiisIdentifierOps
	 * @see 			oracle.sysman.oii.oiis.OiisCompContext
	 * @see				oracle.sysman.oii.oiil.OiilActionInputElement
	 */
  public Vector getInputsForDeinstall(OiisCompContext oContext) throws InterruptedException, InvocationTargetException
  {
	  
    // The stored inputs are changed in place and the same vector is returned.
    int size = m_inputs.size();
    for (int i=0; i<size; i++)
    {

      OiilActionInputElement oInputElement = (OiilActionInputElement) m_inputs.elementAt(i);
      
      // Elements needing user input take their value from a context variable. Other elements have
      // String or String[] values instantiated, and any other value type is left unchanged.
      if (oInputElement.needsInputFromUser())
      {      

         getValueFromUser(oInputElement, oContext);

      }
      else 
      {

        Object oValue = oInputElement.getObject();
        if (oValue instanceof String)
        {
          String sValue = OiisIdentifierOps.instantiateString((String) oValue, oContext);
          oInputElement.setObject(sValue);
        }
        else if (oValue instanceof String[])
        {
         String[] saValue = (String[]) oValue;
         // A new array is set instead of writing into the old one.
         String[] newValue = new String[saValue.length];

         for (int j=0; j<saValue.length; j++)
         {
           newValue[j] =
              OiisIdentifierOps.instantiateString( saValue[j], oContext);
         }

         oInputElement.setObject(newValue);
        }
      }
    }
    return m_inputs;
  }
  
  
	/**
	 * Checks if the user provided value has been collected for the given
   * action input element that has a need for value from the user.
	 * 
	 * @param oInput				input element designated as needing a value from user
	 * @param oContext				context that may contain session level values
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 * @see 			oracle.sysman.oii.oiis.OiisIdentifierOps
	 * @see 			oracle.sysman.oii.oiis.OiisCompContext
	 * @see				oracle.sysman.oii.oiil.OiilActionInputElement
	 */
  private void getValueFromUser(OiilActionInputElement oInput, OiisCompContext oContext)
                                                                       throws InterruptedException, InvocationTargetException

  {
    // The element's current value names the variable, optionally wrapped in "%", e.g. "%sPwd%"
    // gives "sPwd".
    String sSecureVal = oInput.getObject().toString();

    String sSecureVarName = sSecureVal;
    //remove % from variable name
    if (sSecureVal.startsWith("%") && sSecureVal.endsWith("%"))
    {
      sSecureVarName = sSecureVal.substring(1, sSecureVal.length()-1);
    }

    OiisVariable oVar = oContext.getVariable(sSecureVarName);

    // The value is copied only when the variable's advice is set. Otherwise the element keeps its
    // placeholder text and a severe message is logged.
    if (oVar.getAdvice())
    {
      oInput.setObject(oVar.getValue());
    }
    else
    {
      _logger.severe("The value for action input " + sSecureVarName +
                     " is missing: using the value \"" + sSecureVal + "\" instead");
    }

   }
}
