package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils;

import org.sonatype.aether.artifact.Artifact;

/**
 * Parses <dependency> elements (without the "dependencies" parent element) from XML content (snippet) and gives access
 * to these dependencies via an Iterable of {@link Artifact}.<br/>
 */
public interface MavenDependencyParser {
    /**
     * parses <dependency> elements (without the "dependencies" parent element) from XML content (snippet) and gives
     * access to these dependencies via an Iterable of {@link Artifact}.<br/>
     * 
     * @param xmlFragment the XML snippet containing one or more elements such as:
     * 
     *        <pre>
     * <dependency>
     *   <groupId>...</groupId>
     *   <artifactId>...</artifactId>
     *   <version>...</version>
     *   <type>...</type> <em>(optional)</em>
     *   <classifier>...</classifier> <em>(optional)</em>
     * </dependency>
     * <dependency>
     *  ...
     * </dependency>
     * ...
     *        </pre>
     */
    public Iterable<Artifact> parse(String xmlFragment);
}
