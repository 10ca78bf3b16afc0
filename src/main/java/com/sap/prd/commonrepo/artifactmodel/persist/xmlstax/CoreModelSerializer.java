/*
 * Turns a stream of serialization events into StAX XML events. OnStart writes the document start
 * and the root element, each OnArtifact writes an artifact start tag and queues deferred private
 * frame events for its files and extensions, and OnEnd closes whatever is still open and ends the
 * document. Artifacts are wrapped in one artifacts element and in group elements keyed by group
 * id, opened lazily as artifacts arrive. The fields isArtifactsTag, isArtifactFilesTag and
 * lastGroup remember across calls which wrapper elements are open, so events must arrive in
 * document order: OnStart, then the artifacts, then OnEnd. Hook events such as
 * OnWriteDataAtArtifact are sent so that handlers in the same context can write their own content
 * at each point.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnEnd;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.OnStart;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteDataAfterArtifacts;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteDataAtArtifact;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteDataAtArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteDataBeforeArtifacts;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization.OnWriteModelExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util.CloseableSupport;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.util.XMLEventConsumer;

/**
 * Serialize core descriptor model objects to XML.
 */
class CoreModelSerializer
      extends CloseableSupport
      implements Serializer
{
  /* ---------------------- inherited contract ------------------------ */

  /**
   * {@inheritDoc}
   */
  public void handleEvent(final Object event,
                          final SerializationEventContext context)
      throws Exception
  {
    // Checks the closed state kept by CloseableSupport before any output is produced.
    ensureNotClosed();

    // Dispatch compares exact runtime classes, so a subclass of any of these event types falls
    // through every branch and is ignored, as is any type not listed; a null event fails here with
    // a NullPointerException.
    if (OnStart.class == event.getClass()) {
      startXMLDocument(context);
      // The before-artifacts hook is sent only once the root element is open, so output written in
      // response can sit inside the root.
      context.sendEvent(OnWriteDataBeforeArtifacts.create());
    }
    else
    if (OnEnd.class == event.getClass()) {
      // Order matters here: a group element sits inside the artifacts element, so the last open
      // group is closed first. The after-artifacts event then lets the last branch of this method
      // close the artifacts element when it reaches this handler, and only then is the root ended;
      // any other order would nest the end tags wrongly.
      closeLastGroupIfAny(context);
      context.sendEvent(OnWriteDataAfterArtifacts.create());
      endXMLDocument(context);
    }
    else
    if (OnArtifact.class == event.getClass()) {
      // Only the artifact start tag is written now, and everything inside it is queued as deferred
      // events in the order the content must appear: artifact-level data, the files frame with one
      // frame per file, model extensions, then the closing frame. For an artifact with no files,
      // the files start and end frames are still queued, which produces an empty files element.
      final Artifact artifact = ((OnArtifact) event).getArtifact();
      
      /* open <artifact> */
      startArtifact(context, artifact);
      
      /* write context info stored at artifact level */
      context.sendEventDeferred(OnWriteDataAtArtifact.create(artifact));

      /* open artifact files section */
      context.sendEventDeferred(new OnArtifactFilesFrame());
      
      /* serialize single artifact files */
      for(final ArtifactFile file : artifact.getFiles())
        context.sendEventDeferred(new OnArtifactFileFrame(artifact, file));
      
      context.sendEventDeferred(new OnEndOfArtifactFilesFrame());

      /* write extensions to artifact section */
      for(final Extension ext : artifact.getModelExtensions().values())
        context.sendEventDeferred(OnWriteModelExtension.create(artifact, ext));
      
      /* close </artifact> */
      context.sendEventDeferred(new OnEndOfArtifactFrame(artifact));
    }
    else
    if (OnEndOfArtifactFrame.class == event.getClass()) {
      // Closing frame for the artifact element opened in the OnArtifact branch; only the end
      // element is written.
      endArtifact(context, ((OnEndOfArtifactFrame) event).getArtifact());
    }
    else
    if (OnArtifactFilesFrame.class == event.getClass()) {
      // The files frames carry no data, and the isArtifactFilesTag flag makes a repeated start or
      // an unmatched end write nothing.
      startArtifactFiles(context);
    }
    else
    if (OnEndOfArtifactFilesFrame.class == event.getClass()) {
      endArtifactFiles(context);
    }
    else
    if (OnArtifactFileFrame.class == event.getClass()) {
      // Same deferral scheme one level down: the file start tag and its attributes are written
      // now, then file-level data, the file's model extensions and the closing frame are queued in
      // that order.
      final Artifact artifact = ((OnArtifactFileFrame) event).getArtifact();
      final ArtifactFile file = ((OnArtifactFileFrame) event).getFile();
      
      /* open <file> */
      startArtifactFile(context, artifact, file);

      /* write context info stored at artifact file level */
      context.sendEventDeferred(OnWriteDataAtArtifactFile.create(artifact, file));
      
      /* write extensions to artifact file */
      for(final Extension ext : file.getModelExtensions().values())
        context.sendEventDeferred(OnWriteModelExtension.create(file, ext));

      /* serialize end of artifact file section */
      context.sendEventDeferred(new OnEndOfArtifactFileFrame(artifact,
                                                             file));
    }
    else
    if (OnEndOfArtifactFileFrame.class == event.getClass()) {
      endArtifactFile(context,
                      ((OnEndOfArtifactFileFrame) event).getArtifact(),
                      ((OnEndOfArtifactFileFrame) event).getFile());
    }
    else
    if (OnWriteDataAfterArtifacts.class == event.getClass()) {
      // Closes the artifacts element only if it was opened; a document with no artifacts never
      // opened it, so nothing is written.
      endArtifacts(context);
    }
  }

  /* --------------------- implementation ----------------------------- */

  /** opens document, root elament */
  private void startXMLDocument(final SerializationEventContext context) 
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    // The start document event must come before the root start element; endXMLDocument writes the
    // matching pair in reverse order.
    xml.add(xef.createStartDocument());
    xml.add(xef.createStartElement(CoreModelSerializationConstants.XML_ROOT, null, null));
  }

  /** closes document, root elament */
  private void endXMLDocument(final SerializationEventContext context) 
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    xml.add(xef.createEndElement(CoreModelSerializationConstants.XML_ROOT, null));
    xml.add(xef.createEndDocument());
  }

  
  /** closes any valid lastGroup element */
  private void closeLastGroupIfAny(final SerializationEventContext context) 
      throws Exception
  {
    // Passing null as the new group closes the open group, if any, opens none, and leaves
    // lastGroup null.
    updateGroup(context, null);
  }
  
  /** closes and restores group elements as apropriate */
  private void updateGroup(final SerializationEventContext context,
                           final String groupId)
      throws Exception
  {
    /* needs close? */
    if ((lastGroup != null) && (! lastGroup.equals(groupId)))
      endGroup(context, lastGroup);
    
    /* needs restore? */
    if ((groupId != null) && (! groupId.equals(lastGroup)))
      startGroup(context, groupId);
    
    // Records the group just processed. Example with successive group ids a, a, b: the first call
    // opens a, the second finds a equal to lastGroup and writes nothing, and the third closes a
    // and opens b. Artifacts are not regrouped, so a sequence a, b, a yields two separate group
    // elements for a. A null group id closes the previous group and leaves the artifact directly
    // under the artifacts element.
    lastGroup = groupId;
  }
  
  /** starts group, creates XML element */
  private void startGroup(final SerializationEventContext context,
                          final String groupId)
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    // The groupId attribute is added right after the start element, because StAX attaches
    // attribute events only when they directly follow a start element.
    xml.add(xef.createStartElement(CoreModelSerializationConstants.XML_GROUP, null, null));
    
    /* element attributes */
    xml.add(xef.createAttribute("groupId", groupId));
  }

  /** closes group, creates XML element */
  private void endGroup(final SerializationEventContext context,
                        final String groupId) 
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();
    
    xml.add(xef.createEndElement(CoreModelSerializationConstants.XML_GROUP, null));
  }

  /** creates artifacts XML element */
  private void startArtifacts(final SerializationEventContext context)
      throws Exception
  {
    /* check 'isTag' flag */
    if (isArtifactsTag)
      return;
    
    // Opened once, by the first artifact; later calls return early until endArtifacts clears the
    // flag.
    isArtifactsTag = true;
    
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    xml.add(xef.createStartElement(CoreModelSerializationConstants.XML_ARTIFACTS, null, null));
  }
  
  /** closes artifacts XML element - if it was opened before */
  private void endArtifacts(final SerializationEventContext context) 
      throws Exception
  {
    /* check 'isTag' flag */
    if (! isArtifactsTag)
      return;
    
    // Clearing the flag lets a later startArtifacts call open a new artifacts element.
    isArtifactsTag = false;
    
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();
    
    xml.add(xef.createEndElement(CoreModelSerializationConstants.XML_ARTIFACTS, null));
  }

  /** opens single artifact, creates XML element */
  private void startArtifact(final SerializationEventContext context, 
                             final Artifact artifact)
      throws Exception
  {
    /* ensure <artifacts> already opened */
    startArtifacts(context);
    
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    /* updates group - if required will close/restore group element */
    updateGroup(context, artifact.getGAV().getGroupId());
    
    // The group is updated before this start tag so that the artifact element nests inside the
    // matching group element. The artifactId attribute is always written, while version is written
    // only when it is non-null.
    xml.add(xef.createStartElement(CoreModelSerializationConstants.XML_ARTIFACT, null, null));
    xml.add(xef.createAttribute("artifactId", artifact.getGAV().getArtifactId()));
    
    if (artifact.getGAV().getVersion() != null)
      xml.add(xef.createAttribute("version", artifact.getGAV().getVersion()));
  }
  
  /** closes single artifact, closes XML element */
  private void endArtifact(final SerializationEventContext context, 
                           final Artifact artifact)
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    xml.add(xef.createEndElement(CoreModelSerializationConstants.XML_ARTIFACT, null));
  }

  /** creates artifact files section XML element */
  private void startArtifactFiles(final SerializationEventContext context)
      throws Exception
  {
    /* check 'isTag' flag */
    if (isArtifactFilesTag)
      return;
    
    // Set once per open files section and cleared by endArtifactFiles.
    isArtifactFilesTag = true;
    
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    xml.add(xef.createStartElement(CoreModelSerializationConstants.XML_FILES, null, null));
  }

  /** closes artifact files section XML element */
  private void endArtifactFiles(final SerializationEventContext context) 
      throws Exception
  {
    /* check 'isTag' flag */
    if (! isArtifactFilesTag)
      return;
    
    isArtifactFilesTag = false;
    
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();
    
    xml.add(xef.createEndElement(CoreModelSerializationConstants.XML_FILES, null));
  }

  /** creates XML element for single file */
  private void startArtifactFile(final SerializationEventContext context, 
                                 final Artifact artifact,
                                 final ArtifactFile file)
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();

    xml.add(xef.createStartElement(CoreModelSerializationConstants.XML_FILE, null, null));
    // The key attribute is always written; the classifier and extension attributes are left out
    // when null rather than written empty.
    xml.add(xef.createAttribute("key", file.getFileKey()));
    
    if (file.getClassifier() != null)
      xml.add(xef.createAttribute("classifier", file.getClassifier()));
    
    if (file.getExtension() != null)
      xml.add(xef.createAttribute("extension", file.getExtension()));
  }

  /** closes XML element for single file */
  private void endArtifactFile(final SerializationEventContext context, 
                               final Artifact artifact,
                               final ArtifactFile file) 
      throws Exception
  {
    final XMLEventFactory xef = context.getXMLEventFactory();
    final XMLEventConsumer xml = context.getXMLEventConsumer();
   
    xml.add(xef.createEndElement(CoreModelSerializationConstants.XML_FILE, null));
  }

  /* --------------------- debugging/finalization --------------------- */

  /**
   * {@inheritDoc}
   */
  public void close()
      throws Exception
  {
    // lastGroup is cleared after the superclass close, so no group is remembered from earlier
    // output.
    super.close();
    this.lastGroup = null;
  }
  
  /* --------------------- implementation, internals ------------------ */

  /* control flags : keep track write out tags for <artifacts> and <files> */
  private boolean  isArtifactsTag;
  /**
   * Both flags guard their open and close methods against a second start tag or an unmatched end
   * tag: the start methods set them and the end methods clear them.
   */
  private boolean  isArtifactFilesTag;
  
  /* current group for current artifact to be serialized */
  private String lastGroup;
  
  /* --------------- pseudo/internal events -------------------------- */
 
  private static class OnEndOfArtifactFrame
      implements Event
  {
    /**
     * The private frame events are created only inside this class and consumed by its handleEvent.
     * Their constructors reject null payloads with NullPointerException, so the end branches never
     * receive a null artifact or file.
     */
    OnEndOfArtifactFrame(final Artifact artifact)
    {
      if (artifact == null)
        throw new NullPointerException();
      
      this.artifact = artifact;
    }

    /*  scalar getter */
    public Artifact getArtifact()
    {
      return artifact;
    }
    
    /* --- internal state --- */

    private final Artifact artifact;
  }
  
  /**
   * Marker event with no payload: its exact class alone tells handleEvent to open the files
   * element.
   */
  private static class OnArtifactFilesFrame
      implements Event
  {
  }
  
  /**
   * Marker event with no payload that tells handleEvent to close the files element.
   */
  private static class OnEndOfArtifactFilesFrame
      implements Event
  {
  }
  
  /**
   * Queued once per file of an artifact; handling it writes the file start tag and queues the
   * file's inner content.
   */
  private static class OnArtifactFileFrame
      implements Event
  {
    OnArtifactFileFrame(final Artifact artifact, 
                        final ArtifactFile file)
    {
      if (artifact == null)
        throw new NullPointerException();

      if (file == null)
        throw new NullPointerException();
      
      this.artifact = artifact;
      this.file = file;
    }

    /*  scalar getter */
    public Artifact getArtifact()
    {
      return artifact;
    }
    
    /*  scalar getter */
    public ArtifactFile getFile()
    {
      return file;
    }

    /* --- internal state --- */

    private final Artifact artifact;
    private final ArtifactFile file;
  }

  /**
   * Queued last for each file, so the file end tag follows the file-level data and extensions.
   */
  private static class OnEndOfArtifactFileFrame
      implements Event
  {
    OnEndOfArtifactFileFrame(final Artifact artifact, 
                             final ArtifactFile file)
    {
      if (artifact == null)
        throw new NullPointerException();

      if (file == null)
        throw new NullPointerException();
      
      this.artifact = artifact;
      this.file = file;
    }

    /*  scalar getter */
    public Artifact getArtifact()
    {
      return artifact;
    }
    
    /*  scalar getter */
    public ArtifactFile getFile()
    {
      return file;
    }

    /* --- internal state --- */

    private final Artifact artifact;
    private final ArtifactFile file;
  }
}
