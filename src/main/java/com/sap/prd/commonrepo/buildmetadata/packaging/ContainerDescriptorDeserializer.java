/*
 * Reads a container descriptor XML document from a stream into a list of metadata entries plus a
 * selector that maps each entry to its directory. Each call runs a fresh Execution, which holds
 * the parse state and walks the document from the top down: the root element with a matching
 * version attribute, then entry elements, each of which needs one type, one display name and one
 * directory child in any order. Any other element, a missing child or an unknown version raises an
 * XMLStreamException that carries the offending element's location.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_DIR;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_ENTRY;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_ROOT;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_TYPE_DISPLAYNAME;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_TYPE_ID;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_VERSION;

import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataExtensionFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Single-use reader: the stream can only be consumed once, so a second call() fails.
 */
class ContainerDescriptorDeserializer implements Callable<ContainerDescriptorDeserializer.Result> {

    /**
     * Entries come back in document order; their directories are looked up through the selector
     * and are not stored on the entry.
     */
    public interface Result {

        List<MetadataEntry> getEntries();

        EntryDirSelector getEntryDirSelector();
    }

    private static class ResultImpl implements Result {

        private final List<MetadataEntry> entries;

        private final EntryDirSelectorImpl entryDirSelector;

        /**
         * Both parts are required, so a Result is never half-filled.
         */
        ResultImpl(List<MetadataEntry> entries, EntryDirSelectorImpl entryDirSelector) {
            if (entries == null) {
                throw new NullPointerException();
            }
            if (entryDirSelector == null) {
                throw new NullPointerException();
            }
            this.entries = entries;
            this.entryDirSelector = entryDirSelector;
        }

        @Override
        public List<MetadataEntry> getEntries() {
            return entries;
        }

        @Override
        public EntryDirSelector getEntryDirSelector() {
            return entryDirSelector;
        }
    }

    /**
     * An IdentityHashMap keys by object identity, so only the exact entry instances from
     * getEntries resolve; an equal but distinct entry, or an unknown one, yields null.
     */
    private static class EntryDirSelectorImpl implements EntryDirSelector {

        private Map<MetadataEntry, String> dirsByEntry = new IdentityHashMap();

        void registerEntry(MetadataEntry entry, String directory) {
            dirsByEntry.put(entry, directory);
        }

        @Override
        public String selectEntryDir(MetadataEntry entry) throws Exception {
            return dirsByEntry.get(entry);
        }
    }

    /**
     * Set before parsing starts, so even a call that throws counts as the single use.
     */
    private boolean isFinished;

    private final InputStream inputStream;

    ContainerDescriptorDeserializer(InputStream inputStream) {
        if (inputStream == null) {
            throw new NullPointerException();
        }
        this.inputStream = inputStream;
    }

    @Override
    public Result call() throws Exception {
        // Checked and then set before execute, so a failed parse still blocks a second read of the
        // partly consumed stream.
        failIfFinished();
        setFinished();
        return new Execution().execute();
    }

    private void failIfFinished() {
        if (isFinished) {
            throw new IllegalStateException();
        }
    }

    private void setFinished() {
        isFinished = true;
    }

    /**
     * Holds the state of one parse, so the fields are shared by the handle methods only for that
     * run.
     */
    private class Execution {

        private List<MetadataEntry> entries;

        private EntryDirSelectorImpl entryDirSelector;

        private MetadataExtensionFactory mef;

        private XMLEventReaderWithHelpers xml;

        Execution() {

            this.entries = new ArrayList();
            this.entryDirSelector = new EntryDirSelectorImpl();
            this.mef = MetadataExtensionFactory.newInstance();
        }

        Result execute() throws Exception {
            XMLInputFactory xmlInputFactory;

            xmlInputFactory = XMLFactoryUtils.createXMLInputFactory();
            // Turns off external entity support, so entity references are not resolved against
            // outside resources while parsing.
            xmlInputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
            xml = XMLEventReaderWithHelpers.getInstance(xmlInputFactory.createXMLEventReader(inputStream));

            // The reader is closed even when parsing throws; an error during close is swallowed so
            // it does not hide the parse error.
            try {
                handleDocument();
            } finally {
                try {
                    xml.close();
                } catch (XMLStreamException ex) {
                    // ignore
                }
            }

            // The result is only built after the whole document has parsed without error.
            return createResult();
        }

        private Result createResult() {
            return new ResultImpl(entries, entryDirSelector);
        }

        /**
         * Moves so that the next event is the root's start element, which handleRootNode then
         * consumes with nextEvent.
         */
        private void handleDocument() throws XMLStreamException, Exception {
            // go to first child element below document
            xml.toNextChildElement();

            // handle root node
            handleRootNode();
        }

