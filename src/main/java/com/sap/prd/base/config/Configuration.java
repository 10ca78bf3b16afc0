/*
 * Builds and serves a tree of named profiles over a stack of data source levels. On first access,
 * setup stacks the levels in this order: all mount points as one compound level, then the local
 * chain from a setup policy (each level may link to the next), then the optional central source,
 * then the class-loader source. Setup also wraps the stack in an EvaluationContainer. Profiles are
 * cached by name and load their evaluated view and in-memory overrides lazily. Each public read or
 * write pushes this configuration onto ConfigAccess and pops it afterwards, so code it calls can
 * find it. Changing a source or calling reset clears the cache and the stack, which are rebuilt on
 * the next access.
 */
package com.sap.prd.base.config;

import com.google.common.base.Strings;
import com.sap.prd.base.config.impl.EvaluationContainer;
import com.sap.prd.base.config.impl.ModifiablePropertiesData;
import com.sap.prd.base.config.mount.MountPointProvider;
import com.sap.prd.base.config.policies.DataSourceConfigurationPolicy;
import com.sap.prd.base.config.policies.DefaultConfigurationPolicy;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.sources.ClassLoaderSource;
import com.sap.prd.base.config.sources.CompoundSource;
import com.sap.prd.base.config.sources.ConfigurationStackSource;
import com.sap.prd.base.config.sources.FolderSource;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.context.ContextContainer;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.base.context.log.Log;
import com.sap.prd.base.util.CollectionUtils;
import com.sap.prd.base.util.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;

public class Configuration extends ContextContainer.Member<Configuration> {

	public static final String PROF_CREDENTIALS = "credentials";

	public static final String PROF_ENV = "env";

	public static final String PROF_JAVA_VM = "java/vm";

	/**
	 * Read from a level's root profile during setup; a non-empty value is resolved against that
	 * level's URI to find the next folder level.
	 */
	public static final PropertyName LINK = PropertyName
			.create("configuration.nextlevel");

	/**
	 * Optional source added after the local chain and before the class-loader level.
	 */
	private ProfileDataSource central;

	/**
	 * If unset at setup, the first ServiceLoader provider that loads is used, else
	 * DefaultConfigurationPolicy.
	 */
	private ConfigurationSetupPolicy start;

	/**
	 * Null means not built yet; init checks this, and reset sets it back to null.
	 */
	private ConfigurationStackSource stack;

	private EvaluationContainer eval;

	/**
	 * When null, log, error and warning all do nothing.
	 */
	private Log log;

	public static Configuration get(ContextRelated ctx) {
		return ctx.getContext().get(Configuration.class);
	}

	/**
	 * Cache of profile objects by name, emptied by reset.
	 */
	private Map<ProfileName, Profile> profiles = CollectionUtils.newMap();

	/**
	 * The qualified super call binds this instance to the given context's container as an
	 * inner-class member.
	 */
	private Configuration(Context ctx) {
		ctx.getContext().super();
	}

	/**
	 * Like the other source setters, it drops the stack and the cached profiles so the new source
	 * takes effect on the next access.
	 */
	public void setCentral(ProfileDataSource source) {
		central = source;
		reset();
	}

	public void setLocal(ProfileDataSource source) {
		start = new DataSourceConfigurationPolicy(source);
		reset();
	}

	/**
	 * The folder is wrapped in a FolderSource, which may throw MalformedURLException.
	 */
	public void setLocal(File source) throws MalformedURLException {
		start = new DataSourceConfigurationPolicy(new FolderSource(source));
		reset();
	}

	public void setLog(boolean log) {
		this.log = log ? Log.get(this) : null;
	}

	protected void log(Object origin, Object... msg) {
		if (log != null) {
			log.info(origin, msg);
		}
	}

	protected void error(Object origin, Object... msg) {
		if (log != null) {
			log.error(origin, msg);
		}
	}

	protected void warning(Object origin, Object... msg) {
		if (log != null) {
			log.warning(origin, msg);
		}
	}

	public void reset() {
		profiles.clear();
		stack = null;
		eval = null;
	}

	/**
	 * Every profile lookup and stack query passes through here, so setup runs at most once between
	 * resets.
	 */
	private void init() throws IOException {
		if (stack == null)
			setup();
	}

