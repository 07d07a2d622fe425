/*
 * Turns an unmarshalled scene description into a tree of GUI nodes and can print such a tree.
 * build maps each XML node to a component by its exact class and lets the component read its
 * settings through construct. For group nodes it then recurses into the child elements, and
 * finally it refreshes styles. dumpSceneStructure walks a built tree breadth-first and prints one
 * line per node to standard output.
 */
package Loading;

import GUI.Component.Container;
import GUI.Component.Layout;
import GUI.Component.Panel;
import GUI.Component.Text;
import GUI.Graph.GroupNode;
import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;

import Testing.Logger;

import generated.Scene.XContainer;
import generated.Scene.XGroup;
import generated.Scene.XLayout;
import generated.Scene.XNode;
import generated.Scene.XPanel;
import generated.Scene.XText;

import java.util.LinkedList;
import java.util.Queue;

import javax.xml.bind.JAXBElement;

public class SceneBuilder {

   //===============================================================================================
   // Section: Build Methods
   //===============================================================================================

   public static SceneNode build(XNode node) {

      SceneNode retVal;

      // getClass() == matches exact classes only, so a subclass of one of these four types falls
      // into the warning branch and null is returned.
      if(node.getClass() == XText.class) {
         retVal = new Text();
      }
      else if(node.getClass() == XLayout.class) {
         retVal = new Layout();
      }
      else if(node.getClass() == XPanel.class) {
         retVal = new Panel();
      }
      else if(node.getClass() == XContainer.class) {
         retVal = new Container();
      }
      else {
         Logger.logWarning("Invalid node type " + node.getClass().getSimpleName() + " encountered while building scene!", node);
         return null;
      }

      retVal.construct(node);

      if(retVal instanceof GroupNode) {
         // A GroupNode is taken to come from an XGroup, whose element list gives the children in
         // document order; a child that builds to null is logged and left out while its siblings
         // continue.
         for(JAXBElement<? extends XNode> element : ((XGroup) node).getNode()) {
            SceneNode child = build(element.getValue());

            if(child != null) {
               ((GroupNode) retVal).addChild(child);
            }
            else {
               Logger.logWarning("Failed build from node " + element.getValue().getClass().getSimpleName() + "!", element.getValue());
            }
         }
      }

      // Every node built, the returned top node too, takes its own attributes into its style.
      if(retVal instanceof StyleableNode) {
         ((StyleableNode) retVal).refreshStyles();
      }

      return retVal;

   }

   //===============================================================================================
   // Section: Helpers
   //===============================================================================================

   public static void dumpSceneStructure(SceneNode root) {

      // The two queues advance in step, so each value polled from depth is the level of the node
      // polled from toPrint.
      Queue<Integer> depth = new LinkedList<Integer>();
      Queue<SceneNode> toPrint = new LinkedList<SceneNode>();

      toPrint.add(root);
      depth.add(0);

      while(!toPrint.isEmpty()) {
         int d = depth.poll();
         SceneNode current = toPrint.poll();

         if(current instanceof GroupNode) {
            GroupNode currentGroup = (GroupNode) current;

            for(SceneNode child : currentGroup.getChildren()) {
               toPrint.add(child);
               depth.add(d + 1);
            }

         }

         String indent = "";
         for(int i = 0; i < d; i++)
            indent = indent + " ";
         // Nodes print in breadth-first order with one space of indent per level. For a root
         // holding A and B, each with one child, the output is >root, then A and B at one space,
         // then both children at two, so a child's line need not sit directly under its parent.
         System.out.println(indent + ">" + current.toString());
      }
   }
}
