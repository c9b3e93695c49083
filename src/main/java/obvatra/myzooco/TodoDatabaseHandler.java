/*
 * Defines the app's local SQLite schema of eleven tables, each with one index, and builds it
 * through SQLiteOpenHelper. onCreate runs when the database file is new, and onUpgrade when the
 * version given to the constructor is higher than the stored one. The catalog tabs read Objetos,
 * Ventas, Categorias, Articulos, Complementos and Complementos_Asientos from this schema. An
 * upgrade drops every table and rebuilds it empty, so all local rows are lost.
 */
package obvatra.myzooco;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TodoDatabaseHandler extends SQLiteOpenHelper {

    // Estructura de datos COMANDERO

    String sqlCreateOBJETOS = "CREATE TABLE Objetos (IdObjeto double, DObjeto TEXT, Estado INTEGER)";
    /**
     * No table declares a primary key or unique constraint, so duplicate ids are stored exactly as
     * inserted.
     */
    String sqlCreateCATEGORIAS = "CREATE TABLE Categorias (IdCategoria double, DCategoria TEXT, Orden INTEGER, IdComplemento double, Base64 TEXT)";
    /**
     * Under SQLite's affinity rules, the declared type "double" contains DOUB and gets REAL
     * affinity, so an id inserted as 3 is read back as 3.0.
     */
    String sqlCreateARTICULOS = "CREATE TABLE Articulos (IdArticulo double, IdCategoria double, DArticulo TEXT, Orden INTEGER, Agotado INTEGER, Base64 TEXT, IdSubCategoria1 double, IdSubCategoria2 double, IdSubCategoria3 double, IdSubCategoria4 double)";
    /**
     * TotalVenta is read by the correlated subquery in refrescarMesas, which matches
     * Ventas.IdObjeto to Objetos.IdObjeto.
     */
    String sqlCreateVENTAS = "CREATE TABLE Ventas (IdVenta double, IdObjeto double, Estado INTEGER, Movimiento TEXT, TotalVenta double)";
    String sqlCreateVENTAS_ASIENTOS = "CREATE TABLE Ventas_Asientos (IdVenta double, IdAsiento double, DAsiento TEXT, Unidades INTEGER, IdArticulo INTEGER, IdCategoria INTEGER, Movimiento TEXT, ComunicaPdte INTEGER, IdComplemento double, IdAgrupador double )";
    String sqlCreateVENTAS_ASIENTOS_COMPL = "CREATE TABLE Ventas_Asientos_Compl (IdVenta double, IdAsiento double, IdSubComplemento double, Descripcion TEXT, Cantidad INTEGER)";
    String sqlCreateCOMPLEMENTOS = "CREATE TABLE Complementos (IdComplemento double, Descripcion TEXT, Orden INTEGER)";
    /**
     * Rows link to Complementos through IdComplemento; TabSubComplementos filters on that column
     * and orders by Orden.
     */
    String sqlCreateCOMPLEMENTOS_ASIENTOS = "CREATE TABLE Complementos_Asientos (IdComplemento double, IdSubComplemento double, Descripcion TEXT, Orden INTEGER, Base64 TEXT)";
    String sqlCreateAVISOS = "CREATE TABLE Avisos (IdAviso double, DAviso TEXT)";
    /**
     * "long" matches none of SQLite's INT, TEXT, BLOB or REAL name rules, so this column gets
     * NUMERIC affinity.
     */
    String sqlCreateUSUARIOS = "CREATE TABLE Usuarios (IdUsuario long, DUsuario TEXT)";
    String sqlCreatePARAMETROS = "CREATE TABLE Parametros (IdParametro INTEGER, ValorParametro TEXT)";


    /**
     * These indexes are not UNIQUE: they speed lookups by id but do not reject duplicates.
     */
    String sqlIndiceOBJETOS = "CREATE INDEX IDX_IDOBJETO ON Objetos (IdObjeto)";
    String sqlIndiceCATEGORIAS = "CREATE INDEX IDX_IDCATEGORIA ON Categorias (IdCategoria)";
    String sqlIndiceARTICULOS = "CREATE INDEX IDX_IDARTICULOS ON Articulos (IdArticulo, IdCategoria)";
    String sqlIndiceVENTAS = "CREATE INDEX IDX_IDVENTAS ON Ventas (IdVenta)";
    String sqlIndiceVENTAS_ASIENTOS = "CREATE INDEX IDX_IDVENTAS_ASIENTOS ON Ventas_Asientos (IdVenta,IdAsiento )";
    String sqlIndiceVENTAS_ASIENTOS_COMPL = "CREATE INDEX IDX_IDVASIENTOS_COMPL ON Ventas_Asientos_Compl (IdVenta,IdAsiento,IdSubComplemento)";
    String sqlIndiceCOMPLEMENTOS = "CREATE INDEX IDX_IDCOMPLEMENTOS ON Complementos (IdComplemento)";
    String sqlIndiceCOMPLEMENTOS_ASIENTOS = "CREATE INDEX IDX_IDCOMPL_ASIENTOS ON Complementos_Asientos (IdComplemento,IdSubComplemento )";
    String sqlIndiceAVISOS = "CREATE INDEX IDX_IDAVISOS ON Avisos (IdAviso)";
    String sqlIndiceUSUARIOS = "CREATE INDEX IDX_IDUSUARIOS ON Usuarios (IdUsuario)";
    String sqlIndicePARAMETROS = "CREATE INDEX IDX_IDPARAMETROS ON Parametros (IdParametro)";

    /**
     * SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
     * getWritableDatabase call, and that call triggers onCreate or onUpgrade.
     */
    public TodoDatabaseHandler(Context contexto, String nombre,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, none of
        // the tables are kept.
        db.execSQL(sqlCreateOBJETOS);
        db.execSQL(sqlCreateCATEGORIAS);
        db.execSQL(sqlCreateARTICULOS);
        db.execSQL(sqlCreateVENTAS);
        db.execSQL(sqlCreateVENTAS_ASIENTOS);
        db.execSQL(sqlCreateVENTAS_ASIENTOS_COMPL);
        db.execSQL(sqlCreateCOMPLEMENTOS);
        db.execSQL(sqlCreateCOMPLEMENTOS_ASIENTOS);
        db.execSQL(sqlCreateAVISOS);
        db.execSQL(sqlCreateUSUARIOS);
        db.execSQL(sqlCreatePARAMETROS);

        // Indexes come after the tables because each CREATE INDEX names a table that must already
        // exist.
        db.execSQL(sqlIndiceOBJETOS);
        db.execSQL(sqlIndiceCATEGORIAS);
        db.execSQL(sqlIndiceARTICULOS);
        db.execSQL(sqlIndiceVENTAS);
        db.execSQL(sqlIndiceVENTAS_ASIENTOS);
        db.execSQL(sqlIndiceVENTAS_ASIENTOS_COMPL);
        db.execSQL(sqlIndiceCOMPLEMENTOS);
        db.execSQL(sqlIndiceCOMPLEMENTOS_ASIENTOS);
        db.execSQL(sqlIndiceAVISOS);
        db.execSQL(sqlIndiceUSUARIOS);
        db.execSQL(sqlIndicePARAMETROS);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior,
                          int versionNueva) {

        // With no foreign keys the drop order does not matter. DROP TABLE also removes the table's
        // indexes, so the CREATE INDEX statements below find no existing names.
        db.execSQL("DROP TABLE IF EXISTS Objetos");
        db.execSQL("DROP TABLE IF EXISTS Categorias");
        db.execSQL("DROP TABLE IF EXISTS Articulos");
        db.execSQL("DROP TABLE IF EXISTS Ventas");
        db.execSQL("DROP TABLE IF EXISTS Ventas_Asientos");
        db.execSQL("DROP TABLE IF EXISTS Ventas_Asientos_Compl");
        db.execSQL("DROP TABLE IF EXISTS Complementos");
        db.execSQL("DROP TABLE IF EXISTS Complementos_Asientos");
        db.execSQL("DROP TABLE IF EXISTS Avisos");
        // SQLite compares table names without regard to case, so this drops the Usuarios table.
        db.execSQL("DROP TABLE IF EXISTS USuarios");
        db.execSQL("DROP TABLE IF EXISTS Parametros");

        // versionAnterior and versionNueva are never read, so every upgrade, whatever its step,
        // ends with the same empty schema as a fresh install.
        db.execSQL(sqlCreateOBJETOS);
        db.execSQL(sqlCreateCATEGORIAS);
        db.execSQL(sqlCreateARTICULOS);
        db.execSQL(sqlCreateVENTAS);
        db.execSQL(sqlCreateVENTAS_ASIENTOS);
        db.execSQL(sqlCreateVENTAS_ASIENTOS_COMPL);
        db.execSQL(sqlCreateCOMPLEMENTOS);
        db.execSQL(sqlCreateCOMPLEMENTOS_ASIENTOS);
        db.execSQL(sqlCreateAVISOS);
        db.execSQL(sqlCreateUSUARIOS);
        db.execSQL(sqlCreatePARAMETROS);

        db.execSQL(sqlIndiceOBJETOS);
        db.execSQL(sqlIndiceCATEGORIAS);
        db.execSQL(sqlIndiceARTICULOS);
        db.execSQL(sqlIndiceVENTAS);
        db.execSQL(sqlIndiceVENTAS_ASIENTOS);
        db.execSQL(sqlIndiceVENTAS_ASIENTOS_COMPL);
        db.execSQL(sqlIndiceCOMPLEMENTOS);
        db.execSQL(sqlIndiceCOMPLEMENTOS_ASIENTOS);
        db.execSQL(sqlIndiceAVISOS);
        db.execSQL(sqlIndiceUSUARIOS);
        db.execSQL(sqlIndicePARAMETROS);
    }
}
