/*
 * Packages two artifacts against a two-dimension coordinate system (os and arch) at the
 * coordinates linux,x64, using the classifier projection method. packageWith writes the jar files,
 * the coordinate system XML and the script into the temporary directory, then runs package. For a
 * valid coordinate system, the test inspects the .artifacts model and the seed component inside
 * out.pkg. For an invalid one, it checks the error and that no package was written.
 */
package com.sap.prd.commonrepo.artifactdeployer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackageVariantsTest {

  /**
   * %s receives the id's groupId element, so a test can pass an empty string to leave the group ID
   * out.
   */
  private static final String COSY = "<coordinateSystem xmlns='urn:xml.sap.com:ArtifactRepository:ArtifactVariants:CoordinateSystem'"
      + " schemaVersion='0.2'><id>%s<artifactId>platforms</artifactId><version>1.0</version></id><dimensions>"
      + "<dimension name='os'><value name='linux'/><value name='windows'/></dimension>"
      + "<dimension name='arch'><value name='x64'/></dimension></dimensions></coordinateSystem>";

  @TempDir
  Path dir;

  private final ByteArrayOutputStream err = new ByteArrayOutputStream();

  private int packageWith(String cosyId) throws Exception {
    Files.write(dir.resolve("app.jar"), new byte[] { 1 });
    Files.write(dir.resolve("lib.jar"), new byte[] { 2 });
    Files.write(dir.resolve("platforms.xml"), String.format(COSY, cosyId).getBytes(StandardCharsets.UTF_8));
    Files.write(dir.resolve("artifacts.groovy"), ("artifacts(builderVersion: '1.1') { group('org.example') { version('1.0') {\n"
        + "  artifact('app', isVariant: true) { file(\"${baseDir}/app.jar\") }\n"
        + "  artifact('lib') { file(\"${baseDir}/lib.jar\") }\n} } }\n").getBytes(StandardCharsets.UTF_8));
    ArtifactDeployerCLI cli = new ArtifactDeployerCLI();
    cli.setErr(new PrintStream(err, true));
    // linux,x64 names a value for os and a value for arch, and classifier is the projection method
    // applied to the variant artifact.
    return cli.execute("package", "--script", dir.resolve("artifacts.groovy").toString(), "-DbaseDir=" + dir,
        "--package", dir.resolve("out.pkg").toString(), "--coordinate-system", dir.resolve("platforms.xml").toString(),
        "--coordinates", "linux,x64", "--projection-method", "classifier");
  }

  @Test
  void variantArtifactIsProjectedWithItsFilesAndThePlainOneStaysAsItIs() throws Exception {
    assertEquals(0, packageWith("<groupId>org.example.cosy</groupId>"), err.toString());
    try (ZipFile pkg = new ZipFile(new File(dir.toFile(), "out.pkg"))) {
      String model = IOUtils.toString(pkg.getInputStream(pkg.getEntry(".artifacts")), StandardCharsets.UTF_8);
      // The substrings rely on app preceding lib in the model; each one then holds only that
      // artifact's part.
      String app = model.substring(model.indexOf("artifactId=\"app\""), model.indexOf("artifactId=\"lib\""));
      String lib = model.substring(model.indexOf("artifactId=\"lib\""));
      // With classifier projection the coordinates become the classifier (linux~x64), on the jar
      // and on the added variant-properties file alike.
      assertTrue(app.contains("classifier=\"(linux~x64)\" extension=\"jar\""), model);
      assertTrue(app.contains("classifier=\"(linux~x64)\" extension=\"variant-properties\""), model);
      // File keys are numbered across the whole package, so the seed component comes third and
      // lib's jar fourth.
      assertTrue(app.contains("<file key=\"files/0003_variant-seed-component\" extension=\"variant-seed-component\"/>"), model);
      assertTrue(lib.contains("<file key=\"files/0004_lib.jar\" extension=\"jar\"/>"), model);
      assertEquals(1, lib.split("<file ").length - 1, model);
      String seed = IOUtils.toString(pkg.getInputStream(pkg.getEntry("files/0003_variant-seed-component")), StandardCharsets.UTF_8);
      assertTrue(seed.contains("<projectionMethod name=\"classifier\"/>"), seed);
    }
  }

  @Test
  void coordinateSystemTheValidatorRejectsIsReported() throws Exception {
    // An empty groupId element makes the coordinate system invalid. Packaging exits 2, reports the
    // nested reason and writes no out.pkg.
    assertEquals(2, packageWith(""));
    assertTrue(err.toString().contains("is not valid\n  - coordinate system ID\n    - group ID: is missing"), err.toString());
    assertTrue(!dir.resolve("out.pkg").toFile().exists());
  }
}
