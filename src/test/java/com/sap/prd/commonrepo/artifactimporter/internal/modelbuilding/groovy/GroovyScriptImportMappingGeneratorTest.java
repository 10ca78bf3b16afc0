/*
 * Runs small Groovy import scripts through the mapping generator and checks either the import
 * mappings it emits or the error raised for a malformed script. The helper writes each script to a
 * temporary file and places the generator in a backplane. It wires the generator to a pipe
 * processor that collects every mapping, then initialises, runs and disposes the backplane. Each
 * script sees a variable `v` bound to "2.1", which the first test expands inside a GString. The
 * tests cover joining nested sub paths, checks on the DSL version and rules for where each tag may
 * appear.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.base.wiring.DefaultBackplane;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.SimpleFSImportDestination;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.SimpleFSModelBuilderFactory;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroovyScriptImportMappingGeneratorTest {

    /**
     * JUnit supplies a fresh directory per test, and every `generate` call in that test writes the
     * same `import.groovy`, so each `assertFails` call replaces the previous script.
     */
    @TempDir
    File tmp;

    private List<ImportMapping> generate(String script) throws Exception {
        File scriptFile = new File(tmp, "import.groovy");
        Files.write(scriptFile.toPath(), script.getBytes(StandardCharsets.UTF_8));
        final List<ImportMapping> mappings = new ArrayList<ImportMapping>();
        DefaultBackplane backplane = new DefaultBackplane();
        // The singleton map is the value source for the script: `${v}` in a script expands to
        // "2.1", as the nested sub path test shows.
        GroovyScriptImportMappingGenerator generator = backplane.add(new GroovyScriptImportMappingGenerator(scriptFile, null,
                Collections.<String, Object>singletonMap("v", "2.1"), new SimpleFSModelBuilderFactory()));
        // Collector stage: it appends each mapping it receives to the list, in the order the
        // generator emits them.
        PipeProcessorSupport<ImportMapping> collector = backplane.add(new PipeProcessorSupport<ImportMapping>() {
            @Override
            protected Iterable<ImportMapping> process(ImportMapping mapping) {
                mappings.add(mapping);
                return null;
            }
        });
        // The generator is connected to the collector before `init`, and `run` is only called
        // after `init`.
        backplane.wire(generator).to(collector);
        backplane.init();
        try {
            generator.run();
        } finally {
            // `dispose` runs in `finally`, so a script that fails still releases the backplane
            // before its exception reaches `assertThrows`.
            backplane.dispose();
        }
        return mappings;
    }

    /**
     * Any exception type is accepted; only a substring of its message is matched, and the full
     * message is shown if the match fails.
     */
    private void assertFails(String expectedMessagePart, String script) {
        Exception ex = assertThrows(Exception.class, () -> generate(script));
        assertTrue(ex.getMessage().contains(expectedMessagePart), ex.getMessage());
    }

    @Test
    void nestedSubPathsJoinIntoOneDestination() throws Exception {
        // Two nested `subPath` tags under root 'r' must produce one destination with sub path
        // "a/b", not one destination per level.
        List<ImportMapping> mappings = generate("imports(dslVersion: '1.0') { targetRootDir(id: 'r') {"
                + " subPath('a') { subPath('b') { artifactFile(\"g:x:jar:${v}\") } } } }");

        assertEquals(1, mappings.size());
        SimpleFSImportDestination destination = (SimpleFSImportDestination) mappings.get(0).getImportDestination();
        assertEquals("r", destination.getLocicalRootId());
        assertEquals("a/b", destination.getSubPath());
        assertEquals("g:x:jar:2.1", mappings.get(0).getSourceElements().get(0).getImportedArtifactFiles().get(0).toString());
    }

    @Test
    void dslVersionErrors() {
        // The cases are a well-formed but unsupported version, a version that is not in the
        // expected form, no `dslVersion` attribute at all, and a script without an `imports` tag.
        assertFails("DSL version '2.0' is not supported", "imports(dslVersion: '2.0') { }");
        assertFails("version '1' does not conform", "imports(dslVersion: '1') { }");
        assertFails("a DSL version must be specified", "imports(other: '1.0') { }");
        assertFails("did not use the 'imports' tag", "def x = 1");
    }

    @Test
    void tagPlacementErrors() {
        // Version 1.3 gets past the version check, so each failure here comes from the tag
        // structure alone.
        assertFails("'artifactFile' is not allowed to be used top-level",
                "imports(dslVersion: '1.3') { artifactFile('g:a:jar:1') }");
        assertFails("'subPath' is not allowed to be used top-level", "imports(dslVersion: '1.3') { subPath('x') { } }");
        assertFails("'targetRootDir' is not allowed to be used within 'targetRootDir'",
                "imports(dslVersion: '1.3') { targetRootDir(id: 'r') { targetRootDir(id: 's') { } } }");
        assertFails("'artifactFile' doesn't support nesting",
                "imports(dslVersion: '1.3') { targetRootDir(id: 'r') { artifactFile('g:a:jar:1') { untar { } } } }");
        assertFails("attribute 'id' of 'targetRootDir' tag must be specified",
                "imports(dslVersion: '1.3') { targetRootDir { } }");
        // A sub path is rejected when any segment is '..', even when it follows a normal segment
        // such as 'a'.
        assertFails("subpath must not contain '.' or '..'",
                "imports(dslVersion: '1.3') { targetRootDir(id: 'r') { subPath('a/../..') { } } }");
    }
}
