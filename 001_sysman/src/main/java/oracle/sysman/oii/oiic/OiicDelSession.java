package oracle.sysman.oii.oiic;

/**
 * A session that removes software and whose plan may remove whole homes.
 */
public interface OiicDelSession
{
    /**
     * @return the homes chosen to be deleted
     */
    java.util.List getHomesToDelete();
}
