/*
 * Rebuilds an artifact's "pom" properties extension from XML when the deserialization framework
 * reports a pom element below an artifact. handleEvent reacts only when the event's class is
 * exactly OnXMLNodeAtArtifact and its node has the pom name, then hands the reader, positioned on
 * that element, to a fresh loader. The loader reads an optional single file child, stores its key
 * under "file.key" and skips any other child element. It attaches the extension to the artifact
 * only after the closing pom tag has been consumed.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.DeserializationEventContext;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Deserializer;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization.OnXMLNodeAtArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util.CloseableSupport;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventUtils;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

public class POMExtensionDeserializer extends CloseableSupport implements Deserializer {

    public void handleEvent(Object event, DeserializationEventContext context) throws Exception {
        ensureNotClosed();
        // Exact class comparison, so subclasses of OnXMLNodeAtArtifact are not handled here.
        if (OnXMLNodeAtArtifact.class == event.getClass()) {
            OnXMLNodeAtArtifact nodeEvent = (OnXMLNodeAtArtifact) event;
            if (nodeEvent.isName(Constants.XML_POM)) {
                new POMLoaderV1_0(nodeEvent.getXMLEventReader(), context, nodeEvent.getArtifact()).load();
            }
        }
    }

    private static class LoaderBase {

        LoaderBase(final XMLEventReader xml, final DeserializationEventContext context, final Artifact artifact) {
            this.xml = XMLEventReaderWithHelpers.getInstance(xml);
            this.context = context;
            this.artifact = artifact;
        }

        protected final XMLEventReaderWithHelpers xml;
        protected final DeserializationEventContext context;
        protected final Artifact artifact;
    }

    private static class POMLoaderV1_0 extends LoaderBase {

        POMLoaderV1_0(XMLEventReader xml, DeserializationEventContext context, Artifact artifact) {
            super(xml, context, artifact);
        }

        void load() throws Exception {

            // Must run before nextEvent below, because it peeks at the still unconsumed pom start
            // element to report its name and location; a second pom element for the same artifact
            // fails here.
            checkDuplicateOccurrence();

            PropertiesExtension<Object> pomModelExtension = ArtifactModelFactory.newInstance().createPropertiesExtension("pom", Object.class);

            // Consumes the pom start element so the loop starts among its children.
            xml.nextEvent();

            boolean wasFile = false;
            while (xml.toNextChildElement()) {
                StartElement child = xml.peek().asStartElement();
                if (Constants.XML_FILE.equals(child.getName())) {
                    // A second file child is rejected with that child's location; for example, two
                    // file elements in one pom fail on the second.
                    if (wasFile) {
                        throw new XMLStreamException(String.format("element '%s' must not occur more than once", Constants.XML_FILE), child.getLocation());
                    }
                    wasFile = true;
                    handleFileNode(pomModelExtension);
                } else {
                    // Unknown children are skipped whole, including their content.
                    xml.toAfterElement();
                }
            }
            xml.toAfterElement();
            // Added only after parsing succeeds, so an exception leaves the artifact without a
            // partial pom extension.
            artifact.addModelExtension(pomModelExtension);
        }

        private void handleFileNode(PropertiesExtension<Object> pomModelExtension) throws Exception {
            StartElement node = xml.nextEvent().asStartElement();
            // When no key attribute is returned, file.key stays unset and the serializer later
            // writes no file element.
            String key = XMLEventUtils.getAttributeValue(node, "key", false);
            if (key != null) {
                pomModelExtension.setProperty("file.key", key);
            }
            xml.toAfterElement();
        }

        private void checkDuplicateOccurrence() throws Exception {
            if (this.artifactHasPOMExtension()) {
                StartElement node = xml.peek().asStartElement();
                throw new XMLStreamException(String.format("unexpected occurrence of '%s': POM has been defined already", node.getName()), node.getLocation());
            }
        }

        private boolean artifactHasPOMExtension() {
            return artifact.getModelExtension("pom") != null;
        }
    }
}
