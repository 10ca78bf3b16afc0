/*
 * Creates the artifact-model extension handlers used by the packaging code: serializers and file
 * extractors for writing a package, and deserializers and file injectors for reading one. Each
 * getter builds a new list of two newly created instances in a fixed order. Every instance is
 * loaded by class name through getInstance, so the handler classes only have to be on the class
 * path when a getter runs.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractor;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjector;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Deserializer;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Serializer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Loads extensions of the artifact model.
 */
final class Extensions {

    static Collection<Serializer> getSerializers() {
        Collection<Serializer> result = new ArrayList<Serializer>();
        // The cast throws ClassCastException here if the loaded class does not implement
        // Serializer; the casts in the other getters work the same way for their types.
        result.add((Serializer) getInstance("com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax.POMExtensionSerializer"));
        result.add((Serializer) getInstance("com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.MetadataExtensionSerializer"));
        return result;
    }

    static Collection<Deserializer> getDeserializers() {
        Collection<Deserializer> result = new ArrayList<Deserializer>();
        result.add((Deserializer) getInstance("com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax.POMExtensionDeserializer"));
        result.add((Deserializer) getInstance("com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.MetadataExtensionDeserializer"));
        return result;
    }

    static Collection<FileExtractor> getFileExtractors() {
        Collection<FileExtractor> result = new ArrayList<FileExtractor>();
        result.add((FileExtractor) getInstance("com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.files.POMExtensionFileExtractor"));
        result.add((FileExtractor) getInstance("com.sap.prd.commonrepo.buildmetadata.model.persist.files.MetadataExtensionFileExtractor"));
        return result;
    }

    static Collection<FileInjector> getFileInjectors() {
        Collection<FileInjector> result = new ArrayList<FileInjector>();
        result.add((FileInjector) getInstance("com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.files.POMExtensionFileInjector"));
        result.add((FileInjector) getInstance("com.sap.prd.commonrepo.buildmetadata.model.persist.files.MetadataExtensionFileInjector"));
        return result;
    }

    /**
     * Loads the class and calls its no-argument constructor. The checked reflection exceptions are
     * rethrown as the matching linkage errors, so a missing or non-instantiable handler class
     * surfaces as an Error rather than a declared exception.
     */
    private static Object getInstance(String className)  {
        try  {
        final Class<?> c = Class.forName(className);
        return c.newInstance();
        }  catch (ClassNotFoundException ex)  {
            throw new NoClassDefFoundError(className);
        } catch (InstantiationException ex)  {
            throw new InstantiationError(ex.getMessage());
        } catch (IllegalAccessException e)  {
            throw new IllegalAccessError(e.getMessage());
        }
        
    }
}
