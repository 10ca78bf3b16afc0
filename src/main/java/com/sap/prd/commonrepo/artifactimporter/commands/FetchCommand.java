/*
 * Fetches the artifacts an import description script names. The script generates the import
 * mapping, and the resolver resolves its artifacts into the storage folder. The mapping then
 * passes an artifact list writer, the mapping serializer and a timestamp writer in that order,
 * each writing its own file. The mapping file lies in the mapping folder, the list and timestamp
 * files in the storage base folder. The three streams are opened before the components are built
 * and closed after the backplane is disposed; if the run does not finish, all three files are
 * deleted.
 */
package com.sap.prd.commonrepo.artifactimporter.commands;

import com.beust.jcommander.DynamicParameter;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.DefaultBackplane;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ArtifactListFileWriter;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ArtifactResolverComponent;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ArtifactTimestampFileWriter;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.DefaultStorageDir;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ImportDestinationSerializer;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ImportMappingSerializer;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.StorageDir;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.impl.ArtifactResolverImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.GroovyScriptImportMappingGenerator;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelBuilderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fetch: runs an import description script and resolves the artifacts it names into the storage
 * folder, writing the import mapping, the artifact list and the timestamp file there.
 */
class FetchCommand extends ImporterCommand<FetchCommand.Options> {

  static final String ARTIFACT_LIST_FILE = "artifact-list.txt";
  static final String TIMESTAMP_FILE = "timestamp.txt";

  static class Options extends StorageOptions {
    /**
     * JCommander puts every unnamed argument here; check then insists on exactly one script.
     */
    @Parameter(description = "<import description script>")
    List<String> script = new ArrayList<String>();

    @DynamicParameter(names = "-D", description = "user variable of the script")
    Map<String, String> variables = new HashMap<String, String>();
  }

  FetchCommand() {
    super("fetch", new Options());
  }

  @Override
  protected void check(Options options) throws ParameterException {
    // No script or two scripts are a usage error, ending with exit code 1.
    if (options.script.size() != 1) {
      throw new ParameterException("exactly one import description script expected");
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void execute(Options options) throws Exception {
    ModelBuilderFactory<ImportMapping> modelBuilderFactory = newEmbedded(EmbeddingClasses.JAPRO_MODEL_BUILDER_FACTORY,
        EmbeddingClasses.SIMPLEFS_MODEL_BUILDER_FACTORY, ModelBuilderFactory.class);
    ImportDestinationSerializer destinationSerializer = newEmbedded(EmbeddingClasses.JAPRO_IMPORT_DESTINATION_SERIALIZER,
        EmbeddingClasses.SIMPLEFS_IMPORT_DESTINATION_SERIALIZER, ImportDestinationSerializer.class);
    StorageDir storageDir = new DefaultStorageDir(options.storage);
    // The mapping folder must exist before its file is opened below.
    IOUtils.createDirs(storageDir.getMappingDir());

    File mappingFile = new File(storageDir.getMappingDir(), MAPPING_FILE);
    File listFile = new File(storageDir.getBaseDir(), ARTIFACT_LIST_FILE);
    File timestampFile = new File(storageDir.getBaseDir(), TIMESTAMP_FILE);
    DefaultBackplane backplane = new DefaultBackplane();
    OutputStream mappingOut = null;
    OutputStream listOut = null;
    OutputStream timestampOut = null;
    // Set only after the generator has run to completion, so any exception leaves it false for the
    // cleanup in the finally block.
    boolean done = false;
    try {
      // FileOutputStream truncates an existing file, so a new fetch replaces the files of an
      // earlier one; if a later open fails, the earlier streams are already open and are closed in
      // finally.
      mappingOut = new FileOutputStream(mappingFile);
      listOut = new FileOutputStream(listFile);
      timestampOut = new FileOutputStream(timestampFile);

      // The variables are copied into a Map<String, Object>, the type the generator takes.
      GroovyScriptImportMappingGenerator generator = backplane.add(new GroovyScriptImportMappingGenerator(
          new File(options.script.get(0)), null, new HashMap<String, Object>(options.variables), modelBuilderFactory));
      ArtifactResolverComponent resolver = backplane.add(new ArtifactResolverComponent(
          new ArtifactResolverImpl(options.repositories, storageDir)));
      ArtifactListFileWriter listWriter = backplane.add(new ArtifactListFileWriter(listOut));
      ImportMappingSerializer serializer = backplane.add(new ImportMappingSerializer(mappingOut, destinationSerializer));
      ArtifactTimestampFileWriter timestampWriter = backplane.add(new ArtifactTimestampFileWriter(timestampOut));
      // init follows the complete wiring, and generator.run then pushes every mapping through the
      // chain.
      backplane.wire(generator).to(resolver);
      backplane.wire(resolver.getOutput()).to(listWriter);
      backplane.wire(listWriter.getOutput()).to(serializer);
      backplane.wire(serializer.getOutput()).to(timestampWriter);
      backplane.init();
      generator.run();
      done = true;
    } finally {
      backplane.dispose();
      // Closing comes after dispose and runs whether or not the run succeeded.
      IOUtils.close(mappingOut);
      IOUtils.close(listOut);
      IOUtils.close(timestampOut);
      // a failed run leaves no partial mapping that deploy would take for an empty one
      if (!done) {
        // File.delete's result is not checked; a file that was never created is simply not there.
        mappingFile.delete();
        listFile.delete();
        timestampFile.delete();
      }
    }
  }
}
