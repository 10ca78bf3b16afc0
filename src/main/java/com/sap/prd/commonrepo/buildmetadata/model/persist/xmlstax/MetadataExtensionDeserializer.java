/*
 * Reads build metadata from an artifact's XML stream. When an artifact-level node event names a
 * buildMetadata or buildMetadataRef element, handleEvent builds a fresh loader around that event's
 * reader. The loader rejects a second metadata extension on the same artifact, walks the element
 * depth first, and attaches a MetadataEntries or MetadataReference extension to the artifact.
 * Unknown children of the entries, entry and files elements are skipped, but the reference loader
 * accepts only one gav element, holding groupId, artifactId and version at most once each. Each
 * handler consumes its element's start event and leaves the reader after that element's end.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.DeserializationEventContext;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Deserializer;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization.OnXMLNodeAtArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util.CloseableSupport;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventUtils;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataExtensionFactory;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Deserializer for build metadata extensions within artifact metadata.
 */
public class MetadataExtensionDeserializer extends CloseableSupport implements Deserializer {

    /**
     * Shared state of both loaders: the wrapped reader, the context, the artifact that receives
     * the extension, and a factory for model objects.
     */
    private static class LoaderBase {

        protected final XMLEventReaderWithHelpers xml;
        protected final DeserializationEventContext context;
        protected final Artifact artifact;
        protected MetadataExtensionFactory mef = MetadataExtensionFactory.newInstance();

        LoaderBase(XMLEventReader xml, DeserializationEventContext context, Artifact artifact) throws Exception {
            // Wrapping gives access to the helper calls toNextChildElement, toAfterElement and
            // getElementText used by the loaders.
            this.xml = XMLEventReaderWithHelpers.getInstance(xml);
            this.context = context;
            this.artifact = artifact;
            // Runs before any event is consumed, so the peeked event is still the triggering start
            // element, and its name and location go into the error.
            checkDuplicateOccurrence();
        }

        private void checkDuplicateOccurrence() throws XMLStreamException {
            if (MetadataUtils.hasMetadataExtension(artifact)) {
                StartElement node = xml.peek().asStartElement();
                throw new XMLStreamException(String.format("unexpected occurrence of '%s': " +
                        "metadata has been defined already", node.getName()), node.getLocation());
            }
        }
    }

    /**
     * Loads the {@link MetadataEntries}.
     */
    private static class MetadataEntriesLoaderV1_0 extends LoaderBase {

        MetadataEntriesLoaderV1_0(XMLEventReader xml, DeserializationEventContext context, Artifact artifact)
                throws Exception {
            super(xml, context, artifact);
        }

        /*
         * Expects xml to be positioned on the first event belonging to the entries.
         */
        void load() throws Exception {
            MetadataEntries entries = mef.createMetadataEntries();
            // Consumes the buildMetadata start element so that the loop sees only its children.
            xml.nextEvent();
            // Each branch must leave the reader after the child's end element before the next
            // iteration.
            while (xml.toNextChildElement()) {
                StartElement child = xml.peek().asStartElement();
                if (Contants.XML_ENTRY.equals(child.getName())) {
                    handleEntryNode(entries);
                } else {
                    // Unknown children are skipped whole rather than rejected; for example, an
                    // element from another namespace inside buildMetadata is ignored.
                    xml.toAfterElement();
                }
            }
            xml.toAfterElement();
            // Attached only after the whole element has been read, so an exception during parsing
            // leaves the artifact without a partial entries extension.
            artifact.addModelExtension(entries);
        }

        /*
         * Expects xml to be positioned on the first event belonging to the entry.
         */
        private void handleEntryNode(MetadataEntries entries) throws Exception {
            // The start element is consumed here so its attributes can be read and the loop below
            // sees only the entry's children.
            StartElement node = xml.nextEvent().asStartElement();
            MetadataEntry entry = mef.createMetadataEntry();
            entry.setTypeId(XMLEventUtils.getAttributeValue(node, "typeId", false));
            entry.setTypeDisplayName(XMLEventUtils.getAttributeValue(node, "typeDisplayName", false));
            while (xml.toNextChildElement()) {
                StartElement child = xml.peek().asStartElement();
                if (Contants.XML_FILES.equals(child.getName())) {
                    handleFilesNode(entry);
                } else {
                    xml.toAfterElement();
                }
            }
            xml.toAfterElement();
            // Entries are added once their element has ended, so they keep document order.
            entries.addEntry(entry);
        }

        /*
         * Expects xml to be positioned on the first event belonging to the file list.
         */
        private void handleFilesNode(MetadataEntry entry) throws Exception {
            xml.nextEvent();
            while (xml.toNextChildElement()) {
                StartElement child = xml.peek().asStartElement();
                if (Contants.XML_FILE.equals(child.getName())) {
                    handleFileNode(entry);
                } else {
                    xml.toAfterElement();
                }
            }
            xml.toAfterElement();
        }

