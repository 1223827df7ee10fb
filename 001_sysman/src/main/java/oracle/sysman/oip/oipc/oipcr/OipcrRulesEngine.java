/*
 * Loads rule definitions and knowledge source definitions from the files listed in the
 * prerequisite properties. It then runs named rules on request, handing each rule this engine so
 * the rule can ask for knowledge sources. initialize must run before executeRule; until then no
 * rule is known and every call gives a not executed result. A failing rule never throws to the
 * caller; the failure comes back inside the result.
 */
package oracle.sysman.oip.oipc.oipcr;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSources;
import oracle.sysman.oip.oipc.oipck.OipckNoReferenceSpecifiedException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The rules engine. It reads the rule maps named by the "rulemap" property
 * ({@code <RULEMAP><RULE NAME="n" CLASS="class" METHOD="method"/></RULEMAP>}) and the
 * knowledge source files named by "knowledgesource", and runs a rule by calling its static
 * method {@code OipcrIResult method(OipcrIRulesEngine, String refFile)} by reflection.
 */
public class OipcrRulesEngine implements OipcrIRulesEngine
{
  private static final Logger _logger = Logger.getLogger(OipcrRulesEngine.class.getName());

  /**
   * The parameter types a rule method must declare, in this order; a method with any other
   * signature is not found by getMethod.
   */
  private static final Class[] RULE_PARAMS = { OipcrIRulesEngine.class, String.class };

  private final OipcuPrereqProps m_oProps;
  /**
   * Maps a rule name to its class name and its method name, in that order.
   */
  private final Hashtable<String, String[]> m_htRules = new Hashtable<String, String[]>();
  private final OipckKnowledgeSources m_oSources = new OipckKnowledgeSources();

  /**
   * @param oProps the prereq properties
   */
  public OipcrRulesEngine(OipcuPrereqProps oProps)
  {
    m_oProps = oProps;
  }

  /**
   * Reads the rule maps and knowledge source files.
   *
   * @throws OipcrRulesEngineInitException if there is no rule map or a file cannot be read
   */
  public void initialize() throws OipcrRulesEngineInitException
  {
    Iterator it = m_oProps.getFilesListForProperty(OipcuPrereqProps.S_PREREQ_RULEMAP_PROP_NAME);
    // A missing rule map property is fatal, while a missing knowledge source property is not.
    if (it == null)
      throw new OipcrRulesEngineInitException("prerequisite.properties names no rule map", null);
    while (it.hasNext())
    {
      String sFile = resolve((String) it.next());
      try
      {
        Document oDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sFile));
        // Matches RULE elements at any depth, not only direct children of RULEMAP.
        NodeList nl = oDoc.getElementsByTagName("RULE");
        for (int i = 0; i < nl.getLength(); i++)
        {
          Element e = (Element) nl.item(i);
          String sName = e.getAttribute("NAME").trim();
          String sClass = e.getAttribute("CLASS").trim();
          String sMethod = e.getAttribute("METHOD").trim();
          // Attributes that are blank after trimming are rejected, so every stored pair has a
          // non-empty class name and method name.
          if (sName.length() == 0 || sClass.length() == 0 || sMethod.length() == 0)
            throw new OipcrRulesEngineInitException("A rule in " + sFile + " lacks NAME, CLASS or METHOD", null);
          // A name defined again, in the same map or a later one, replaces the earlier definition.
          m_htRules.put(sName, new String[] { sClass, sMethod });
        }
      }
      catch (OipcrRulesEngineInitException e)
      {
        // Rethrown as it is, so the catch below does not wrap it in a second init exception.
        throw e;
      }
      catch (Exception e)
      {
        // The first unreadable file stops initialization; rules already read from earlier files
        // stay in the table.
        throw new OipcrRulesEngineInitException("Cannot read the rule map " + sFile + ": " + e.getMessage(), e);
      }
    }
    it = m_oProps.getFilesListForProperty(OipcuPrereqProps.S_PREREQ_KNOWLEDGE_SOURCE_PROP_NAME);
    while (it != null && it.hasNext())
    {
      try
      {
        m_oSources.addDefinitions(resolve((String) it.next()));
      }
      catch (OipckKnowledgeSourceException e)
      {
        throw new OipcrRulesEngineInitException(e.getMessage(), e);
      }
    }
  }

  /**
   * @param sRule a rule name
   * @return whether a rule map defines it
   */
  public boolean isRuleDefined(String sRule)
  {
    return m_htRules.containsKey(sRule);
  }

  /**
   * Runs a rule. A rule that is unknown, cannot be called or throws gives a "not executed"
   * result that carries the reason.
   *
   * @param sRule the rule name
   * @param sRefFile the reference file of the check, may be null
   * @return the rule result
   */
  public OipcrIResult executeRule(String sRule, String sRefFile)
  {
    String[] asRule = m_htRules.get(sRule);
    // An unknown rule is not an error for the caller; the reason travels in the result's
    // exception.
    if (asRule == null)
      return OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException(null, "Unknown rule " + sRule));
    try
    {
      Class oClass;
      try
      {
        oClass = Class.forName(asRule[0]);
      }
      catch (ClassNotFoundException e)
      {
        // OiixJarClassLoader is asked for the class only when the default lookup fails.
        oClass = OiixJarClassLoader.getClass(asRule[0]);
      }
      Method oMethod = oClass.getMethod(asRule[1], RULE_PARAMS);
      // The null target works only for a public static method. An instance method makes invoke
      // throw NullPointerException, and a return value that is not an OipcrIResult throws
      // ClassCastException; both land in the generic catch.
      OipcrIResult oRes = (OipcrIResult) oMethod.invoke(null, new Object[] { this, sRefFile });
      // A rule that returns null is reported as not executed, with no reason attached.
      return (oRes == null) ? OipcrResult.NOT_EXECUTED_RESULT : oRes;
    }
    catch (InvocationTargetException e)
    {
      // The exception thrown inside the rule is unwrapped, so the log and the result show the
      // rule's own error instead of the reflection wrapper.
      Throwable t = e.getTargetException();
      _logger.info("The rule " + sRule + " failed: " + t);
      return OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException(null, "The rule " + sRule + " failed: " + t, t));
    }
    catch (Exception e)
    {
      _logger.info("Cannot call the rule " + sRule + ": " + e);
      return OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException(null, "Cannot call the rule " + sRule + " (" + asRule[0] + "." + asRule[1] + "): " + e, e));
    }
  }

  /** {@inheritDoc} */
  public Object getKnowledgeSource(String sName)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException, OipckUnknownBuilderException
  {
    return m_oSources.getKnowledgeSource(sName);
  }

  /** {@inheritDoc} */
  public Object getRefKnowledgeSource(String sName, String sRefFile)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException, OipckUnknownBuilderException,
           OipckNoReferenceSpecifiedException
  {
    // A null or blank reference file is passed on as null instead of going through resolve, which
    // would join an empty name to the config directory.
    return m_oSources.getRefKnowledgeSource(sName, (sRefFile == null || sRefFile.trim().length() == 0) ? null : resolve(sRefFile));
  }

  /** Drops the knowledge sources built so far, so the next run reads the host again. */
  public void dispose()
  {
    m_oSources.clear();
  }

  private String resolve(String sFile)
  {
    // Example: a relative "refhost.xml" is joined to getConfigLoc() by OiixPathOps.concatPath,
    // while an absolute path is returned unchanged.
    return new File(sFile).isAbsolute() ? sFile : OiixPathOps.concatPath(m_oProps.getConfigLoc(), sFile);
  }
}
