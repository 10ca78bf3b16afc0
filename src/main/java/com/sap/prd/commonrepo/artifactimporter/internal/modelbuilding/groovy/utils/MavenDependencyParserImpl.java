/*
 * Turns a string of Maven dependency elements into Aether artifacts. It wraps the string in a
 * namespaced root element, validates it against an XSD loaded from the classpath, and walks it
 * with a namespace-aware SAX reader. A chain of element handlers does the work: the document
 * handler passes each dependency element to a fresh dependency handler. That handler passes each
 * child to a coordinate handler, collects name/value pairs, and builds one artifact when the
 * dependency element ends. Artifacts accumulate in the list of a per-call parse context, which is
 * returned once the reader finishes.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.utils;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.io.NullReader;
import com.sap.prd.commonrepo.artifactvariants.utils.xml.sax.ElementHandlerBase;
import com.sap.prd.commonrepo.artifactvariants.utils.xml.sax.IElementHandler;
import com.sap.prd.commonrepo.artifactvariants.utils.xml.sax.ParseContext;
import com.sap.prd.commonrepo.artifactvariants.utils.xml.sax.SAXContentHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class MavenDependencyParserImpl implements MavenDependencyParser {

    private static class Parsing {

        private static final String XML_NAMESPACE = "http://maven.apache.org/POM/4.0.0";

        private static final String SCHEMA_RESOURCE_NAME = "com/sap/prd/commonrepo/artifactimporter/internal/modelbuilding/groovy/utils/maven-4.0.0-deps.xsd";

        private static final QName TAG_DEPENDENCY = new QName(XML_NAMESPACE, "dependency");

        public static final String DEFAULT_EXTENSION = "jar";

        final String xmlDocumentStr;

        /**
         * The null check comes before formatting, because String.format would otherwise embed the
         * text "null" and parse that instead of failing.
         */
        Parsing(String xmlFragment) {
            if (xmlFragment == null) {
                throw new NullPointerException();
            }
            // The fragment may hold several sibling elements with no namespace; wrapping gives it
            // a single root and puts the unprefixed children into the POM namespace, so both the
            // schema and TAG_DEPENDENCY match them. For example, a bare dependency element ends up
            // as the only child of a dependencies element in that namespace.
            xmlDocumentStr = String.format("<dependencies xmlns='%s'>%s</dependencies>", XML_NAMESPACE, xmlFragment);
        }

        /**
         * A new context per call means each result list contains only the artifacts of this
         * fragment.
         */
        Iterable<Artifact> parse() {
            try {
                final MyParseContext parseContext = new MyParseContext();
                processXMLDocument(parseContext);
                return parseContext.artifacts;
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        private void processXMLDocument(final MyParseContext parseContext) throws ParserConfigurationException,
                SAXException, IOException {

            // The schema is attached to the factory before the parser is created, so validation
            // runs in the same pass that feeds the handlers.
            final Schema schema = loadSchema();
            final SAXParser saxParser = setupSAXParser(schema);
            final ContentHandler contentHandler = new SAXContentHandler<MyParseContext>(parseContext, new EH_Document());
            final XMLReader xmlReader = setupXMLReader(saxParser, contentHandler);

            xmlReader.parse(new InputSource(new StringReader(xmlDocumentStr)));

        }

        private Schema loadSchema() throws SAXException {
            InputStream xmlSchemaInputStream = null;
            try {
                // The class loader resolves the path from the classpath root, which is why the
                // name has no leading slash.
                xmlSchemaInputStream = getClass().getClassLoader().getResourceAsStream(SCHEMA_RESOURCE_NAME);
                if (xmlSchemaInputStream == null) {
                    throw new RuntimeException(String.format(
                            "internal error: XML schema definition could not be loaded: %s", SCHEMA_RESOURCE_NAME));
                }
                final SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
                return schemaFactory.newSchema(new StreamSource(xmlSchemaInputStream));
            } finally {
                // Runs whether or not newSchema succeeds, so the resource stream is released on
                // failure too.
                IOUtils.close(xmlSchemaInputStream);
                xmlSchemaInputStream = null;
            }

        }

        private SAXParser setupSAXParser(final Schema schema) throws ParserConfigurationException, SAXException {
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Namespace awareness fills in uri and localName, which the QName comparison and
            // schema validation both depend on.
            saxParserFactory.setNamespaceAware(true);
            saxParserFactory.setSchema(schema);
            return saxParserFactory.newSAXParser();
        }

        private XMLReader setupXMLReader(final SAXParser saxParser, final ContentHandler contentHandler)
                throws SAXException {

            final XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setContentHandler(contentHandler);
            // Every external entity resolves to an empty reader, so no external DTD or entity
            // content is read.
            xmlReader.setEntityResolver(new NullEntityResolver());
            // SAX ignores recoverable errors such as schema violations when no error handler is
            // registered; this handler turns them into exceptions.
            xmlReader.setErrorHandler(new SAXErrorHandler());
            return xmlReader;

        }

        private static class MyParseContext extends ParseContext {
            final List<Artifact> artifacts = new ArrayList<Artifact>();
        }

        private abstract class MyElementHandlerBase extends ElementHandlerBase<MyParseContext> {
        }

        private class EH_Document extends MyElementHandlerBase {

            @Override
            public IElementHandler<MyParseContext> onStartChild(String uri, String localName, String qName,
                    Attributes attributes, MyParseContext context) throws SAXParseException {
                // Elements are compared by namespace and local name. Any other element, such as
                // the wrapping root, keeps this handler, so dependency elements beneath it are
                // still found.
                final QName currentTag = new QName(uri, localName);
                if (currentTag.equals(Parsing.TAG_DEPENDENCY)) {
                    return new EH_Dependency();
                } else {
                    return this;
                }
            }

        }

        private class EH_Dependency extends MyElementHandlerBase {

            /**
             * Holds the coordinates of one dependency element. A repeated child name overwrites
             * the earlier value.
             */
            private Map<String, String> coordinates = new HashMap<String, String>();

            @Override
            public IElementHandler<MyParseContext> onStartChild(String uri, String localName, String qName,
                    Attributes attributes, MyParseContext context) throws SAXParseException {
                // Every child is treated as a coordinate whatever its name; only the schema limits
                // which names can occur.
                return new EH_Coordinate();
            }

            @Override
            public void onEndChild(String uri, String localName, String qName, MyParseContext context,
                    IElementHandler<MyParseContext> childHandler) throws SAXParseException {
                // The cast holds because onStartChild in this class only ever returns
                // EH_Coordinate.
                coordinates.put(((EH_Coordinate) childHandler).name, ((EH_Coordinate) childHandler).value);
            }

            @Override
            public void onEndElement(String uri, String localName, MyParseContext context) throws SAXParseException {
                // With groupId g, artifactId a, version 1 and no type or classifier, this produces
                // DefaultArtifact(g, a, null, "jar", 1). Type is passed as the extension, and the
                // classifier stays null when absent.
                if (!coordinates.containsKey("type")) {
                    coordinates.put("type", DEFAULT_EXTENSION);
                }

                Artifact artifact =
                        new DefaultArtifact(coordinates.get("groupId"), coordinates.get("artifactId"), coordinates
                                .get("classifier"), coordinates.get("type"), coordinates.get("version"));
                context.artifacts.add(artifact);
            }
        }

        private class EH_Coordinate extends MyElementHandlerBase {

            String name = null;
            /**
             * Characters may arrive in several chunks, so they are appended here between the start
             * and end of the element.
             */
            private StringBuilder text;
            String value = null;

            @Override
            public void onStartElement(String uri, String localName, String qName, Attributes attributes,
                    MyParseContext context) throws SAXParseException {
                name = localName;
                text = new StringBuilder();
            }

            @Override
            public void characters(char[] buf, int start, int length, MyParseContext context) throws SAXParseException {
                text.append(buf, start, length);
            }

            @Override
            public void onEndElement(String uri, String localName, MyParseContext context) throws SAXParseException {
                // The text is kept as is, without trimming, so surrounding whitespace becomes part
                // of the coordinate value.
                value = text.toString();
                text = null;
            }

        }
    }

    @Override
    public Iterable<Artifact> parse(String xmlFragment) {
        // Each call builds its own Parsing, so this parser keeps no state between calls.
        return new Parsing(xmlFragment).parse();
    }

    private static class SAXErrorHandler extends DefaultHandler {
        @Override
        public void error(SAXParseException exception) throws SAXException {
            // Rethrowing stops the parse at the first validation error, so a fragment that fails
            // the schema yields an exception rather than a partial list.
            throw exception;
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }

    }

    private static class NullEntityResolver implements EntityResolver {

        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            return new InputSource(new NullReader());
        }

    }

}
