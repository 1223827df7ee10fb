/*
 * An OiicSessionPlan subtype that adds no state or behaviour of its own.
 */
package oracle.sysman.oii.oiic;

/**
 * The plan of an install or clone session: additions, with the removals that an upgrade brings.
 */
public class OiicInstallPlan extends OiicSessionPlan
{
    /** Creates an empty plan. */
    public OiicInstallPlan()
    {
        super();
    }
}
