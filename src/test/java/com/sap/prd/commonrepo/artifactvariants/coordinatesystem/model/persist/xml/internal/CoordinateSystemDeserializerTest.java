/*
 * Deserializes a coordinate system document built from a template into the internal model and
 * checks its structure, including after a serializer round trip. The first template slot is the
 * schema version; the second injects extra XML at the end of the 'os' dimension. Schema versions
 * 0.1 and 0.2 must both read. An unknown version fails with an exact message, and an undeclared
 * element fails schema validation.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.PreferredVariation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class CoordinateSystemDeserializerTest {

  /**
   * The template holds one dimension, 'os'. In it, value 'linux' falls back to 'unix', plain value
   * 'unix' follows, and an equivalence class 'posix' has a two-step fallback sequence and one
   * value reference. A preferred-variation hint for 'os' comes last.
   */
  private static final String DOC = "<coordinateSystem xmlns='urn:xml.sap.com:ArtifactRepository:ArtifactVariants:CoordinateSystem'"
      + " schemaVersion='%s'><id><groupId>g</groupId><artifactId>a</artifactId><version>1</version></id><dimensions>"
      + "<dimension name='os'><value name='linux'><fallback value='unix'/></value><value name='unix'/>"
      + "<valueEquivalence name='posix'><fallbackSequence><fallback value='linux'/><fallback value='unix'/></fallbackSequence>"
      + "<valueRef name='linux'/></valueEquivalence><ifNoMatch><preferredVariation dimension='os'/></ifNoMatch>%s</dimension>"
      + "</dimensions></coordinateSystem>";

  /**
   * Each call uses a fresh deserializer and feeds it the filled-in template as UTF-8 bytes.
   */
  private static CoordinateSystem read(String version, String extra) throws Exception {
    return CoordinateSystemDeserializer.newInstance().deserialize(
        new ByteArrayInputStream(String.format(DOC, version, extra).getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void schemaVersionsAndStructure() throws Exception {
    // both known versions read the full structure, and what the serializer writes validates again
    CoordinateSystem cosy = read("0.1", "");
    ByteArrayOutputStream written = new ByteArrayOutputStream();
    // The document read under version 0.2 is written out and parsed again, so the loop checks both
    // the 0.1 reading and the round-tripped copy.
    CoordinateSystemSerializer.newInstance().serialize(read("0.2", ""), written);
    CoordinateSystem again = CoordinateSystemDeserializer.newInstance().deserialize(new ByteArrayInputStream(written.toByteArray()));
    for (CoordinateSystem c : new CoordinateSystem[] { cosy, again }) {
      Dimension os = c.getDimension("os");
      // The first value is 'linux', and its first fallback names 'unix'.
      assertEquals("unix", os.getValues().get(0).getFallbacks().get(0).getValueName());
      // The equivalence class yields the two entries of its fallback sequence.
      assertEquals(2, os.getValueEquivClasses().get(0).getFallbacks().size());
      assertEquals("linux", os.getValueEquivClasses().get(0).getEquivalentValues().get(0).getValueName());
      // The first no-match hint is expected to be a preferred variation; any other hint type in
      // first place fails with a cast error.
      assertEquals("os", ((PreferredVariation) os.getNoMatchHints().get(0)).getDimensionName());
    }

    // The version string appears quoted in the message, so the exact text is compared.
    RuntimeException unknown = assertThrows(RuntimeException.class, () -> read("9.9", ""));
    assertEquals("unknown schema version: '9.9'", unknown.getMessage());
    // an element the structure does not have is refused by the schema before reading
    assertThrows(SAXException.class, () -> read("0.2", "<colour/>"));
  }
}
