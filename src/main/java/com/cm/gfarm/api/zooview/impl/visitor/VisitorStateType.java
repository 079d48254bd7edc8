/*
 * Lists the visitor animation states; each name is the clip-id prefix that VisitorClips matches.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

public enum VisitorStateType {
   idle,
   walk,
   act,
   run,
   ;

   static final int LENGTH = VisitorStateType.values().length;

}
