package oracle.sysman.oii.oiic;

import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.dao.di.DistributionInfo;

import java.util.Set;

/**
 * A clone session as the actions phase sees it.
 */
public interface OiicNextGenCloneAPISession
{
    /** @return the number of components the session clones */
    int getTotalComps();

    /** @return the home being cloned, or null */
    Home getHome();

    /** @return the distributions installed in the home */
    Set<DistributionInfo> getInstalledDistributionInfos();
}
