/*
 * Caches one EvaluationProfile per absolute ProfileName and expands references in raw property
 * values on request. Each profile fetches its hierarchy data from the source using its name made
 * relative to the base. A value is evaluated in the context of the profile that actually defined
 * it. Evaluation scans the raw string and takes the text of each balanced braced reference after a
 * dollar sign. It expands that text first, then looks up the result as an optional profile path
 * plus property name. A stack of property ids being resolved detects cycles.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.CircularValueDefinitionException;
import com.sap.prd.base.config.ProfileException;
import com.sap.prd.base.config.ProfileName;
import com.sap.prd.base.config.PropertyDefinition;
import com.sap.prd.base.config.PropertyId;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.PropertyValue;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.UndefinedPropertyException;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.ProfileHierarchySource;
import com.sap.prd.base.config.source.RelativePropertyDefinition;
import com.sap.prd.base.util.CollectionUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;
import java.util.Stack;

/**
 * This class caches evaluation profiles on top of a profile hierarchy source and resolves
 * <code>${...}</code> references in property values.
 * 
 * @see ProfileHierarchyData
 * @see ProfileHierarchySource
 */
public class EvaluationContainer extends AbstractHierarchicalProfileContainer<EvaluationContainer.EvaluationProfile, ProfileName> {

	protected ProfileHierarchySource source;

	/**
	 * Profile against which absolute names are made relative for the source; the constructor sets
	 * it to ROOT.
	 */
	protected ProfileName base;

	public EvaluationContainer(ProfileHierarchySource source) {
		this.source = source;
		this.base = ProfileName.ROOT;
	}

	public void setSource(ProfileHierarchySource source) {
		// The cache is cleared first because cached profiles hold data fetched from the previous
		// source.
		reset();
		this.source = source;
	}

