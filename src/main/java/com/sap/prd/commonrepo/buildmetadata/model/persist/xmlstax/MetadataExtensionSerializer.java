/*
 * Writes an artifact's build metadata extensions as XML events. When asked to write an entries or
 * a reference extension, handleEvent writes the opening element at once and queues deferred
 * events: a data event, one frame per entry, and an end frame. Each entry frame returns to
 * handleEvent, which writes that entry's start element with its attributes and files, then queues
 * the entry's data event and end frame. The end frames close the entry, buildMetadata and
 * buildMetadataRef elements. The nesting of the output therefore depends on the order in which the
 * context delivers these deferred events.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.SerializationEventContext;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Serializer;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteModelExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util.CloseableSupport;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;
import com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.events.serialization.OnWriteDataAtMetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.events.serialization.OnWriteDataAtMetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.events.serialization.OnWriteDataAtMetadataReference;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.util.XMLEventConsumer;

/**
 * Serializer for build metadata extensions.
 */
public class MetadataExtensionSerializer extends CloseableSupport implements Serializer {

    @Override
    public void handleEvent(Object event, SerializationEventContext context) throws Exception {
        ensureNotClosed();

        // Events are matched by exact class, so subclasses go unhandled.
        if (OnWriteModelExtension.class == event.getClass()) {
            OnWriteModelExtension se = (OnWriteModelExtension) event;
            if ((se.getExtensible() instanceof Artifact)
                    && (se.getExtension().getExtensionId() == MetadataEntries.EXTENSION_ID)) {
                MetadataEntries entries = ((MetadataEntries) se.getExtension());
                // An entries extension with no entries writes nothing, not even an empty
                // buildMetadata element.
                if (!entries.getEntries().isEmpty()) {
                    // The start element is written now, while everything after it is deferred;
                    // with two entries, the queue order is the data event, frame one, frame two,
                    // then the end frame.
                    startMetadata(context, entries);
                    context.sendEventDeferred(OnWriteDataAtMetadataEntries.create(entries));
                    for (MetadataEntry entry : entries.getEntries()) {
                        context.sendEventDeferred(new OnMetadataEntryFrame(entry));
                    }
                    context.sendEventDeferred(new OnEndOfMetadataFrame());
                }
            }
            if ((se.getExtensible() instanceof Artifact)
                    && (se.getExtension().getExtensionId() == MetadataReference.EXTENSION_ID)) {
                MetadataReference ref = (MetadataReference) se.getExtension();
                // startReference reads the reference's GAV without a null check, so a reference
                // must carry a GAV.
                startReference(context, ref);
                context.sendEventDeferred(OnWriteDataAtMetadataReference.create(ref));
                context.sendEventDeferred(new OnEndOfMetadataReferenceFrame());
            }
        } else if (OnEndOfMetadataFrame.class == event.getClass()) {
            endMetadata(context);
        } else if (OnEndOfMetadataReferenceFrame.class == event.getClass()) {
            endReference(context);
        } else if (OnMetadataEntryFrame.class == event.getClass()) {
            MetadataEntry entry = ((OnMetadataEntryFrame) event).getEntry();
            // The entry's start element, attributes and files are written now; its data event and
            // end frame are queued so that any data lands inside the entry, after the files list.
            startEntry(context, entry);
            context.sendEventDeferred(OnWriteDataAtMetadataEntry.create(entry));
            context.sendEventDeferred(new OnEndOfMetadataEntryFrame());
        } else if (OnEndOfMetadataEntryFrame.class == event.getClass()) {
            endEntry(context);
        }
    }

    /*
     * Marker event used for serializer coordination.
     */
    private static class OnEndOfMetadataFrame implements Event {
    }

    /*
     * Marker event used for serializer coordination.
     */
    private static class OnMetadataEntryFrame implements Event {
        /**
         * Never null, because the constructor throws NullPointerException on a null entry.
         */
        private final MetadataEntry entry;

