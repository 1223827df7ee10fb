/*
 * Thrown by OipchPackage.setProperty and setRangeList when a value or range fails their checks;
 * createLocalHost skips such packages.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * A package property or range does not have the required form.
 */
public class OipchIncorrectPackageFormatException extends Exception
{
  /** @param sMsg the message */
  public OipchIncorrectPackageFormatException(String sMsg)
  {
    super(sMsg);
  }
}