	/**
	 * @see com.sap.prd.base.config.impl.AbstractHierarchicalProfileContainer#getURI()
	 */
	@Override
	public URI getURI() {
		try {
			// The URI only names this class and shows up in the container's log output; on a
			// syntax error the trace is printed and null is returned.
			return new URI("class:" + getClass().getName());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected EvaluationProfile create(ProfileName name, EvaluationProfile parent) throws IOException {
		// The parent is not needed here: each profile reads its own hierarchy data, which carries
		// the parent chain.
		return new EvaluationProfile(name);
	}

	public class EvaluationProfile {

		private ProfileHierarchyData data;
		private ProfileName name;

		public EvaluationProfile(ProfileName name) throws IOException {
			// When getRelative returns null, data stays null, so the profile is invalid, has no
			// names and resolves no properties.
			RelativeProfileName sn = base.getRelative(name);
			if (sn != null) {
				data = source.get(sn);
			}
			this.name = name;
		}

		public ProfileName getProfileName() {
			return name;
		}

		public boolean isValid() {
			if (data != null) {
				return data.isValid();
			}
			return false;
		}

		public Set<PropertyName> getPropertyNames() {
			Set<PropertyName> propertyNames = CollectionUtils.newSet();
			if (data != null) {
				data.addPropertyNames(false, RelativeProfileName.CURRENT, propertyNames);
			}
			return propertyNames;
		}

		public PropertyValue getPropertyValue(PropertyName name) {
			RelativePropertyDefinition raw = data == null ? null : data.getPropertyDefinition(false, name);
			if (raw == null) {
				return null;
			}
			PropertyId p = PropertyId.create(getProfileName(), name);
			// A fresh stack is seeded with this property's id, so a reference back to it is
			// reported as circular.
			Stack<PropertyId> stack = new Stack<PropertyId>();
			stack.push(p);
			// The raw value is evaluated in the defining profile, so references in an inherited
			// value resolve against the profile that wrote it, not the one asking.
			return new PropertyValue(p, new PropertyDefinition(base, raw), definingProfile(raw).evaluate(raw.getRawValue(), stack));
		}

		private EvaluationProfile definingProfile(RelativePropertyDefinition raw) {
			try {
				// Maps the definition's relative profile name back to an absolute one under base
				// and fetches it through this container's cache.
				return EvaluationContainer.this.get(base.getProfileName(raw.getProfileName()));
			} catch (IOException e) {
				e.printStackTrace();
				// The defining profile is expected to be cached already, so a load failure is
				// reported as an illegal state.
				throw new IllegalStateException("profile should already be available");
			}
		}

		public String getProperty(PropertyName name) {
			// Public entry points start with an empty stack.
			return getProperty(name, new Stack<PropertyId>());
		}

		public String evaluate(String expr) {
			return evaluate(expr, new Stack<PropertyId>());
		}

		private String getProperty(PropertyName name, Stack<PropertyId> stack) {
			RelativePropertyDefinition raw = data == null ? null : data.getPropertyDefinition(false, name);
			if (raw == null) {
				return null;
			}
			PropertyId p = PropertyId.create(getProfileName(), name);
			// The id is checked before it is pushed, so if a refers to b and b back to a, the
			// error is raised when a is reached again.
			if (stack.contains(p)) {
				throw new CircularValueDefinitionException(new PropertyDefinition(base, raw), stack);
			}
			stack.push(p);
			try {
				return definingProfile(raw).evaluate(raw.getRawValue(), stack);
			} finally {
				// Popping in finally keeps the stack balanced on exceptions, and it lets sibling
				// references such as ${a}${a} pass without being taken for cycles.
				stack.pop();
			}
		}

		/*
		 * String evaluation - the main worker bee
		 */
		protected String evaluate(String raw, Stack<PropertyId> stack) {
			if (raw.indexOf("${") < 0) {
				// no variable replacement declared
				return raw;
			}
			// mask means the previous char was a backslash, so this one is literal; prep means a
			// dollar sign is pending; cnt is the brace depth inside a reference.
			boolean mask, prep;
			int cnt = 0;
			char c;
			StringBuffer sb = new StringBuffer();
			StringBuffer n = new StringBuffer();
			mask = prep = false;
			int i = 0;
			while (i < raw.length()) {
				c = raw.charAt(i++);
				if (!mask) {
					switch (c) {
					case '$':
						// A second dollar while one is pending is appended literally and leaves
						// prep set, so "$${a}" yields "$" followed by the value of a.
						if (!prep) {
							// just remember this and see if next '{' expected
							prep = true;
							continue;
						}
						break;
					// A backslash is dropped and the next char is copied as is, after writing any
					// pending dollar; thus both "\${a}" and "$\{a}" yield the literal "${a}".
					case '\\':
						// escaping enabled: \{ -> {
						// (and \} for symmetry) => no var val
						if (prep) {
							sb.append('$');
						}
						prep = false;
						mask = true;
						continue;
					case '{':
						if (!prep) {
							break;
						}
						prep = false;
						// start of a variable reference
						cnt = 1;
						// Collects the reference text up to the matching closing brace, keeping
						// nested braces: "${x${y}}" gives the text "x${y}", which is expanded
						// recursively before lookup.
						while (i < raw.length()) { // \{ -> {
							c = raw.charAt(i++);
							if (!mask) {
								switch (c) {
								// escaped braces are not counted
								case '\\':
									// An escaped brace goes into the text without its backslash
									// and does not change the depth.
									mask = true;
									continue;
								case '{':
									cnt++;
									break;
								case '}':
									cnt--;
									break;
								}
							}
							mask = false;
							if (cnt == 0) {
								// If the string ends before the depth returns to zero, the loop
								// simply stops and the partial text is still resolved.
								break;
							}
							n.append(c);
						}
						// $ { variable }
						sb.append(get(evaluate(n.toString(), stack), stack));
						// The buffer is cleared so the next reference starts empty; the text just
						// appended was evaluated first, allowing computed names, then resolved
						// through get, which throws on an undefined name.
						n.setLength(0);
						continue;
					// A dollar not followed by a brace is kept as written, so "$a" stays "$a".
					default:
						// no variable value
						if (prep) {
							sb.append('$');
						}
						prep = false;
					}
				}
				// Reached for each literal char; clearing mask here ends an escape after exactly
				// one character.
				mask = false;
				sb.append(c);
			}
			return sb.toString();
		}

		/*
		 * Resolve value
		 */
		private String get(String prop, Stack<PropertyId> stack) {
			// Splits at the last slash: the text before it is a profile path resolved against this
			// profile's name, the text after it is the property name; with no slash the property
			// belongs to this profile.
			EvaluationProfile prof = this;
			String name = prop;
			int ix;

			if ((ix = prop.lastIndexOf('/')) >= 0) {
				String pn = prop.substring(0, ix);
				// An empty path is replaced by the root profile's name, so "/p" addresses p
				// through the root profile.
				if (pn.length() == 0) {
					pn = ProfileName.ROOT.getName();
				}
				ProfileName profileName = getProfileName().getProfileName(pn);
				try {
					prof = EvaluationContainer.this.get(profileName);
				} catch (IOException e) {
					throw new ProfileException(e, "cannot get profile data for %s", profileName);
				}
				name = prop.substring(ix + 1);
			}
			// Resolution goes through the stack-aware getProperty, so cycles spanning several
			// profiles are detected too.
			String v = prof.getProperty(PropertyName.create(name), stack);
			if (v == null) {
				throw new UndefinedPropertyException(prof.getProfileName(), name, stack);
			}
			return v;
		}
	}
}
