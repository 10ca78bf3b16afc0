/*
 * Runs VariantCreator directly on artifacts built in memory. cosy parses a coordinate system with
 * a single dimension, os, holding the given values. artifact creates a 1.0 artifact with one jar
 * file and, when asked, the variant flag. process then turns each artifact into the artifacts to
 * emit. The tests check groupId projection, the seed-component artifact added for a seed GAV, the
 * files written for a projected variant, and the values and coordinates that are refused.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.variants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.util.ByteArrayFileAccessor;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystemFactory;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal.CoordinateSystemDeserializer;
import com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal.ProjectionMethod;
import com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal.ProjectionMethodFactory;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal.SeedComponentDeserializer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VariantCreatorTest {

  /**
   * Builds one value element per argument inside the os dimension. The id is fixed to
   * com.example.cosy:platforms:1.0, which the seed component later refers to by its artifactId.
   */
  static CoordinateSystem cosy(String... values) throws Exception {
    StringBuilder dim = new StringBuilder();
    for (String value : values) {
      dim.append("<value name='").append(value).append("'/>");
    }
    String xml = "<coordinateSystem xmlns='urn:xml.sap.com:ArtifactRepository:ArtifactVariants:CoordinateSystem'"
        + " schemaVersion='0.2'><id><groupId>com.example.cosy</groupId><artifactId>platforms</artifactId>"
        + "<version>1.0</version></id><dimensions><dimension name='os'>" + dim + "</dimension></dimensions>"
        + "</coordinateSystem>";
    // A stream that supports mark/reset is used as it is, so closing it would break the reset.
    return CoordinateSystemDeserializer.newInstance().deserialize(
        new BufferedInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
  }

  /**
   * The file is a single byte named after the artifactId, with extension jar. In the first test
   * lib, built without the flag, passes through unchanged.
   */
  static Artifact artifact(String groupId, String artifactId, boolean variant) {
    ArtifactModelFactory factory = ArtifactModelFactory.newInstance();
    Artifact artifact = factory.createArtifact();
    artifact.getGAV().setGroupId(groupId).setArtifactId(artifactId).setVersion("1.0");
    artifact.addFile(new ByteArrayFileAccessor(new byte[] { 1 }, artifactId + ".jar", 0L)).setExtension("jar");
    if (variant) {
      artifact.addModelExtension(factory.createFlagExtension(Constants.ID_IS_VARIANT_FLAG));
    }
    return artifact;
  }

  /**
   * Returns the first file whose extension matches, or null when none does; the tests use null to
   * assert that a file is absent.
   */
  static ArtifactFile file(Artifact artifact, String extension) {
    for (ArtifactFile file : artifact.getFiles()) {
      if (extension.equals(file.getExtension())) {
        return file;
      }
    }
    return null;
  }

  @Test
  void groupIdProjectionAddsTheSeedComponentArtifactOncePerSeedGAV() throws Exception {
    // linux and windows contain no dots, so groupId projection applies.
    CoordinateSystem cosy = cosy("linux", "windows");
    ProjectionMethod method = ProjectionMethodFactory.newInstance().createProjectionMethod("groupId");
    assertTrue(method.isApplicableTo(cosy));
    // The tuple picks linux for the single dimension os.
    VariantCreator creator = new VariantCreator(CoordinateSystemFactory.newInstance().createCoordinateTuple(cosy, "linux"), method);

    List<Artifact> out = new ArrayList<Artifact>();
    // The app artifact is processed twice with the same GAV to check that its seed artifact is not
    // emitted again.
    for (Iterable<Artifact> result : new Iterable[] { creator.process(artifact("com.example", "app", true)),
        creator.process(artifact("com.example", "lib", false)), creator.process(artifact("com.example", "app", true)) }) {
      result.forEach(out::add);
    }
    // Four results: the projected app and its seed artifact, lib unchanged, then the projected app
    // alone.
    assertEquals(4, out.size());
    // groupId projection appends the coordinate value to the group: com.example plus linux gives
    // com.example.linux.
    assertEquals("com.example.linux", out.get(0).getGAV().getGroupId());
    assertEquals("app", out.get(0).getGAV().getArtifactId());
    // The projected variant carries the variant-properties file, while the seed-component file
    // lives in the separate seed artifact.
    assertTrue(file(out.get(0), Constants.VARIANT_PROPERTIES_FILE_SUFFIX) != null);
    assertEquals(null, file(out.get(0), Constants.SEED_COMPONENT_FILE_SUFFIX));
    // the seed-component artifact stands apart under the seed GAV, holds only its file and can be changed
    Artifact seed = out.get(1);
    assertEquals("com.example:app:1.0", seed.getGAV().getGroupId() + ":" + seed.getGAV().getArtifactId() + ":" + seed.getGAV().getVersion());
    assertEquals(1, seed.getFiles().size());
    assertTrue(new IsSeedComponentArtifactPredicate().evaluate(seed));
    seed.getGAV().setVersion("1.1");
    // the plain artifact passes unchanged, the second artifact of the same seed GAV gets no seed artifact
    assertEquals("com.example", out.get(2).getGAV().getGroupId());
    assertEquals(1, out.get(2).getFiles().size());
    // The second app is projected again even though its seed artifact was already emitted.
    assertEquals("com.example.linux", out.get(3).getGAV().getGroupId());

    // the seed component read back keeps the coordinate system and the projection method after it
    ByteArrayOutputStream seedFile = new ByteArrayOutputStream();
    // Streams the seed artifact's only file into memory so it can be parsed back.
    seed.getFiles().get(0).getFileAccessor().toStream(seedFile);
    SeedComponent component = SeedComponentDeserializer.newInstance().deserialize(
        new BufferedInputStream(new ByteArrayInputStream(seedFile.toByteArray())));
    assertEquals("platforms", component.getCoordinateSystemRef().getGAV().getArtifactId());
    assertEquals("groupId", component.getProjectionMethod().getName());

    // The variant-properties file records the seed and the coordinate the variant was projected
    // to.
    String properties = new String(toBytes(file(out.get(0), Constants.VARIANT_PROPERTIES_FILE_SUFFIX)), StandardCharsets.UTF_8);
    assertTrue(properties.contains("<seed>"), properties);
    assertTrue(properties.contains("<coordinate dimension=\"os\" value=\"linux\"/>"), properties);
  }

  /**
   * Collects a file's whole content through its accessor.
   */
  static byte[] toBytes(ArtifactFile file) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    file.getFileAccessor().toStream(out);
    return out.toByteArray();
  }

  @Test
  void refusedValuesAndUndefinedCoordinates() throws Exception {
    // a dot in a value would read as more group id segments
    CoordinateSystem dotted = cosy("linux", "x86.64");
    ProjectionMethod groupId = ProjectionMethodFactory.newInstance().createProjectionMethod("groupId");
    // x86.64 makes groupId projection inapplicable, yet a tuple can still be created with linux.
    assertFalse(groupId.isApplicableTo(dotted));
    CoordinateTuple tuple = CoordinateSystemFactory.newInstance().createCoordinateTuple(dotted, "linux");
    // The refusal surfaces as IllegalArgumentException; the lambda covers both building and
    // running the creator.
    assertThrows(IllegalArgumentException.class, () -> new VariantCreator(tuple, groupId).process(artifact("g", "a", true)));
    // Classifier projection accepts the same dotted value.
    assertTrue(ProjectionMethodFactory.newInstance().createProjectionMethod("classifier").isApplicableTo(dotted));

    // A value outside the dimension is rejected when the tuple is created, before any projection.
    IllegalArgumentException undefined = assertThrows(IllegalArgumentException.class,
        () -> CoordinateSystemFactory.newInstance().createCoordinateTuple(dotted, "solaris"));
    assertEquals("Value solaris is not defined in dimension os.", undefined.getMessage());
  }
}
