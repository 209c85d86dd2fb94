// Stand-in for expandablerecyclerview (com.bignerdranch.expandablerecyclerview), written for this app from its callers.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

/** A parent row of an expandable list, holding its child rows. */
public interface ParentObject {
    List<Object> getChildObjectList();

    void setChildObjectList(List<Object> childObjectList);
}
