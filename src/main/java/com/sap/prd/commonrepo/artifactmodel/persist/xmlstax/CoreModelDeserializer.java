/*
 * Parses an artifact-model XML document from a shared StAX reader into Artifact objects and sends
 * them as events through the deserialization context. On the start event it queues an internal
 * OnStartParsing event with sendEventDeferred, and it parses when that event reaches it. The root
 * element's namespace selects the version-1.0 loader. The loader walks the root, the optional
 * artifacts element, groups, artifacts, files and file entries in document order. It passes each
 * element it does not model itself to other handlers as a fragment event tied to its position, and
 * announces each finished artifact with an OnArtifact event.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnStart;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization.OnXMLNodeAfterArtifacts;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization.OnXMLNodeAtArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization.OnXMLNodeAtArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization.OnXMLNodeBeforeArtifacts;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util.CloseableSupport;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventUtils;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFragmentEventReader;

import javax.xml.stream.Location;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

class CoreModelDeserializer extends CloseableSupport implements Deserializer {

	private final XMLEventReaderWithHelpers xml;

	public CoreModelDeserializer(XMLEventReader xml) {
		if (xml == null) {
			throw new NullPointerException();
		}
		this.xml = XMLEventReaderWithHelpers.getInstance(xml);
	}

	@Override
	public void handleEvent(Object event, DeserializationEventContext context) throws Exception {
		ensureNotClosed();
		if (OnStart.class == event.getClass()) {
			// Parsing is not done here but when OnStartParsing comes back to this handler through
			// the context.
			context.sendEventDeferred(new OnStartParsing());
		} else if (OnStartParsing.class == event.getClass()) {
			handleXMLDocument(context);
		}
	}

	@Override
	public void close() throws Exception {
		super.close();
	}

	private void handleXMLDocument(DeserializationEventContext context) throws Exception {

		xml.toNextChildElement();
		if (!xml.hasNext()) {
			xml.nextEvent();
		}
		StartElement root = xml.peek().asStartElement();
		// Only the namespace is compared here and the local name is checked by the loader, so a
		// root named "other" in the 1.0 namespace fails there with a located XMLStreamException,
		// while a root in any other namespace fails here with a plain Exception.
		if (CoreModelSerializationConstants.XML_NAMESPACE.equals(root.getName().getNamespaceURI())) {
			new LoaderV1_0(context).load();
			return;
		}
		throw new Exception(String.format("unknown format '%s'", root.getName()));
	}

	private class LoaderV1_0 {

		private final DeserializationEventContext context;

		LoaderV1_0(DeserializationEventContext context) {
			this.context = context;
		}

		void load() throws Exception {
			// root
			StartElement root = xml.nextEvent().asStartElement();
			expect(CoreModelSerializationConstants.XML_ROOT.equals(root.getName()),
					String.format("unexpected root element '%s'", root.getName()), root.getLocation());

			// model-intro
			while (xml.toNextChildElement()) {
				final StartElement node = xml.peek().asStartElement();
				if (CoreModelSerializationConstants.XML_ARTIFACTS.equals(node.getName())) {
					break;
				}
				XMLFragmentEventReader xmlFragment = new XMLFragmentEventReader(xml);
				context.sendEvent(OnXMLNodeBeforeArtifacts.create(xmlFragment, node));
				// Drains whatever the handlers left unread, so the main reader moves past this
				// child whether or not any handler consumed the fragment.
				xmlFragment.toEOF();
			}

			// artifacts
			if (xml.hasNext() && xml.peek().isStartElement()
					&& CoreModelSerializationConstants.XML_ARTIFACTS.equals(xml.peek().asStartElement().getName())) {
				handleArtifacts();
			}

			// model-extro
			while (xml.toNextChildElement()) {
				final StartElement node = xml.peek().asStartElement();
				XMLFragmentEventReader xmlFragment = new XMLFragmentEventReader(xml);
				context.sendEvent(OnXMLNodeAfterArtifacts.create(xmlFragment, node));
				xmlFragment.toEOF();
			}
			xml.toAfterElement();
		}

		private void handleArtifacts() throws Exception {
			// Consumes the artifacts start element so that the child loop walks its children.
			xml.nextEvent();
			while (xml.toNextChildElement()) {
				final StartElement child = xml.peek().asStartElement();
				if (CoreModelSerializationConstants.XML_ARTIFACT.equals(child.getName())) {
					// Artifacts placed directly under the artifacts element get a null group id.
					handleArtifactNode(null);
				} else if (CoreModelSerializationConstants.XML_GROUP.equals(child.getName())) {
					handleGroup();
				} else {
					xml.toAfterElement();
				}
			}
			xml.toAfterElement();
		}

		private void handleGroup() throws Exception {
			final StartElement node = xml.nextEvent().asStartElement();
			// This group id is set on each artifact inside the group; children other than artifact
			// are skipped.
			final String groupId = XMLEventUtils.getAttributeValue(node, "groupId");
			while (xml.toNextChildElement()) {
				final StartElement child = xml.peek().asStartElement();
				if (CoreModelSerializationConstants.XML_ARTIFACT.equals(child.getName())) {
					handleArtifactNode(groupId);
				} else {
					xml.toAfterElement();
				}
			}
			xml.toAfterElement();
		}

		private void handleArtifactNode(String groupId) throws Exception {
			final StartElement node = xml.nextEvent().asStartElement();
			final Artifact artifact = ArtifactModelFactory.newInstance().createArtifact();
			artifact.getGAV().setGroupId(groupId);
			artifact.getGAV().setArtifactId(XMLEventUtils.getAttributeValue(node, "artifactId"));
			artifact.getGAV().setVersion(XMLEventUtils.getAttributeValue(node, "version", false));

			// A files child fills the artifact's file list; any other child becomes an
			// OnXMLNodeAtArtifact fragment carrying the artifact under construction, so handlers
			// can add data to it.
			while (xml.toNextChildElement()) {
				final StartElement child = xml.peek().asStartElement();
				if (CoreModelSerializationConstants.XML_FILES.equals(child.getName())) {
					handleArtifactFilesNode(artifact);
				} else {
					XMLFragmentEventReader xmlFragment = new XMLFragmentEventReader(xml);
					context.sendEvent(OnXMLNodeAtArtifact.create(xmlFragment, child, artifact));
					xmlFragment.toEOF();
				}
			}
			// Sent only after all children are processed, so receivers get the artifact with its
			// files and any handler-added data in place.
			context.sendEvent(OnArtifact.create(artifact));
			xml.toAfterElement();
		}

		private void handleArtifactFilesNode(Artifact artifact) throws Exception {
			xml.nextEvent();
			while (xml.toNextChildElement()) {
				final StartElement child = xml.peek().asStartElement();
				if (CoreModelSerializationConstants.XML_FILE.equals(child.getName())) {
					handleArtifactFileNode(artifact);
				} else {
					xml.toAfterElement();
				}
			}
			xml.toAfterElement();
		}

		private void handleArtifactFileNode(Artifact artifact) throws Exception {
			final StartElement node = xml.nextEvent().asStartElement();
			final ArtifactFile file = ArtifactModelFactory.newInstance().createArtifactFile();
			file.setFileKey(XMLEventUtils.getAttributeValue(node, "key"));
			file.setClassifier(XMLEventUtils.getAttributeValue(node, "classifier", false));
			file.setExtension(XMLEventUtils.getAttributeValue(node, "extension", false));
			// The file is attached before its children are read, so fragment handlers receive a
			// file that already belongs to the artifact.
			artifact.addFile(file);

			while (xml.toNextChildElement()) {
				final StartElement child = xml.peek().asStartElement();
				XMLFragmentEventReader xmlFragment = new XMLFragmentEventReader(xml);
				context.sendEvent(OnXMLNodeAtArtifactFile.create(xmlFragment, child, artifact, file));
				xmlFragment.toEOF();
			}
			xml.toAfterElement();
		}
	}

	/**
	 * Raises an XMLStreamException carrying the document location when the condition is false.
	 */
	private void expect(boolean expression, String msg, Location location) throws XMLStreamException {
		if (!expression) {
			throw newXMLError(msg, location);
		}
	}

	private XMLStreamException newXMLError(String msg, Location location) {
		return new XMLStreamException(msg, location);
	}

	// internal event that triggers parsing after the start event
	private static class OnStartParsing implements Event {

	}

}
