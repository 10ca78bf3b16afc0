/*
 * Static helpers for the POM extension, a properties extension registered under the id "pom" on an
 * extensible model object, and for the file accessor kept in its "file.accessor" property. The
 * overloads that take an Extensible to read or write the accessor need the extension to exist and
 * throw IllegalArgumentException otherwise, so a stage that may see an artifact without one calls
 * getOrCreatePOMExtension first.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

public class POMExtensionUtils {

    private POMExtensionUtils() {}

    /**
     * Tells whether the extensible has a POM extension
     */
    public static boolean hasPOMExtension(Extensible obj) {
        return obj.getModelExtensions().containsKey(POMConstants.EXTENSION_ID);
    }

    /**
     * Gets the POM extension or <code>null</code> if not found
     */
    public static PropertiesExtension<Object> getPOMExtension(Extensible obj) {
        return (PropertiesExtension<Object>) obj.getModelExtensions().get(POMConstants.EXTENSION_ID);
    }

    /**
     * Obtains the POM extension, creates one if needed
     */
    public static PropertiesExtension<Object> getOrCreatePOMExtension(Extensible obj) {
        PropertiesExtension<Object> extension = (PropertiesExtension<Object>) obj.getModelExtension(POMConstants.EXTENSION_ID);
        if (extension == null) {
            // The new extension holds Object values and is registered on the object, so later
            // lookups by id find it.
            extension = ArtifactModelFactory.newInstance().createPropertiesExtension(
                POMConstants.EXTENSION_ID, Object.class);
            obj.addModelExtension(extension);
        }
        return extension;
    }

    /**
     * Removes the POM extension. If none exists, does nothing.
     */
    public static void removePOMExtension(Extensible obj) {
        obj.getModelExtensions().remove(POMConstants.EXTENSION_ID);
    }

    public static FileAccessor getPOMFileAccessor(Extensible obj) {
        return POMExtensionUtils.getPOMFileAccessor(getPOMExtensionOrFailIfMissing(obj));
    }

    public static FileAccessor getPOMFileAccessor(PropertiesExtension<Object> pomExt) {
        // Null when the property is unset, for example after a null accessor was set.
        return (FileAccessor) pomExt.getProperty(POMConstants.EXTENSION_PROP_FILE_ACCESSOR);
    }

    public static void setPOMFileAccessor(Extensible obj, FileAccessor accessor) {
        setPOMFileAccessor(getPOMExtensionOrFailIfMissing(obj), accessor);
    }

    static void setPOMFileAccessor(PropertiesExtension<Object> extention, FileAccessor accessor) {
        // A null accessor removes the property instead of storing null, so POMFinalizer then adds
        // no file.
        if (accessor != null) {
            extention.setProperty(POMConstants.EXTENSION_PROP_FILE_ACCESSOR, accessor);
        } else {
            extention.getProperties().remove(POMConstants.EXTENSION_PROP_FILE_ACCESSOR);
        }
    }

    /**
     * Turns a missing extension into an IllegalArgumentException with a clear message rather than
     * a later NullPointerException.
     */
    private static PropertiesExtension<Object> getPOMExtensionOrFailIfMissing(Extensible obj) {
        PropertiesExtension<Object> pomExt = getPOMExtension(obj);
        if (pomExt == null) {
            throw new IllegalArgumentException("POM extension not found");
        }
        return pomExt;
    }
}
