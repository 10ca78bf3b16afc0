/*
 * Converts between the bytes held by a POM extension's file accessor and a Maven Model, using the
 * xpp3 reader and writer. Reading copies the accessor's full content into memory and decodes it as
 * UTF-8; writing serializes a model into a byte array wrapped as a pom.xml accessor. Artifacts
 * without a POM extension yield null, and parse or I/O failures surface as RuntimeException.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;
import com.sap.prd.commonrepo.artifactmodel.core.util.ByteArrayFileAccessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

public class POMParserUtils {
    
    public static final Charset POM_FILE_ENCODING = Charset.forName("UTF-8");

    /**
     * Null when there is no POM extension; otherwise a reader over an in-memory copy of the
     * accessor's bytes.
     */
    private static Reader createPOMFileReader(Artifact artifact) throws Exception {
        if (! POMExtensionUtils.hasPOMExtension(artifact)) {
            return null;
        }
        PropertiesExtension<Object> pomExt = POMExtensionUtils.getPOMExtension(artifact);
        FileAccessor pomFileAccessor = POMExtensionUtils.getPOMFileAccessor(pomExt);
        
        ByteArrayOutputStream pomContents = new ByteArrayOutputStream();
        pomFileAccessor.toStream(pomContents);
        InputStream contentsStream = new ByteArrayInputStream(pomContents.toByteArray());
        return new InputStreamReader(contentsStream, "UTF-8");        
    }

    /**
     * Null both without a POM extension and when the POM declares no version of its own.
     */
    static String extractVersionFromPOM(Artifact artifact) {
        if (! POMExtensionUtils.hasPOMExtension(artifact)) {
            return null;
        }
        Model model = parsePOMFile(artifact);
        return model.getVersion();
    }
    
    static Model parsePOMFile(Artifact artifact) {
        if (! POMExtensionUtils.hasPOMExtension(artifact)) {
            return null;
        }
        Model model;
        try {
            // Any exception here, including a parse failure, is rethrown with the artifact's GAV
            // in the message.
            model = parsePOMFile(createPOMFileReader(artifact));
        } catch (Exception ex) {
            throw new RuntimeException(String.format("Failed to read POM file from artifact %s.", artifact.getGAV().toString()), ex);
        }
        return model;
    }

    /**
     * XML syntax errors and read errors become RuntimeExceptions with distinct messages; the
     * reader is not closed here.
     */
    public static Model parsePOMFile(Reader pomContentsReader) {
        Model parsedPom;
        try {
            MavenXpp3Reader pomParser = new MavenXpp3Reader();
            parsedPom = pomParser.read(pomContentsReader);
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Encountered an invalid POM file", e);
        } catch (IOException e) {
            throw new RuntimeException("Failed to access POM file", e);
        }
        return parsedPom;
    }

    static FileAccessor serializePOMModelAsFileAccessor(Model model) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializePOMModel(model, outputStream);
        // The current time is used as the file's timestamp, so each call yields a fresh accessor
        // named pom.xml.
        ByteArrayFileAccessor accessor = new ByteArrayFileAccessor(outputStream.toByteArray(), POMConstants.DEFAULT_POM_FILE_NAME, System.currentTimeMillis());
        return accessor;
    }

    static void serializePOMModel(Model model, OutputStream outputStream) {
        MavenXpp3Writer writer = new MavenXpp3Writer();
        try {
            writer.write(outputStream, model);
        } catch (IOException e) {
            // I/O failures are rethrown unchecked so callers need not declare IOException.
            throw new RuntimeException(e);
        }
    }
}
