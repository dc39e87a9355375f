package mellanor;

import com.google.api.services.calendar.model.EventReminder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * This ActionListener is used to save the custom reminder configuration to
 * the MellaNor preferences.
 *
 */
final class SaveRemindersListener implements ActionListener {
    
    private EventEditor form;
    
    SaveRemindersListener(EventEditor form) { 
        super(); 
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {        
        ArrayList<EventReminder> er = this.form.getReminders();
        GsonBuilder gb = new GsonBuilder();
        // The number policy only affects reading JSON into untyped objects, where whole numbers
        // come back as Long; writing is unaffected.
        gb.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        Gson gson = gb.create();        
        // The reminders are stored as a single JSON setting.
        String json = gson.toJson(er);
        // Each save overwrites the previous value under the same key; an empty list is stored as
        // "[]".
        MellaNor.settings().put("customRemindersJSON", json);
    }
    
} // end class SaveRemindersListener
