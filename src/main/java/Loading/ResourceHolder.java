/*
 * Loads files from disk into program objects and keeps each result in a memory cache keyed by the
 * file's absolute path. A cached result is reused only while the file's last-modified time still
 * matches the time recorded when it was cached. Each loader has a File overload that throws and a
 * String overload that logs through handleException and returns null, or, for state spaces, the
 * handler passed in. Serialized objects, images and (when asked) style sheets are cached as
 * finished objects, while the other XML loaders cache the unmarshalled JAXB element and build
 * fresh objects from it on every call. State loading pulls in rule set files by path and state
 * space loading pulls in state files, so those inner files go through the same cache.
 */
package Loading;

import Core.Evaluation.RuleHandler;
import Core.Evaluation.RuleSet;
import Core.Evaluation.State;
import Core.Event.DebugGEvent;
import Core.Registry;
import Core.RegistryItem;

import GUI.Graph.SceneNode;
import GUI.Style.StyleSheet;

import Testing.Logger;

import generated.Evaluation.XRegistryItem;
import generated.Evaluation.XRuleSet;
import generated.Evaluation.XRulesetInclude;
import generated.Evaluation.XSpaceInit;
import generated.Evaluation.XState;
import generated.Evaluation.XStateInclude;
import generated.Evaluation.XStateName;
import generated.Evaluation.XStateSpace;
import generated.Scene.XNode;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.bind.JAXBElement;

public class ResourceHolder {

   //==============================================================================================
   private static final String SCENE_BUILD_CONTEXT = "generated.Scene";
   /**
    * Rule sets, states, state spaces and registries are all unmarshalled from this one context;
    * the file's content decides which root type comes back, and each loader casts the result to
    * the type it expects.
    */
   private static final String EVALUATION_BUILD_CONTEXT = "generated.Evaluation";
   //==============================================================================================

   //===============================================================================================
   // Section: Fields
   //===============================================================================================

   private final Map<String, Long> m_Timestamps = new HashMap<String, Long>();

   /**
    * Keyed by the same absolute paths as m_Timestamps; an entry here is only handed out while the
    * timestamp stored beside it equals the file's current last-modified time.
    */
   private final Map<String, Object> m_Resources = new HashMap<String, Object>();

   /**
    * One parser instance is reused for every style sheet load.
    */
   private final StyleParser m_StyleParser = new StyleParser();

   //===============================================================================================
   // Section: Helper
   //===============================================================================================

   private Object checkCache(File file) {

      // Both cache methods lock m_Timestamps before m_Resources in the same order, so the two maps
      // are read and updated as a pair and two threads never hold the locks crosswise.
      synchronized(m_Timestamps) {

         synchronized(m_Resources) {

            // try to read timestamp of cached object
            Long old = m_Timestamps.get(file.getAbsolutePath());

            // if we don't have anything, object was not cached
            if(old == null) {
               return null;
            }

            // if last modified == timestamp of cached item, then return cached
            // object
            if(file.lastModified() == old.longValue()) {
               // Example: a file cached when its last-modified time read 1000 and then saved
               // again, now reading 2000, fails this test, so the caller reloads it and
               // cacheResource overwrites both entries.
               return m_Resources.get(file.getAbsolutePath());
            }
            else {

               // if conditions were not met, object must have been modified
               // since we last cached it, so we do not return a cached result
               return null;
            }
         }
      }

   }

   /**
    * Records the object with the file's current last-modified time, replacing any earlier entry
    * for the same path whatever its type; the loaders call it only after a load has succeeded.
    */
   private void cacheResource(File file, Object resource) {

      synchronized(m_Timestamps) {

         synchronized(m_Resources) {

            m_Timestamps.put(file.getAbsolutePath(), file.lastModified());

            m_Resources.put(file.getAbsolutePath(), resource);
         }
      }
   }

