package com.sap.prd.commonrepo.artifactdeployer.internal.deploy;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.ProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.maven.repository.internal.MavenServiceLocator;
import org.sonatype.aether.RepositorySystem;
import org.sonatype.aether.connector.async.AsyncRepositoryConnectorFactory;
import org.sonatype.aether.connector.file.FileRepositoryConnectorFactory;
import org.sonatype.aether.deployment.DeployRequest;
import org.sonatype.aether.deployment.DeployResult;
import org.sonatype.aether.deployment.DeploymentException;
import org.sonatype.aether.repository.Authentication;
import org.sonatype.aether.repository.LocalRepository;
import org.sonatype.aether.repository.RemoteRepository;
import org.sonatype.aether.spi.connector.RepositoryConnectorFactory;
import org.sonatype.aether.transfer.AbstractTransferListener;
import org.sonatype.aether.transfer.ArtifactTransferException;
import org.sonatype.aether.transfer.TransferEvent;
import org.sonatype.aether.transfer.TransferListener;
import org.sonatype.aether.util.DefaultRepositorySystemSession;
import org.sonatype.aether.util.artifact.DefaultArtifact;
import org.sonatype.aether.util.listener.ChainedTransferListener;

/**
 * Collects the files of each incoming artifact into one Aether deploy request, deploys them when
 * processing finishes, and emits one ArtifactDeploymentInfo per artifact it learned something
 * about.
 */
public class AetherDeployer extends ProcessorSupport<Artifact, Iterable<ArtifactDeploymentInfo>> {

	private final String repoURL;
	private final String repoUser;
	private final String repoPasswd;
	private final File tmpDir;
	private final int requestTimeout;
	/**
	 * Created in doInit, filled by process and consumed by doFinish, so process must not run
	 * before doInit.
	 */
	private DeployRequest request;

	public AetherDeployer(String repoURL, String repoUser, String repoPasswd,
			File tmpDir) {
		// -1 means no request timeout is configured; see newRepositorySystemSession.
		this(repoURL, repoUser, repoPasswd, tmpDir, -1);
	}

	public AetherDeployer(String repoURL, String repoUser, String repoPasswd,
			File tmpDir, final int requestTimeout) {
		if (repoURL == null) {
			throw new NullPointerException();
		}
		if (tmpDir == null) {
			throw new NullPointerException();
		}
		this.repoURL = repoURL;
		this.repoUser = repoUser;
		this.repoPasswd = repoPasswd;
		this.tmpDir = tmpDir;
		this.requestTimeout = requestTimeout;
	}

	@Override
	protected void doInit() throws Exception {
		request = new DeployRequest();
	}

