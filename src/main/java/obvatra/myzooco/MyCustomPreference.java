/*
 * Offers users from the Usuarios table as a list preference. Labels are Dusuario and values are
 * IdUsuario as text, built by two queries with the same ordering so the two arrays line up by
 * position. If the table is empty, a single fallback entry "usuario" with value "0" is used.
 * ModuloGeneral.db must already be open when this preference is created.
 */
package obvatra.myzooco;

import android.content.Context;
import android.database.Cursor;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class MyCustomPreference extends ListPreference {

    public MyCustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEntries(entries());
        setEntryValues(entryValues());
        // Sets the first entry as the current value each time the preference is constructed.
        setValueIndex(initializeIndex());
    }

    public MyCustomPreference(Context context) {
        this(context, null);
    }

    private CharSequence[] entries(){
        List<String> mStrings = new ArrayList<String>();

        // Ordered by IdUsuario, the same order entryValues uses, so entry i matches value i.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdUsuario as _id, Dusuario from Usuarios order by IdUsuario", null);
        if (todoCursor.moveToFirst()) {
            do {
                String nombre = todoCursor.getString(1);

                mStrings.add(nombre);
            } while (todoCursor.moveToNext());
        }
        else {
            String nombre = "usuario";
            mStrings.add(nombre);

        }
        todoCursor.close();
        String[] myEntries = new String[mStrings.size()];
        myEntries = mStrings.toArray(myEntries);
        return myEntries;
    }
    private CharSequence[] entryValues(){
        List<String> mStrings = new ArrayList<String>();

        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdUsuario as _id, Dusuario from Usuarios order by IdUsuario", null);
        if (todoCursor.moveToFirst()) {
            do {
                // The integer id is read as text, so IdUsuario 3 gives the value "3".
                String codigo = todoCursor.getString(0);

                mStrings.add(codigo);
            } while (todoCursor.moveToNext());
        }
        else {
            String codigo = "0";
            mStrings.add(codigo);

        }
        todoCursor.close();


        String[] myEntryValues = new String[mStrings.size()];
        myEntryValues = mStrings.toArray(myEntryValues);
        return myEntryValues;
    }

    private int initializeIndex(){
        // Always 0, the first user or the fallback entry.
        int result = 0;
        return result;
    }
}
