package com.bt.buffersms.smstemplate;

/**
 * A saved SMS text, kept by SMSTemplateManager under its name.
 */
public class SMSTemplate {

	private String name;
	private String body;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
