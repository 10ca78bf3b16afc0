/*
 * Writes an artifact's "pom" extension as a pom element in the artifact XML. On the extension
 * event it opens the element and, if a key is stored, writes an empty file element that carries
 * it. It then queues two deferred events: OnWriteDataAtPOM, which carries the extension to
 * whatever handles it, and a private end marker. Only this class reacts to that marker, by closing
 * the pom element.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax.events.serialization.OnWriteDataAtPOM;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.SerializationEventContext;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Serializer;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteModelExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util.CloseableSupport;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.util.XMLEventConsumer;

public class POMExtensionSerializer extends CloseableSupport implements Serializer {

    @SuppressWarnings("unchecked")
    public void handleEvent(Object event, SerializationEventContext context) throws Exception {
        ensureNotClosed();
        if (OnWriteModelExtension.class == event.getClass()) {
            OnWriteModelExtension se = (OnWriteModelExtension) event;
            // Extensions attached to anything other than an Artifact are ignored.
            if (se.getExtensible() instanceof Artifact && se.getExtension().getExtensionId() == "pom") {
                PropertiesExtension<Object> pom = (PropertiesExtension<Object>) se.getExtension();
                startPOM(context, pom);
                // The end marker is sent after the data event, so the closing tag is written only
                // when that marker comes back through handleEvent, not here.
                context.sendEventDeferred(OnWriteDataAtPOM.create(pom));
                context.sendEventDeferred(new OnEndOfPOMFrame());
            }
        } else if (OnEndOfPOMFrame.class == event.getClass()) {
            endPOM(context);
        }
    }

    private void startPOM(SerializationEventContext context, PropertiesExtension<Object> pom) throws Exception {

        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();

        xml.add(xef.createStartElement(Constants.XML_POM, null, null));

        String pomFile = (String) pom.getProperty("file.key");
        if (pomFile != null) {
            xml.add(xef.createStartElement(Constants.XML_FILE, null, null));
            // The attribute must follow its start element directly, before the end element, to
            // belong to it; for example, key abc yields an empty file element with key="abc".
            xml.add(xef.createAttribute("key", pomFile));
            xml.add(xef.createEndElement(Constants.XML_FILE, null));
        }
    }

    private void endPOM(SerializationEventContext context) throws Exception {
        XMLEventFactory xef = context.getXMLEventFactory();
        XMLEventConsumer xml = context.getXMLEventConsumer();
        xml.add(xef.createEndElement(Constants.XML_POM, null));
    }

    private static class OnEndOfPOMFrame implements Event {
    }

}
