package oracle.sysman.nextgen.wizard.silent.tasks;

import oracle.sysman.nextgen.NextGenInstallerException;

/**
 * The client of an install operation, asked by the progress bridge for the size of the work.
 */
public interface NextGenOperationAPIClient
{
  /**
   * @return the number of components the operation installs
   */
  int getComponentCount();

  /**
   * @return the number of features the operation installs
   * @throws NextGenInstallerException when the count cannot be read
   */
  int getFeturesCount() throws NextGenInstallerException;
}