	public int getNumOfLevels() throws IOException {
		init();
		return stack.getNumOfLevels();
	}

	private void push() {
		ConfigAccess.push(this);
	}

	private void pop() {
		// The popped entry must be this instance; anything else means the pushes and pops were
		// interleaved, and it throws IllegalStateException.
		if (this != ConfigAccess.pop()) {
			throw new IllegalStateException(
					"mismatch in configuration call stack");
		}
	}

	public ConfigurationStackSource getStack() throws IOException {
		init();
		return stack;
	}

	/**
	 * Evaluate an expression with properties in the root-profile.
	 * 
	 * @param expression
	 * @return the evaluated expression
	 * @throws IOException
	 */
	public String evaluate(String expression) throws IOException {
		try {
			push();
			// getProfile may run setup, which pushes and pops this configuration again on top of
			// the outer push.
			return getProfile(ProfileName.ROOT).evaluate(expression);
		} finally {
			pop();
		}
	}

	/**
	 * Return the value of a property as String, evaluating the properties
	 * subject to <code>profile.evaluate()</code>.
	 * 
	 * <pre>
	 * <code>
	 * PropertyId id = PropertyId.create("/system/computerName");
	 * String host = config.getProperty(id);
	 * </code>
	 * </pre>
	 * 
	 * @param p
	 * @return the property value
	 * @throws IOException
	 */
	public String getProperty(PropertyId p) throws IOException {
		try {
			push();
			return getProfile(p.getProfileName()).getProperty(
					p.getPropertyName());
		} finally {
			pop();
		}
	}

	/**
	 * Creates and caches a ProfileImpl on the first request for a name; its data is only fetched
	 * when a property is first read or written.
	 */
	public Profile getProfile(ProfileName name) throws IOException {
		init();
		Profile p = profiles.get(name);
		if (p == null) {
			p = new ProfileImpl(name);
			profiles.put(name, p);
		}
		return p;
	}

	public Profile getProfile(String name) throws IOException {
		ProfileName n = ProfileName.create(name);
		return getProfile(n);
	}

	/**
	 * Anything from the first '$' on is cut, then dots become slashes, e.g. a.b.Foo gives
	 * /a/b/Foo; a null or empty canonical name returns null.
	 */
	public Profile getProfile(Class<?> clazz) throws IOException {
		String name = clazz.getCanonicalName();
		if (name != null && name.indexOf('$') >= 0)
			name = name.substring(0, name.indexOf('$'));
		if (Strings.isNullOrEmpty(name))
			return null;
		return getProfile("/" + name.replace('.', '/'));
	}

	public Profile getPackageProfile(Class<?> clazz) throws IOException {
		String name = clazz.getCanonicalName();
		if (name != null && name.indexOf('$') >= 0)
			name = name.substring(0, name.indexOf('$'));
		if (Strings.isNullOrEmpty(name))
			return null;
		// Same mapping as getProfile(Class), but one level up, e.g. a.b.Foo gives the profile
		// /a/b.
		return getProfile(ProfileName.create("/" + name.replace('.', '/'))
				.getParent());
	}

	/**
	 * The string is parsed as a PropertyId that names both the profile and the property.
	 */
	public Profile getProfileByProperty(String id) throws IOException {
		return getProfileByProperty(PropertyId.create(id));
	}

	public Profile getProfileByProperty(ProfileName profile, String name)
			throws IOException {
		return getProfile(profile).getProfileByProperty(name);
	}

	/**
	 * Return the value of a property as profile
	 * 
	 * <pre>
	 * <code>
	 * PropertyId lidorb = PropertyId.create("/unc/scc/nma/fs/nma.fs java.lidorb");
	 * Profile lidorbProfile = config.getProfileByProperty(lidorb);
	 * </code>
	 * </pre>
	 * 
	 * @param id
	 * @return the profile named by the property value
	 * @throws IOException
	 */
	public Profile getProfileByProperty(PropertyId id) throws IOException {
		// The property's value is treated as a profile name, resolved relative to the profile that
		// holds it.
		return getProfile(id.getProfileName()).getProfileByProperty(
				id.getPropertyName());
	}

