/*
 * A hash set of templates where lookups by name ignore case. getTemplateList trims the set down to
 * the count that LC.getTemplateCountLimit returns.
 */
package com.bt.buffersms.smstemplate;

import com.bt.buffersms.license.LC;

import java.util.HashSet;
import java.util.Iterator;

public class SMSTemplates {
	private HashSet<SMSTemplate> templateList = new HashSet<>();

	public SMSTemplates() {
	}

	public boolean addTemplate(SMSTemplate t) {
		return templateList.add(t);
	}

	public boolean removeTemplate(String templateName) {
		SMSTemplate template = this.getTemplate(templateName);

		if (template != null) {
			return templateList.remove(template);
		}

		return false;
	}

	public boolean hasTemplate(String templateName) {
		SMSTemplate template = this.getTemplate(templateName);
		return template != null;
	}

	public SMSTemplate getTemplate(String templateName) {
		Iterator<SMSTemplate> it = templateList.iterator();
		SMSTemplate tmp;

		while (it.hasNext()) {
			tmp = it.next();

			// equalsIgnoreCase is called on templateName, so the argument must not be null; a
			// stored template with a null name simply never matches.
			if (templateName.equalsIgnoreCase(tmp.getName())) {
				return tmp;
			}
		}

		return null;
	}

	public HashSet<SMSTemplate> getTemplateList() {
		// The trim happens on read and changes the set itself, so every later caller sees the
		// smaller set; the saved file keeps all templates until the next write.
		if (templateList.size() > LC.getTemplateCountLimit()) {
			//Cut off the extra templates
			SMSTemplate[] templates = templateList.toArray(new SMSTemplate[0]);

			// Each pass removes the snapshot element at index size-1. For example, with 7
			// templates and a limit of 5 it removes templates[6] and then templates[5], keeping
			// the first five in the set's iteration order.
			while (templateList.size() > LC.getTemplateCountLimit()) {
				SMSTemplate t = templates[templateList.size() - 1];
				templateList.remove(t);
			}
		}

		return templateList;
	}

	public void clear() {
		templateList.clear();
		// size() treats the nulled set as empty, but every other method needs the set to exist.
		templateList = null;
	}

	public int size() {
		return templateList == null ? 0 : templateList.size();
	}
}
