package com.sap.prd.commonrepo.artifactdeployer.internal.deploy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.Input;
import com.sap.prd.base.wiring.SinkSupport;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.sonatype.aether.artifact.Artifact;

/**
 * Gathers deployment infos over any number of receives and writes them as one JSON document when
 * the input finishes.
 */
public class ArtifactDeploymentInfoJsonSerializer extends SinkSupport<Iterable<ArtifactDeploymentInfo>> {

    /**
     * The classifier is left out when it is null or empty. The other fields are always written,
     * even when null.
     */
    private static class ArtifactSerializer implements JsonSerializer<Artifact> {

        @Override
        public JsonElement serialize( Artifact src, Type typeOfSrc, JsonSerializationContext context ) {
            JsonObject o = new JsonObject();
            o.addProperty( "groupId", src.getGroupId() );
            o.addProperty( "artifactId", src.getArtifactId() );
            o.addProperty( "version", src.getVersion() );
            if ( !StringUtils.isEmpty( src.getClassifier() ) ) {
                o.addProperty( "classifier", src.getClassifier() );
            }
            o.addProperty( "extension", src.getExtension() );
            return o;
        }

    }

    /**
     * Keyed by the coordinate string, so the output is sorted. A second info for the same
     * coordinates is ignored, and the first one added is kept.
     */
    private final Set<ArtifactDeploymentInfo> artifactDeploymentInfos = new TreeSet<ArtifactDeploymentInfo>(
            new Comparator<ArtifactDeploymentInfo>() {
                @Override
                public int compare( ArtifactDeploymentInfo info1, ArtifactDeploymentInfo info2 ) {
                    return ArtifactDeploymentInfoJsonSerializer.toString( info1.getArtifact() )
                            .compareTo( ArtifactDeploymentInfoJsonSerializer.toString( info2.getArtifact() ) );
                }
            } );

    private final File artifactDeploymentInfoFile;

    private Writer artifactDeploymentInfoWriter;

    /**
     * A missing classifier prints as "null", e.g. "g:a:null:jar:1.0". A null classifier and an
     * empty one therefore give different keys.
     */
    private static String toString( Artifact a ) {
        return String.format( "%s:%s:%s:%s:%s", a.getGroupId(), a.getArtifactId(), a.getClassifier(), a.getExtension(),
                a.getVersion() );
    }

    public ArtifactDeploymentInfoJsonSerializer( File artifactDeploymentInfoFile ) {
        if ( artifactDeploymentInfoFile == null ) {
            throw new IllegalArgumentException();
        }
        this.artifactDeploymentInfoFile = artifactDeploymentInfoFile;
    }

    @Override
    protected Input<Iterable<ArtifactDeploymentInfo>> createInput() {
        return new ComponentSupport.InputSupport<Iterable<ArtifactDeploymentInfo>>( this ) {

            @Override
            protected void doReceive( Iterable<ArtifactDeploymentInfo> infos ) throws Exception {
                ArtifactDeploymentInfoJsonSerializer.this.setArtifacts( infos );
            }

            @Override
            protected void doFinish() throws Exception {
                ArtifactDeploymentInfoJsonSerializer.this.doFinish();
            }
        };
    }

    @Override
    protected void doInit() throws Exception {
        super.doInit();
        this.artifactDeploymentInfos.clear();
        // Opening the writer truncates the file at init, so an old file is emptied even if finish
        // never runs.
        this.artifactDeploymentInfoWriter = new FileWriter( artifactDeploymentInfoFile );
    }

    @Override
    protected void doDispose() {
        // The JSON is only written in doFinish. Closing the writer here is what pushes any
        // buffered output into the file.
        IOUtils.close( artifactDeploymentInfoWriter );
        artifactDeploymentInfoWriter = null;
        artifactDeploymentInfos.clear();
        super.doDispose();
    }

    @Override
    protected void doFinish() throws Exception {
        writeDeploymentInfoFile();
        super.doFinish();
    }

    void setArtifacts( Iterable<ArtifactDeploymentInfo> infos ) {
        for ( ArtifactDeploymentInfo info : infos ) {
            artifactDeploymentInfos.add( info );
        }
    }

    private void writeDeploymentInfoFile() {

        Deployments deployments = new Deployments();
        deployments.version = "1.0";
        deployments.deploymentInfos = this.artifactDeploymentInfos;

        // A hierarchy adapter is used, so every Artifact implementation is written through
        // ArtifactSerializer.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter( Artifact.class, new ArtifactSerializer() ).create();

        // There is no flush here. The content reaches the file when doDispose closes the writer.
        gson.toJson( deployments, artifactDeploymentInfoWriter );
    }

    /**
     * Root of the JSON document, written as fields "version" and "deploymentInfos".
     */
    public static class Deployments {

        public String version;

        public Set<ArtifactDeploymentInfo> deploymentInfos;

    }

}
