package oracle.sysman.oip.oipc.oipch;

import java.util.Iterator;

/**
 * Something that holds packages: an installed operating system or a reference one.
 */
public interface OipchIHasPackages
{
  /**
   * @param oPackage the package to add
   */
  public void addPackage(OipchPackage oPackage);

  /**
   * @return an iterator over the packages (OipchPackage)
   */
  public Iterator getPackages();
}
