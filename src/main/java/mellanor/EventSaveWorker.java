package mellanor;

import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.ConferenceData;
import com.google.api.services.calendar.model.ConferenceSolutionKey;
import com.google.api.services.calendar.model.CreateConferenceRequest;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * This <em>SwingWorker</em> saves the contents of the {@link EventEditor} form
 * off the <em>EDT</em>: a new event is inserted, an edited one is patched and,
 * if another calendar was chosen, moved.  When done, the form and the calendar
 * frame are updated.
 *
 */
final class EventSaveWorker extends SwingWorker {
           
    private EventDialog dialog;
    private EventEditor form;
    private boolean keepOpen;
    
    EventSaveWorker(EventEditor form, EventDialog dialog, boolean keepOpen) {
        super();
        this.form = form;
        this.dialog = dialog;
        this.keepOpen = keepOpen;
    }

    /**
     * Builds the event from the form and sends it. Always returns a two-element array: the saved
     * CalendarEvent, or null on failure, and a message. On success the message is the result word,
     * otherwise the error text. done() relies on this shape.
     */
    private Object[] saveEvent() {   
            
        // Falls back to the primary calendar when no calendar name matches the combo selection.
        String calendarId = "primary";
        
        // Look up the id of the calendar selected in the combo; the combo shows
        // calendar names cut to 50 characters.
        java.util.Iterator<CalendarEntry> itr = EventData.getCalendars().iterator(); 
        // If several calendars share the same first 50 characters, the last match in the list
        // wins.
        while(itr.hasNext()) {
            CalendarEntry ce = itr.next();
            String summary = ce.summary;
            if (summary.length() > 50) {
                summary = summary.substring(0, 50);
            }
            if (summary.equals(this.form.calendarCombo.getSelectedItem())) {
                calendarId = ce.id;
           }
        }
          
        Event event = new Event();
        EventDateTime start, end;
        DateTime startTime, endTime;
        
        java.util.Date dt = this.form.startDatePicker.getDate();        

        // The date-only format serves both the all-day dates and the date part of timed values,
        // and it uses the default zone of the JVM.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String strdate = dateformat.format(dt);
        
        java.util.Date endDate = this.form.endDatePicker.getDate();
        if (endDate == null) {
            // An empty End date: this save ends the event on its start date.
            endDate = dt;
        }
        if (this.form.allDayBox.isSelected() == true) {
            this.form.calendar.setTime(new java.util.Date(endDate.getTime()));
            // an all-day event ends on the day after its last day
            this.form.calendar.add(java.util.Calendar.DATE,1); 
            java.util.Date dt2 = this.form.calendar.getTime();   
            String strdate2 = dateformat.format(dt2);
        
            startTime = new DateTime(strdate);
            endTime = new DateTime(strdate2);
            // A DateTime built from a date-only string is a date value, which is what the all-day
            // start and end fields take.
            start = new EventDateTime()
                    .setDate(startTime);            
            end = new EventDateTime()
                    .setDate(endTime);
            // clear the timed values
            start.setDateTime(Data.NULL_DATE_TIME);
            // The explicit null is sent as JSON null, so a patch clears the timed values instead
            // of leaving them set.
            end.setDateTime(Data.NULL_DATE_TIME);
        } else {
            String strdate3 = dateformat.format(endDate);            

            // append time value and zone offset
            String timestart = this.form.toTimeString(this.form.startTimeCombo.getSelectedItem().toString());
            String timeend = this.form.toTimeString(this.form.endTimeCombo.getSelectedItem().toString());
            String tz = TimeZone.getDefault().getID();
            try {
                // use the time zone of the primary calendar instead
                com.google.api.services.calendar.model.Calendar cal = EventData.service.calendars().get("primary").execute();
                tz = cal.getTimeZone();
            } catch (IOException ex) {
                MellaNor.logger.log(Level.SEVERE, null, ex);
            }
            // offset of the time zone at the start date, as +hh:mm
            String offset = String.format("%+03d:%02d",
                ZoneId.of(tz).getRules().getOffset(this.form.startDatePicker.getDate().toInstant()).getTotalSeconds() / 3600,
                (Math.abs(ZoneId.of(tz).getRules().getOffset(this.form.startDatePicker.getDate().toInstant()).getTotalSeconds()/60)) % 60);
            // The offset taken at the start date is used for the end time too. For example, -16200
            // s gives -04:30, and 19800 s gives +05:30.
            startTime = new DateTime(strdate+"T"+timestart+":00"+offset);
            endTime = new DateTime(strdate3+"T"+timeend+":00"+offset);
            start = new EventDateTime()
                    .setDateTime(startTime)
                    .setTimeZone(tz);            
            end = new EventDateTime()
                    .setDateTime(endTime)
                    .setTimeZone(tz);
            // clear the all-day values
            start.setDate(Data.NULL_DATE_TIME);
            // The explicit null is sent as JSON null, so a patch clears the all-day dates.
            end.setDate(Data.NULL_DATE_TIME);
        }
        
        // The values are compared in epoch milliseconds, so an equal start and end pass.
        if (endTime.getValue() < startTime.getValue()) {            
            String msg = "The End Time must be later than the Start Time\n\n" +
                    "Please adjust the  dates or times to correct this before you create the event";
            // no event, only a message for done() to show
            return new Object[]{null, msg};
        }
        
        event.setStart(start);
        event.setEnd(end);
                               
        event.setSummary(this.form.titleField.getText());
        event.setDescription(this.form.descriptionArea.getText());
        event.setLocation(this.form.locationField.getText());
        // If index 0 is selected, set ColorId to null
        if (this.form.colorCombo.getSelectedIndex() > 0) {
            event.setColorId(EventData.colorIds.get(this.form.colorCombo.getSelectedItem().toString()));
        } else {
            // Data.NULL_STRING is sent as JSON null, so a patch clears a previously set color.
            event.setColorId(Data.NULL_STRING);
        }
        // "busy" maps to an opaque event, anything else to a transparent one
        event.setTransparency("busy".equals(this.form.showAsCombo.getSelectedItem().toString()) ? "opaque" : "transparent");                
        event.setVisibility(this.form.visibilityCombo.getSelectedItem().toString());
        // Update Guests Permissions
        event.setGuestsCanModify(this.form.guestsCanModifyCheck.isSelected());
        event.setGuestsCanInviteOthers(this.form.guestsCanInviteCheck.isSelected());
        event.setGuestsCanSeeOtherGuests(this.form.guestsCanSeeCheck.isSelected());

        // Update Reminders
        if (!this.form.allDayBox.isSelected()) {
            ArrayList<EventReminder> reminders = this.form.getReminders();
            // Overrides are sent only in a custom mode with at least one row; otherwise useDefault
            // decides.
            if ((reminders.size() > 0) && (!this.form.reminderModeCombo.getSelectedItem().toString().equals("none")) 
                    && (!this.form.reminderModeCombo.getSelectedItem().toString().equals("default"))) {            
               event.setReminders(new Event.Reminders().setUseDefault(Boolean.FALSE)
                        .setOverrides(reminders));
            } else {
                // no custom reminders: use the default ones or none at all
                boolean useDef = this.form.reminderModeCombo.getSelectedItem().toString().equals("default");                            
                // The explicit null list clears any earlier overrides on a patch.
                event.setReminders(new Event.Reminders()
                    .setUseDefault(useDef).setOverrides(Data.nullOf(ArrayList.class)));
            }
        }
        
        String send = "none";
        // Any index other than 0 to 2 keeps "none".
        switch(this.form.sendUpdatesCombo.getSelectedIndex()) {
            case 0 -> send = "all";
            case 1 -> send = "externalOnly";
            case 2 -> send = "none";
        }           
        
        if (this.form.editing) {
            // Keep the existing attendees that are still listed, drop the
            // removed ones and add the new addresses.
            ArrayList<String> attendeeList = EventEditor.parseAttendees(this.form.attendeesArea.getText().toLowerCase()); 
            List<EventAttendee> attendees;
            // Work on a copy so the original list can be iterated while removing
            if ((attendees = this.form.selectedEvent.event.clone().getAttendees()) != null) {            
                Iterator<EventAttendee> current = this.form.selectedEvent.event.getAttendees().iterator();             
                while (current.hasNext()) {
                    EventAttendee attendee;
                    if (!attendeeList.contains((attendee = current.next()).getEmail())) {
                        // remove removed attendees from copy
                        attendees.remove(attendee);        
                    } else {
                        // already invited, so it is not added a second time
                        attendeeList.remove(attendee.getEmail());
                    }
                }
            } else {
                // An event without guests starts from an empty list.
                attendees = new ArrayList<>();
            }
            for (String email : attendeeList) {
                attendees.add(new EventAttendee().setEmail(email));
            }
            event.setAttendees(attendees);        
        } else {
            ArrayList<String> attendeeList = EventEditor.parseAttendees(this.form.attendeesArea.getText());
            ArrayList<EventAttendee> attendees = new ArrayList<>();  
            attendeeList.forEach((email) -> {
                attendees.add(new EventAttendee().setEmail(email));        
            });
            event.setAttendees(attendees);
        }
        
        // Request a Meet conference for new events, or for edited events that
        // have none yet; remove it when the box is unchecked while editing.
        if ((!this.form.editing) && (this.form.meetCheckBox.isSelected())
                || (this.form.editing) && (this.form.
                        selectedEvent.event.getConferenceData() == null) 
                && (this.form.meetCheckBox.isSelected())) {
            // The conferenceDataVersion 1 setting on the insert and patch calls is what lets this
            // create request take effect.
            ConferenceSolutionKey key = new ConferenceSolutionKey();
            key.setType("hangoutsMeet");
            CreateConferenceRequest request = new CreateConferenceRequest();
            request.setRequestId("yes");
            request.setConferenceSolutionKey(key);
            ConferenceData conference = new ConferenceData();
            conference.setCreateRequest(request);
            event.setConferenceData(conference);
        }  else if ((this.form.editing) && (!this.form.meetCheckBox.isSelected())) {
            // The explicit null removes an existing conference on patch.
            event.setConferenceData(Data.nullOf(ConferenceData.class));
        }

        List<String> recurrence = new ArrayList<>();
        // Index 0 adds no rule. No recurrence is then sent, so a patch keeps any existing rule.
        switch (this.form.repeatCombo.getSelectedIndex()) {
            case 1 ->  recurrence.add("RRULE:" + "FREQ=DAILY");
            case 2 ->  recurrence.add("RRULE:" + "FREQ=WEEKLY");
            case 3 ->  recurrence.add("RRULE:" + "FREQ=MONTHLY");
            case 4 ->  recurrence.add("RRULE:" + "FREQ=YEARLY");
            case 5 ->  recurrence.add("RRULE:" + this.form.customRecurrence());
            // rule text typed in directly by the user
            case 6 -> {
                // An empty field adds no rule.
                if (this.form.rruleField.getText().length() > 0)
                    recurrence.add("RRULE:" + this.form.rruleField.getText());
            }
        }
        if (recurrence.size()>0) {
            event.setRecurrence(recurrence);        
        }

        Event movedEvent = null;                    
        /* Either insert the new event or patch the edited one */
        try {        
            if (!this.form.editing) {
                // The selected calendar is used directly only for inserts. Edits are patched in
                // the old calendar and moved afterwards.
                Event createdEvent = EventData.service.events().insert(calendarId, event)
                        .setSupportsAttachments(Boolean.TRUE)
                        .setSendUpdates(send)
                        .setConferenceDataVersion( 1 )                        
                        .execute();             
                 if (createdEvent != null) {                                       
                     CalendarEvent ce = new CalendarEvent(calendarId, createdEvent, false);
                     return new Object[]{ce, "created"};
                 } else {                     
                     // A null result from the insert is reported with a null message.
                     return new Object[]{null, null};
                 }
            } else {
                Event patchedEvent = EventData.service.events().patch(this.form.selectedEvent.calendarId, this.form.selectedEvent.event.getId(), event)
                        .setSupportsAttachments(Boolean.TRUE)
                        .setSendUpdates(send)
                        .setConferenceDataVersion( 1 ) 
                        .execute();             

                // Moving event if calendar has changed
                if (!calendarId.equals(this.form.selectedEvent.calendarId)) {                                                                                                 
                    // The move runs after the patch, so the changes are saved before the event
                    // changes calendar.
                    movedEvent = EventData.service.events()
                            .move(this.form.selectedEvent.calendarId, this.form.selectedEvent.event.getId(), calendarId)                            
                            .setSendUpdates(send)              
                            .execute();                        
                }
                 if (movedEvent != null) {                                       
                     // The event is fetched again from the new calendar, so the returned copy
                     // reflects the move.
                     Event returnedEvent = EventData.service.events().get(calendarId, this.form.selectedEvent.event.getId()).execute();
                     CalendarEvent ce = new CalendarEvent(calendarId, returnedEvent, false);
                     return new Object[]{ce, "edited & moved"};
                 }
                 CalendarEvent ce = new CalendarEvent(this.form.selectedEvent.calendarId, patchedEvent, false);
                 return new Object[]{ce, "edited"};
            }
        } catch (IOException ex) {         
           // The API error text becomes the message that done() shows.
           return new Object[]{null, ex.getMessage()};
        }        
    } // end saveEvent()
    
