/*
 * Application base class whose subclasses must supply a keyed map of plugin descriptions.
 */
package com.jy.ljylibrary.plugin;

import android.app.Application;

import java.util.Map;

public abstract class PluginAplication<K,V> extends Application {


  /*帶說明的插件*/
   public abstract Map<K,V> getDesciption();



}
