/*
 * Mutable holder pairing an installed plugin's display label with its package name, filled one
 * field at a time through the two setters.
 */
package com.jy.ljylibrary.plugin;

/**
 * 已安装插件的名称和包名
 */
public class PluginBean {

	private String label;
	private String pakageName;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}
}
