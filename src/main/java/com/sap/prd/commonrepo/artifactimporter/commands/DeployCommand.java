/*
 * Deploys what an earlier fetch stored. check turns the key=value settings into the config map.
 * execute then reads the mapping file from the storage's mapping folder and resolves its artifacts
 * against the repositories and storage. It resolves the mappings using a temporary folder and
 * hands them to a deployer the factory builds from that config. The serializer and factory come
 * from newEmbedded, so an embedding client's classes take the place of the built-in ones. The
 * backplane is disposed and the temporary folder deleted whether or not the run succeeds.
 */
package com.sap.prd.commonrepo.artifactimporter.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.DefaultBackplane;
import com.sap.prd.base.wiring.Sink;
import com.sap.prd.commonrepo.artifactimporter.internal.deploy.DeployerFactory;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ArtifactResolverComponent;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.DefaultStorageDir;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ImportDestinationSerializer;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ImportMappingDeserializer;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.StorageDir;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.impl.ArtifactResolverImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMappingResolverComponent;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ResolvedImportMapping;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * deploy: reads the import mapping of a fetched storage folder, resolves its artifacts again and
 * hands the resolved mappings to the deployer, configured by key=value settings such as
 * root.&lt;id&gt;=&lt;dir&gt;.
 */
class DeployCommand extends ImporterCommand<DeployCommand.Options> {

  static class Options extends StorageOptions {
    @Parameter(description = "root.<id>=<dir>...")
    List<String> settings = new ArrayList<String>();

    /**
     * Filled by check, not by JCommander; a repeated key replaces the earlier value but keeps its
     * first position in the order.
     */
    final Map<String, String> config = new LinkedHashMap<String, String>();
  }

  DeployCommand() {
    super("deploy", new Options());
  }

  @Override
  protected void check(Options options) throws ParameterException {
    for (String setting : options.settings) {
      int eq = setting.indexOf('=');
      // eq < 1 rejects both a missing '=' (-1) and an empty key (0); the value may be empty or
      // hold further '=', e.g. 'root.a=/x=y' maps root.a to '/x=y'.
      if (eq < 1) {
        throw new ParameterException("setting '" + setting + "' is not of the form <key>=<value>");
      }
      options.config.put(setting.substring(0, eq), setting.substring(eq + 1));
    }
  }

  @Override
  protected void execute(Options options) throws Exception {
    ImportDestinationSerializer destinationSerializer = newEmbedded(EmbeddingClasses.JAPRO_IMPORT_DESTINATION_SERIALIZER,
        EmbeddingClasses.SIMPLEFS_IMPORT_DESTINATION_SERIALIZER, ImportDestinationSerializer.class);
    DeployerFactory deployerFactory = newEmbedded(EmbeddingClasses.JAPRO_DEPLOYER_FACTORY,
        EmbeddingClasses.SIMPLEFS_DEPLOYER_FACTORY, DeployerFactory.class);
    StorageDir storageDir = new DefaultStorageDir(options.storage);

    DefaultBackplane backplane = new DefaultBackplane();
    // Created before the try, so a failure here leaves nothing to dispose or delete.
    File tempDir = Files.createTempDirectory("artifactimport").toFile();
    try {
      ImportMappingDeserializer deserializer = backplane.add(new ImportMappingDeserializer(
          new File(storageDir.getMappingDir(), MAPPING_FILE), destinationSerializer));
      ArtifactResolverComponent artifactResolver = backplane.add(new ArtifactResolverComponent(
          new ArtifactResolverImpl(options.repositories, storageDir)));
      ImportMappingResolverComponent mappingResolver = backplane.add(new ImportMappingResolverComponent(tempDir));
      Sink<ResolvedImportMapping> deployer = backplane.add(deployerFactory.createDeployer(options.config));
      // Data flows deserializer, artifact resolver, mapping resolver, deployer; init comes after
      // all wiring, and deserializer.run drives the whole chain.
      backplane.wire(deserializer).to(artifactResolver);
      backplane.wire(artifactResolver.getOutput()).to(mappingResolver);
      backplane.wire(mappingResolver.getOutput()).to(deployer);
      backplane.init();
      deserializer.run();
    } finally {
      backplane.dispose();
      IOUtils.delete(tempDir);
    }
  }
}
