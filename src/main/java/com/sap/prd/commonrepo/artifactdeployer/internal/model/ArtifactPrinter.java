/*
 * Collects every artifact it receives, grouped by group id, and prints them as an indented text
 * listing only when the input finishes. Groups print in case-insensitive order of group id and
 * artifacts within a group in case-insensitive order of artifact id. Each artifact is followed by
 * its files, with whichever of key, classifier and extension are set.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.Input;
import com.sap.prd.base.wiring.SinkSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ArtifactPrinter extends SinkSupport<Artifact> {

    private final PrintWriter out;
    /**
     * Case-insensitive keys mean group ids differing only in case share one list, printed under
     * the spelling received first, since put runs only when no entry exists yet.
     */
    private SortedMap<String, List<Artifact>> artifactsByGroup = new TreeMap<String, List<Artifact>>(
            String.CASE_INSENSITIVE_ORDER);

    public ArtifactPrinter(Writer out) {
        if (out == null) {
            throw new NullPointerException();
        }
        // Auto-flush makes each format call flush the underlying writer.
        this.out = new PrintWriter(out, true);
    }

    public ArtifactPrinter() {
        this(new OutputStreamWriter(System.out, Charset.defaultCharset()));
    }

    @Override
    protected Input<Artifact> createInput() {
        return new ComponentSupport.InputSupport<Artifact>(this) {
            @Override
            protected void doReceive(Artifact artifact) throws Exception {
                // A null group id is filed under the empty string, because the case-insensitive
                // comparator cannot compare null keys.
                final String groupId = artifact.getGAV().getGroupId() != null ? artifact.getGAV().getGroupId() : "";
                List<Artifact> artifactList = artifactsByGroup.get(groupId);
                if (artifactList == null) {
                    artifactsByGroup.put(groupId, artifactList = new ArrayList<Artifact>());
                }
                artifactList.add(artifact);
            }

            protected void doFinish() throws Exception {
                printArtifacts();
            }
        };
    }

    private void printArtifacts() {
        for (Map.Entry<String, List<Artifact>> entry : artifactsByGroup.entrySet()) {
            final String groupId = entry.getKey();
            final List<Artifact> artifacts = entry.getValue();
            out.format("group '%s'\n", groupId);
            // Sorts the stored list in place before printing it.
            Collections.sort(artifacts, new Comparator<Artifact>() {

                @Override
                public int compare(Artifact a1, Artifact a2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(a1.getGAV().getArtifactId(), a2.getGAV().getArtifactId());
                }
                
            });
            for (Artifact artifact : artifacts) {
                out.format("   artifact '%s'\n", artifact.getGAV().getArtifactId());
                for (ArtifactFile file : artifact.getFiles()) {
                    // A file without an accessor prints as 'null'; a typical line reads "
                    // file 'a.jar' classifier='sources' extension='jar'", with key, classifier and
                    // extension added only when non-null.
                    out.format("      file '%s'", file.getFileAccessor() != null ? file.getFileAccessor().getFileName() : null);
                    if (file.getFileKey() != null) {
                        out.format(" key='%s'", file.getFileKey());
                    }
                    if (file.getClassifier() != null) {
                        out.format(" classifier='%s'", file.getClassifier());
                    }
                    if (file.getExtension() != null) {
                        out.format(" extension='%s'", file.getExtension());
                    }
                    out.append('\n');
                }
            }
        }
    }

}