	@Override
	protected void doFinish() throws Exception {
		abstract class ArtifactDeploymentResolver {
			void onBeforeDeploy() {
			}

			void onAfterDeploy() throws IOException {
			}

			void onDispose() {
			}
		}

		DefaultRepositorySystemSession session = newRepositorySystemSession();
		final DeployRequest request = this.request;
		// One-element holder so the local resolver classes can read the result that is assigned
		// later inside the loop.
		final DeployResult[] result = new DeployResult[1];
		// get() never returns null: an unknown artifact gets a fresh info that is also stored. So
		// values() holds exactly the artifacts a resolver touched.
		final Map<org.sonatype.aether.artifact.Artifact, ArtifactDeploymentInfo> artifactDeploymentInfos = new HashMap<org.sonatype.aether.artifact.Artifact, ArtifactDeploymentInfo>() {
			private static final long serialVersionUID = 8541719120038839106L;

			@Override
			public ArtifactDeploymentInfo get(Object key) {
				ArtifactDeploymentInfo result = super.get(key);
				if (result == null) {
					result = new ArtifactDeploymentInfo(
							(org.sonatype.aether.artifact.Artifact) key);
					put((org.sonatype.aether.artifact.Artifact) key, result);
				}
				return result;
			}
		};

		// HashSet gives no iteration order, so resolvers must not depend on running before or
		// after one another.
		final Collection<ArtifactDeploymentResolver> resolvers = new HashSet<ArtifactDeploymentResolver>();

		class SnapshotToTimestampResolver extends ArtifactDeploymentResolver {

			private Map<org.sonatype.aether.artifact.Artifact, org.sonatype.aether.artifact.Artifact> localToDeployedArtifactMapping = new HashMap<org.sonatype.aether.artifact.Artifact, org.sonatype.aether.artifact.Artifact>();

			private void match(
					Collection<org.sonatype.aether.artifact.Artifact> localArtifacts,
					Collection<org.sonatype.aether.artifact.Artifact> deployedArtifacts) {
				for (org.sonatype.aether.artifact.Artifact local : localArtifacts) {
					matchLocalToDeployedArtifact(local, deployedArtifacts);
				}
			}

			private void matchLocalToDeployedArtifact(
					org.sonatype.aether.artifact.Artifact local,
					Collection<org.sonatype.aether.artifact.Artifact> deployedArtifacts) {
				Comparator<org.sonatype.aether.artifact.Artifact> artifactComparator = new Comparator<org.sonatype.aether.artifact.Artifact>() {
					@Override
					public int compare(
							org.sonatype.aether.artifact.Artifact a1,
							org.sonatype.aether.artifact.Artifact a2) {
						// Compares the group:artifact:classifier:extension:baseVersion key, so a
						// deployed artifact still matches its local one when only its version
						// changed.
						return ArtifactDeploymentInfo.toString(a1).compareTo(
								ArtifactDeploymentInfo.toString(a2));
					}
				};
				for (org.sonatype.aether.artifact.Artifact deployed : deployedArtifacts) {
					if (artifactComparator.compare(local, deployed) == 0) {
						localToDeployedArtifactMapping.put(local, deployed);
						break;
					}
				}
			}

			@Override
			void onAfterDeploy() throws IOException {
				match(request.getArtifacts(), result[0].getArtifacts());
				for (Map.Entry<org.sonatype.aether.artifact.Artifact, org.sonatype.aether.artifact.Artifact> entry : localToDeployedArtifactMapping
						.entrySet()) {
					// Only snapshot artifacts get a timestamped version; release infos keep null.
					if (entry.getValue().isSnapshot()) {
						artifactDeploymentInfos.get(entry.getKey())
								.setTimestampedVersion(
										entry.getValue().getVersion());
					}
				}
			}

		}
		resolvers.add(new SnapshotToTimestampResolver());

		class ArtifactToUriResolver extends ArtifactDeploymentResolver {

			private final TransferListener myListener = new AbstractTransferListener() {
				@Override
				public void transferSucceeded(TransferEvent event) {
					super.transferSucceeded(event);
					// Only registered artifact files map to an artifact. Other transfers, such as
					// metadata, are ignored.
					org.sonatype.aether.artifact.Artifact artifact = localFileToArtifactMapping
							.get(event.getResource().getFile());
					if (artifact == null) {
						return;
					}
					try {
						artifactDeploymentInfos.get(artifact).setLocation(
								new URI(event.getResource().getRepositoryUrl()
										+ event.getResource()
												.getResourceName()));
					} catch (URISyntaxException e) {
					}
				}
			};

			private TransferListener originalListener = null;

			private final Map<File, org.sonatype.aether.artifact.Artifact> localFileToArtifactMapping = new HashMap<File, org.sonatype.aether.artifact.Artifact>();

			private void registerArtifacts(
					Collection<org.sonatype.aether.artifact.Artifact> artifacts) {
				for (org.sonatype.aether.artifact.Artifact artifact : artifacts) {
					// Artifacts without a file have nothing to transfer and are not tracked.
					if (artifact.getFile() != null) {
						localFileToArtifactMapping.put(artifact.getFile(),
								artifact);
					}
				}
			}

			private void setTransferListener() {
				// Chains with the session's current listener instead of replacing it; onDispose
				// puts the original back.
				originalListener = session.getTransferListener();
				session.setTransferListener(ChainedTransferListener
						.newInstance(originalListener, myListener));
			}

			private void unsetTransferListener() {
				session.setTransferListener(originalListener);
				originalListener = null;
			}

			@Override
			void onBeforeDeploy() {
				registerArtifacts(request.getArtifacts());
				setTransferListener();
			}

			@Override
			void onDispose() {
				unsetTransferListener();
			}

		}

		resolvers.add(new ArtifactToUriResolver());

		RepositorySystem repoSystem = newRepositorySystem();
		RemoteRepository remoteRepo = new RemoteRepository();
		remoteRepo.setUrl(repoURL);
		remoteRepo.setAuthentication(new Authentication(repoUser, repoPasswd));
		remoteRepo.setContentType("default");
		session.setLocalRepositoryManager(repoSystem
				.newLocalRepositoryManager(new LocalRepository(
						new File(tmpDir, "local-repo"))));
		request.setRepository(remoteRepo);

		// Drop artifacts whose remote copy already matches the local one.
		AetherDeploymentRetainer retainer = new AetherDeploymentRetainer(
				repoSystem);
		retainer.retainArtifactsThatNeedDeployment(request, new File(tmpDir,
				"retainer"));

		for (ArtifactDeploymentResolver resolver : resolvers) {
			resolver.onBeforeDeploy();
		}
		try {
			// Retries only while each round shrinks the request. After a transfer failure the
			// retainer drops artifacts whose remote copy now matches. If the artifact count did
			// not fall, the original exception is rethrown, so this loop cannot spin forever.
			while (true) {
				int amount = request.getArtifacts().size();
				// The retainer may have removed every artifact, both before the first attempt and
				// after a failed one. In that case the output is never emitted.
				if (amount == 0) {
					super.doFinish();
					return;
				}
				try {
					result[0] = repoSystem.deploy(session, request);
					for (ArtifactDeploymentResolver resolver : resolvers) {
						resolver.onAfterDeploy();
					}
					((ComponentSupport.OutputSupport<Iterable<ArtifactDeploymentInfo>>) getOutput())
							.emit(Collections
									.unmodifiableCollection(artifactDeploymentInfos
											.values()));
					super.doFinish();
					return;
				} catch (DeploymentException ex) {
					Throwable cause = ex;
					// Walks the cause chain looking for a transfer failure; any other kind of
					// deployment failure is rethrown at once without a retry.
					for (; cause != null
							&& !ArtifactTransferException.class
									.isAssignableFrom(cause.getClass()); cause = cause
							.getCause()) {
					}
					if (cause != null) {
						retainer.retainArtifactsThatNeedDeployment(request,
								new File(tmpDir, "retainer"));
						if (amount == request.getArtifacts().size()) {
							throw ex;
						}
					} else {
						throw ex;
					}
				}
			}
		} finally {
			// Cleanup errors are swallowed so they cannot hide the exception that ended the
			// deploy.
			try {
				for (ArtifactDeploymentResolver resolver : resolvers) {
					resolver.onDispose();
				}
			} catch (RuntimeException ex) {
				// ignore
			}
		}
	}

