/*
 * Writes metadata entries as a container descriptor XML document in UTF-8 to a given stream. The
 * root element carries an xsi:schemaLocation and a version attribute; then, for each entry, an
 * entry element holds its type, its display name when one is set, and the directory supplied by
 * the EntryDirSelector. Ignorable whitespace indents the output with line breaks and tabs. The
 * constructor copies the entry list and rejects an empty one, so call() always writes at least one
 * entry.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_NS;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_SCHEMALOC;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_SCHEMALOC_NS;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_DIR;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_ENTRY;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_ROOT;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_TYPE_DISPLAYNAME;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_TAG_TYPE_ID;
import static com.sap.prd.commonrepo.buildmetadata.packaging.ContainerDescriptorConstants.XML_VERSION;

import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;

class ContainerDescriptorSerializer implements Callable<Void> {

    private final EntryDirSelector entryDirSelector;

    private final List<MetadataEntry> entries;

    private final OutputStream out;

    /**
     * All arguments must be non-null; the list is copied so later changes to the caller's list do
     * not alter what is written.
     */
    public ContainerDescriptorSerializer(List<MetadataEntry> entries, EntryDirSelector entryDirSelector, OutputStream out) {
        if (entries == null) {
            throw new NullPointerException();
        }
        if (entryDirSelector == null) {
            throw new NullPointerException();
        }
        if (out == null) {
            throw new NullPointerException();
        }
        this.entries = new ArrayList(entries);
        this.entryDirSelector = entryDirSelector;
        this.out = out;
        // An empty list fails here at construction rather than later in call().
        failIfNoEntriesExist();
    }

    private void failIfNoEntriesExist() {
        if (entries.isEmpty()) {
            throw new IllegalArgumentException("at least one metadata entry is required");
        }
    }

    @Override
    public Void call() throws Exception {
        XMLEventWriter xml;
        XMLOutputFactory xmlOutputFactory;
        XMLEventFactory xef;

        xmlOutputFactory = XMLFactoryUtils.createXMLOutputFactory();
        // Repairing namespaces makes the writer emit the declarations that the default namespace
        // and the xsi prefix need.
        xmlOutputFactory.setProperty("javax.xml.stream.isRepairingNamespaces", true);

        xef = XMLFactoryUtils.createXMLEventFactory();

        xml = null;

        // write document
        try {
            xml = xmlOutputFactory.createXMLEventWriter(out, "UTF-8");

            // bind the default namespace
            xml.setDefaultNamespace(XML_NS);

            // start document
            xml.add(xef.createStartDocument());
            // line break after the XML declaration
            xml.add(xef.createIgnorableSpace("\n"));

            // start root element
            xml.add(xef.createStartElement(XML_TAG_ROOT, null, null));

            // add schema location information and descriptor format version
            // note: namespace is repaired by XMLEventWriter
            xml.add(xef.createNamespace("xsi", XML_SCHEMALOC_NS));
            // The schemaLocation pairs the descriptor namespace with its schema location.
            xml.add(xef.createAttribute("xsi", XML_SCHEMALOC_NS, "schemaLocation", XML_SCHEMALOC));

            // Written without a namespace, as the deserializer looks it up by its plain name.
            xml.add(xef.createAttribute("version", XML_VERSION));

            // write file list
            for (MetadataEntry entry : entries) {
                String entryDir;
                
                // Fetched before any of this entry's elements are written, so a failing selector
                // leaves no half-written entry element.
                entryDir = entryDirSelector.selectEntryDir(entry);

                // The whitespace puts each entry on its own line with one tab, and its children on
                // their own lines with two tabs.
                xml.add(xef.createIgnorableSpace("\n\t"));
                xml.add(xef.createStartElement(XML_TAG_ENTRY, null, null));
                xml.add(xef.createIgnorableSpace("\n\t\t"));
                xml.add(xef.createStartElement(XML_TAG_TYPE_ID, null, null));
                xml.add(xef.createCharacters(entry.getTypeId()));
                xml.add(xef.createEndElement(XML_TAG_TYPE_ID, null));
                // The display name element is left out when the value is null, while type and
                // directory are always written.
                if (entry.getTypeDisplayName() != null) {
                    xml.add(xef.createIgnorableSpace("\n\t\t"));
                    xml.add(xef.createStartElement(XML_TAG_TYPE_DISPLAYNAME, null, null));
                    xml.add(xef.createCharacters(entry.getTypeDisplayName()));
                    xml.add(xef.createEndElement(XML_TAG_TYPE_DISPLAYNAME, null));
                }
                xml.add(xef.createIgnorableSpace("\n\t\t"));
                xml.add(xef.createStartElement(XML_TAG_DIR, null, null));
                xml.add(xef.createCharacters(entryDir));
                xml.add(xef.createEndElement(XML_TAG_DIR, null));
                xml.add(xef.createIgnorableSpace("\n\t"));
                xml.add(xef.createEndElement(XML_TAG_ENTRY, null));
            }

            // end root element
            xml.add(xef.createIgnorableSpace("\n"));
            xml.add(xef.createEndElement(XML_TAG_ROOT, null));

            // finalize document
            xml.add(xef.createEndDocument());

            // Flushed inside the try so that buffered events reach the stream before close.
            xml.flush();
        } finally {
            // Any exception from close is ignored; this includes the case where the writer was
            // never created and xml is still null, so the original exception is the one that
            // propagates.
            try {
                xml.close();
            } catch (Exception ex) {
                // ignore
            }
        }

        return null;
    }
}
