/*
 * Holds a complement tied to an order line: sale and line ids, its description and the complement
 * id, all set once in the constructor and only read afterwards.
 */
package obvatra.myzooco;

public class AsientoComplemento {
    private double IdVenta;
    private double IdAsiento;
    private String DAsiento;
    private double IdComplemento;

    public AsientoComplemento(double idventa, double idasiento, String dasiento, double idcomplemento) {
        this.IdVenta = idventa;
        this.IdAsiento = idasiento;
        this.DAsiento = dasiento;
        this.IdComplemento = idcomplemento;
    }

    public double getIdVenta() {
        return IdVenta;
    }

    public double getIdAsiento() {
        return IdAsiento;
    }

    public double getIdComplemento() { return IdComplemento; };

    public String getDAsiento() { return DAsiento; }

}
