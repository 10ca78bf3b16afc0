/*
 * Resolves Maven artifacts through Aether against a fixed list of remote repositories, storing
 * downloads in a local repository directory. The constructor turns each URL into a
 * RemoteRepository whose id comes from repoId. Each resolveArtifacts call builds a new repository
 * system from a service locator filled with connector factories found through Plexus. It opens a
 * session on the StorageDir's local repository and sends every artifact down the snapshot or the
 * release path. Snapshots also get a timestamp property taken from their resolved version.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch.impl;

import com.sap.prd.commonrepo.artifactimporter.internal.fetch.ArtifactResolver;
import com.sap.prd.commonrepo.artifactimporter.internal.fetch.StorageDir;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.repository.internal.MavenServiceLocator;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.PlexusContainer;
import org.codehaus.plexus.PlexusContainerException;
import org.codehaus.plexus.component.repository.ComponentDescriptor;
import org.sonatype.aether.RepositorySystem;
import org.sonatype.aether.RepositorySystemSession;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.repository.LocalRepository;
import org.sonatype.aether.repository.RemoteRepository;
import org.sonatype.aether.resolution.ArtifactRequest;
import org.sonatype.aether.resolution.ArtifactResult;
import org.sonatype.aether.resolution.VersionRequest;
import org.sonatype.aether.resolution.VersionResult;
import org.sonatype.aether.spi.connector.RepositoryConnectorFactory;
import org.sonatype.aether.util.DefaultRepositorySystemSession;

public class ArtifactResolverImpl implements ArtifactResolver
{

	private final List<RemoteRepository> repositories;

	private final StorageDir storageDir;

	/**
	 * Both arguments are required; null for either throws NullPointerException. Repository order
	 * follows the collection's iteration order, and every repository uses the "default" layout.
	 */
	public ArtifactResolverImpl(final Collection<String> repositoryURLs, final StorageDir storageDir)
	{
		if (repositoryURLs == null)
		{
			throw new NullPointerException();
		}
		if (storageDir == null)
		{
			throw new NullPointerException();
		}

		repositories = new ArrayList<RemoteRepository>();
		for (String repoURL : repositoryURLs)
		{
			repositories.add(new RemoteRepository(repoId(repoURL), "default", repoURL));
		}

		this.storageDir = storageDir;
	}

	private static String repoId(final String urlStr)
	{
		try
		{
			final String normalizedURLStr = new URI(urlStr).normalize().toString();
			return URLEncoder.encode(normalizedURLStr, "UTF-8");
		}
		catch (RuntimeException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}

	}

	@Override
	public List<Artifact> resolveArtifacts(Iterable<? extends Artifact> artifacts)
	{
		if (artifacts == null)
		{
			throw new NullPointerException();
		}

		// The session, repository system and local repository manager are built anew on each call,
		// so nothing is shared between calls.
		final DefaultRepositorySystemSession sess = new DefaultRepositorySystemSession();

		final RepositorySystem repoSystem = newRepositorySystem();

		final LocalRepository localRepo = new LocalRepository(storageDir.getLocalRepoDir());

		sess.setLocalRepositoryManager(repoSystem.newLocalRepositoryManager(localRepo));

		final List<Artifact> resolvedArtifacts = new ArrayList<Artifact>();

		for (Artifact artifact : artifacts)
		{
			final ArtifactRequest artifactRequest = new ArtifactRequest();
			artifactRequest.setRepositories(this.repositories);
			artifactRequest.setArtifact(artifact);
			// A failure on any artifact ends the whole call, and artifacts resolved before it are
			// not returned.
			try
			{
				if (artifact.isSnapshot())
				{
					resolvedArtifacts.add(resolveSnapshot(artifactRequest, sess, repoSystem));
				}
				else
				{
					resolvedArtifacts.add(resolveNonSnapshot(artifactRequest, sess, repoSystem));
				}
			}
			catch (RuntimeException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}

		}
		return resolvedArtifacts;
	}

	/**
	 * Asks the repositories for the concrete version behind the snapshot and fetches that version.
	 * It returns the request's original artifact, still with its original version, carrying the
	 * fetched file.
	 */
	private final Artifact resolveSnapshot(final ArtifactRequest artifactRequest,
			final RepositorySystemSession sess, final RepositorySystem repoSystem) throws Exception
	{
		Artifact artifact = artifactRequest.getArtifact();
		String timestampStr = null;

		VersionRequest versionRequest = new VersionRequest(artifact, repositories, null);
		VersionResult versionResult = repoSystem.resolveVersion(sess, versionRequest);
		String resolvedVersion = versionResult.getVersion();
		// Matches versions ending in eight digits, a dot, six digits, a dash and a build number;
		// for "1.0-12345678.123456-3", group 1 is "12345678.123456".
		Pattern pattern = Pattern.compile(".*-(\\d{8}\\.\\d{6})-\\d+$");
		Matcher matcher = pattern.matcher(resolvedVersion);
		if (matcher.matches())
		{
			timestampStr = matcher.group(1);
		}

		final ArtifactResult result = repoSystem.resolveArtifact(sess, artifactRequest.setArtifact(artifact
				.setVersion(resolvedVersion)));

		if (timestampStr != null)
		{
			// The artifact's properties are set to a map holding only this timestamp entry.
			final Map<String, String> artifactProps = new HashMap<String, String>();
			artifactProps.put("artifactimporter.snapshottimestamp", timestampStr);
			artifact = artifact.setProperties(artifactProps);
		}
		else
		{
			// if the timestamp can not be determined from the resolved snapshot
			// version, the artifact must already carry the timestamp property
			if (artifact.getProperty("artifactimporter.snapshottimestamp", null) == null)
			{
				throw new RuntimeException("internal error: cannot obtain timestamp of snapshot version");
			}
		}

		return artifact.setFile(result.getArtifact().getFile());
	}

	private final Artifact resolveNonSnapshot(final ArtifactRequest artifactRequest,
			final RepositorySystemSession sess, final RepositorySystem repoSystem) throws Exception
	{
		final Artifact artifact = artifactRequest.getArtifact();
		final ArtifactResult result = repoSystem.resolveArtifact(sess, artifactRequest);
		return artifact.setFile(result.getArtifact().getFile());
	}

	/**
	 * The locator supplies the standard Maven services; connector factories found through Plexus
	 * are added before the RepositorySystem is requested, so they are registered with it.
	 */
	private static RepositorySystem newRepositorySystem()
	{
		MavenServiceLocator locator = new MavenServiceLocator();

		addDiscoveredRepositoryConnectorFactories(locator);

		return locator.getService(RepositorySystem.class);
	}

	private static void addDiscoveredRepositoryConnectorFactories(MavenServiceLocator locator)
	{
		PlexusContainer plexusContainer = null;
		try
		{
			// The container serves only to list RepositoryConnectorFactory component descriptors;
			// each implementation class is handed to the locator, and the container is disposed
			// afterwards.
			plexusContainer = new DefaultPlexusContainer();
			List<ComponentDescriptor<RepositoryConnectorFactory>> descriptorList = plexusContainer
					.<RepositoryConnectorFactory> getComponentDescriptorList(RepositoryConnectorFactory.class, RepositoryConnectorFactory.class.getName());

			for (ComponentDescriptor<RepositoryConnectorFactory> descriptor : descriptorList)
			{
				locator.addService(RepositoryConnectorFactory.class, descriptor.getImplementationClass());
			}
		}
		catch (PlexusContainerException ex)
		{
			throw new RuntimeException(ex);
		}
		finally
		{
			plexusContainer.dispose();
		}
	}

}