        private void handleRootNode() throws XMLStreamException, Exception {
            StartElement node;
            Attribute versionAttr;

            // root element
            node = xml.nextEvent().asStartElement();

            // The QName comparison also checks the namespace, so a root with the right local name
            // in another namespace is rejected.
            if (!XML_TAG_ROOT.equals(node.getName())) {
                throw unexpectedElementError(node, XML_TAG_ROOT);
            }

            // version attribute
            versionAttr = node.getAttributeByName(new QName("version"));
            if (versionAttr == null) {
                throw invalidFormatError("expected attribute 'version'", node.getLocation());
            }
            // Needs an exact string match with XML_VERSION, so any other version string, e.g. one
            // ending in ".1", is rejected.
            if (!XML_VERSION.equals(versionAttr.getValue())) {
                throw invalidFormatError(String.format("unable to read descriptor format version '%s'", versionAttr.getValue()), node.getLocation());
            }

            while (xml.toNextChildElement()) {
                StartElement child;

                // Only peeked here, because handleEntryNode consumes the start element itself.
                child = xml.peek().asStartElement();

                if (!XML_TAG_ENTRY.equals(child.getName())) {
                    throw unexpectedElementError(child, XML_TAG_ENTRY);
                }

                handleEntryNode();
            }

            // Moves past the root's end element once no more children remain.
            xml.toAfterElement();
        }

        private void handleEntryNode() throws XMLStreamException, Exception {
            StartElement node;
            MetadataEntry entry;

            // Each flag lets its child element appear once; a second element of the same kind
            // falls through to the unexpected-element error.
            boolean hasTypeId, hasDisplayName, hasDir;

            hasTypeId = false;
            hasDisplayName = false;
            hasDir = false;

            node = xml.nextEvent().asStartElement();

            entry = mef.createMetadataEntry();

            while (xml.toNextChildElement()) {
                StartElement child;

                child = xml.peek().asStartElement();

                // Children may come in any order; only names and counts are checked.
                if (!hasTypeId && XML_TAG_TYPE_ID.equals(child.getName())) {
                    hasTypeId = true;
                    handleTypeIdNode(entry);
                } else if (!hasDisplayName && XML_TAG_TYPE_DISPLAYNAME.equals(child.getName())) {
                    hasDisplayName = true;
                    handleTypeDisplayNameNode(entry);
                } else if (!hasDir && XML_TAG_DIR.equals(child.getName())) {
                    hasDir = true;
                    handleDirectoryNode(entry);
                } else {
                    throw unexpectedElementError(child);
                }
            }

            // Checked after all children are read, so each missing child is reported against the
            // entry element's location.
            if (!hasTypeId) {
                throw missingNestedElementError(node, XML_TAG_TYPE_ID);
            }
            if (!hasDisplayName) {
                throw missingNestedElementError(node, XML_TAG_TYPE_DISPLAYNAME);
            }
            if (!hasDir) {
                throw missingNestedElementError(node, XML_TAG_DIR);
            }

            // Added only after all three children were found, keeping document order.
            entries.add(entry);

            xml.toAfterElement();
        }

        private void handleTypeIdNode(MetadataEntry entry) throws Exception {
            // Consumes the child's start element so getElementText reads its text up to the
            // matching end element.
            xml.nextEvent();
            entry.setTypeId(xml.getElementText());
        }

        private void handleTypeDisplayNameNode(MetadataEntry entry) throws Exception {
            xml.nextEvent();
            entry.setTypeDisplayName(xml.getElementText());
        }

        private void handleDirectoryNode(MetadataEntry entry) throws Exception {
            xml.nextEvent();
            // The directory goes into the selector keyed by this entry instance rather than onto
            // the entry.
            entryDirSelector.registerEntry(entry, xml.getElementText());
        }

        // --------------------- utility methods

        private Exception unexpectedElementError(StartElement actualElement) {
            return invalidFormatError(String.format("unexpected element '%s'", actualElement.getName()), actualElement.getLocation());
        }

        private Exception unexpectedElementError(StartElement actualElement, QName expectedElement) {
            return invalidFormatError(String.format("unexpected element '%s' where '%s' is expected", actualElement.getName(), expectedElement), actualElement.getLocation());
        }

        private Exception missingNestedElementError(StartElement node, QName element) {
            return invalidFormatError(String.format("expected nested element '%s'", element), node.getLocation());
        }

        /**
         * Every format error becomes an XMLStreamException that carries the location of the
         * element at fault.
         */
        private Exception invalidFormatError(String msg, Location location) {
            return new XMLStreamException(msg, location);
        }
    }
}
