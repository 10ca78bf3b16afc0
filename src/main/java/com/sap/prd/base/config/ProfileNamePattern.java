/*
 * Models profile-name patterns, in which a component may contain the wildcards * (any run of
 * characters, including none) and ? (exactly one character), and a component that is exactly "**"
 * stands for any number of whole components, including none. Strings are parsed through normalize
 * with patternCheck, so wildcard characters are accepted in components. Each pattern is a chain of
 * components that starts at CURRENT. The match method compares the pattern's component list with
 * another name's list, first component by component and then character by character, with
 * backtracking.
 */
package com.sap.prd.base.config;

import java.util.List;

public class ProfileNamePattern extends AbstractProfileName<ProfileNamePattern, ProfileNamePattern> {
	
	/**
	 * Root of every pattern chain; it has no parent, and both its name and its path are ".".
	 */
	public static final ProfileNamePattern CURRENT = new ProfileNamePattern();

	private ProfileNamePattern() {
		super(null, ".", ".");
	}
	
	ProfileNamePattern(ProfileNamePattern parent, String name) {
		// A null parent is replaced by CURRENT. Below CURRENT or any top-level parent, the path is
		// just the name; otherwise the name is joined to the parent's string form with "/".
		super(parent == null ? CURRENT : parent, name, parent == null || parent.isTopLevel() ? name : parent.toString()+"/"+name);
	}

	public boolean isCurrent() {
		return isTopLevel();
	}

	public ProfileNamePattern below(String comp) {
		// The pattern parsed from comp is the receiver, and this pattern is passed to an inherited
		// getProfileName overload.
		return create(comp).getProfileName(this);
	}
	
	public ProfileNamePattern below(AbstractProfileName<?,?> path) {
		return create(path).getProfileName(this);
	}
	
	@Override
	public ProfileNamePattern getProfileName(String relative) {
		return normalize(this,  relative, patternCheck, factory);
	}

	public ProfileNamePattern getProfileName(RelativeProfileName relative) {
		// Appends each component of relative, in order, through the factory without normalizing,
		// so a wildcard component is kept as it is.
		ProfileNamePattern n = this;
		for(String name : relative) {
			n = factory().create(n,name);
		}
		return n;
	}
	
	public boolean match(AbstractProfileName<?,?> name) {
		List<String> pat = asList();
		List<String> path = name.asList();
		// Both lists are walked from index 0, and the match succeeds only if pattern and candidate
		// are used up together.
		return match(pat, 0, path, 0);
	}
	
	private boolean match(List<String> pat, int p, List<String> cand, int c) {
	      if (pat.size() == p)
	         return (cand.size() == c);
	      else if (pat.get(p).equals("**")) {
	      	while(c <= cand.size()) {
	      		if(match(pat,p+1,cand,c))
	      			return true;
	      		c ++;
	      	}
	      	; // fall through
	      } else if (cand.size() > c && match(pat.get(p),cand.get(c))) {
	      	return match(pat, p+1, cand, c+1);
	      }
	      return false;
	}
	
	private boolean match(String pat, String cand) {
	   // A component that is only "*" matches any single component without a character scan.
	   if (pat.equals("*"))
	      return true;
	   return match(pat, 0, cand, 0); 
	}

	private boolean match(String pat, int p, String cand, int c) {
      if (pat.length() == p)
         return (cand.length() == c);
      else if (pat.charAt(p) == '*') {
      	for(;;) {
      		if(c > cand.length())
      			break;
      		if(match(pat,p+1,cand,c))
      			return true;
      		c ++;
      	}
      	; // fall through
      } else if (cand.length() > c && (pat.charAt(p) == '?' || pat.charAt(p) == cand.charAt(c))) {
      	return match(pat, p+1, cand, c+1);
      }
      return false;
	}
	
	@Override
	protected Factory<ProfileNamePattern> factory() {
		return factory;
	}
	
	@Override
	protected ProfileNamePattern _createRelative(ProfileNamePattern name, String subname) {
		// A null name yields CURRENT instead of a child.
		if(name == null)
			return CURRENT;
		return new ProfileNamePattern(name, subname);
	}
	
	private static class ProfileNamePatternFactory implements Factory<ProfileNamePattern> {
		public ProfileNamePattern create(ProfileNamePattern parent, String name) {
			return new ProfileNamePattern(parent, name);
		}
	}
	
	private static final ProfileNamePatternFactory factory = new ProfileNamePatternFactory();

	public static ProfileNamePattern create(String name) {
		return normalize(CURRENT, name, patternCheck, factory);
	}

	
	/**
	 * Copies each component of path under CURRENT without normalizing, so a name of any type is
	 * turned into a pattern with the same components.
	 */
	public static ProfileNamePattern create(AbstractProfileName<?,?> path) {
		ProfileNamePattern r = CURRENT;
		for(String c : path.asList()) {
			r = factory.create(r,c);
		}
		return r;
	}
	


	
	protected static class PatternCheck implements ComponentCheck {
		/**
		 * Characters accepted in pattern components in addition to those that stdCompCheck
		 * accepts.
		 */
		public final static String others = "*?";
		
	    /**
	     * @return true if c may start a standard component or is one of the wildcards * and ?
	     */
	    public boolean isComponentStart(char c) {
	    	return stdCompCheck.isComponentStart(c)||others.indexOf(c)>=0;
	    }

	    /**
	     * @return true if c may be part of a standard component or is one of the wildcards * and ?
	     */
	    public boolean isComponentPart(char c) {
	    	return stdCompCheck.isComponentPart(c)||others.indexOf(c)>=0;
	    }
	    
	    public String validate(String comp) {
	    	if(comp.indexOf('*') < 0) {}
	    	return null;
	    }
	}
	
	protected final static ComponentCheck patternCheck = new PatternCheck();
	


}
