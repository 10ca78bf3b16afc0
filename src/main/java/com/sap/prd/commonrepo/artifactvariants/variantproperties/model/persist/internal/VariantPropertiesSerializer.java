/*
 * Turns one VariantProperties object into an XML document on a caller's stream. newInstance hands
 * out a private implementation whose serialize checks both arguments and then creates a fresh
 * Serialization, so no writer state is kept between calls. Serialization opens an event writer
 * over the stream, adds every event through an indenting formatter, writes the root, the seed and
 * the coordinates, and then flushes and closes the writer. Element names share one namespace,
 * while the attributes have none.
 */
package com.sap.prd.commonrepo.artifactvariants.variantproperties.model.persist.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLIndentFormatter;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractSerializer;
import com.sap.prd.commonrepo.artifactvariants.variantproperties.model.internal.VariantProperties;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.util.XMLEventConsumer;

/**
 * Writes variant properties as indented UTF-8 XML: the seed GAV, then the variant coordinates as
 * the coordinate system's GAV and one coordinate element per dimension, in dimension order.
 * Callers get the serializer through newInstance.
 */
public abstract class VariantPropertiesSerializer extends AbstractSerializer<VariantProperties> {

  static final String XML_NAMESPACE = "urn:xml.sap.com:ArtifactRepository:ArtifactVariants:VariantProperties";
  static final String XML_SCHEMA_VERSION = "0.1";
  static final String XML_ENCODING_UTF8 = "UTF-8";

  static final QName TAG_ROOT_ELEMENT = new QName(XML_NAMESPACE, "variantProperties");
  static final QName TAG_SEED = new QName(XML_NAMESPACE, "seed");
  static final QName TAG_VARIANT_COORDINATES = new QName(XML_NAMESPACE, "variantCoordinates");
  static final QName TAG_COORDINATE_SYSTEM = new QName(XML_NAMESPACE, "coordinateSystem");
  static final QName TAG_COORDINATE = new QName(XML_NAMESPACE, "coordinate");
  static final QName TAG_GROUP_ID = new QName(XML_NAMESPACE, "groupId");
  static final QName TAG_ARTIFACT_ID = new QName(XML_NAMESPACE, "artifactId");
  static final QName TAG_VERSION = new QName(XML_NAMESPACE, "version");

  /**
   * Attributes carry no namespace, so they appear unprefixed on their elements.
   */
  static final QName ATTRIB_SCHEMA_VERSION = new QName(null, "schemaVersion");
  static final QName ATTRIB_DIMENSION = new QName(null, "dimension");
  static final QName ATTRIB_VALUE = new QName(null, "value");

  public static VariantPropertiesSerializer newInstance() {
    return new VariantPropertiesSerializerImpl();
  }

  private static class VariantPropertiesSerializerImpl extends VariantPropertiesSerializer {

    @Override
    public void serialize(VariantProperties properties, OutputStream stream) throws Exception {
      if (properties == null) {
        throw new NullPointerException();
      }
      if (stream == null) {
        throw new NullPointerException();
      }
      new Serialization(properties, stream).serialize();
    }
  }

  /**
   * Holds the writer state for a single serialize call. The writer is closed even when
   * serialization fails; the caller's stream stays open.
   */
  private static class Serialization {

    private final VariantProperties properties;
    private final OutputStream outStream;
    private XMLEventFactory xef;
    private XMLEventWriter xmlWriter;
    private XMLEventConsumer xml;

    Serialization(VariantProperties properties, OutputStream outStream) {
      this.properties = properties;
      this.outStream = outStream;
    }

