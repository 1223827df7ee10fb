package oracle.sysman.oii.oiif.oiifw;

/**
 * Marks an object that takes part in the exit of the wizard; the wizard dialog keeps the
 * one given to {@link OiifwWizDialog#setExitActions(OiifwExitEventListener)}.
 */
public interface OiifwExitEventListener
{
}