	private void setup() throws IOException {
		try {
			push();
			// A local policy set explicitly wins; otherwise providers are tried in order, and one
			// that fails to load is printed and skipped.
			if (start == null) {
				ServiceLoader<ConfigurationSetupPolicy> loader = ServiceLoader
						.load(ConfigurationSetupPolicy.class);
				if (loader != null) {
					Iterator<ConfigurationSetupPolicy> it = loader.iterator();
					while (start == null && it.hasNext()) {
						try {
							start = it.next();
						} catch (Throwable t) {
							t.printStackTrace(System.out);
						}
					}
				}
			}
			if (start == null) {
				// last resort
				start = new DefaultConfigurationPolicy();
			}
			// Built in a local variable and stored in the field only at the end, so a failure
			// leaves the field null and the next access retries setup.
			ConfigurationStackSource stack = new ConfigurationStackSource();
			// mount points
			{
				// The first level combines the mount points from all MountPointProvider services
				// into one compound source, keyed by path.
				CompoundSource comp = new CompoundSource();
				List<MountPointProvider.MountPoint> list = new MountPoints(this).getMountPoints();
				for (MountPointProvider.MountPoint m : list) {
					comp.add(m.getPath(), m.getSource());
				}
				stack.addLevel(comp);
			}
			// add levels
			if (start != null) {
				ProfileDataSource next = start.getInitialProfileDataSource(this);
				if (next != null) {
					log(this, "config start: ", next.getURI());
				}
				// Follows the link chain, e.g. LINK value ../shared in level file:/cfg/local/
				// resolves to file:/cfg/shared; the chain ends at a level with no root profile or
				// an empty link.
				while (next != null) {
					ProfileDataSource current = next;
					next = null;

					stack.addLevel(current);

					// link
					ProfileData root = current.get(RelativeProfileName.CURRENT);
					if (root != null) {
						String v = root.getLocalPropertyValue(LINK);
						if (!Strings.isNullOrEmpty(v)) {
							URL url = current.getURI().resolve(v).toURL();
							// An scm URL aborts setup with an IOException.
							if (url.getProtocol().equals("scm")) {
								throw new IOException(
										"SCM sources not implemented");
							}
							next = new FolderSource(url);
						}
					}
				}
			}
			// central data
			if (central != null) {
				// Central data comes after every linked local level and before the class-loader
				// level.
				stack.addLevel(central);
			}
			// class loader
			stack.addLevel(new ClassLoaderSource(RelativeProfileName.CURRENT));

			this.stack = stack;
			// The evaluation view is created over the finished stack, so eval is non-null whenever
			// stack is.
			this.eval = new EvaluationContainer(stack);

		} finally {
			pop();
		}
	}

	/**
	 * Collects mount points from MountPointProvider services found through ServiceFactory.
	 */
	public static class MountPoints extends ServiceFactory<MountPointProvider>
			implements ContextRelated {
		private List<MountPointProvider.MountPoint> mountPoints = CollectionUtils.newList();

		private Context ctx;

		public MountPoints(Context ctx) {
			// Assigned before setup because register passes getContext() to each provider.
			this.ctx = ctx;
			setup(MountPointProvider.class);
		}

		/**
		 * Appends this provider's mount points, in the order the provider returns them, and logs
		 * them through the current configuration.
		 */
		protected void register(MountPointProvider provider) {
			List<MountPointProvider.MountPoint> list = provider.getMountPoints(getContext());
			ConfigAccess.log(this, "mount points for ", provider, ": ", list);
			mountPoints.addAll(list);
		}

		public Context getContext() {
			return ctx;
		}

		public List<MountPointProvider.MountPoint> getMountPoints() {
			return CollectionUtils.newList(mountPoints);
		}
	}

	/**
	 * Lazily binds a profile name to its evaluated view and its in-memory override data; the first
	 * getData or getMemory call fetches both from the already-built eval and stack.
	 */
	private class ProfileAccess {

		private ProfileName name;

		private EvaluationContainer.EvaluationProfile data;

		private ModifiablePropertiesData memory;

		ProfileAccess(ProfileName name) {
			this.name = name;
		}

