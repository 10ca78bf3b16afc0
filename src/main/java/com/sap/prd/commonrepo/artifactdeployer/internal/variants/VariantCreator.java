/*
 * Turns each artifact flagged as a variant into its projected form and, once per seed GAV, adds a
 * seed-component file; other artifacts go to the base class's process. The constructor builds an
 * unmodifiable variant-properties value and a seed-component template from the coordinates and
 * projection method, and both are reused for every artifact. For a flagged artifact, process first
 * attaches a serialized properties file that names the artifact's GAV as seed, then projects the
 * artifact. A registry of seed GAVs, kept across calls, limits the seed-component file to the
 * first artifact seen with that GAV. That file goes into the projected artifact, or into a new
 * artifact when the projection changed the GAV.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.variants;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.util.ByteArrayFileAccessor;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal.ProjectionMethod;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.CoordinateSystemRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.ProjectionMethodRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponentFactory;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal.SeedComponentSerializer;
import com.sap.prd.commonrepo.artifactvariants.variantproperties.model.internal.VariantProperties;
import com.sap.prd.commonrepo.artifactvariants.variantproperties.model.internal.VariantPropertiesFactory;
import com.sap.prd.commonrepo.artifactvariants.variantproperties.model.persist.internal.VariantPropertiesSerializer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VariantCreator extends PipeProcessorSupport<Artifact> {
  
  private final ProjectionMethod projectionMethod;

  private final CoordinateTuple variantCoordinates;

  private final VariantProperties properties;
  
  private final SeedComponent seedComponentTemplate;
  
  /**
   * Seed GAVs that already received a seed component. Entries are only ever added, so a repeated
   * GAV never gets a second seed file.
   */
  private final Set<GAV> seedComponentsRegistry = new HashSet<GAV>();
  
  public VariantCreator(CoordinateTuple variantCoordinates, ProjectionMethod projectionMethod) {
    if (variantCoordinates == null) {
      throw new NullPointerException();
    }
    if (projectionMethod == null) {
      throw new NullPointerException();
    }
    this.projectionMethod = projectionMethod;
    this.variantCoordinates = variantCoordinates;
    this.properties = createVariantProperties(variantCoordinates);
    // Must run after the two field assignments above, because the template reads both fields.
    this.seedComponentTemplate = createSeedComponentTemplate();
  }

  /**
   * Builds the base properties, which hold only the coordinates; each artifact later gets a
   * modified version that adds its seed GAV.
   */
  private VariantProperties createVariantProperties(CoordinateTuple variantCoordinates) {
    VariantProperties variantProperties = VariantPropertiesFactory.newInstance()
        .createVariantProperties();
    variantProperties.setVariantCoordinates(variantCoordinates);
    return variantProperties.unmodifiable();
  }
  

  @Override
  protected Iterable<Artifact> process(Artifact artifact) throws Exception {
    
    // Only the presence of the flag key is checked, in isMarkedAsVariant.
    if (!isMarkedAsVariant(artifact)) {
      return super.process(artifact);
    }

    // Switches to the modifiable form so files can be added; the properties file is injected
    // before projection, so the projection receives it.
    artifact = artifact.modifiable();
    injectVariantPropertiesFile(artifact);
    Artifact processedArtifact = applyProjection(artifact);
    List<Artifact> processedArtifacts = new ArrayList<Artifact>(2);
    processedArtifacts.add(processedArtifact);
    // The seed GAV comes from the input artifact, not the projected one, so the two may differ.
    GAV seedComponentGAV = artifact.getGAV().unmodifiable();
    if (seedComponentNeedsToBeCreated(seedComponentGAV)) {
      Artifact seedComponentArtifact = createSeedComponentArtifactIfRequired(processedArtifact, seedComponentGAV);
      // When the projection kept the GAV, the same artifact comes back and is not listed twice;
      // otherwise the separate seed artifact becomes a second result.
      if (seedComponentArtifact != processedArtifact) {
        processedArtifacts.add(seedComponentArtifact);
      }
      injectSeedComponent(seedComponentArtifact);
      // Registration follows injection, so if serialization throws, the GAV stays unregistered.
      registerSeedComponent(seedComponentGAV);
    }
    return processedArtifacts;
  }

  private void injectVariantPropertiesFile(Artifact artifact) throws Exception {
    VariantProperties variantProperties = createVariantPropertiesWithSeedGAV(artifact);
    FileAccessor fileAccessor = serializeVariantProperties(variantProperties);
    ArtifactFile file = artifact.addFile(fileAccessor);
    file.setExtension(Constants.VARIANT_PROPERTIES_FILE_SUFFIX);
  }

  private VariantProperties createVariantPropertiesWithSeedGAV(Artifact artifact) {
    // Starts from the shared base properties and sets the artifact's GAV as seed before freezing
    // the result again.
    VariantProperties propertiesWithSeedGAV = this.properties.modifiable();
    propertiesWithSeedGAV.setSeed(artifact.getGAV().unmodifiable());
    return propertiesWithSeedGAV.unmodifiable();
  }

  /**
   * The template references the coordinate system by its id GAV and the projection method by name,
   * and is serialized unchanged for every seed.
   */
  private SeedComponent createSeedComponentTemplate() {
      SeedComponentFactory componentFactory = SeedComponentFactory.newInstance();
      CoordinateSystemRef cosyRef = componentFactory.createCoordinateSystemRef();
      cosyRef.setGAV(this.variantCoordinates.getCoordinateSystem().getId().unmodifiable());
      ProjectionMethodRef projMethodRef = componentFactory.createProjectionMethod();
      projMethodRef.setName(this.projectionMethod.getName());
      SeedComponent seedComponentTemplate = componentFactory.createSeedComponent();
      seedComponentTemplate.setCoordinateSystemRef(cosyRef);
      seedComponentTemplate.setProjectionMethod(projMethodRef);
      return seedComponentTemplate;
  }
  
  /**
   * Serializes into memory and wraps the bytes in a file accessor with the current time as
   * timestamp.
   */
  private FileAccessor serializeVariantProperties(VariantProperties properties) throws Exception {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    VariantPropertiesSerializer serializer = VariantPropertiesSerializer.newInstance();
    serializer.serialize(properties, outStream);
    ByteArrayFileAccessor fileAccessor = new ByteArrayFileAccessor(outStream.toByteArray(),
        Constants.VARIANT_PROPERTIES_FILE_SUFFIX, System.currentTimeMillis());
    return fileAccessor;
  }

  /**
   * <code>processedArtifact</code> will be returned immediately if the GAV of the seed and the variant are identical.
   * In case both GAVs are different, then a dedicated artifact instance will be constructed which represents the 
   * seed component.
   */
  private Artifact createSeedComponentArtifactIfRequired(Artifact processedArtifact, GAV componentGAV) {
    if (processedArtifact.getGAV().unmodifiable().equals(componentGAV.unmodifiable())) {
      return processedArtifact;
    } else {
      // The new artifact holds just the GAV, modifiable like the artifact itself;
      // injectSeedComponent adds its only file.
      Artifact artifact = ArtifactModelFactory.newInstance().createArtifact();
      return artifact.setGAV(componentGAV.modifiable());
    }
  }

  /**
   * Adds a new file with the seed-component extension and fills it with the serialized template;
   * checked errors are rethrown wrapped in RuntimeException.
   */
  private Artifact injectSeedComponent(Artifact artifact) {
    ArtifactFile seedComponentFil = artifact.addFile();
    seedComponentFil.setExtension(Constants.SEED_COMPONENT_FILE_SUFFIX);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      SeedComponentSerializer.newInstance().serialize(seedComponentTemplate, out);
    } catch (Exception iox) {
      throw new RuntimeException(iox);
    }
    ByteArrayFileAccessor seedComponentFileAccessor = new ByteArrayFileAccessor(out.toByteArray(),
        Constants.SEED_COMPONENT_FILE_SUFFIX, 0L);
    seedComponentFil.setFileAccessor(seedComponentFileAccessor);
    return artifact;
  }

  private Artifact applyProjection(Artifact artifact) {
    // The projection receives the creator's coordinates and the artifact with its properties file
    // already attached; its result may be a different artifact instance.
    return projectionMethod.project(variantCoordinates, artifact);
  }

  private boolean isMarkedAsVariant(Artifact artifact) {
    return artifact.getModelExtensions().containsKey(Constants.ID_IS_VARIANT_FLAG);
  }

  private boolean seedComponentNeedsToBeCreated(GAV gav) {
    // Lookup and registration both use the unmodifiable form of the GAV, so set entries are
    // compared in one form.
    return !this.seedComponentsRegistry.contains(gav.unmodifiable());
  }
  
  private void registerSeedComponent(GAV gav) {
    this.seedComponentsRegistry.add(gav.unmodifiable());
  }

}