        /*
         * Expects xml to be positioned on the first event belonging to the file.
         */
        private void handleFileNode(MetadataEntry entry) throws Exception {
            // Any content of a file element is skipped; only the key and destPath attributes are
            // kept, and the file accessor stays unset until the injector resolves the key.
            StartElement node = xml.nextEvent().asStartElement();
            MetadataFile file = mef.createMetadataFile();
            file.setFileKey(XMLEventUtils.getAttributeValue(node, "key", false));
            file.setDestinationPathName(XMLEventUtils.getAttributeValue(node, "destPath", false));
            xml.toAfterElement();
            entry.addFile(file);
        }
    }

    /**
     * Loads a {@link MetadataReference}.
     */
    private static class MetadataRefLoaderV1_0 extends LoaderBase {

        private ArtifactModelFactory amf = ArtifactModelFactory.newInstance();

        MetadataRefLoaderV1_0(XMLEventReader xml, DeserializationEventContext context, Artifact artifact)
                throws Exception {
            super(xml, context, artifact);
        }

        /*
         * Expects xml to be positioned on the first event belonging to the reference.
         */
        void load() throws Exception {
            xml.nextEvent();
            MetadataReference reference = mef.createMetadataReference();
            // Tracks whether a gav element has been seen; with two gav children, the first sets
            // the flag and the second throws. A reference with no gav child ends up with no GAV
            // set.
            boolean wasGAV = false;
            while (xml.toNextChildElement()) {
                StartElement child = xml.peek().asStartElement();
                // Unlike the entries loader, this loader treats any unknown child as an error.
                if (!Contants.XML_GAV.equals(child.getName())) {
                    throw new XMLStreamException(String.format("unexpected element '%s'", child.getName()),
                            child.getLocation());
                }
                if (wasGAV) {
                    throw new XMLStreamException(String.format("element '%s' must not occur more than once",
                            Contants.XML_GAV), child.getLocation());
                } else {
                    wasGAV = true;
                }
                handleGAVNode(reference);
            }
            xml.toAfterElement();
            artifact.addModelExtension(reference);
        }

        /*
         * Expects xml to be positioned on the first event belonging to the GAV node.
         */
        private void handleGAVNode(MetadataReference reference) throws Exception {
            xml.nextEvent();
            GAV gav = amf.createGAV();
            while (xml.toNextChildElement()) {
                // The child's start element is consumed here so that getElementText reads its text
                // up to its end element.
                StartElement child = xml.nextEvent().asStartElement();
                if (Contants.XML_GAV_GROUPID.equals(child.getName())) {
                    // A non-null field means this element was already read; two groupId children
                    // throw on the second, even if the first one was empty.
                    if (gav.getGroupId() != null) {
                        throw new XMLStreamException(String.format("element '%s' must not occur more than once",
                                Contants.XML_GAV_GROUPID), child.getLocation());
                    }
                    gav.setGroupId(xml.getElementText());
                } else if (Contants.XML_GAV_ARTIFACTID.equals(child.getName())) {
                    if (gav.getArtifactId() != null) {
                        throw new XMLStreamException(String.format("element '%s' must not occur more than once",
                                Contants.XML_GAV_ARTIFACTID), child.getLocation());
                    }
                    gav.setArtifactId(xml.getElementText());
                } else if (Contants.XML_GAV_VERSION.equals(child.getName())) {
                    if (gav.getVersion() != null) {
                        throw new XMLStreamException(String.format("element '%s' must not occur more than once",
                                Contants.XML_GAV_VERSION), child.getLocation());
                    }
                    gav.setVersion(xml.getElementText());
                } else {
                    // Any other child, including one from another namespace, stops parsing and
                    // reports its location.
                    throw new XMLStreamException(String.format("unexpected element '%s'", child.getName()),
                            child.getLocation());
                }
            }
            xml.toAfterElement();
            // The GAV is set only after all children are read; parts that did not occur stay null.
            reference.setGAV(gav);
        }
    }


    @Override
    public void handleEvent(Object event, DeserializationEventContext context) throws Exception {
        ensureNotClosed();

        // The class must match exactly, so subclasses of OnXMLNodeAtArtifact are not handled here;
        // nodes with other names are left untouched.
        if (OnXMLNodeAtArtifact.class == event.getClass()) {
            OnXMLNodeAtArtifact nodeEvent = (OnXMLNodeAtArtifact) event;
            if (nodeEvent.isName(Contants.XML_METADATA)) {
                // A new loader is made per element, so no parsing state carries over between
                // artifacts.
                MetadataEntriesLoaderV1_0 loader =
                        new MetadataEntriesLoaderV1_0(nodeEvent.getXMLEventReader(), context, nodeEvent.getArtifact());
                loader.load();
            } else if (nodeEvent.isName(Contants.XML_METADATAREF)) {
                MetadataRefLoaderV1_0 loader =
                        new MetadataRefLoaderV1_0(nodeEvent.getXMLEventReader(), context, nodeEvent.getArtifact());
                loader.load();
            }
        }
    }
}
