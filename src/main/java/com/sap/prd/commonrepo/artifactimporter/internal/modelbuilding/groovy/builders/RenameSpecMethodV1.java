/*
 * Script method behind the rename tag. It reads a pattern, checks that the pattern can be applied,
 * and makes it the innermost rename spec while the block's closure runs. The spec is pushed on the
 * builder-wide stack kept by RenameSpecContextManager, and artifact nodes built inside the closure
 * find it there. The pop sits in a finally block, so the stack stays balanced when a child fails
 * and an outer block's spec becomes current again on exit. Nested rename calls work because each
 * push covers only its own closure.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ArtifactRenamer;
import com.sap.prd.commonrepo.artifactimporter.internal.model.RenameSpec;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.MethodImplSupport;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.lang.Closure;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * <pre>
 * Applies a rename pattern to the nodes declared within its closure.
 * 
 * Example:
 * <tt>
 * artifacts {
 *    server("g:a:t:v")
 *    rename (pattern : 'foo/bar.jar') {
 *      server1("g1:a1:t1:v1")
 *      server2("g2:a2:t2:v2")
 *    }
 * }
 * </tt>
 * </pre>
 */
public class RenameSpecMethodV1 extends MethodImplSupport<Void> {

	private static final long serialVersionUID = 1L;

	/**
	 * Created over the same builder the method is bound to, so it sees the same stack as the
	 * artifact factories.
	 */
	private final RenameSpecContextManager contextMgr;

	public RenameSpecMethodV1(final String tagName,
			final FactoryBuilderSupport builder) {
		super(tagName, builder);
		this.contextMgr = new RenameSpecContextManager(this.builder);
	}

	/**
	 * Always returns null, since the method yields no node value; its effect lies in how the
	 * children are built.
	 */
	@Override
	protected Void doCall(final Object value, final Map attributes,
			final Closure childClosure) throws Exception {
		// The value is trimmed and a blank pattern becomes null; unlike the artifact attributes,
		// this attribute is not marked optional.
		String pattern = this.patternAttribute().getValue(attributes);

		RenameSpec spec = new RenameSpec(pattern);

		// this wil be done at runtime, but we try to produce meaningful error
		// messages
		validateSpec(spec);

		// The push must come after validation, so a bad pattern fails before the stack is touched
		// and needs no pop.
		this.contextMgr.push(spec);
		try {
			this.processChildren(childClosure);
		} finally {
			this.contextMgr.pop();
		}
		return null;
	}

	/**
	 * Applies the spec to a made-up artifact with coordinates g:a:e:c:v and discards the file
	 * name; any exception from the renamer stops the script at the rename call.
	 */
	private void validateSpec(final RenameSpec spec) {
		Artifact dummyArtifact = new DefaultArtifact("g:a:e:c:v");
		new ArtifactRenamer(spec, dummyArtifact).determineFileName();
	}

	/**
	 * A new attribute descriptor is built on each call, named after this method's tag.
	 */
	private StringAttribute patternAttribute() {
		return new StringAttribute(this.name, "pattern").withTrim()
				.withEmptyToNull();
	}

}
