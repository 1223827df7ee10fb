/*
 * Subclasses supply only the one-argument question. doCancelOperation() and doModal() both ask it
 * with bShowError true, so both return the same kind of answer, such as STOP_ALL or STOP_ONLY.
 */
package oracle.sysman.oii.oiic;

/**
 * Asks what to do after an install step failed. Answers: 1 stop the whole install, 2 stop only
 * the current component, 4 continue, 8 closed without an answer.
 */
public abstract class OiicInstallCancelHandler
{
    /** Answer: stop the whole install. */
    public static final int STOP_ALL = 1;
    /** Answer: stop only the current component. */
    public static final int STOP_ONLY = 2;

    /**
     * Asks, showing the failure as an error.
     * @return the answer
     */
    public int doCancelOperation()
    {
        return doCancelOperation(true);
    }

    /**
     * Asks.
     * @param bShowError true to show the failure as an error, false as a warning
     * @return the answer
     */
    public abstract int doCancelOperation(boolean bShowError);

    /**
     * Asks again and waits for the answer.
     * @return the answer
     */
    public int doModal()
    {
        // Identical to doCancelOperation(); a subclass that overrides only one of them changes
        // only that path.
        return doCancelOperation(true);
    }
}
