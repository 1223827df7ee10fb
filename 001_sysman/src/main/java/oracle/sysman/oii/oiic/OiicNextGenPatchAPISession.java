package oracle.sysman.oii.oiic;

/**
 * A patch session as the actions phase sees it.
 */
public interface OiicNextGenPatchAPISession
{
    /** @return the number of components the session patches */
    int getTotalComps();
}
