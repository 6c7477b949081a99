/*
 * Lists scheduled tasks as rows showing the date-time and size of each schedule, with a checkbox
 * bound to each task's selected flag, and disables the text of schedules already marked sent. The
 * listener given to setListener is attached on every bind. The helpers read or clear the same
 * selected flags that the checkboxes show.
 */
package com.bt.buffersms.adapter.managescheduledtasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.core.ScheduledTask;
import com.bt.buffersms.listener.managescheduledtasks.ManageScheduledTasksActivityListener;
import com.bt.buffersms.smsscheduler.SMSSchedule;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ManageScheduledTasksAdapter extends ArrayAdapter<ScheduledTask> {

    private ArrayList<ScheduledTask> tasks;
    private ManageScheduledTasksActivityListener listener;

    /**
     * Short date and short time in the device's default locale, kept per adapter and reused for
     * every row.
     */
    private final DateFormat DF = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public ManageScheduledTasksAdapter(Context context, int textViewResourceId, ArrayList<ScheduledTask> tasks) {
        super(context, textViewResourceId, tasks);
        this.tasks = tasks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.manage_scheduled_task_row, parent, false);
        }

        TextView txtTaskDescription = (TextView) v.findViewById(R.id.txtTaskDescription);
        CheckBox chkTaskSelected = (CheckBox) v.findViewById(R.id.chkTaskSelected);
        // Attached before setTag and setChecked, so a state change caused by rebinding a recycled
        // view reaches the listener with this row's task as the tag.
        chkTaskSelected.setOnCheckedChangeListener(listener);

        ScheduledTask task = tasks.get(position);
        SMSSchedule schedule = task.getSchedule();

        String text = DF.format(task.getSchedule().getTime()) + " (" + task.getSchedule().getSize();

        // A sent schedule of size 3 ends with "(3 fails)" and one of size 1 with "(1 fail)". An
        // unsent schedule of size 3 ends with "(3)".
        if (schedule.isSent()) {
            text += " fail";
            if (schedule.getSize() > 1) text += "s)";
            else text += ")";
        } else {
            text += ")";
        }

        // Sent schedules get disabled text, while their checkbox stays enabled and can still be
        // ticked.
        txtTaskDescription.setEnabled(!schedule.isSent());
        txtTaskDescription.setText(text);
        chkTaskSelected.setTag(task);
        chkTaskSelected.setChecked(task.isSelected());

        return v;
    }

    public void uncheckAll() {
        for (ScheduledTask task : tasks) task.setSelected(false);
        notifyDataSetChanged();
    }

    public List<ScheduledTask> getSelectedTasks() {
        List<ScheduledTask> selectedTasks = new ArrayList<ScheduledTask>();
        for (ScheduledTask task : tasks) if (task.isSelected()) selectedTasks.add(task);
        return selectedTasks;
    }

    public int getCheckedItemCount() {
        int checkedItemCount = 0;
        for (ScheduledTask task : tasks) {
            if (task.isSelected()) checkedItemCount++;
        }
        return checkedItemCount;
    }

    public void setListener(ManageScheduledTasksActivityListener listener) {
        this.listener = listener;
    }
}
