/*
 * Off Windows each Windows service query answers a fixed placeholder: null for lists and names, -1
 * for numeric service data.
 */
package oracle.sysman.nextgen.impl.services.queries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import oracle.sysman.oii.oiix.OiixPlatform;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** Off Windows every service query answers its placeholder: null or -1. */
public class NtServiceQueriesImplTest
{
  @Test
  public void placeholdersOffWindows() throws Exception
  {
    // On Windows the test is skipped, not failed.
    Assumptions.assumeFalse(OiixPlatform.isWindows());
    NtServiceQueriesImpl q = new NtServiceQueriesImpl();
    assertNull(q.ntGetAllOracleServicesw32());
    assertNull(q.ntGetAllServicesw32());
    assertNull(q.ssntGetServiceExeNamew32("OracleService"));
    // The numeric queries return Integer objects, hence intValue.
    assertEquals(-1, q.ssntGetServiceErrorControlw32("OracleService").intValue());
    assertEquals(-1, q.ntGetServiceStartTypew32("OracleService").intValue());
    assertEquals(-1, q.ssntGetServiceTypew32("OracleService").intValue());
    assertEquals(-1, q.ssntQueryServicew32("OracleService").intValue());
  }
}
