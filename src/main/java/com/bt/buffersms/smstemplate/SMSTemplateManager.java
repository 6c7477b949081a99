/*
 * Keeps the set of templates in template/templates.json under the app data directory. It loads the
 * set at construction and writes it again after each add or delete. As with SMSScheduler, checkDir
 * sets static paths, and a missing file or a null read gives an empty set.
 */
package com.bt.buffersms.smstemplate;

import android.content.Context;

import com.bt.buffersms.core.IOManager;

import java.io.File;

public class SMSTemplateManager {
	private static File TEMPLATES_FILE;
	private static File TEMPLATE_DIR;
	private SMSTemplates templates = new SMSTemplates();
	private Context context;

	public SMSTemplateManager(Context context) throws Exception {
		this.context = context;
		checkDir();
		loadTemplates();
	}

	private void loadTemplates() throws Exception {
		if (TEMPLATES_FILE.exists()) {
			templates = (SMSTemplates) IOManager.readJsonFile(TEMPLATES_FILE, SMSTemplates.class);

			if (templates == null) {
				templates = new SMSTemplates();
			}
		}
	}

	private void checkDir() {
		TEMPLATE_DIR = new File(IOManager.getAppDataDir(context), "template");
		TEMPLATES_FILE = new File(TEMPLATE_DIR, "templates.json");

		if (!TEMPLATE_DIR.exists()) {
			TEMPLATE_DIR.mkdir();
		}
	}

	public SMSTemplate getTemplate(String templateName) {
		return templates.getTemplate(templateName);
	}

	private void persistTemplates() throws Exception {
		IOManager.writeJsonFile(TEMPLATES_FILE, templates);
	}
	
	/**
	 * Removes the template by name and saves; the file is written even when no template matched.
	 */
	public void deleteTemplate(SMSTemplate t) throws Exception {
		checkDir();
		
		if (this.hasTemplate(t.getName())) {
			this.deleteTemplate(t.getName());
		}
		
		this.persistTemplates();
	}
	
	/**
	 * Adding a template whose name already exists, ignoring case, replaces the old one. The file
	 * is then written twice: once after the removal and once after the add.
	 */
	public void addTemplate(SMSTemplate t) throws Exception {
		checkDir();
		
		if (this.hasTemplate(t.getName())) {
			this.deleteTemplate(t.getName());
		}

		templates.addTemplate(t);
		this.persistTemplates();
	}
	
	/**
	 * Unlike deleteTemplate, this changes only the in-memory set; nothing is saved until a later
	 * write.
	 */
	public void removeTemplate(String templateName) throws Exception {
		templates.removeTemplate(templateName);
	}
	
	private void deleteTemplate(String templateName) throws Exception {
		templates.removeTemplate(templateName);
		this.persistTemplates();
	}

	public boolean hasTemplate(String name) {
		return templates.hasTemplate(name);
	}

	public SMSTemplates getTemplates() {
		return templates;
	}

	/**
	 * SMSTemplates.clear also nulls its set, so after this the templates can only answer size();
	 * SMSTemplateManagerFactory.clear then drops this manager.
	 */
	public void clear() {
		templates.clear();
	}
}
