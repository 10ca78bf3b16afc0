package com.sap.prd.base.config;

import com.sap.prd.base.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Base for hierarchical slash-separated names; each instance links to its parent, and equality and
 * hashing depend only on the path string.
 */
public abstract class AbstractProfileName<PN extends AbstractProfileName<PN, RN>, RN extends AbstractProfileName<RN, RN>>
		implements Iterable<String> {

	/** the path separator */
	public static final char profileSeparatorChar = '/';

	/** the path separator */
	public static final String profileSeparator = "/";

	/** directory character */
	public static final String dot = ".";

	/** directory character */
	public static final String dotdot = "..";

	private String path;

	private String name;

	private PN parent;

	protected AbstractProfileName(PN parent, String name, String path) {
		this.path = path;
		this.name = name;
		this.parent = parent;
	}

	protected boolean isTopLevel() {
		return parent == null;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	public PN getParent() {
		return parent;
	}

	/**
	 * Returns a path (relative or absolute)
	 * 
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	@SuppressWarnings("unchecked")
	public PN getProfileName(RN relative) {
		// Starts at this name and appends each component of the relative name in order, so the
		// result is this name extended by it.
		PN n = (PN) this;
		for (String name : relative) {
			n = factory().create(n, name);
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	public RN getRelative(PN name) {
		List<String> path = CollectionUtils.newList();
		// Walks up from the given name until this name is reached; if it never is, the loop ends
		// on null and null is returned.
		while (name != null && !name.equals(this)) {
			path.add(0, name.getName());
			name = name.getParent();
		}
		RN r = null;
		if (name != null) {
			// The first call with a null parent yields the relative name that denotes the current
			// level, which the components are then appended to.
			r = _createRelative(null, null);
			for (String n : path) {
				r = _createRelative(r, n);
			}
		}
		return r;
	}

	/**
	 * Returns an iterator over the path components.
	 * 
	 * @return the iterator
	 */
	public Iterator<String> iterator() {
		return asList().iterator();
	}

	/**
	 * Returns a list of the path components.
	 * 
	 * @return the list
	 */
	public List<String> asList() {
		List<String> comps = CollectionUtils.newList();
		AbstractProfileName<PN,RN> p = this;
		// Stops below the top-level name, so its own name never appears; for the root the list is
		// empty.
		while (p != null && ! p.isTopLevel()) {
			comps.add(0, p.getName());
			p = p.getParent();
		}
		return comps;
	}

	/**
	 * Returns true if this is the parent of the given profile, i.e., the path
	 * of <code>name</code> is a superstring of this path.
	 * 
	 * @param name
	 * @return true if this is an ancestor of <code>name</code>
	 */
	public boolean isParentOf(PN name) {
		// Checks strict ancestors only, because the first parent is taken before comparing; a name
		// is not its own parent here.
		while ((name = name.getParent()) != null) {
			if (name.equals(this))
				return true;
		}
		return false;
	}

	/**
	 * Returns true if this is the parent of the given profile's parent or the
	 * given profile itself, i.e., the path of <code>name</code> either is
	 * this path or a superstring of this path.
	 * 
	 * @param name
	 * @return true if this is <code>name</code> or an ancestor of it
	 */
	public boolean isParentOrEqual(PN name) {
		while (name != null) {
			if (name.equals(this))
				return true;
			name = name.getParent();
		}
		return false;
	}

	public abstract PN getProfileName(String relative);

	@Override
	public String toString() {
		return getPath();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so names of different subclasses with the same path are never equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractProfileName<?,?> other = (AbstractProfileName<?, ?>) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

	protected abstract Factory<PN> factory();

	protected abstract RN _createRelative(RN parent, String name);

	public static class ProfileComponentCheck implements ComponentCheck {

		public boolean isComponentStart(char c) {
			return Character.isJavaIdentifierStart(c);
		}

		public boolean isComponentPart(char c) {
			return Character.isJavaIdentifierPart(c);
		}

		public String validate(String comp) {
			return null;
		}

	}

	protected interface ComponentCheck {
		boolean isComponentStart(char c);

		boolean isComponentPart(char c);

		String validate(String comp);
	}

	protected interface Factory<PN> {
		PN create(PN parent, String name);
	}

	protected static final ComponentCheck stdCompCheck = new ProfileComponentCheck();

	@SuppressWarnings("unchecked")
	protected static <PN extends AbstractProfileName<PN, RN>, RN extends AbstractProfileName<RN, RN>> PN normalize(
			PN base, String rel, ComponentCheck check, Factory<PN> factory) {
		PN parent = base;
		// A null path leaves the base unchanged, but an empty string is rejected.
		if (rel == null)
			return parent;
		if (rel.length() == 0) {
			throw new IllegalArgumentException("profile name is empty");
		}
		// Splits on '/' one component at a time; for "a//./b" the empty and "." parts are skipped,
		// giving base/a/b.
		while (!rel.isEmpty()) {
			String next;
			int n = rel.indexOf('/');
			if (n >= 0) {
				next = rel.substring(0, n);
				rel = rel.substring(n + 1);
			} else {
				next = rel;
				rel = "";
			}
			if (next.isEmpty() || next.equals(".")) {
				// ignore
			} else if (next.equals("..")) {
				// go one level up
				parent = parent.getParent();
				if (parent == null) {
					throw new IllegalArgumentException(
							"no more parent levels");
				}
			} else {
				if (!check.isComponentStart(next.charAt(0))) {
					throw new IllegalArgumentException("illegal character '"
							+ next.charAt(0) + "' in profile name " + next);
				}
				for (int i = 1; i < next.length(); i++) {
					char c = next.charAt(i);
					// '.' is allowed inside a component even when the check rejects it, so "a.b"
					// is one component.
					if (!check.isComponentPart(c) && c != '.') {
						throw new IllegalArgumentException("illegal character '"
								+ c + "' in profile name " + next);
					}
				}
				String msg = check.validate(next);
				if (msg != null) {
					throw new IllegalArgumentException(msg
							+ " in profile name component " + next);
				}
				// Each accepted component creates a new child, so the result is built from the
				// base downwards.
				parent = factory.create(parent, next);
			}
		}
		return parent;
	}

}
