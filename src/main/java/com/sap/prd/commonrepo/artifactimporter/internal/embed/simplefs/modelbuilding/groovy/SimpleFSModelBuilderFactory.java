/*
 * Picks the model builder for a DSL version; each builder reads targetRootDir and subPath scripts
 * into ImportMapping models. Every supported version maps to its own builder subclass, and each
 * call returns a new builder, so no builder state is shared between calls.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.SimpleFSModelBuilderImplV1_0;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.SimpleFSModelBuilderImplV1_1;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.SimpleFSModelBuilderImplV1_2;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.SimpleFSModelBuilderImplV1_3;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.DSLVersion;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelBuilder;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelBuilderFactory;

public class SimpleFSModelBuilderFactory implements ModelBuilderFactory<ImportMapping> {

    public ModelBuilder<ImportMapping> createModelBuilder(DSLVersion dslVersion) {

      // Versions are tested in order from 1.0 to 1.3, and the first one that matches decides the
      // builder.
      if (dslVersion.is("1.0")) {
        return new SimpleFSModelBuilderImplV1_0();
      } else if (dslVersion.is("1.1")) {
        return new SimpleFSModelBuilderImplV1_1();
      } else if (dslVersion.is("1.2")) {
        return new SimpleFSModelBuilderImplV1_2();
      } else if (dslVersion.is("1.3")) {
        return new SimpleFSModelBuilderImplV1_3();
      } else {
        // Any other version, such as 2.0, ends here with an unchecked exception whose message
        // includes the version's string form.
        throw new RuntimeException(String.format("DSL version '%s' is not supported", dslVersion));
      }
    }
}
