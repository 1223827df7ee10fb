package oracle.sysman.oii.oiic;

import java.util.List;

import oracle.sysman.oii.oiif.oiifm.OiifmRootShInfo;

/**
 * A session that collects what root must run at its end.
 */
public interface OiicIOUIAPISession
{
    /**
     * @param rootInfo the root scripts to run
     */
    void setRootSHInfo(List<OiifmRootShInfo> rootInfo);
}
