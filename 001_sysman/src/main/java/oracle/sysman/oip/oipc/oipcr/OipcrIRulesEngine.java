package oracle.sysman.oip.oipc.oipcr;

import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckNoReferenceSpecifiedException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;

/**
 * What a rule sees of the engine that runs it: the knowledge sources.
 */
public interface OipcrIRulesEngine
{
  /**
   * @param sName the knowledge source name ("host", "sessioncontext" or one named in the
   *          knowledgesource files)
   * @return the knowledge source
   */
  public Object getKnowledgeSource(String sName)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException,
           OipckUnknownBuilderException;

  /**
   * @param sName the knowledge source name ("refhost", "genrefhost" or a custom one)
   * @param sRefFile the reference file, relative to the prereq config directory or absolute
   * @return the knowledge source built from the reference file
   */
  public Object getRefKnowledgeSource(String sName, String sRefFile)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException,
           OipckUnknownBuilderException, OipckNoReferenceSpecifiedException;
}
