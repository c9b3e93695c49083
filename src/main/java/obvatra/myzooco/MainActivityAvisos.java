/*
 * Builds a screen for sending a free-text notice to the TPV. The spinner is filled with notice
 * texts from the Avisos table, and choosing one copies its text into the edit field, where the
 * user may change it. The send button passes that text and the two printer check boxes to
 * EnviarInterfaz.movimiento_aviso and shows a success or error snackbar from the code it returns.
 * The clear button empties the field, and the back button leaves the screen.
 */
package obvatra.myzooco;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class MainActivityAvisos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_avisos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button btnLIMPIAR = (Button) findViewById(R.id.btLIMPIAR);
        Button btnVOLVER = (Button) findViewById(R.id.btnVOLVER);
        Button btnENVIAR = (Button) findViewById(R.id.btnENVIAR);
        final Spinner SpiCOMBOBOX = (Spinner) findViewById(R.id.spinner);
        final CheckBox checkBoxPrnPPal = (CheckBox) findViewById(R.id.checkBoxPrnPPal);
        final CheckBox checkBoxPrnAdicionales = (CheckBox) findViewById(R.id.checkBoxPrnAdicionales);




        List<String> list = new ArrayList<String>();

        // The spinner holds only DAviso, newest IdAviso first. The id is not kept, so the
        // notice is sent by its text alone.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdAviso as _id, DAviso from Avisos order by IdAviso Desc", null);
        // When Avisos has no rows the list stays empty, so the spinner shows nothing and never
        // fires a selection. The user can still type a notice by hand.
        if (todoCursor.moveToFirst()) {
            do {
                String nombre = todoCursor.getString(1);
                list.add(nombre);
            } while (todoCursor.moveToNext());
        }
        todoCursor.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The list is filled before the adapter is set, so the spinner sees every notice the query
        // found.
        SpiCOMBOBOX.setAdapter(adapter);

        SpiCOMBOBOX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {
                // Any selection replaces whatever the user had typed. On Android the first item is
                // usually reported as selected once the adapter is set, so the newest notice fills
                // the field when the screen opens.
                final EditText txtAVISO = (EditText) findViewById(R.id.TextAviso);
                txtAVISO.setText(SpiCOMBOBOX.getSelectedItem().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        btnVOLVER.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        btnLIMPIAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text field is cleared. The spinner keeps its selection, so picking the
                // same item again does not refill the field.
                final EditText txtAVISO = (EditText) findViewById(R.id.TextAviso);
                txtAVISO.setText("");
            }
        });


        btnENVIAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

             //Comprobar parametros necesarios
                if (checkBoxPrnPPal.isChecked() || checkBoxPrnAdicionales.isChecked()) {

                    //Enviar Aviso
                    final EditText txtAVISO = (EditText) findViewById(R.id.TextAviso);
                    // The two flags become the notice's Estado in movimiento_aviso: main printer
                    // only gives 100, additional only gives 200, and both give 300. An empty text
                    // is not rejected and is sent as it is.
                    Integer res = EnviarInterfaz.movimiento_aviso(txtAVISO.getText().toString(),checkBoxPrnPPal.isChecked(),checkBoxPrnAdicionales.isChecked() );
                    // Any nonzero code, such as 99 for a build or send failure, shows the error
                    // message.
                    if (res == 0) {
                        Snackbar.make(view, "Se ha enviado el aviso correctamente ", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        Snackbar.make(view, "Se ha producido un error al enviar el aviso ", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
                else {
                    // If neither printer is checked, nothing is sent and the notice text is left
                    // in place.
                    Snackbar.make(view, "No ha seleccionado las impresoras", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }


            }
        });

    }

}
