package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils;

/**
 * Gives access to MavenDependencyParser implementations without exposing the implementation class.
 */
public abstract class MavenDependencyParserFactory {

    /**
     * creates a factory that can be used to generate parsers for Maven dependency snippets
     */
    public static MavenDependencyParserFactory createInstance() {
        return new MavenDependencyParserFactoryImpl();
    }

    /**
     * creates a parser for parsing Maven dependency snippets
     */
    public abstract MavenDependencyParser createParser();

    private final static class MavenDependencyParserFactoryImpl extends MavenDependencyParserFactory {
        @Override
        public MavenDependencyParser createParser() {
            // Each call returns a new parser instance.
            return new MavenDependencyParserImpl();
        }
    };
}