    void serialize() throws Exception {
      try {
        xef = XMLFactoryUtils.createXMLEventFactory();
        XMLOutputFactory outputFactory = XMLFactoryUtils.createXMLOutputFactory();
        // With namespace repairing on, the writer declares the namespace of each QName itself,
        // since no namespace events are added by hand.
        outputFactory.setProperty("javax.xml.stream.isRepairingNamespaces", Boolean.TRUE);
        xmlWriter = outputFactory.createXMLEventWriter(outStream);
        // Every later event goes through this formatter instead of the raw writer, and the
        // formatter forwards it with tab indentation.
        xml = new XMLIndentFormatter(xmlWriter, xef, "\t", 1);
        xml.add(xef.createStartDocument(XML_ENCODING_UTF8, "1.0"));
        startElement(TAG_ROOT_ELEMENT, xef.createAttribute(ATTRIB_SCHEMA_VERSION, XML_SCHEMA_VERSION));
        serializeGAV(TAG_SEED, properties.getSeed());
        serializeVariantCoordinates(properties.getVariantCoordinates());
        xml.add(xef.createEndElement(TAG_ROOT_ELEMENT, null));
        xml.add(xef.createEndDocument());
        // Flushing before close pushes buffered events into outStream while the writer is still
        // usable.
        xmlWriter.flush();
      } finally {
        try {
          if (xmlWriter != null) {
            // Reached even while an exception from the try block is propagating. xmlWriter is
            // still null only if creating it failed.
            xmlWriter.close();
          }
        } catch (Exception ex) {
          // ignore, so that an exception from the try block is not hidden
        }
      }
    }

    private void serializeVariantCoordinates(CoordinateTuple coordinates) throws XMLStreamException {
      // Without coordinates, the variantCoordinates element is left out entirely rather than
      // written empty.
      if (coordinates == null) {
        return;
      }
      startElement(TAG_VARIANT_COORDINATES);
      // The coordinate system's id is a GAV and is written with the same rules as the seed, so a
      // null id writes no coordinateSystem child.
      serializeGAV(TAG_COORDINATE_SYSTEM, coordinates.getCoordinateSystem().getId());
      List<Dimension> dimensions = coordinates.getCoordinateSystem().getDimensions();
      // The coordinates come in dimension order, so the i-th value belongs to the i-th dimension.
      for (int i = 0; i < dimensions.size(); i++) {
        // The loop counts dimensions, not values. With dimensions os and arch and coordinates
        // [linux, x64], it writes os=linux and then arch=x64. A coordinates list shorter than the
        // dimension list throws IndexOutOfBoundsException from get.
        startElement(TAG_COORDINATE, xef.createAttribute(ATTRIB_DIMENSION, dimensions.get(i).getName()),
            xef.createAttribute(ATTRIB_VALUE, coordinates.getCoordinates().get(i)));
        // Each coordinate is an empty element whose data sits entirely in its two attributes.
        xml.add(xef.createEndElement(TAG_COORDINATE, null));
      }
      xml.add(xef.createEndElement(TAG_VARIANT_COORDINATES, null));
    }

    /**
     * A null GAV writes no element; a null part of the GAV leaves out only that child.
     */
    private void serializeGAV(QName tag, GAV gav) throws XMLStreamException {
      if (gav == null) {
        return;
      }
      startElement(tag);
      serializeText(TAG_GROUP_ID, gav.getGroupId());
      serializeText(TAG_ARTIFACT_ID, gav.getArtifactId());
      serializeText(TAG_VERSION, gav.getVersion());
      xml.add(xef.createEndElement(tag, null));
    }

    private void serializeText(QName tag, String text) throws XMLStreamException {
      if (text == null) {
        return;
      }
      startElement(tag);
      // The writer escapes character data, so text containing < or & needs no handling here.
      xml.add(xef.createCharacters(text));
      xml.add(xef.createEndElement(tag, null));
    }

    private void startElement(QName tag, Attribute... attributes) throws XMLStreamException {
      // With no attributes, the varargs array is empty and gives an empty iterator. The null
      // passes no namespace declarations, which leaves them to the repairing writer.
      xml.add(xef.createStartElement(tag, Arrays.asList(attributes).iterator(), null));
    }
  }
}
