/*
 * Runs the message-composition screen for one group. Spinner picks either insert a ${field}
 * placeholder at the cursor or replace the whole text with a stored template body, and buttons
 * save or delete templates or pass the text on to the sending screen. Each action runs a control*
 * check first; the check shows a message box and returns false on failure, so the action method
 * can rely on what was checked. Groups and templates are fetched again on each call from factory
 * managers, so the listener keeps only the activity and the group name. Saving takes two steps:
 * controlSaveTemplate validates, then a name dialog calls saveTemplate(String), which stores the
 * template and refreshes the template spinner through activity.fillTemplates().
 */
package com.bt.buffersms.listener.sendsms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.PrepareSMSView;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.smstemplate.SMSTemplate;
import com.bt.buffersms.smstemplate.SMSTemplateManager;
import com.bt.buffersms.smstemplate.SMSTemplateManagerFactory;

public class PrepareSMSActivityListener implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	private PrepareSMSView activity;
	/**
	 * Group the message is meant for; it is looked up by this name in GroupManager on every send
	 * or save check, and passed on to SendSMSView.
	 */
	private String groupName;
	
	public PrepareSMSActivityListener(PrepareSMSView activity, String groupName) {
		this.activity=activity;
		this.groupName=groupName;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> spinnerControl, View view, int position,
			long id) {
		// The getSelected* helpers treat position 0 of either spinner as no selection, so choosing
		// the first entry changes nothing here.
		if (spinnerControl.getId() == R.id.cmbField) {
			
			if (controlAddField())
				addField();
			
		} else if (spinnerControl.getId() == R.id.cmbTemplate) {
			
			if (controlLoadTemplate())
				loadTemplate();
			
		}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinnerControl) {}

	@Override
	public void onClick(View control) {
		if(control.getId() == R.id.txtSMS){
			control.clearFocus();
			control.requestFocus();
		}else if (control.getId() == R.id.btnSaveAs) {
			if(controlSaveTemplate()) saveTemplate();			
		} else if (control.getId() == R.id.btnDeleteTemplate) { 
			if(controlDeleteTemplate()) deleteTemplate();			
		} else if (control.getId() == R.id.btnSendSMS) {
			if(controlSendSMS()) sendSMS();
		}	
	}
	
	private void sendSMS(){
		
		// Passes the trimmed text, the group name and the literal string "true" under the "send"
		// key as string extras to SendSMSView.
		EditText txtSMS  = (EditText)this.activity.findViewById(R.id.txtSMS);		
		String sms       = txtSMS.getText().toString().trim();
		
		Intent intent    = new Intent(this.activity, SendSMSView.class);
		intent.putExtra("sms",sms);
		intent.putExtra("groupName",this.groupName);
		intent.putExtra("send","true");
		activity.startActivity(intent);
		
	}
	
	/**
	 * Checks run in order: non-empty trimmed text, then the group exists, then
	 * group.containsParameters accepts the text. Only the first failing check shows a message, and
	 * later checks are skipped.
	 */
	private boolean controlSendSMS(){

		boolean control      = true;
		EditText txtSMS      = (EditText)activity.findViewById(R.id.txtSMS);
		// Since control starts true, this &= has the same effect as a plain assignment.
		control &= (txtSMS.getText().toString().trim().length() > 0);
		
		if (!control) {
			ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_01));
		}else{
			GroupManager groupManager=GroupManagerFactory.getGroupManager(activity);
			Group group=groupManager.getGroup(this.groupName);
			// The nested else branches make sure group is non-null before containsParameters is
			// called on it.
			control &= (group != null);
			if (!control) {
				ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_09));
			}else{
				control &= group.containsParameters(txtSMS.getText().toString().trim());
				if(!control){
					// The message is the prefix text, then the group name, then whatever
					// getInconsistentParameters returns for the same trimmed text.
					String message= ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_03)+" "+this.groupName+":\n";
					message+=group.getInconsistentParameters(txtSMS.getText().toString().trim());
					ClientUtil.showMessageBox(activity,message);			
				}
			}
		}
		
		
		
		return control;
	}
	
	/**
	 * Returns null for position 0, which serves as the empty entry; otherwise it returns the
	 * selected item's toString().
	 */
	private String getSelectedField(){
		String field=null;
		Spinner cmbField = (Spinner)this.activity.findViewById(R.id.cmbField);
		if (cmbField.getSelectedItemPosition() > 0) 
			field=cmbField.getSelectedItem().toString();
		return field;
	}
	
	/**
	 * Resolves the selected name through the template manager, so the result is whatever
	 * getTemplate returns for that name, and it is null at position 0.
	 */
	private SMSTemplate getSelectedTemplate(){
		SMSTemplate selectedTemplate      = null;
		Spinner cmbTemplate = (Spinner)activity.findViewById(R.id.cmbTemplate);
		if (cmbTemplate.getSelectedItemPosition() > 0) {
			 String templateName= cmbTemplate.getSelectedItem().toString();
			 SMSTemplateManager templateManager    = SMSTemplateManagerFactory.getTemplateManager(activity);
			  selectedTemplate        = templateManager.getTemplate(templateName);
		} 
		return selectedTemplate;
	}
	
	/**
	 * Replaces the whole text rather than inserting into it. It relies on controlLoadTemplate
	 * having found a template, and it looks up the selection a second time.
	 */
	private void loadTemplate(){
		EditText txtSMS=(EditText)this.activity.findViewById(R.id.txtSMS);		
		SMSTemplate template=getSelectedTemplate();
		txtSMS.setText(template.getBody());
	}
	
	private boolean controlLoadTemplate(){
		return getSelectedTemplate()!=null;
	}
	
	private boolean controlDeleteTemplate(){
		boolean control        	  = true;
		SMSTemplate selectedTemplate      = null;
		

		// The message box appears only when the first spinner entry is selected or the name lookup
		// gives nothing.
		selectedTemplate = this.getSelectedTemplate();
		control  = (selectedTemplate != null);
		if (!control) 
			ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_05));

		return control;
	}
	
	/**
	 * Refuses to save on empty text, a missing group, text the group's containsParameters rejects,
	 * or when the template limit would be passed.
	 */
	private boolean controlSaveTemplate(){
		EditText txtSMS     	  = (EditText)this.activity.findViewById(R.id.txtSMS);
		String sms         		  = txtSMS.getText().toString().trim();
		boolean control           = true;
		control          &= !sms.isEmpty();
		if (!control) {
			ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_02));
		} else {
			GroupManager groupManager=GroupManagerFactory.getGroupManager(activity);
			Group group=groupManager.getGroup(this.groupName);
			if (group == null) {
				ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_09));
				// Returns here at once, so containsParameters is never reached with a null group.
				return false;
			}
			control &= group.containsParameters(sms);
			if(!control){
				String message= ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_03)+" "+this.groupName+":\n";
				message+=group.getInconsistentParameters(sms);
				ClientUtil.showMessageBox(activity,message);			
			}else{
				SMSTemplateManager templateManager    = SMSTemplateManagerFactory.getTemplateManager(activity);

				int count               = templateManager.getTemplates().size();
				// Counts the template about to be added. With 5 stored and a limit of 5, count
				// becomes 6 > 5 and saving is refused; with 4 stored, count 5 is not > 5, so
				// saving goes ahead.
				count++;
				int smsTemplateCountLimit    = LC.getTemplateCountLimit();
				if (count > smsTemplateCountLimit) {
					String s1                   = ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_07);
					String s2                   = ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_08);
					String message = s1 + " " + smsTemplateCountLimit + " " + s2;
					ClientUtil.showMessageBox(activity,message);
					control = false;
				}
				
			}
		}
			
		return control;
	}
	
	/**
	 * The spinner is refreshed and the success message shown only after deleteTemplate returns;
	 * any exception from the manager or the refresh is shown as a toast instead.
	 */
	private void deleteTemplate(){
		SMSTemplate selectedTemplate = getSelectedTemplate();		
		try {
			SMSTemplateManager templateManager=SMSTemplateManagerFactory.getTemplateManager(activity);
			templateManager.deleteTemplate(selectedTemplate);
			activity.fillTemplates();
			ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_06));
		} catch (Exception ex) {
			ClientUtil.toastError(activity,ex);
		}	
	}
	
	private void saveTemplate(){
		promptTemplateName();
	}
	
	/**
	 * Builds the template from the text box as it is when the dialog's OK button is pressed. The
	 * name arrives already upper-cased from promptTemplateName.
	 */
	private void saveTemplate(String templateName){		
		EditText txtSMS=(EditText)this.activity.findViewById(R.id.txtSMS);		
		String sms=txtSMS.getText().toString().trim();
		SMSTemplate template=new SMSTemplate();		
		template.setName(templateName);
		template.setBody(sms);
		
		try {
			SMSTemplateManager templateManager=SMSTemplateManagerFactory.getTemplateManager(activity);
			templateManager.addTemplate(template);
			this.activity.fillTemplates();
			ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.prepareSMSActivityListener_04));
		} catch (Exception ex) {
			ClientUtil.toastError(activity,ex);
		}	
	}
	
	  /**
	   * The dialog cannot be cancelled by tapping outside, so it closes only through its buttons.
	   * show() returns at once, and saving happens later in the positive-button callback.
	   */
	  private void promptTemplateName() {		 
		    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		    alert.setCancelable(false);
		    alert.setTitle(R.string.templateName);		
		    
		    final EditText input = new EditText(activity);		   
		    input.setInputType(InputType.TYPE_CLASS_TEXT);
		    alert.setView(input);
		    
		    alert.setPositiveButton(ClientUtil.getStringById(activity, R.string.yes),
		        new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		        	  // Upper-cases the typed name before saving, e.g. "promo" is saved as
		        	  // "PROMO".
		        	  String templateName=input.getText().toString().toUpperCase();
		        	  saveTemplate(templateName);		       		 	       		      
		          }
		        });
		    alert.setNegativeButton(ClientUtil.getStringById(activity, R.string.cancel),
		        new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		          }
		        });
		    alert.show();
		  }
	
	  private boolean controlAddField(){
			return getSelectedField()!=null;
		}
		
		private void addField(){
			String field=getSelectedField();
			EditText txtSMS=(EditText)this.activity.findViewById(R.id.txtSMS);
			 
		  	if (field != null) {
		  	  // Inserts at the selection start without replacing any selected text. With field
		  	  // NAME and the cursor after "Hi " in "Hi there", the text becomes "Hi ${NAME}there".
		  	  String parameter = "${" + field + "}";
		  	  Editable text   = txtSMS.getText();
		  	  text.insert(txtSMS.getSelectionStart(), parameter);
		  	}
		}

	
}