        OnMetadataEntryFrame(MetadataEntry entry) {
            if (entry == null) {
                throw new NullPointerException();
            }
            this.entry = entry;
        }

        public MetadataEntry getEntry() {
            return entry;
        }
    }

    /*
     * Marker event used for serializer coordination.
     */
    private static class OnEndOfMetadataEntryFrame implements Event {
    }

    /*
     * Marker event used for serializer coordination.
     */
    private static class OnEndOfMetadataReferenceFrame implements Event {
    }

    private void startMetadata(SerializationEventContext context, MetadataEntries entries) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        xml.add(xef.createStartElement(Contants.XML_METADATA, null, null));
    }

    private void endMetadata(SerializationEventContext context) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        xml.add(xef.createEndElement(Contants.XML_METADATA, null));
    }

    private void startEntry(SerializationEventContext context, MetadataEntry entry) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        xml.add(xef.createStartElement(Contants.XML_ENTRY, null, null));
        // Attributes are added as separate events straight after the start element and before any
        // child; a null type id or display name leaves that attribute out.
        if (entry.getTypeId() != null) {
            xml.add(xef.createAttribute("typeId", entry.getTypeId()));
        }
        if (entry.getTypeDisplayName() != null) {
            xml.add(xef.createAttribute("typeDisplayName", entry.getTypeDisplayName()));
        }
        // The files element is written only when the entry has files, and the entry element stays
        // open until endEntry handles the entry's end frame.
        if (!entry.getFiles().isEmpty()) {
            xml.add(xef.createStartElement(Contants.XML_FILES, null, null));
            for (MetadataFile file : entry.getFiles()) {
                xml.add(xef.createStartElement(Contants.XML_FILE, null, null));
                // A null key or destination path leaves that attribute out, and the deserializer
                // then leaves that field unset.
                if (file.getFileKey() != null) {
                    xml.add(xef.createAttribute("key", file.getFileKey()));
                }
                if (file.getDestinationPathName() != null) {
                    xml.add(xef.createAttribute("destPath", file.getDestinationPathName()));
                }
                xml.add(xef.createEndElement(Contants.XML_FILE, null));
            }
            xml.add(xef.createEndElement(Contants.XML_FILES, null));
        }
    }

    private void endEntry(SerializationEventContext context) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        xml.add(xef.createEndElement(Contants.XML_ENTRY, null));
    }

    private void startReference(SerializationEventContext context, MetadataReference ref) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        GAV gav = ref.getGAV();
        xml.add(xef.createStartElement(Contants.XML_METADATAREF, null, null));
        {
            // A gav element is always written, even when all three parts are null; the
            // deserializer reads that empty gav back as a GAV with no parts.
            xml.add(xef.createStartElement(Contants.XML_GAV, null, null));
            if (gav.getGroupId() != null) {
                xml.add(xef.createStartElement(Contants.XML_GAV_GROUPID, null, null));
                xml.add(xef.createCharacters(gav.getGroupId()));
                xml.add(xef.createEndElement(Contants.XML_GAV_GROUPID, null));
            }
            if (gav.getArtifactId() != null) {
                xml.add(xef.createStartElement(Contants.XML_GAV_ARTIFACTID, null, null));
                xml.add(xef.createCharacters(gav.getArtifactId()));
                xml.add(xef.createEndElement(Contants.XML_GAV_ARTIFACTID, null));
            }
            if (gav.getVersion() != null) {
                xml.add(xef.createStartElement(Contants.XML_GAV_VERSION, null, null));
                xml.add(xef.createCharacters(gav.getVersion()));
                xml.add(xef.createEndElement(Contants.XML_GAV_VERSION, null));
            }
            xml.add(xef.createEndElement(Contants.XML_GAV, null));
        }
    }

    private void endReference(SerializationEventContext context) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        // Runs when the deferred end frame arrives, after the reference's data event, so any data
        // written for the reference stays inside buildMetadataRef.
        xml.add(xef.createEndElement(Contants.XML_METADATAREF, null));
    }
}
