package com.sap.prd.commonrepo.artifactdeployer.internal.deploy;

import com.sap.prd.base.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.sonatype.aether.RepositorySystem;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.deployment.DeployRequest;
import org.sonatype.aether.repository.LocalRepository;
import org.sonatype.aether.repository.RemoteRepository;
import org.sonatype.aether.resolution.ArtifactRequest;
import org.sonatype.aether.resolution.ArtifactResolutionException;
import org.sonatype.aether.resolution.ArtifactResult;
import org.sonatype.aether.util.DefaultRepositorySystemSession;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * Cuts a deploy request down to the artifacts whose content is not already in the target
 * repository. Lookups go through a local repository under the temp directory.
 */
class AetherDeploymentRetainer {

	private final RepositorySystem repoSystem;

	AetherDeploymentRetainer(final RepositorySystem repoSystem) {
		if (repoSystem == null) {
			throw new NullPointerException();
		}
		this.repoSystem = repoSystem;
	}

	/**
	 * The given request is changed through setArtifacts and then returned, so the caller's request
	 * loses the artifacts that are dropped.
	 */
	DeployRequest retainArtifactsThatNeedDeployment(
			final DeployRequest request, final File tmpDir) throws Exception {
		if (request == null) {
			throw new NullPointerException();
		}
		if (tmpDir == null) {
			throw new NullPointerException();
		}
		return new DeployRequestRetention(request, retainerSession(
				this.repoSystem, tmpDir)).retainArtifacts();
	}

	/**
	 * Resolved remote files are cached under tmpDir/retainer-repo, away from any other local
	 * repository. Each call builds a new session over that same directory.
	 */
	private DefaultRepositorySystemSession retainerSession(
			final RepositorySystem repoSystem, final File tmpDir) {
		DefaultRepositorySystemSession session = new DefaultRepositorySystemSession();
		return session
				.setLocalRepositoryManager(repoSystem
						.newLocalRepositoryManager(new LocalRepository(
								new File(tmpDir, "retainer-repo"))));
	}

	private class DeployRequestRetention {

		private final DeployRequest request;
		private final DefaultRepositorySystemSession session;

		DeployRequestRetention(final DeployRequest request,
				final DefaultRepositorySystemSession session) {
			this.request = request;
			this.session = session;
		}

		/**
		 * Keeps only those artifacts of the deploy request that still need
		 * deployment.
		 */
		DeployRequest retainArtifacts() throws Exception {
			List<Artifact> retainedArtifacts = new ArrayList<Artifact>();
			for (final Artifact artifact : this.request.getArtifacts()) {
				if (needsDeployment(artifact)) {
					retainedArtifacts.add(artifact);
				}
			}
			return this.request.setArtifacts(retainedArtifacts);
		}

		private boolean needsDeployment(Artifact artifact) throws Exception {

			// Snapshot versions are always deployed and never compared.
			if (artifact.getVersion().endsWith("-SNAPSHOT")) {
				return true;
			}

			final String remoteSha1Hash = determineRemoteSha1Hash(artifact);
			// If neither the hash file nor the artifact can be resolved, the artifact is treated
			// as new.
			if (remoteSha1Hash == null) {
				return true;
			}
			final String localSha1Hash = sha1Hash(artifact.getFile());

			// The hash file content is compared exactly as read against 40 lowercase hex
			// characters, so any other text in that file makes the artifact count as changed.
			return !remoteSha1Hash.equals(localSha1Hash);
		}

		private String determineRemoteSha1Hash(Artifact artifact)
				throws Exception {
			// The small .sha1 file is tried first. Downloading and hashing the artifact itself is
			// only the fallback.
			String sha1Hash = readSha1HashFromRemoteHashFile(artifact);
			if (sha1Hash != null) {
				return sha1Hash;
			}
			sha1Hash = determineSha1HashFromRemoteFile(artifact);
			return sha1Hash;
		}

		private String determineSha1HashFromRemoteFile(Artifact artifact)
				throws Exception {
			ArtifactRequest hashRequest = new ArtifactRequest();
			// Only the deploy target repository is queried, not any other configured repository.
			hashRequest.setRepositories(Arrays.asList(this.request
					.getRepository()));
			hashRequest.setArtifact(artifact);

			ArtifactResult result = tryResolveArtifact(session, hashRequest);
			return result == null ? null : sha1Hash(result.getArtifact()
					.getFile());
		}

		private String readSha1HashFromRemoteHashFile(Artifact artifact)
				throws Exception {
			ArtifactRequest hashRequest = new ArtifactRequest();
			hashRequest.setRepositories(Arrays.asList(this.request
					.getRepository()));

			Artifact hashArtifact = sha1Artifact(artifact);
			hashRequest.setArtifact(hashArtifact);
			ArtifactResult result = tryResolveArtifact(session, hashRequest);
			// A result that carries exceptions counts as missing, and the caller then falls back
			// to the artifact itself.
			if (result != null && result.isResolved()
					&& result.getExceptions().size() == 0) {
				return FileUtils.readFileToString(result.getArtifact()
						.getFile(), "UTF-8");
			} else {
				return null;
			}
		}

		/**
		 * A resolution failure, such as a missing file, becomes null instead of an exception.
		 * Other failures still propagate.
		 */
		private ArtifactResult tryResolveArtifact(
				DefaultRepositorySystemSession session, ArtifactRequest request) {
			try {
				return repoSystem.resolveArtifact(session, request);
			} catch (ArtifactResolutionException are) {
				return null;
			}
		}

		/**
		 * Reads the whole file through the digest and returns its SHA-1 as 40 lowercase hex
		 * characters.
		 */
		private String sha1Hash(File file) throws Exception {
			DigestInputStream dis = null;
			try {
				dis = new DigestInputStream(new FileInputStream(file),
						MessageDigest.getInstance("sha1"));
				while (dis.read() != -1) {
				}
				return new String(Hex.encodeHex(dis.getMessageDigest()
						.digest()));
			} finally {
				IOUtils.close(dis);
			}
		}

		/**
		 * The coordinates stay the same and only the extension gets ".sha1" appended, so "jar"
		 * becomes "jar.sha1".
		 */
		Artifact sha1Artifact(Artifact artifact) {
			return new DefaultArtifact(artifact.getGroupId(),
					artifact.getArtifactId(), artifact.getClassifier(),
					artifact.getExtension() + ".sha1", artifact.getVersion());
		}
	}
}
