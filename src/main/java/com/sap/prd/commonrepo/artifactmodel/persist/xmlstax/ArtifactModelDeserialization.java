/*
 * Reads an artifact-model XML document from an input stream and hands each artifact it finds to a
 * receiver. start() opens a StAX event reader and registers the built-in handlers ahead of any
 * caller-supplied deserializers on one event context. It then sends a start event and an end event
 * through that context, and the inner forwarder passes each OnArtifact event that arises on to the
 * receiver. Whether reading succeeds or fails, the reader and the deserializers are closed and the
 * instance becomes FINISHED, so each instance can run only once.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnEnd;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnStart;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

public class ArtifactModelDeserialization {

	// deserializers
	public static final List<Deserializer> NO_DESERIALIZERS = Collections.emptyList();

	// resources
	private final InputStream inStream;
	private final DeserializedArtifactReceiver artifactReceiver;
	/**
	 * Copied from the constructor argument, so the two built-in handlers that setupReaderContext
	 * inserts at the front never alter the caller's collection.
	 */
	private final List<Deserializer> deserializers;

	private XMLEventReader xml;
	private DeserializationEventContextImpl context;

	// state
	enum State {
		NEW, FINISHED
	}

	/**
	 * Only NEW allows start(), and start() always ends in FINISHED even when it throws, so a
	 * second call fails with an IllegalStateException naming the current state.
	 */
	private State state = State.NEW;

	// construction
	ArtifactModelDeserialization(InputStream inStream, DeserializedArtifactReceiver artifactReceiver,
			Collection<? extends Deserializer> deserializers) {

		if (inStream == null) {
			throw new NullPointerException();
		}
		if (artifactReceiver == null) {
			throw new NullPointerException();
		}
		if (deserializers == null) {
			throw new NullPointerException();
		}
		this.inStream = inStream;
		this.artifactReceiver = artifactReceiver;
		this.deserializers = new ArrayList<Deserializer>(deserializers);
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

	// state service
	// ------------------------------------------------------------------------
	public void start() throws Exception {
		expectState(State.NEW);
		try {
			setupXMLReading();
			setupReaderContext();

			sendStartEvent();
			sendEndEvent();
		} finally {
			closeXMLReading();
			closeDeserializers();
			changeStateTo(State.FINISHED);
		}
	}

	// internals
	// ------------------------------------------------------------------------
	private void setupXMLReading() throws Exception {
		XMLInputFactory xmlInputFactory = XMLFactoryUtils.createXMLInputFactory();
		// Asks the StAX factory not to resolve external entity references found in the document.
		xmlInputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
		this.xml = xmlInputFactory.createXMLEventReader(inStream);
	}

	private void closeXMLReading() {
		if (xml != null) {
			try {
				// Close failures are swallowed so that closing the deserializers and the state
				// change in start()'s finally block still run.
				xml.close();
			} catch (Exception ex) {
				// ignore
			}
		}
		xml = null;
	}

	// event handler setup
	// ------------------------------------------------------------------------

	private void setupReaderContext() {
		// Each add inserts at index 0, so after both calls the forwarder is first, the core
		// deserializer second and caller deserializers follow in their given order; the loop below
		// registers them on the context in that order.
		addDeserializer(new CoreModelDeserializer(xml));
		addDeserializer(new ArtifactForwarder());

		context = new DeserializationEventContextImpl();

		for (Deserializer deserializer : deserializers) {
			context.addEventHandler(deserializer);
		}
	}

	private void addDeserializer(Deserializer deserializer) {
		deserializers.add(0, deserializer);
	}

	// deserialization driver
	// ------------------------------------------------------------------------
	private void sendStartEvent() throws Exception {
		context.sendEvent(OnStart.create());
	}

	private void sendEndEvent() throws Exception {
		context.sendEvent(OnEnd.create());
	}

	private void closeDeserializers() {
		for (Deserializer deserializer : deserializers) {
			closeDeserializer(deserializer);
		}
	}

	private void closeDeserializer(Deserializer deserializer) {
		try {
			deserializer.close();
		} catch (Exception ex) {
			// ignore
		}
	}

	// helper handlers
	// ------------------------------------------------------------------------
	private class ArtifactForwarder implements Deserializer {

		@Override
		public void handleEvent(Object event, DeserializationEventContext context) throws Exception {
			// Compares exact classes, so only events whose runtime type is OnArtifact itself reach
			// the receiver; all other events pass through untouched.
			if (event.getClass() == OnArtifact.class) {
				Artifact artifact = ((OnArtifact) event).getArtifact();
				artifactReceiver.receiveArtifact(artifact);
			}
		}

		@Override
		public void close() throws Exception {
		}

	}

	// creation
	// ------------------------------------------------------------------------

	public static ArtifactModelDeserialization newInstance(InputStream inStream,
			DeserializedArtifactReceiver artifactReceiver) {
		// With the empty list only the two built-in handlers are registered, so XML outside the
		// core model reaches no extra handler.
		return newInstance(inStream, artifactReceiver, NO_DESERIALIZERS);
	}

	public static ArtifactModelDeserialization newInstance(InputStream inStream,
			DeserializedArtifactReceiver artifactReceiver, Collection<? extends Deserializer> deserializers) {
		return new ArtifactModelDeserialization(inStream, artifactReceiver, deserializers);
	}
}
