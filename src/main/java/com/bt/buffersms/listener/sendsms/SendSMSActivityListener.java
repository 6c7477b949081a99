/*
 * Drives the screen that lists SMS rows. Row taps toggle selection, and the buttons select all,
 * send now after confirmation, open scheduling with the row list, or exit. It also listens to
 * ClientUtil's shared interstitial ad: when ads are allowed, the constructor registers it and, if
 * no ad is loaded yet, shows a spinner that the load and failure callbacks dismiss. Confirmed
 * sending starts a SendSMSTask with a null schedule name.
 */
package com.bt.buffersms.listener.sendsms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.ScheduleSendSMSActivity;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.adapter.sendsms.SMSRowAdapter;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.task.sendsms.SendSMSTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class SendSMSActivityListener extends AdListener implements View.OnClickListener,AdapterView.OnItemClickListener   {

	private SendSMSView activity;
	/**
	 * Set only by startAdProgress, and dismissed in onAdLoaded and onAdFailedToLoad.
	 */
	private ProgressDialog progress;
	private String smsRequestType;
	private boolean allowInterStitialAd=false;
	
		
	public SendSMSActivityListener(SendSMSView activity,String smsRequestType,boolean allowInterstitialAd) {
		this.activity=activity;
		this.smsRequestType=smsRequestType;
		this.allowInterStitialAd=allowInterstitialAd;
				
		loadAndShowAd();
		
	}
	
	
	/**
	 * Clears the cached interstitial first, so this listener is registered on the ad ClientUtil
	 * supplies next. The spinner is shown only when that ad is not loaded yet.
	 */
	private void loadAndShowAd(){
		if(allowInterStitialAd){
			ClientUtil.clearInterstitialAd();
	  		ClientUtil.getInterstitialAd(this.activity).setAdListener(this);
	  		if(!ClientUtil.getInterstitialAd(this.activity).isLoaded()){
	  			startAdProgress();
	  		}
		}
	}
	
	private void startAdProgress(){		 
		this.progress=new ProgressDialog(this.activity);
	    this.progress.setIndeterminate(true);
	    // The spinner cannot be cancelled, so the screen stays blocked until an ad callback
	    // dismisses it.
	    this.progress.setCancelable(false);
	    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    String message=this.activity.getResources().getString(R.string.adIsLoading);
	    this.progress.setMessage(message); 
	    this.progress.show();		
	}
	
	
	@Override
	public void onAdClosed() {
		ClientUtil.clearInterstitialAd();
	}
	
	@Override
	public void onAdLoaded() {		
		this.progress.dismiss();
		// The spinner is dismissed first; the ad is shown only when ads are allowed for this
		// screen.
		if(allowInterStitialAd){
			ClientUtil.showInterstitialAd(this.activity);
		}
	}
	
	@Override
	public void onAdFailedToLoad(int errCode) {
		String s=ClientUtil.getStringById(activity,R.string.selectGroupActivityListener_01)+" "+getErrorReason(errCode);
		this.progress.dismiss();
		ClientUtil.showMessageBox(this.activity,"İnternet Bağlantı Problemi!");
	}
	
	@Override	
	public void onItemClick(AdapterView<?> lvSMSList, View smsRowView, int position, long id) {
		  CheckBox smsRowSelected= (CheckBox)smsRowView.findViewById(R.id.chkSMSSelected);
		  SMSRow smsRow  = (SMSRow)smsRowSelected.getTag();
		  smsRow.toggleSelection();
		  smsRowSelected.setChecked(smsRow.isSelected());
		  activity.updateSelectAll();		
	}

	@Override
	public void onClick(View control) {
		if (control.getId() == R.id.btnSendBufferSMS) {
		    if (controlSendSMS()) promptSendSMS();	
		} else if (control.getId() == R.id.panelSelectAll) { 
		    processSelectAll();	
		} else if (control.getId() == R.id.btnScheduleBufferSMS) { 
		    if (controlScheduleSendSMS()) openScheduleSendSMS(); 
		} else if (control.getId() == R.id.btnClose) {
		    ClientUtil.exitApplication(activity); 
		} 	
	}
	
	/**
	 * Needs at least one checked row; a list without an adapter counts as having none and shows
	 * the same message.
	 */
	private boolean controlScheduleSendSMS(){	
		boolean control       = false;
		SMSRowAdapter adapter = getAdapter();
		if (adapter != null) {		  
		  control = adapter.hasCheckedItem();
		}

		if (!control) 
			ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.sendSMSActivityListener_02));		
			
		return control;
	}
	
	private void openScheduleSendSMS(){
		SMSRowAdapter adapter = getAdapter();
		if (adapter != null) {
			Intent intent = new Intent(activity, ScheduleSendSMSActivity.class);
			// Sends the adapter's getRowData() list as the "smsList" extra; any exception from
			// building the intent or starting the activity is shown as a toast.
			ArrayList<SMSRow> smsList = adapter.getRowData();	
			try {
			  intent.putExtra("smsList", smsList);  
			  activity.startActivity(intent);
			} catch (Exception ex) {
				ClientUtil.toastError(activity,ex);
			}
		}		
	}

	private void processSelectAll() {
		CheckBox chkSelectAll = (CheckBox)activity.findViewById(R.id.chkSelectAll);
		// The panel click flips the checkbox by hand; e.g. an unchecked box becomes checked and
		// every row is set to checked.
		boolean allChecked          = !chkSelectAll.isChecked();
		chkSelectAll.setChecked(allChecked);
		selectAll(allChecked);
	}
	
	private void selectAll(boolean allChecked) {		
		SMSRowAdapter adapter = activity.getAdapter();
		if (adapter != null) {
		  adapter.checkAll(allChecked);
		  notifyDataSetChanged(adapter);	
		}
	}
	
	/**
	 * Posts the refresh through runOnUiThread, so the list view is updated on the UI thread
	 * whichever thread calls this.
	 */
	private void notifyDataSetChanged(final BaseAdapter adapter) {
		Runnable runnableUi    = new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
		activity.runOnUiThread(runnableUi);
	}
	
	/**
	 * Checks connectivity first, then that a row is checked. A missing adapter gives false without
	 * any message.
	 */
	private boolean controlSendSMS() {
		boolean control = true;
		control &= ClientUtil.isOnline(activity);
		if(!control) {
			ClientUtil.showMessageDialog(activity,R.string.err,R.string.sendSMSActivityListener_06,false);
		}else{
			
			SMSRowAdapter adapter = activity.getAdapter();
			if (adapter != null) {				
				control &= adapter.hasCheckedItem();
				
				if (!control) {
					ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.sendSMSActivityListener_03));
				}
			} else {
				control = false;
			}
		}
		
		
		return control;
	}

	/**
	 * Returns null when the list view has no adapter yet; selectAll and promptSendSMS take the
	 * adapter from activity.getAdapter() instead.
	 */
	private SMSRowAdapter getAdapter() {
		ListView lvSMSList = (ListView)activity.findViewById(R.id.lvSMSList);
				
		
		if (lvSMSList.getAdapter() != null) {
		  return (SMSRowAdapter)lvSMSList.getAdapter();
		} else {
		  return null;
		}
	}
	
	private void promptSendSMS() {		 
	    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
	    alert.setCancelable(false);	    
	    int messageId             = R.string.sendSMSActivityListener_04;
	    // For an unlicensed app, more selected rows than LC.getSmsLimit() switches the text; e.g.
	    // 12 selected with a limit of 10 shows sendSMSActivityListener_05 instead of _04.
	    if(!LC.isLicensed()){
	    	boolean control=activity.getAdapter().getSelectedRowData().size() > LC.getSmsLimit();
	    	if (control)
	    		messageId             = R.string.sendSMSActivityListener_05;	    
	    }
		alert.setMessage(messageId);

	    alert.setPositiveButton(R.string.yes,
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	  // On Yes, the ad flow is restarted when allowed and the send task starts at
	        	  // once; No closes the dialog and does nothing.
	        	  if(allowInterStitialAd) loadAndShowAd();
	       		  startSendSMSTasks(null);
	          }
	        });
	    alert.setNegativeButton(R.string.no,
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {}
	        });
	    alert.show();	     
	 }
	  
    /**
     * Maps the four AdRequest error codes to short text; any other code gives "unknown error".
     */
    private String getErrorReason(int errorCode) {
	    String errorReason = "unknown error";
	    switch(errorCode) {
	      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	        errorReason = "internal error";
	        break;
	      case AdRequest.ERROR_CODE_INVALID_REQUEST:
	        errorReason = "invalid request";
	        break;
	      case AdRequest.ERROR_CODE_NETWORK_ERROR:
	        errorReason = "network Error";
	        break;
	      case AdRequest.ERROR_CODE_NO_FILL:
	        errorReason = "no fill";
	        break;
	    }
	    return errorReason;
	  }
	
	/**
	 * Runs SendSMSTask with the given schedule name and an empty argument array; the
	 * immediate-send path passes null.
	 */
	public void startSendSMSTasks(String scheduleName){		
		  SendSMSTask sender= new SendSMSTask(this.activity,scheduleName);
		  sender.execute(new String[0]);
	} 

}
