package com.sap.prd.commonrepo.artifactdeployer.internal.deploy;

import com.google.gson.annotations.SerializedName;

import java.net.URI;

import org.sonatype.aether.artifact.Artifact;

public class ArtifactDeploymentInfo {

    private final Artifact artifact;

    private String timestampedVersion;

    /**
     * Gson writes this field under the name "URL".
     */
    @SerializedName("URL")
    private URI location;

    public ArtifactDeploymentInfo( Artifact artifact ) {
        this( artifact, null, null );
    }

    public ArtifactDeploymentInfo( Artifact artifact, URI location, String timestampedVersion ) {
        // Rejected early because equals and hashCode dereference the artifact.
        if ( artifact == null ) {
            throw new IllegalArgumentException( "Local artifact must not be null." );
        }
        this.artifact = artifact;
        this.location = location;
        this.timestampedVersion = timestampedVersion;
    }

    void setTimestampedVersion( String timestampedVersion ) {
        this.timestampedVersion = timestampedVersion;
    }

    void setLocation( URI location ) {
        this.location = location;
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public String getTimestampedVersion() {
        return timestampedVersion;
    }

    public URI getLocation() {
        return location;
    }

    @Override
    public boolean equals( Object o ) {
        if ( !( o instanceof ArtifactDeploymentInfo ) ) {
            return false;
        }

        return toString( this.getArtifact() ).equals( toString( ( (ArtifactDeploymentInfo) o ).getArtifact() ) );
    }

    @Override
    public int hashCode() {
        return toString( this.getArtifact() ).hashCode();
    }

    @Override
    public String toString() {
        return "ArtifactDeploymentInfo [artifact=" + artifact + ", timestamp=" + timestampedVersion + ", remoteLocation="
                + location + "]";
    }

    /**
     * Key used for matching and equality. For example, group com.example, artifact lib, classifier
     * sources, extension jar and base version 1.0-SNAPSHOT give
     * "com.example:lib:sources:jar:1.0-SNAPSHOT".
     */
    public static String toString( Artifact a ) {
        return String.format( "%s:%s:%s:%s:%s", a.getGroupId(), a.getArtifactId(), a.getClassifier(), a.getExtension(),
                a.getBaseVersion() );
    }
}
