/*
 * Reads a colon-separated patch line into its fields and writes it back with getCompleteData. "#"
 * stands for an empty field, and the comma lists become sets.
 */
package oracle.sysman.nextgen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

public class PatchMetaDataTest
{
  @Test
  public void lineIsParsedAndWrittenBack()
  {
    PatchMetaData data = new PatchMetaData("db:#:u1:p9:b1,b2:en");
    assertEquals("db", data.getCompName());
    // The "#" in the second field reads as an empty string.
    assertEquals("", data.getCompVersion());
    assertEquals(Set.of("b1", "b2"), data.getBugIds());
    assertEquals(Set.of("en"), data.getLanguages());

    String line = data.getCompleteData();
    // Only the fixed prefix is compared, because the order of the set fields when written is not
    // fixed.
    assertEquals("db:#:u1:p9:", line.substring(0, 11));
    // trim drops the newline getCompleteData ends the line with, as the second test shows.
    PatchMetaData back = new PatchMetaData(line.trim());
    assertEquals(data.getBugIds(), back.getBugIds());
    assertEquals(data.getLanguages(), back.getLanguages());
    assertEquals("u1", back.getUniqueId());
  }

  @Test
  public void emptyFieldsAreWrittenAsHash()
  {
    PatchMetaData data = new PatchMetaData();
    data.setCompName("db");
    assertEquals("db:#:#:#:#:#\n", data.getCompleteData());
  }
}
