/*
 * Holds state shared across the app in static fields: the open SQLite database, the socket, the
 * tables list and its adapter, and the selected sale and line ids. It also has small helpers that
 * work on that database. db must be assigned before any helper runs, because each one queries it
 * directly. refrescarMesas queries the tables again, hands the new cursor to the adapter, and then
 * rebinds each on-screen row whose id matches a cursor row.
 */
package obvatra.myzooco;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.Socket;

public class ModuloGeneral {

    //comunes
    public static int modoEjecucion=0;

    //Mantenimiento
    public static boolean ConConexionAlTPV=false;

    /**
     * This one connection is used by every query here and in EnviarInterfaz.
     */
    public static SQLiteDatabase db;
    public static Socket miCliente;
    public static TodoDatabaseHandler BdZooco=null;
    public static TodoCursorAdapter todoAdapter;
    public static ListView listViewMesas;
    /**
     * movimiento_aviso reads this as the IdVenta of the notice it sends.
     */
    public static double IdVentaSeleccionada;
    public static double IdAsientoSeleccionado;
    public static double IdSubcomplementoPulsado;
    public static boolean AsientoYaComunicado;
    public static int IdPosSeleccionado;


//------------------------------------------------------------------------------------------------------------

    public static void EjectutarQuery(String sentencia) {
        try {
            // A failing statement is only printed. The caller gets no sign of the error.
            db.execSQL(sentencia);
        }
        catch (Exception classNot) {
            classNot.printStackTrace();
        }
    }
    public static int getCount(String TABLE_NAME) {
        // Counts rows by loading every row of the table. The name is pasted into the SQL, so it
        // must be a plain table name.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
    public static void refrescarMesas (Boolean MesasOcupadas, Context context){
             try {


                 //Diplayar Mesas
                 Cursor todoCursor;
                 // true lists only tables with Estado above 0. In both queries TotalVenta comes
                 // from the table's row in Ventas and is null when the table has no sale.
                 if (MesasOcupadas) {
                     todoCursor = ModuloGeneral.db.rawQuery("select IdObjeto as _id, DObjeto, Estado, " +
                             "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) as TotalVenta " +
                             "from Objetos " +
                             "Where Estado > 0 " +
                             "order by DObjeto", null);
                 } else {
                     todoCursor = ModuloGeneral.db.rawQuery("select IdObjeto as _id, DObjeto, Estado, " +
                             "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) as TotalVenta " +
                             "from Objetos " +
                             "order by DObjeto", null);
                 }

                 try {
                     // changeCursor closes the adapter's previous cursor and takes over this one,
                     // so this method does not close it.
                     todoAdapter.changeCursor(todoCursor);
                     todoAdapter.notifyDataSetChanged();
                 }
                 catch (Exception e) {
                     Log.e("Error Cursor Adaptador", ""+ e);
                 }

                 // getChildAt returns only views that are laid out on screen. For a position past
                 // those, v is null, and the exception that follows is logged before the loop
                 // continues.
                 Integer TotalMesas = listViewMesas.getCount();
                 if (todoCursor.moveToFirst()) {
                    do {
                         long Id=todoCursor.getLong(0);


                         // Each cursor row is checked against the list rows. With 3 cursor rows
                         // and 10 list rows, that is up to 30 lookups.
                         for(int i=0; i < TotalMesas; i++) {
                                //Búsqueda del registro en la vista.
                                try {
                                    View v = listViewMesas.getChildAt(i);
                                    //Si encontramos el registro, se actualiza.

                                    //Buscar el id en la vista
                                    TextView IdObjeto = (TextView)v.findViewById(R.id.tvIdObjeto);
                                    // The id is read back from the row's text. Text that is not a
                                    // number throws, and that row is skipped through the log.
                                    long valorIdObjeto = Long.parseLong(IdObjeto.getText().toString());
                                    if (Id == valorIdObjeto) {
                                        // Redraws the matched view from the cursor's current row,
                                        // and setting i to TotalMesas ends the search after the
                                        // first match.
                                        todoAdapter.bindView(v, context, todoCursor);
                                        i = TotalMesas;
                                    }
                                }
                                catch (Exception e) {
                                    Log.e("Error View()",""+ e);
                                }
                         }

                    } while (todoCursor.moveToNext());

                 }

            } catch (Exception classNot) {
             classNot.printStackTrace();
            }
    }


}