   private void handleException(Exception e, String request) {

      // FileNotFoundException is a subclass of IOException, so it has to be tested first to get
      // its own message.
      if(e instanceof FileNotFoundException) {
         Logger.logWarning("Requested file '" + request + "' does not exist!", e);
      }
      else if(e instanceof IOException) {
         Logger.logWarning("Failed to load contents of file '" + request + "'!", e);
      }
      else if(e instanceof ClassNotFoundException) {
         Logger.logWarning("Class from file '" + request + "' was not found!", e);
      }
      else {
         // Any other exception, including the wrapped ones the loaders throw, is logged with its
         // cause's message when it has a cause.
         Logger.logWarning("Exception occured during request of '" + request + "' from Resource Holder! "
               + (e.getCause() != null ? "(cause " + e.getCause().getMessage() + ")" : ""), e);
      }
   }

   //===============================================================================================
   // Section: Getters
   //===============================================================================================

   public Object getObject(String path) {
      // Like most String overloads below, this wraps the path in a File, calls the throwing
      // overload and turns any exception into a logged warning with a null result.
      try {
         return getObject(new File(path));
      }
      catch(Exception e) {
         handleException(e, path);
         return null;
      }
   }

   public Object getObject(File file) throws FileNotFoundException, IOException, ClassNotFoundException {
      Object object;

      // A null read from the stream is cached but looks like a miss in checkCache, so such a file
      // is read again on every call.
      if((object = checkCache(file)) != null) {
         return object;
      }

      // There is no exists check here because opening a missing file already throws
      // FileNotFoundException; both streams are closed by try-with-resources before the result is
      // cached.
      try(FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis)) {
         object = ois.readObject();
      }