	@Override
	protected Iterable<Iterable<ArtifactDeploymentInfo>> process(
			Artifact artifact) throws Exception {
		for (ArtifactFile file : artifact.getFiles()) {
			File localFile = writeToTempDir(file.getFileAccessor());
			request.addArtifact(new DefaultArtifact(artifact.getGAV()
					.getGroupId(), artifact.getGAV().getArtifactId(), file
					.getClassifier(), file.getExtension(), artifact.getGAV()
					.getVersion(), null, localFile));
		}
		return super.process(artifact);
	}

	private File writeToTempDir(FileAccessor fileAccessor) throws Exception {
		// Each file gets its own temp file under tmpDir. The file has to stay until the deploy
		// finishes.
		File localFile = IOUtils.createTempFile(tmpDir, null, null);
		FileOutputStream fos = new FileOutputStream(localFile);
		try {
			fileAccessor.toStream(fos);
		} finally {
			IOUtils.close(fos);
		}
		return localFile;
	}

	@Override
	protected void doDispose() {
		try {
			IOUtils.delete(tmpDir);
		} catch (IOException ex) {
			// ignore cleanup exception
		}
	}

	private RepositorySystem newRepositorySystem() {
		MavenServiceLocator locator = new MavenServiceLocator();
		locator.addService(RepositoryConnectorFactory.class,
				FileRepositoryConnectorFactory.class);
		locator.addService(RepositoryConnectorFactory.class,
				AsyncRepositoryConnectorFactory.class);
		return locator.getService(RepositorySystem.class);
	}

	private DefaultRepositorySystemSession newRepositorySystemSession() {
		final DefaultRepositorySystemSession session = new DefaultRepositorySystemSession();
		// Zero or negative values leave the connector's default timeout.
		if (this.requestTimeout > 0) {
			session.setConfigProperty("aether.connector.requestTimeout",
					this.requestTimeout);
		}
		return session;
	}
}
