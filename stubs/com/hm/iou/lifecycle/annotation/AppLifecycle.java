// Stand-in for the annotation of the AppLifecycle library (com.hm.iou.lifecycle), which no
// registry serves. It only marks a module's start-up register; QuecBaseApp runs the registers.
package com.hm.iou.lifecycle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that implements lifecycle.ApplicationLifecycle as a module start-up register. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppLifecycle {
}
