/*
 * Writes artifacts as an XML document to an output stream through serializers that share one event
 * context, with the core serializer always first and caller-supplied ones after it. Calls must go
 * start(), then addArtifact() any number of times, then finish(). start() builds a UTF-8 StAX
 * writer wrapped in an indenting formatter and sends the start event. Each addArtifact() sends one
 * OnArtifact event, and finish() sends the end event, flushes and closes. close() releases the
 * writer and serializers and may be called repeatedly, including after a failure.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnEnd;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnStart;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLIndentFormatter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

public class ArtifactModelSerialization {

	// serializers
	public static final List<Serializer> NO_SERIALIZERS = Collections.emptyList();

	// constants
	private static final String CHARSET_UTF_8 = "UTF-8";

	// resources
	private final OutputStream outStream;
	/**
	 * Holds the core serializer at index 0 followed by the extras; with no extras it is an
	 * immutable single-element list.
	 */
	private List<Serializer> serializers;

	private XMLEventFactory xmlEventFactory;
	private XMLEventWriter xmlWriter;
	private XMLIndentFormatter xmlFormatter;

	private SerializationEventContext context;

	// state
	enum State {
		NEW, STARTED, CLOSED
	}

	private State state = State.NEW;

	// construction
	private ArtifactModelSerialization(OutputStream outStream, Collection<? extends Serializer> serializers) {
		// Both public factories end here, so they always use a fresh CoreModelSerializer; the
		// package-level constructor below lets a different core serializer be supplied.
		this(outStream, new CoreModelSerializer(), serializers);
	}

	ArtifactModelSerialization(OutputStream outStream, Serializer coreSerializer,
			Collection<? extends Serializer> serializers) {
		if (outStream == null) {
			throw new NullPointerException();
		}
		if (coreSerializer == null) {
			throw new NullPointerException();
		}
		if (serializers == null) {
			throw new NullPointerException();
		}
		this.outStream = outStream;
		setSerializers(coreSerializer, serializers);
	}

	private void setSerializers(Serializer coreSerializer, Collection<? extends Serializer> serializers) {
		if (serializers.isEmpty()) {
			this.serializers = Collections.singletonList(coreSerializer);
		} else {
			// Sized for the core serializer plus all extras, e.g. three extras give a capacity of
			// four.
			this.serializers = new ArrayList<Serializer>(serializers.size() + 1);
			this.serializers.add(coreSerializer);
			this.serializers.addAll(serializers);
		}
	}

	// state service
	// ------------------------------------------------------------------------
	public void start() throws Exception {
		expectState(State.NEW);
		// State moves to STARTED before any setup, so if setup or the start event fails, start()
		// cannot be retried and only close() remains useful.
		changeStateTo(State.STARTED);

		setupXMLWriting();
		setupWriterContext();

		sendStartEvent();
	}

	public void addArtifact(Artifact artifact) throws Exception {
		// Needs start() to have run first, because context is created there; no state check is
		// made here.
		context.sendEvent(OnArtifact.create(artifact));
	}

	public void finish() throws Exception {
		try {
			sendEndEvent();
			// Failures while sending the end event or flushing still propagate, but the finally
			// block closes the writer and serializers first.
			xmlWriter.flush();
		} finally {
			close();
		}
	}

	public void close() {
		// Makes repeated calls, such as the one finish() makes, return at once.
		if (isState(State.CLOSED)) {
			return;
		}
		try {
			closeXMLWriting();
			closeSerializers();
		} finally {
			changeStateTo(State.CLOSED);
		}
	}

	// optional state expecter
	private void expectState(State expected) {
		if (!isState(expected)) {
			throw new IllegalStateException(state.toString());
		}
	}

	// [optional] state observer
	private boolean isState(State expected) {
		return state == expected;
	}

	// state changer
	private void changeStateTo(State newState) {
		this.state = newState;
	}

	// stax
	// ------------------------------------------------------------------------
	private void setupXMLWriting() throws FactoryConfigurationError, XMLStreamException {
		XMLOutputFactory xmlOutputFactory = createXMLOutputFactory();
		this.xmlEventFactory = createXMLEventFactory();

		XMLEventWriter xmlBasicWriter = xmlOutputFactory.createXMLEventWriter(outStream, CHARSET_UTF_8);
		this.xmlWriter = xmlBasicWriter;
		// Serializers write through this formatter, which wraps the basic writer; the basic writer
		// is kept in xmlWriter for flushing and closing.
		this.xmlFormatter = new XMLIndentFormatter(xmlBasicWriter, xmlEventFactory, "\t", 1);
	}

	private XMLOutputFactory createXMLOutputFactory() throws FactoryConfigurationError {
		XMLOutputFactory xmlOutputFactory = XMLFactoryUtils.createXMLOutputFactory();
		// Makes the writer add namespace declarations and prefixes itself, so serializers need not
		// declare namespaces.
		xmlOutputFactory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
		return xmlOutputFactory;
	}

	private XMLEventFactory createXMLEventFactory() throws FactoryConfigurationError {
		return XMLFactoryUtils.createXMLEventFactory();
	}

	private void closeXMLWriting() {
		try {
			if (xmlWriter != null) {
				xmlWriter.close();
			}
		} catch (Exception ex) {
			// close quietly;
		}
		xmlWriter = null;
	}

	// event handler setup
	// ------------------------------------------------------------------------

	private void setupWriterContext() {
		// set up context
		SerializationEventContextImpl context = new SerializationEventContextImpl(xmlFormatter, xmlEventFactory);
		// Registration follows list order, so the core serializer is registered before the extras.
		for (Serializer serializer : serializers) {
			context.addEventHandler(serializer);
		}

		this.context = context;
	}

	// serialization driver
	// ------------------------------------------------------------------------
	private void sendStartEvent() throws Exception {
		context.sendEvent(OnStart.create());
	}

	private void sendEndEvent() throws Exception {
		context.sendEvent(OnEnd.create());
	}

	private void closeSerializers() {
		for (Serializer serializer : serializers) {
			closeSerializer(serializer);
		}
	}

	private void closeSerializer(Serializer serializer) {
		try {
			serializer.close();
		} catch (Exception ex) {
			// ignore
		}
	}

	// creation
	// ------------------------------------------------------------------------

	public static ArtifactModelSerialization newInstance(OutputStream outStream) {
		return newInstance(outStream, NO_SERIALIZERS);
	}

	public static ArtifactModelSerialization newInstance(OutputStream outStream,
			Collection<? extends Serializer> serializers) {
		return new ArtifactModelSerialization(outStream, serializers);
	}

}
