/*
 * Bounded cache of Linkable nodes keyed by long that evicts the least recently used node.
 * nodeCount counts the free slots left and starts at the capacity. lookup moves a hit to the front
 * of the recency list. insert uses up free slots, then evicts from the back of that list. clear
 * empties the list and restores the free count.
 */
package com.seltera.client;

public final class NodeCache {
   private final Linkable head = new Linkable();
   private final int reservedHeadSlots;
   private int nodeCount;
   private final NodeHashTable nodes;
   private final SubNodeList nodeSubList = new SubNodeList();

   public NodeCache(int size) {
      this.reservedHeadSlots = size;
      this.nodeCount = size;
      this.nodes = new NodeHashTable();
   }

   public Linkable lookup(long key) {
      Linkable node = (Linkable) this.nodes.find(key);
      if (node != null) {
         this.nodeSubList.addFirst(node);
      }

      return node;
   }

   public void insert(Linkable node, long key) {
      try {
         if (this.nodeCount == 0) {
            Linkable evicted = this.nodeSubList.removeLast();
            evicted.unlink();
            evicted.unlinkSub();
            // If the evicted node is head, one more node is evicted in its place.
            if (evicted == this.head) {
               evicted = this.nodeSubList.removeLast();
               evicted.unlink();
               evicted.unlinkSub();
            }
         } else {
            this.nodeCount--;
         }

         this.nodes.insert(node, key);
         this.nodeSubList.addFirst(node);
      } catch (RuntimeException e) {
         e.printStackTrace();
         ErrorLog.log("47547, " + node + ", " + key + ", " + 2 + ", " + e.toString());
         // The failure is logged with the node and key, then rethrown as a new exception that does
         // not carry the cause.
         throw new RuntimeException();
      }
   }

   public void clear() {
      while (true) {
         Linkable node = this.nodeSubList.removeLast();
         if (node == null) {
            this.nodeCount = this.reservedHeadSlots;
            return;
         }

         node.unlink();
         node.unlinkSub();
      }
   }
}
