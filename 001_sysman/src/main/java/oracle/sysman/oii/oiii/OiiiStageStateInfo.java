/*
 * An empty serializable type with no fields or methods, so storing it records only that an
 * instance exists.
 */
package oracle.sysman.oii.oiii;

import java.io.Serializable;

/**
 * State flags of a stage component, kept by the entry for the code that merges stages. The entry
 * only stores and returns it.
 */
public class OiiiStageStateInfo implements Serializable
{
    static final long serialVersionUID = 1L;
}
