/*
 * Builds the screen for writing an SMS for the Group passed in the intent under "group". It fills
 * one spinner with a prompt followed by the group's column parameter names, and another with a
 * prompt followed by saved template names. It then attaches a single PrepareSMSActivityListener to
 * the text box, both spinners and three buttons. Any exception thrown during setup is shown as a
 * toast.
 */
package com.bt.buffersms.activity.sendsms;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.listener.sendsms.PrepareSMSActivityListener;
import com.bt.buffersms.smstemplate.SMSTemplate;
import com.bt.buffersms.smstemplate.SMSTemplateManager;
import com.bt.buffersms.smstemplate.SMSTemplateManagerFactory;
import com.bt.buffersms.smstemplate.SMSTemplates;

import java.util.ArrayList;
import java.util.List;

public class PrepareSMSView extends AppListView {

	/**
	 * Read from the intent in onCreate; its columns fill the field spinner and its name is given
	 * to the listener.
	 */
	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_prepare_sms);

		group = (Group) this.getIntent().getSerializableExtra("group");

		// Only the label is guarded; init still reads the group's columns and name.
		if (group != null) {
			TextView lblGroup = (TextView) findViewById(R.id.lblGroup);
			lblGroup.setText(group.getName());
		}

		// A failure anywhere in init, including a missing group reaching getColumns, is caught and
		// shown through ClientUtil.toastError. Steps that ran before the failure keep their
		// effect.
		try {
			init();
		} catch (Exception e) {
			ClientUtil.toastError(this, e);
		}

	}

	private void init() {
		super.addOnTouchListener(R.id.activityPrepareSMS);
		fillDynamicFields();
		fillTemplates();
		initListeners();
	}

	private void fillDynamicFields() {
		List<String> fieldList = new ArrayList<String>();
		// The prompt takes position 0, so column names start at position 1; for example, columns
		// Name and Phone give the list [prompt, Name, Phone].
		fieldList.add(ClientUtil.getStringById(this, R.string.addFieldEllipse));

		for (Header column : group.getColumns()) {
			fieldList.add(column.getParameterName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fieldList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner cmbField = (Spinner) findViewById(R.id.cmbField);
		cmbField.setAdapter(dataAdapter);
	}

	/**
	 * Each call builds a fresh adapter from the templates currently held by the template manager.
	 */
	public void fillTemplates() {

		SMSTemplateManager templateManager = SMSTemplateManagerFactory.getTemplateManager(this);
		SMSTemplates templates = templateManager.getTemplates();
		List<String> templateList = new ArrayList<String>();

		// The prompt is added only when templates exist. With no templates, the spinner gets an
		// empty list. With templates A and B, it gets [prompt, A, B], so template i sits at
		// position i+1.
		if (!templates.getTemplateList().isEmpty()) {

			templateList.add(ClientUtil.getStringById(this, R.string.selectTemplateEllipse));

			for (SMSTemplate template : templates.getTemplateList()) {
				templateList.add(template.getName());
			}

		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, templateList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner cmbTemplate = (Spinner) findViewById(R.id.cmbTemplate);
		cmbTemplate.setAdapter(dataAdapter);
	}

	/**
	 * One listener instance serves all six widgets. It is built with the group's name, so group
	 * must be set before this runs.
	 */
	@Override
	protected void initListeners() {
		EditText txtSMS = (EditText) findViewById(R.id.txtSMS);
		Spinner cmbField = (Spinner) findViewById(R.id.cmbField);
		Spinner cmbTemplate = (Spinner) findViewById(R.id.cmbTemplate);
		Button btnSaveAs = (Button) findViewById(R.id.btnSaveAs);
		Button btnDelete = (Button) findViewById(R.id.btnDeleteTemplate);
		Button btnSendSMS = (Button) findViewById(R.id.btnSendSMS);

		PrepareSMSActivityListener listener = new PrepareSMSActivityListener(this, group.getName());

		txtSMS.setOnClickListener(listener);
		cmbField.setOnItemSelectedListener(listener);
		cmbTemplate.setOnItemSelectedListener(listener);
		btnSaveAs.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		btnSendSMS.setOnClickListener(listener);
	}

}
