package oracle.sysman.oip.oipc.oipck;

/**
 * Builds a knowledge source named in a knowledgesource file. A builder class needs a public
 * no-argument constructor.
 */
public interface OipckIKnowledgeSourceBuilder
{
  /**
   * @param sRefFile the absolute reference file, null for a source of this host
   * @return the knowledge source
   * @throws OipckKnowledgeSourceException if it cannot be built
   */
  public Object build(String sRefFile) throws OipckKnowledgeSourceException;
}
