// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The method (taking the clicked View) becomes the click listener of the views with these ids. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * Lacks the parentId element of the xUtils annotation.
     */
    int[] value();
}