		void setup() {
			if (data == null) {
				try {
					data = eval.get(name);
					// Memory profiles are addressed relative to ROOT, e.g. /a/b becomes the
					// relative name with components a and b.
					memory = stack.getMemoryProfile(ProfileName.ROOT
							.getRelative(name));
				} catch (IOException e) {
					// The IOException is wrapped in an unchecked ProfileException, so the Profile
					// accessors need not declare it.
					throw new ProfileException(e,
							"cannot setup profile '%s'", name);
				}
			}
		}

		ProfileName getName() {
			return name;
		}

		EvaluationContainer.EvaluationProfile getData() {
			setup();
			return data;
		}

		ModifiablePropertiesData getMemory() {
			setup();
			return memory;
		}
	}

	/**
	 * Profile view whose reads and writes each run with this configuration pushed onto
	 * ConfigAccess.
	 */
	private class ProfileImpl implements Profile {

		private Profile parent;

		private ProfileAccess access;

		public ProfileImpl(ProfileName name) throws IOException {
			access = new ProfileAccess(name);
		}

		public Configuration getContext() {
			return Configuration.this;
		}

		public ProfileName getName() {
			return access.getName();
		}

		public Profile getParent() throws IOException {
			// The parent is looked up once and then kept; the root has no parent and returns null.
			if (parent == null && !getName().isRoot())
				parent = Configuration.this.getProfile(getName().getParent());
			return parent;
		}

		public String getProperty(String name) {
			return getProperty(PropertyName.create(name));
		}

		public String getProperty(PropertyName name) {
			try {
				push();
				return access.getData().getProperty(name);
			} finally {
				pop();
			}

		}

		public ProfileProperty getProfileProperty(String name) {
			return getProfileProperty(PropertyName.create(name));
		}

		public ProfileProperty getProfileProperty(PropertyName name) {
			return new ProfileProperty(this, name);
		}

		public PropertyValue getPropertyValue(String name) {
			return getPropertyValue(PropertyName.create(name));
		}

		public PropertyValue getPropertyValue(PropertyName name) {
			try {
				push();
				return access.getData().getPropertyValue(name);
			} finally {
				pop();
			}
		}

		public String setProperty(String name, String value) {
			return setProperty(PropertyName.create(name), value);
		}

		public String setProperty(PropertyName name, String value) {
			try {
				push();
				// Stores the raw value as an in-memory override, then returns it as read back
				// through the evaluation view.
				access.getMemory().setProperty(name, value);
				return getProperty(name);
			} finally {
				pop();
			}
		}

		public Set<PropertyName> getPropertyNames() {
			try {
				push();
				return access.getData().getPropertyNames();
			} finally {
				pop();
			}
		}

		public Iterator<PropertyName> iterator() {
			return getPropertyNames().iterator();
		}

		public Properties getProperties() {
			Properties props = new Properties();
			try {
				push();
				// Each value goes through getProperty, so it is evaluated, and each read does its
				// own nested push and pop.
				for (PropertyName n : access.getData().getPropertyNames()) {
					props.setProperty(n.asString(), getProperty(n));
				}
			} finally {
				pop();
			}
			return props;
		}

		public Profile getProfile(String subname) throws IOException {
			// subname resolves relative to this profile, or against the root if it starts with
			// '/'; null or empty gives this profile.
			ProfileName name = getName().getProfileName(subname);
			return Configuration.this.getProfile(name);
		}

		public Profile getProfile(RelativeProfileName subname)
				throws IOException {
			ProfileName name = getName().getProfileName(subname);
			return Configuration.this.getProfile(name);
		}

		public String evaluate(String expression) {
			try {
				push();
				return access.getData().evaluate(expression);
			} finally {
				pop();
			}
		}

		public Profile getProfileByProperty(String name) throws IOException {
			return getProfileByProperty(PropertyName.create(name));
		}

		public Profile getProfileByProperty(PropertyName name)
				throws IOException {
			// Returns null when the property is unset; otherwise the value is a profile name
			// relative to this profile, e.g. ../x in /a/b gives /a/x.
			String pn = getProperty(name);
			if (pn == null)
				return null;
			return getProfile(pn);
		}
	}
}