    @Override
    public final Object doInBackground() {
        return saveEvent();
    }
  
    @Override
    public final void done() {
        // The dialog is closed first, whatever the outcome.
        this.dialog.dispose();
        CalendarEvent ce = null;
        String msg = null;
        try {
            // get() does not block here, since done() runs after the background work has finished;
            // both calls return the same array.
            ce = (CalendarEvent) ((Object[]) get())[0];
            msg = (String) ((Object[]) get())[1];            
        } catch (InterruptedException | ExecutionException ex ) {
            // the event stays null and is handled below
            msg = ex.getMessage();
        }                
        
        // An exception from the worker also lands here, with its text as msg.
        if (ce == null) {
            this.form.showError(msg);
            this.form.titleField.requestFocus();
            // don't dispose the calling window
            return;  
        }
        
        //----------------[ Success - update UI and data ]------------------
        
        MainWindow window = this.form.frame;
        String summary = ce.event.getSummary();
        String result = "Event " + msg + ": '" + summary + "' on " + ce.start + "\n";
        window.logArea.append(result);
        
        // An edited event is updated in place, so no new row is added to the event list.
        if (this.form.editing) {
            // copy the saved values into the event being edited
            String newCalendarId = ce.calendarId;
            // The name stays empty if no loaded calendar has the new id.
            String calendarName = "";
            Iterator<CalendarEntry> itr = EventData.getCalendars().iterator(); 
            while(itr.hasNext()) {
                CalendarEntry calendar = itr.next();
                if (calendar.id.equals(newCalendarId)) {
                    calendarName = calendar.summary;
                }
            }
            this.form.selectedEvent.event = ce.event;
            this.form.selectedEvent.copyTimes(ce.event);
            this.form.selectedEvent.copyAttendees(ce.event);
            this.form.selectedEvent.copyRecurrence(ce.event);
            // set state
            this.form.selectedEvent.setCalendarId(newCalendarId);
            this.form.selectedEvent.calendarName = calendarName;
            this.form.selectedEvent.setConference(ce.event.getConferenceData());
            this.form.selectedEvent.copyReminders(ce.event);
            
            window.applyFilters();   
            window.updateCounts();  
            
            SwingUtilities.invokeLater(() -> {
                // hide the calling window
                this.form.setVisible(false);
            });
            return;
        }

        // A new event is added to the shared list and stored before the table is told to redraw.
        EventData.getEvents().add(ce);
        EventData.storeEvent(ce);
        DefaultEventTableModel model = (DefaultEventTableModel) this.form.frame.eventTable.getModel();
        model.fireTableDataChanged();
        window.applyFilters();   
        window.updateCounts();          
        
        // The count of saves made through this form is shown in the status label when the form
        // stays open.
        this.form.createdCount++;
        if (this.keepOpen) {
            this.form.statusLabel.setText(this.form.createdCount + " created");
            // Only the title is cleared; the other fields keep their values for the next event.
            this.form.titleField.setText("");
            this.form.titleField.requestFocus();
            // keep the calling window open
            return;
        }
        
        SwingUtilities.invokeLater(() -> {
            // hide the calling window
            this.form.setVisible(false);
        });
    }
    
} // end class EventSaveWorker