      cacheResource(file, object);
      return object;
   }

   public BufferedImage getImage(String path) {
      try {

         return getImage(new File(path));

      }
      catch(Exception e) {

         handleException(e, path);
         return null;

      }
   }

   public BufferedImage getImage(File file) throws IOException, FileNotFoundException {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      Object object;

      // The instanceof test makes an entry of another type, left by a different loader for this
      // path, count as a miss.
      if((object = checkCache(file)) != null && object instanceof BufferedImage) {
         return (BufferedImage) object;
      }

      BufferedImage image = ImageIO.read(file);
      // The decoded image is copied into a new image created by the default screen's
      // configuration, with the same width, height and transparency, so the cached copy uses a
      // pixel layout matched to that display.
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice gd = ge.getDefaultScreenDevice();
      GraphicsConfiguration gc = gd.getDefaultConfiguration();
      BufferedImage convertedImage = gc.createCompatibleImage(image.getWidth(), image.getHeight(),
            image.getTransparency());
      Graphics2D g = convertedImage.createGraphics();
      g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
      g.dispose();

      cacheResource(file, convertedImage);
      return convertedImage;
   }

   public StyleSheet getStyleSheet(String path, boolean cache) {
      try {
         return getStyleSheet(new File(path), cache);
      }
      catch(Exception e) {
         handleException(e, path);
         return null;
      }
   }

   public StyleSheet getStyleSheet(File file, boolean cache) throws FileNotFoundException, IOException, Exception {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      Object object;

      // With cache false the cache is neither read nor written, so the sheet is parsed fresh and
      // any entry already stored for this path stays as it was.
      if(cache) {
         if((object = checkCache(file)) != null && object instanceof StyleSheet) {
            return (StyleSheet) object;
         }
      }

      StyleSheet stylesheet;
      try {
         stylesheet = m_StyleParser.parseFile(file);
      }
      catch(Exception e) {
         // The parser's exception is replaced by a plain Exception carrying only its message; the
         // original is not attached as the cause.
         throw new Exception("Style parser exception - " + e.getMessage());
      }

      if(cache) {
         cacheResource(file, stylesheet);
      }

      return stylesheet;
   }

   public SceneNode getScene(String path) {

      try {
         return getScene(new File(path));
      }
      catch(Exception e) {
         handleException(e, path);
         return null;
      }
   }

   public SceneNode getScene(File file) throws FileNotFoundException, Exception {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      JAXBElement<XNode> element;

      Object object;
      // The cache holds the unmarshalled XML, not the built scene, so every call returns a new
      // SceneNode tree from SceneBuilder.
      if((object = checkCache(file)) != null && object instanceof JAXBElement) {
         element = (JAXBElement<XNode>) object;
      }
      else {
         try {
            element = XMLParser.unmarshall(SCENE_BUILD_CONTEXT, file);
         }
         catch(Exception e) {
            throw new Exception("Unmarshalling of scene failed!", e);
         }

         cacheResource(file, element);
      }

      try {
         // SceneBuilder.build returns null for an unknown root node type instead of throwing, so
         // such a file yields null here.
         return SceneBuilder.build(element.getValue());
      }
      catch(Exception e) {
         throw new Exception("Building of scene failed!", e);
      }
   }

   public JAXBElement getXML(String path, String context) {
      try {
         return getXML(new File(path), context);
      }
      catch(Exception e) {

         handleException(e, path);
         return null;
      }

   }

   public JAXBElement getXML(File file, String context) throws FileNotFoundException, Exception {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      JAXBElement<XNode> element;

      Object object;
      if((object = checkCache(file)) != null && object instanceof JAXBElement) {
         element = (JAXBElement<XNode>) object;
      }
      else {
         try {
            // The caller picks the JAXB context, and the element is returned as it is without
            // being built into anything.
            element = XMLParser.unmarshall(context, file);
         }
         catch(Exception e) {
            throw new Exception("Unmarshalling of xml from context " + context + " failed!", e);
         }

         cacheResource(file, element);
      }

      return element;
   }

   public RuleSet getRuleSet(String path) {
      try {
         // Rule sets have only this String entry point; build failures are wrapped and then caught
         // by the outer block, so both unmarshalling and building errors end as a logged warning
         // and null.
         XRuleSet xRuleSet = acquireRulesetDefinition(path);

         try {
            return EvaluationBuilder.build(xRuleSet);
         }
         catch(Exception e) {

            throw new Exception("Building of ruleset failed!", e);
         }
      }
      catch(Exception e) {

         handleException(e, path);
         return null;
      }
   }

   /**
    * Shared by getRuleSet and by state loading for includes, so a rule set file referenced by
    * several states is unmarshalled once while its timestamp holds.
    */
   private XRuleSet acquireRulesetDefinition(String path) throws FileNotFoundException, Exception {
      File file = new File(path);
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      JAXBElement<XRuleSet> element;

      Object object;
      if((object = checkCache(file)) != null && object instanceof JAXBElement) {
         element = (JAXBElement<XRuleSet>) object;
      }
      else {
         try {
            element = XMLParser.unmarshall(EVALUATION_BUILD_CONTEXT, file);
         }
         catch(Exception e) {
            throw new Exception("Unmarshalling of ruleset failed!", e);
         }

         cacheResource(file, element);
      }

      return element.getValue();
   }

   public State getState(String path) {

      try {
         return getState(new File(path));
      }
      catch(Exception e) {
         handleException(e, path);
         return null;
      }
   }

   public State getState(File file) throws FileNotFoundException, Exception {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      JAXBElement<XState> element;

      Object object;
      if((object = checkCache(file)) != null && object instanceof JAXBElement) {
         element = (JAXBElement<XState>) object;
      }
      else {
         try {
            element = XMLParser.unmarshall(EVALUATION_BUILD_CONTEXT, file);
         }
         catch(Exception e) {
            throw new Exception("Unmarshalling of state failed!", e);
         }

         cacheResource(file, element);
      }

      // The cached definition is handed to the builder below, which resolves its includes again on
      // every call.
      return getState(element.getValue());
   }

   private State getState(XState cached) throws Exception {
      // The includes are added to a copy, so the cached definition keeps only its own rule sets.
      XState element = new XState();
      element.setName(cached.getName());
      element.getSetup().addAll(cached.getSetup());
      element.getActive().addAll(cached.getActive());
      element.getTeardown().addAll(cached.getTeardown());

      List<XRulesetInclude> includes = cached.getInclude();
      // Each include goes through acquireRulesetDefinition, so an edited rule set file is picked
      // up through its own cache entry the next time the state is loaded.
      for(XRulesetInclude include : includes) {
         XRuleSet xRuleset = acquireRulesetDefinition(include.getPath());

         // The include's mode picks the list the rule set joins, after the state's own rule sets;
         // any other list type is logged as an error and that include is left out while the rest
         // continue.
         switch(State.ListType.get(include.getMode())) {
            case ACTIVE:
               element.getActive().add(xRuleset);
               break;
            case SETUP:
               element.getSetup().add(xRuleset);
               break;
            case TEARDOWN:
               element.getTeardown().add(xRuleset);
               break;
            default:
               Logger.logError("Include of ruleset could not be resolved, unknown state list name encountered!",
                     include.getMode());
         }
      }

      return EvaluationBuilder.build(element);
   }

   public RuleHandler getStateSpace(String path, RuleHandler handler) {
      try {
         return getStateSpace(new File(path), handler);
      }
      catch(Exception e) {
         handleException(e, path);
         // On failure the handler passed in is returned rather than null, possibly with some
         // states already registered or entered.
         return handler;
      }
   }

   public RuleHandler getStateSpace(File file, RuleHandler handler) throws FileNotFoundException, Exception {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      JAXBElement<XStateSpace> element;

      Object object;
      if((object = checkCache(file)) != null && object instanceof JAXBElement) {
         element = (JAXBElement<XStateSpace>) object;
      }
      else {
         try {
            element = XMLParser.unmarshall(EVALUATION_BUILD_CONTEXT, file);
         }
         catch(Exception e) {
            throw new Exception("Unmarshalling of state space failed!", e);
         }

         cacheResource(file, element);
      }

      // Register states declared by definition
      List<XState> xStates = element.getValue().getState();
      // Each state is built and registered on its own; a failure is logged and skipped so the
      // remaining states still load.
      for(XState xState : xStates) {
         try {
            State state = getState(xState);
            handler.registerState(state);
         }
         catch(Exception e) {
            Logger.logWarning("Failed to build state from definition!", e, xState);
         }
      }

      // Register states declared by include
      List<XStateInclude> xIncludes = element.getValue().getInclude();
      for(XStateInclude xInclude : xIncludes) {
         try {
            // getState(String) catches its own errors, logs them and returns null, so a bad
            // include file is reported by that method and its null result is passed on to
            // registerState.
            State state = getState(xInclude.getPath());
            handler.registerState(state);
         }
         catch(Exception e) {
            Logger.logWarning("Failed to build state from include!", e, xInclude.getPath());
         }
      }

      // Load initial states
      XSpaceInit xInit = element.getValue().getInit();
      // Initial states are entered only after every definition and include has been registered, in
      // the order the names are listed, each with a debug event naming this holder as its source.
      for(XStateName xStateName : xInit.getName()) {
         handler.enterState(xStateName.getStateName(), new DebugGEvent("ResourceHandlerInit", this));
      }

      return handler;
   }

   public Registry getRegistry(String path) {
      try {
         return getRegistry(new File(path));
      }
      catch(Exception e) {
         handleException(e, path);
         return null;
      }
   }

   public Registry getRegistry(File file) throws FileNotFoundException, Exception {
      if(!file.exists()) {
         throw new FileNotFoundException("File " + file + " not found!");
      }

      JAXBElement<XRegistryItem> element;

      Object object;
      if((object = checkCache(file)) != null && object instanceof JAXBElement) {
         element = (JAXBElement<XRegistryItem>) object;
      }
      else {
         try {
            element = XMLParser.unmarshall(EVALUATION_BUILD_CONTEXT, file);
         }
         catch(Exception e) {
            throw new Exception("Unmarshalling of registry failed!", e);
         }

         cacheResource(file, element);
      }

      // The registry tree is rebuilt from the cached element on every call and wrapped in a new
      // Registry.
      RegistryItem root = EvaluationBuilder.build(element.getValue());

      return new Registry(root);
   }

}
